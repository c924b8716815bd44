/*
 * Wraps android.util.Log so that each debug or error line starts with the caller's simple class
 * name, method and line number, found by walking the current thread's stack. The t() and t(tag,
 * message, start) pair is a separate timer that logs elapsed milliseconds.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

public final class Log
{
    private Log()
    {
    }

    public static void d(String tag)
    {
        android.util.Log.d(tag, getInformation());
    }

    public static void d(String tag, Object msg)
    {
        android.util.Log.d(tag, getInformation() + msg);
    }

    public static void e(final String tag, final Throwable throwable)
    {
        StringBuilder builder = new StringBuilder();

        builder.append(getInformation());
        builder.append(" ");
        builder.append((throwable == null) ? "null" : throwable.toString() + " " + throwable.getMessage());

        android.util.Log.e(tag, builder.toString());
    }

    public static void e(String tag, Object msg)
    {
        android.util.Log.e(tag, getInformation() + " " + msg);
    }

    public static long t() {
        return System.nanoTime();
    }

    /**
     * Returns a fresh start time so that successive calls can time consecutive steps; a difference
     * of 2,500,000 ns logs "2.5 ms".
     */
    public static long t(String tag, String message, long start) {
        android.util.Log.d(tag, "time " + message + " " + ((System.nanoTime() - start) / 1000000.0f) + " ms");
        return System.nanoTime();
    }

    /**
     * The depth 3 counts getStack, this method and exactly one public d or e overload. Only those
     * overloads may call it directly; any extra layer in between would report the wrong frame.
     */
    private static String getInformation()
    {
        return getStack(3);
    }

    private static String getStack(int traceNo)
    {
        StackTraceElement[] stackTraceElement = Thread.currentThread().getStackTrace();

        if (stackTraceElement == null) {
            return "";
        }

        // The runtime's own frames come first, and their number differs between runtimes: count
        // from getStack's frame (getStack, getInformation, the d or e method, then the caller).
        int first = 0;
        while (first < stackTraceElement.length && !Log.class.getName().equals(stackTraceElement[first].getClassName())) {
            first++;
        }
        traceNo += first;

        // If no Log frame was found, first equals the array length, so this check returns an empty
        // prefix.
        if (stackTraceElement.length <= traceNo) {
            return "";
        }

        StackTraceElement se = stackTraceElement[traceNo];

        if (se == null) {
            return "";
        }

        // The package is stripped, so "com.example.Foo" becomes "Foo"; a nested class keeps its
        // "Outer$Inner" form.
        String className = se.getClassName();
        int position = className.lastIndexOf(".");

        if (position != -1) {
            className = className.substring(position + 1);
        }

        StringBuilder builder = new StringBuilder();

        builder.append(className).append(".").append(se.getMethodName()).append("[").append(se.getLineNumber()).append("]").append(se.isNativeMethod() ? "N" : "");

        return builder.toString();
    }
}
