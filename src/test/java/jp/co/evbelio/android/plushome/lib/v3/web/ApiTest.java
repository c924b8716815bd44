/*
 * Robolectric tests for Api, an HTTP client reached through getInstance, run against a local
 * MockWebServer. Each network test queues a response, sends a request and polls until its callback
 * stores a parsed result or an IOException in answer. setUp clears the singleton and grants
 * INTERNET, so each test builds its Api after its own permission changes. The last test checks
 * URL, query and inquiry-link building and form encoding.
 */
package jp.co.evbelio.android.plushome.lib.v3.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Build;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /** What a callback was answered with, on the main thread: a result or an IOException. */
    private final AtomicReference<Object> answer = new AtomicReference<>();

    @Before
    public void setUp() throws IOException {
        // Clearing the static singleton by reflection makes getInstance build a new Api within
        // this test.
        ReflectionHelpers.setStaticField(Api.class, "sInstance", null);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * onCompleted stores the response only when it runs on the main looper. Otherwise it stores a
     * marker string, which then fails the test's cast or equality check.
     */
    private <T> Api.JsonCallback<T> json(TypeToken<T> token) {
        return new Api.JsonCallback<T>(token) {
            @Override
            protected void onCompleted(T response) {
                answer.set(Looper.myLooper() == Looper.getMainLooper() ? response : "off the main thread");
            }

            @Override
            protected void onFailed(Call call, IOException e) {
                answer.set(e);
            }
        };
    }

    /**
     * Polls up to 500 times at 10 ms intervals, about 5 seconds, idling the main looper each round
     * so that callbacks posted to it run. It returns null if nothing has arrived by then.
     */
    private Object await() throws InterruptedException {
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer.get();
    }

    /** Job 9: a GET with a query, answered as a JSONObject on the main thread. */
    @Test
    public void getSendsTheQueryAndAnswersJson() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"name\":\"theme\"}"));
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("q", "a b&c");
        query.put("id", Arrays.asList(1, 2));

        Api.getInstance(app).get(server.url("/list?v=1").toString(), query, json(new TypeToken<JSONObject>() {}));

        assertEquals("theme", ((JSONObject) await()).getString("name"));
        // The query is added after the existing v=1. The space becomes +, & becomes %26, and the
        // list becomes repeated id[] entries in list order; LinkedHashMap keeps q before id.
        assertEquals("/list?v=1&q=a+b%26c&id[]=1&id[]=2", server.takeRequest().getPath());
    }

    @Test
    public void postSendsJsonAndAnswersAnArray() throws Exception {
        server.enqueue(new MockResponse().setBody("[1,2]"));

        Api.getInstance(app).post(server.url("/add").toString(), new JSONObject().put("a", 1),
                json(new TypeToken<JSONArray>() {}));

        assertEquals(2, ((JSONArray) await()).length());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // startsWith allows a charset parameter after the media type.
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        assertEquals("{\"a\":1}", request.getBody().readUtf8());
    }

    @Test
    public void gsonTypeAndXmlAreParsed() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"a\":[1,2]}"));
        Api.getInstance(app).get(server.url("/").toString(), null,
                json(new TypeToken<Map<String, List<Integer>>>() {}));
        // The generic TypeToken yields a map whose list holds Integers, so it equals Map.of with
        // int literals.
        assertEquals(Map.of("a", List.of(1, 2)), await());

        // answer is reset between the two requests so that await waits for the second callback.
        answer.set(null);
        server.enqueue(new MockResponse().setBody("<theme name=\"x\"/>"));
        Api.getInstance(app).get(server.url("/").toString(), null, new Api.XmlCallback() {
            @Override
            protected void onCompleted(XmlPullParser parser) {
                try {
                    // nextTag moves to the root element before its attribute is read.
                    parser.nextTag();
                    answer.set(parser.getAttributeValue(null, "name"));
                } catch (Exception e) {
                    answer.set(e);
                }
            }

            @Override
            protected void onFailed(Call call, IOException e) {
                answer.set(e);
            }
        });
        assertEquals("x", await());
    }

    @Test
    public void httpErrorsAndBadBodiesFail() throws Exception {
        // A 500 status fails even though its body is valid JSON, and a 200 with a body that is not
        // JSON also ends in an IOException.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{}"));
        Api.getInstance(app).get(server.url("/").toString(), null, json(new TypeToken<JSONObject>() {}));
        assertTrue(await() instanceof IOException);

        answer.set(null);
        server.enqueue(new MockResponse().setBody("not json"));
        Api.getInstance(app).get(server.url("/").toString(), null, json(new TypeToken<JSONObject>() {}));
        assertTrue(await() instanceof IOException);
    }

    @Test
    public void noInternetPermissionSendsNothing() throws Exception {
        // The permission is denied after setUp granted it and before Api is first built here; the
        // failure comes back through onFailed and no request reaches the server.
        shadowOf(app).denyPermissions(Manifest.permission.INTERNET);

        Api.getInstance(app).post(server.url("/").toString(), new JSONObject(), json(new TypeToken<JSONObject>() {}));

        assertTrue(await() instanceof IOException);
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void urlsAndQueries() {
        assertEquals("https://a.b/c", Api.createUrl("a.b", "/c", true));
        assertEquals("http://a.b/c", Api.createUrl("a.b", "/c", false));

        Map<String, Object> query = Api.createDefaultQuery(app, "xl");
        assertEquals("xl", query.get("size"));
        assertEquals(Build.VERSION.SDK_INT, query.get("androidVersionCode"));
        assertEquals(1000, query.get("appVersionCode"));
        assertNotNull(query.get("country"));
        assertNotNull(query.get("language"));

        // The version is form-encoded (space to +) and followed by the board, brand, OS release
        // and SDK level; a null user id leaves userId empty.
        assertEquals("https://a.b/form?version=1.0+b&board=" + Api.encode(Build.BOARD) + "&brand="
                        + Api.encode(Build.BRAND) + "&os=" + Api.encode(Build.VERSION.RELEASE) + "&sdk="
                        + Build.VERSION.SDK_INT + "&userId=",
                Api.createInquiryUrl("https://a.b/form", "1.0 b", null));

        // Form encoding: "/" becomes %2F and a space becomes +, and decode reverses this. null
        // encodes to an empty string.
        assertEquals("a%2Fb+c", Api.encode("a/b c"));
        assertEquals("a/b c", Api.decode("a%2Fb+c"));
        assertEquals("", Api.encode(null));
        assertEquals("", Api.decode(""));
    }
}
