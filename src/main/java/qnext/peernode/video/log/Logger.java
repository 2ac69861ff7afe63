package qnext.peernode.video.log;

/**
 * The plug-in's log: prints level, area and text to stderr.
 */
public final class Logger {

    /** Whether the video window may be resized: the system property "video.resizable". */
    public static boolean videoResizable = Boolean.getBoolean("video.resizable");

    public static void info(int area, String text) {
        print("INFO", area, text);
    }

    public static void debug(int area, String text) {
        print("DEBUG", area, text);
    }

    public static void warn(int area, String text) {
        print("WARN", area, text);
    }

    public static void log(int area, String text) {
        print("LOG", area, text);
    }

    public static void logException(int area, String text, Throwable t) {
        print("ERROR", area, text + ": " + t);
        t.printStackTrace();
    }

    private static void print(String level, int area, String text) {
        System.err.println(level + " [" + area + "] " + text);
    }
}
