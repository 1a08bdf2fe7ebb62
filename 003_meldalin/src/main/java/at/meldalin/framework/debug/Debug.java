package at.meldalin.framework.debug;

/**
 * Two bounded in-memory logs (errors and debug lines), shown by the debug view and echoed to
 * System.out.
 */
public class Debug {

    private static final int MAX = 4000;
    private static StringBuffer error = new StringBuffer();
    private static StringBuffer debug = new StringBuffer();

    public static void appenderror(String s) {
        append(error, s);
    }

    public static void appenddebug(String s) {
        append(debug, s);
    }

    public static String geterror() {
        synchronized (error) {
            return error.toString();
        }
    }

    public static String getdebug() {
        synchronized (debug) {
            return debug.toString();
        }
    }

    private static void append(StringBuffer log, String s) {
        System.out.println(s);
        synchronized (log) {
            log.append(s).append('\n');
            // the oldest lines go first
            if (log.length() > MAX) {
                log.delete(0, log.length() - MAX);
            }
        }
    }
}
