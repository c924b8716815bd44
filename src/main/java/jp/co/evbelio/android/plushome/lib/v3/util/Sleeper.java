package jp.co.evbelio.android.plushome.lib.v3.util;

/**
 * Threadを駆使して指定時間待つUtility
 *
 */
public final class Sleeper {

    /**
     * コンストラクタ
     */
    private Sleeper() {
    }

    /**
     * ミリ秒の処理時間計測を開始する。<br>
     * 戻り値の1000000.0で割ると、ミリ秒となる。<br>
     *
     * @return 計測開始時点のナノ秒
     */
    public static long beginNanoTime() {
        return System.nanoTime();
    }

    /**
     * 計測開始からの経過時間(millisecond)を返す。<br>
     *
     * @param start 計測開始時間
     * @return 経過時間(millisecond)
     */
    public static long processingMilliTime(final long start) {
        return (long) ((System.nanoTime() - start) / 1000000.0F);
    }

    /**
     * 指定した処理時間分だけ待つ
     *
     * @param processingTime    待ち時間(millsecond)
     * @param start             開始時間
     *
     * @return 待ち時間から経過時間を引いた残り時間
     */
    public static long sleep(final long processingTime, final long start) {
        long delta = processingTime - processingMilliTime(start);
        if (delta > 0) {
            sleep(delta);
        }
        return delta;
    }

    /**
     * 指定した時間分だけ待つ
     *
     * @param sleepTime 待ち時間(millsecond)
     */
    public static void sleep(final long sleepTime) {
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }
}
