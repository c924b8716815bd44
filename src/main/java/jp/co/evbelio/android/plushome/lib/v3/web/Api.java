/*
 * Wraps one shared OkHttp client for asynchronous GET and POST calls and hands each response to a
 * callback that turns the body into a parsed result. getInstance builds the client once, with a
 * disk cache sized from the storage under the app cache directory and fixed timeouts, and records
 * whether the INTERNET permission is held. get first folds a query map into the URL, and post
 * sends JSON or any request body. When the permission is missing, neither method touches the
 * network; both fail the callback at once. Callback moves results to the main thread by default,
 * and its JSON and XML subclasses parse the body text before calling subclass code.
 */
package jp.co.evbelio.android.plushome.lib.v3.web;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Xml;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jp.co.evbelio.android.plushome.lib.v3.util.Localizer;
import jp.co.evbelio.android.plushome.lib.v3.util.Log;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class Api {
    public static final String TAG = Api.class.getCanonicalName();

    public static final String HTTP_PROTOCOL = "http://";
    public static final String HTTPS_PROTOCOL = "https://";

    /**
     * Name of the subdirectory under the app cache directory that holds OkHttp's response cache.
     */
    private static final String DISK_CACHE_NAME = "okHttpDiskCache";
    /**
     * Bounds in bytes (5 MiB and 50 MiB) that clamp the cache size computed from free storage.
     */
    private static final int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024;
    private static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;

    private static final MediaType TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private static final String QUERY_COUNTRY              = "country";
    private static final String QUERY_LANGUAGE             = "language";
    private static final String QUERY_SIZE                 = "size";
    private static final String QUERY_ANDROID_VERSION_CODE = "androidVersionCode";
    private static final String QUERY_APP_VERSION_CODE     = "appVersionCode";

    /**
     * Created lazily under the class lock by getInstance and then kept for the life of the
     * process.
     */
    private static Api sInstance = null;

    private final OkHttpClient mClient;
    /**
     * Set once in the constructor; when true, getClient returns null and get or post fail the
     * callback instead of sending.
     */
    private boolean mPermissionDenied;

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static synchronized Api getInstance(@NonNull Context context) {
        if (sInstance == null) {
            sInstance = new Api(context);
        }
        return sInstance;
    }

    private Api(@NonNull Context context) {
        File cacheDir = new File(context.getCacheDir(), DISK_CACHE_NAME);
        Cache cache = null;
        try {
            // If the cache cannot be built, cache stays null and the client below runs with no
            // disk cache.
            cache = new Cache(cacheDir, calculateDiskCacheSize(cacheDir));
        } catch(UnsupportedCharsetException e) {
            Log.e(TAG, e);
        }

        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                ;
        if (cache != null) {
            builder.cache(cache);
        }
        mClient = builder.build();

        // 許可が取れていなければ通信を実行しないようにフラグを立てる.
        Context applicationContext = context.getApplicationContext();
        // Checked on the application context so the result does not depend on the component that
        // first asked for the instance.
        mPermissionDenied = (applicationContext.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_DENIED);
    }

    public OkHttpClient getClient() {
        return mPermissionDenied ? null : mClient;
    }

    public void get(@NonNull String url, @Nullable Map<String, Object> query, @NonNull Callback callback) {
        // addParametersToUrl empties the caller's query map, so a map must be rebuilt before it is
        // passed again.
        url = addParametersToUrl(url, query);
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        if (mPermissionDenied) {
            // Reported through onFailure with no request sent, so callers see the same failure
            // path as a network error; by default the callback still posts it to the main thread.
            callback.onFailure(mClient.newCall(request), new IOException("permission denied."));
        } else {
            // enqueue runs the call on OkHttp's worker threads; Callback decides which thread the
            // subclass sees.
            mClient.newCall(request).enqueue(callback);
        }
    }

    public void post(@NonNull String url, @NonNull JSONObject json, @NonNull Callback callback) {
        // The body is the JSON object's string form, sent as UTF-8 application/json.
        post(url, RequestBody.create(TYPE_JSON, json.toString()), callback);
    }

    public void post(@NonNull String url, @NonNull RequestBody body, @NonNull Callback callback) {
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        if (mPermissionDenied) {
            callback.onFailure(mClient.newCall(request), new IOException("permission denied."));
        } else {
            mClient.newCall(request).enqueue(callback);
        }
    }

    public static String createUrl(String domain, String resource, boolean secure) {
        return (secure ? HTTPS_PROTOCOL : HTTP_PROTOCOL).concat(domain).concat(resource);
    }

    /**
     * Mixes String and Integer values; addParametersToUrl turns each into text with toString
     * before encoding it.
     */
    public static Map<String, Object> createDefaultQuery(Context con, String size) {
        Map<String, Object> query = new HashMap<>();
        query.put(QUERY_COUNTRY, Localizer.getCountryCode());
        query.put(QUERY_LANGUAGE, Localizer.getLanguageCodeWithCountry());
        query.put(QUERY_SIZE, size);
        query.put(QUERY_ANDROID_VERSION_CODE, Build.VERSION.SDK_INT);
        query.put(QUERY_APP_VERSION_CODE, getVersionCode(con));
        return query;
    }

    /**
     * The result starts a query string with "?", so inquiryUrl should not already have one; a null
     * or empty userId sends an empty userId value.
     */
    public static String createInquiryUrl(String inquiryUrl, String appVersion, String userId) {
        String devUserId = "";
        if (!TextUtils.isEmpty(userId)) {
            devUserId = userId;
        }
        StringBuilder url = new StringBuilder();
        url.append(inquiryUrl);
        url.append("?version=");
        url.append(encode(appVersion));
        url.append("&board=");
        url.append(encode(android.os.Build.BOARD));
        url.append("&brand=");
        url.append(encode(android.os.Build.BRAND));
        url.append("&os=");
        url.append(encode(android.os.Build.VERSION.RELEASE));
        url.append("&sdk=");
        // SDK_INT is a number, so it needs no encoding.
        url.append(android.os.Build.VERSION.SDK_INT);
        url.append("&userId=");
        url.append(encode(devUserId));
        return url.toString();
    }

    /**
     * @param con
     *            context.
     * @return version code of this app, or 0 if not found.
     */
    private static int getVersionCode(Context con) {
        PackageManager pm = con.getPackageManager();
        int versionCode;
        try {
            versionCode = pm.getPackageInfo(con.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
        return versionCode;
    }

    /**
     * Null or empty input gives "", which is how null query values become empty parameters;
     * URLEncoder writes spaces as "+".
     */
    public static String encode(CharSequence string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        String value;
        try {
            value = URLEncoder.encode(string.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            value = string.toString();
        }
        return value;
    }
    /**
     * Reverses encode: "+" becomes a space and percent escapes are read as UTF-8; null or empty
     * input gives "".
     */
    public static String decode(CharSequence string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        String value;
        try {
            value = URLDecoder.decode(string.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            value = string.toString();
        }
        return value;
    }

    /**
     * ディスクキャッシュのサイズを計算する.
     *
     * @param directory
     *         キャッシュディレクトリ.
     * @return ディスクキャッシュのサイズ.
     */
    private static long calculateDiskCacheSize(@NonNull File directory) {
        long size = MIN_DISK_CACHE_SIZE;
        try {
            StatFs statFs = new StatFs(directory.getAbsolutePath());
            long totalSize;
            long blockSize;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                totalSize = statFs.getBlockCountLong();
                blockSize = statFs.getBlockSizeLong();
            } else {
                totalSize = statFs.getBlockCount();
                blockSize = statFs.getBlockSize();
            }
            // Uses 2% of the partition's total bytes: 16 GiB gives about 327 MiB, which the clamp
            // below cuts to 50 MiB, while 128 MiB gives 2.56 MiB, raised to 5 MiB.
            size = totalSize * blockSize / 50;
        } catch(IllegalArgumentException ignored) {
        }
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }

    /**
     * URL にクエリを追加する.
     *
     * @param url
     *         追加先の URL.
     * @param query
     *         追加するクエリ.
     * @return クエリを追加した URL.
     */
    private String addParametersToUrl(@NonNull String url, Map<String, Object> query) {
        if ((query == null) || (query.size() == 0)) {
            return url;
        }

        StringBuilder urlBuffer = new StringBuilder(url);
        // Joins to a query string the URL already has instead of starting a second one.
        if (url.contains("?")) {
            urlBuffer.append("&");
        } else {
            urlBuffer.append("?");
        }

        for (Map.Entry<String, Object> entry : query.entrySet()) {
            Object entryValue = entry.getValue();
            // A List value repeats its key once per element with "[]": key "ids" with [1, 2] gives
            // "ids[]=1&ids[]=2&".
            if (entryValue instanceof List) {
                @SuppressWarnings("unchecked") List<Object> entryValues = (List<Object>)entryValue;
                for(Object val : entryValues) {
                    urlBuffer.append(encode(entry.getKey()));
                    urlBuffer.append("[]=");
                    // A null element or value encodes to "", giving "key=" with nothing after it.
                    if (val == null) {
                        urlBuffer.append(encode(null));
                    } else {
                        urlBuffer.append(encode(val.toString()));
                    }
                    urlBuffer.append("&");
                }
            } else {
                urlBuffer.append(encode(entry.getKey()));
                urlBuffer.append("=");
                if (entryValue == null) {
                    urlBuffer.append(encode(null));
                } else {
                    urlBuffer.append(encode(entryValue.toString()));
                }
                urlBuffer.append("&");
            }
        }

        // Clears the map the caller passed in, which is a side effect visible to them.
        query.clear();
        // Drops the last character, the trailing "&". If every entry was an empty list, the only
        // text added was the "?" or "&" separator, so this returns the original URL.
        return urlBuffer.substring(0, urlBuffer.length() - 1);
    }

    /**
     * 非同期リクエストのレスポンスを受け取るコールバック.
     */
    private static abstract class Callback implements okhttp3.Callback {
        /**
         * True by default, so results are posted to the main looper; false runs the handlers on
         * the calling thread.
         */
        private boolean mUiThread;

        private Callback() {
            this.mUiThread = true;
        }

        private Callback(boolean uiThread) {
            this.mUiThread = uiThread;
        }

        /**
         * Called by OkHttp, by get and post when permission is denied, and by the parsing paths
         * below, so every failure ends in onFailed.
         */
        @Override
        public void onFailure(final Call call, final IOException e) {
            if (!mUiThread) {
                onFailed(call, e);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onFailed(call, e);
                    }
                });
            }
        }

        @Override
        public void onResponse(final Call call, final Response response) throws IOException {
            // Non-2xx statuses are failures; the response is closed here because its body is never
            // read.
            if (!response.isSuccessful()) {
                response.close();
                onFailure(call, new IOException());
                return;
            }

            final ResponseBody body = response.body();
            if (body == null) {
                onFailure(call, new IOException());
                return;
            }

            // Reads the whole body and closes it on this worker thread, so only the finished
            // string crosses to the main thread.
            final String responseString = body.string();
            if (!mUiThread) {
                try {
                    onCompleted(call, responseString);
                } catch(IOException e) {
                    // onCompleted failures, such as parse errors, go through the normal failure
                    // path instead of reaching OkHttp.
                    onFailure(call, e);
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onCompleted(call, responseString);
                        } catch(IOException e) {
                            // This runs on the main thread, and with mUiThread set, onFailure
                            // posts again, so onFailed comes one message later.
                            onFailure(call, e);
                        }
                    }
                });
            }
        }

        /**
         * アプリケーションのメインスレッドでイベントを実行する.
         *
         * @param runnable
         *         実行するイベント.
         */
        private void runOnUiThread(Runnable runnable) {
            // A new Handler on the main looper is made for each post, so this works from any
            // thread.
            new Handler(Looper.getMainLooper()).post(runnable);
        }

        protected abstract void onCompleted(Call call, String response) throws IOException;
        protected abstract void onFailed(Call call, IOException e);
    }

    /**
     * 非同期のJSON通信に対するコールバック.
     *
     * @param <T>
     *            レスポンスのオブジェクト型.
     */
    public static abstract class JsonCallback<T> extends Callback {
        private TypeToken<T> mToken;

        public JsonCallback(TypeToken<T> token) {
            super();
            this.mToken = token;
        }
        public JsonCallback(TypeToken<T> token, boolean uiThread) {
            super(uiThread);
            this.mToken = token;
        }

        @Override
        public void onCompleted(Call call, String string) throws IOException {
            try {
                // Compares only the raw class, so a token for a JSONObject or JSONArray subclass
                // falls through to Gson.
                if (mToken.getRawType().equals(JSONObject.class)) {
                    onCompleted((T)new JSONObject(string));
                } else if (mToken.getRawType().equals(JSONArray.class)) {
                    onCompleted((T)new JSONArray(string));
                } else {
                    Gson gson = new GsonBuilder().create();
                    onCompleted(gson.<T>fromJson(string, mToken.getType()));
                }
            } catch (JsonSyntaxException | JSONException e) {
                onFailure(call, new IOException(e));
            }
        }

        /**
         * JSON文字列をオブジェクトに変換した結果を受け取る.
         *
         * @param response
         *            JSON文字列をオブジェクトに変換したもの.
         */
        protected abstract void onCompleted(T response);
    }

    /**
     * 非同期のXML通信に対するコールバック
     *
     */
    public static abstract class XmlCallback extends Callback {
        public XmlCallback() {
            super();
        }

        @Override
        protected void onCompleted(Call call, String string) throws IOException {
            final XmlPullParser parser = Xml.newPullParser();
            try {
                parser.setInput(new StringReader(string));
                // The subclass pulls events from the parser itself, so XmlPullParserException
                // thrown while it parses also goes to onFailure.
                onCompleted(parser);
            } catch (XmlPullParserException e) {
                onFailure(call, new IOException(e));
            }
        }

        /**
         * XML文字列をXMLパーサーに変換した結果を受け取る.
         *
         * @param parser
         *   XMLパーサー.
         */
        protected abstract void onCompleted(XmlPullParser parser);
    }
}
