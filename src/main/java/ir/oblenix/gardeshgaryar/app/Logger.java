/*
 * Forwards messages to android.util.Log at the verbose, info, debug, error or warning level, and
 * drops every call when SHOW_LOG is false. Calls without a tag use DEFAULT_TAG, calls without text
 * log DEFAULT_LOG_MESSAGE, and all the Log overloads write at verbose level.
 */
package ir.oblenix.gardeshgaryar.app;

import android.util.Log;

public class Logger {

    /**
     * These copies are taken once, when Logger is first loaded, from fields that G sets in
     * initializeApp. If Logger loads earlier, they stay null and false for the whole process, and
     * later changes to G are never seen here.
     */
    public static final String DEFAULT_TAG = G.DEBUG_TAG;
    public static final String DEFAULT_LOG_MESSAGE = G.DEFAULT_LOG_MESSAGE;
    public static final boolean SHOW_LOG = G.DEBUG;

    /**
     * Produces the same output as v(): verbose level, default tag and default message.
     */
    public static void Log() {
        if (SHOW_LOG) {
            Log.v(DEFAULT_TAG, DEFAULT_LOG_MESSAGE);
        }
    }

    public static void Log(String message) {
        if (SHOW_LOG) {
            Log.v(DEFAULT_TAG, message);
        }
    }

    public static void Log(String tag, String message) {
        if (SHOW_LOG) {
            Log.v(tag, message);
        }
    }

    public static void v() {
        if (SHOW_LOG) {
            Log.v(DEFAULT_TAG, DEFAULT_LOG_MESSAGE);
        }
    }

    public static void i() {
        if (SHOW_LOG) {
            Log.i(DEFAULT_TAG, DEFAULT_LOG_MESSAGE);
        }
    }

    public static void d() {
        if (SHOW_LOG) {
            Log.d(DEFAULT_TAG, DEFAULT_LOG_MESSAGE);
        }
    }

    public static void e() {
        if (SHOW_LOG) {
            Log.e(DEFAULT_TAG, DEFAULT_LOG_MESSAGE);
        }
    }

    public static void w() {
        if (SHOW_LOG) {
            Log.w(DEFAULT_TAG, DEFAULT_LOG_MESSAGE);
        }
    }

    public static void v(String text) {
        if (SHOW_LOG) {
            Log.v(DEFAULT_TAG, text);
        }
    }

    public static void i(String text) {
        if (SHOW_LOG) {
            Log.i(DEFAULT_TAG, text);
        }
    }

    public static void d(String text) {
        if (SHOW_LOG) {
            Log.d(DEFAULT_TAG, text);
        }
    }

    public static void e(String text) {
        if (SHOW_LOG) {
            Log.e(DEFAULT_TAG, text);
        }
    }

    public static void w(String text) {
        if (SHOW_LOG) {
            Log.w(DEFAULT_TAG, text);
        }
    }

    public static void v(String tag, String text) {
        if (SHOW_LOG) {
            Log.v(tag, text);
        }
    }

    public static void i(String tag, String text) {
        if (SHOW_LOG) {
            Log.i(tag, text);
        }
    }

    public static void d(String tag, String text) {
        if (SHOW_LOG) {
            Log.d(tag, text);
        }
    }

    public static void e(String tag, String text) {
        if (SHOW_LOG) {
            Log.e(tag, text);
        }
    }

    public static void w(String tag, String text) {
        if (SHOW_LOG) {
            Log.w(tag, text);
        }
    }

}
