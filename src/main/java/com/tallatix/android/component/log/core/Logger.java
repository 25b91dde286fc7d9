/*
 * Static logging front that formats an optional message with String.format and writes it to Logcat
 * at a fixed level per method family. Every public overload ends in print, which applies the
 * global enabled switch, the default tag and the formatting. The families differ only in name and
 * level (VERBOSE, DEBUG, INFO, WARN or ERROR), and each has the same five overloads.
 */
package com.tallatix.android.component.log.core;

import android.util.Log;

/** Log facade over android.util.Log; messages may carry String.format arguments. */
public final class Logger {
    /**
     * Used whenever the tag argument is null or an overload without a tag is called.
     */
    public static final String DEFAULT_TAG = "novel-app";
    /**
     * Public and mutable; setting it to false silences every method at once, including the ERROR
     * ones.
     */
    public static boolean enabled = true;

    /**
     * Private constructor, since the class is only used statically.
     */
    private Logger() {
    }

    /**
     * Formats only when arguments are given and msg is not null. A bad pattern (an
     * IllegalFormatException) keeps the raw text, and a null msg prints as "null". For example,
     * print(Log.DEBUG, null, "%d books", 3) logs "3 books" under "novel-app".
     */
    private static void print(int level, String tag, String msg, Object... args) {
        if (!enabled) return;
        if (args != null && args.length > 0 && msg != null) {
            try { msg = String.format(msg, args); } catch (RuntimeException ignored) { }
        }
        Log.println(level, tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
    }

    /**
     * VERBOSE family. Two String arguments pick the tag-and-message overload over the varargs one,
     * so verbose("id=%s", "7") logs "7" with tag "id=%s". To format a single String argument, pass
     * a tag first.
     */
    public static void verbose(String msg) { print(Log.VERBOSE, null, msg); }
    public static void verbose(String tag, String msg) { print(Log.VERBOSE, tag, msg); }
    public static void verbose(String msg, Object... args) { print(Log.VERBOSE, null, msg, args); }
    public static void verbose(String tag, String msg, Object... args) { print(Log.VERBOSE, tag, msg, args); }
    /**
     * The stack trace becomes the message text and is never formatted, so % signs in it print as
     * they are.
     */
    public static void verbose(String tag, Throwable t) { print(Log.VERBOSE, tag, Log.getStackTraceString(t)); }

    /**
     * DEBUG family; d, log, logArgs, logTag, logWithTag, logTagged and logEvent below write
     * exactly the same lines.
     */
    public static void debug(String msg) { print(Log.DEBUG, null, msg); }
    public static void debug(String tag, String msg) { print(Log.DEBUG, tag, msg); }
    public static void debug(String msg, Object... args) { print(Log.DEBUG, null, msg, args); }
    public static void debug(String tag, String msg, Object... args) { print(Log.DEBUG, tag, msg, args); }
    public static void debug(String tag, Throwable t) { print(Log.DEBUG, tag, Log.getStackTraceString(t)); }

    /**
     * Short name of debug, with the same five overloads.
     */
    public static void d(String msg) { print(Log.DEBUG, null, msg); }
    public static void d(String tag, String msg) { print(Log.DEBUG, tag, msg); }
    public static void d(String msg, Object... args) { print(Log.DEBUG, null, msg, args); }
    public static void d(String tag, String msg, Object... args) { print(Log.DEBUG, tag, msg, args); }
    public static void d(String tag, Throwable t) { print(Log.DEBUG, tag, Log.getStackTraceString(t)); }

    /**
     * A message without arguments is printed unformatted, so log("50%") keeps its lone % as
     * written.
     */
    public static void log(String msg) { print(Log.DEBUG, null, msg); }
    public static void log(String tag, String msg) { print(Log.DEBUG, tag, msg); }
    public static void log(String msg, Object... args) { print(Log.DEBUG, null, msg, args); }
    public static void log(String tag, String msg, Object... args) { print(Log.DEBUG, tag, msg, args); }
    public static void log(String tag, Throwable t) { print(Log.DEBUG, tag, Log.getStackTraceString(t)); }

    /**
     * Formatting needs a tag or a non-String argument. For example, logArgs("t", "%d%%", 5) prints
     * "5%" under tag "t".
     */
    public static void logArgs(String msg) { print(Log.DEBUG, null, msg); }
    public static void logArgs(String tag, String msg) { print(Log.DEBUG, tag, msg); }
    public static void logArgs(String msg, Object... args) { print(Log.DEBUG, null, msg, args); }
    public static void logArgs(String tag, String msg, Object... args) { print(Log.DEBUG, tag, msg, args); }
    public static void logArgs(String tag, Throwable t) { print(Log.DEBUG, tag, Log.getStackTraceString(t)); }

    /**
     * logTag(null, "x") falls back to "novel-app", just as the overloads without a tag do.
     */
    public static void logTag(String msg) { print(Log.DEBUG, null, msg); }
    public static void logTag(String tag, String msg) { print(Log.DEBUG, tag, msg); }
    public static void logTag(String msg, Object... args) { print(Log.DEBUG, null, msg, args); }
    public static void logTag(String tag, String msg, Object... args) { print(Log.DEBUG, tag, msg, args); }
    public static void logTag(String tag, Throwable t) { print(Log.DEBUG, tag, Log.getStackTraceString(t)); }

    /**
     * When the tag is not null, it is handed to Log.println unchanged.
     */
    public static void logWithTag(String msg) { print(Log.DEBUG, null, msg); }
    public static void logWithTag(String tag, String msg) { print(Log.DEBUG, tag, msg); }
    public static void logWithTag(String msg, Object... args) { print(Log.DEBUG, null, msg, args); }
    public static void logWithTag(String tag, String msg, Object... args) { print(Log.DEBUG, tag, msg, args); }
    public static void logWithTag(String tag, Throwable t) { print(Log.DEBUG, tag, Log.getStackTraceString(t)); }

    /**
     * Too few arguments for the pattern, as in logTagged("%d and %d", 1), make String.format
     * throw. The raw pattern is then printed instead.
     */
    public static void logTagged(String msg) { print(Log.DEBUG, null, msg); }
    public static void logTagged(String tag, String msg) { print(Log.DEBUG, tag, msg); }
    public static void logTagged(String msg, Object... args) { print(Log.DEBUG, null, msg, args); }
    public static void logTagged(String tag, String msg, Object... args) { print(Log.DEBUG, tag, msg, args); }
    public static void logTagged(String tag, Throwable t) { print(Log.DEBUG, tag, Log.getStackTraceString(t)); }

    /**
     * Extra arguments beyond the pattern are ignored by String.format, so logEvent("t", "%d", 1,
     * 2) prints "1".
     */
    public static void logEvent(String msg) { print(Log.DEBUG, null, msg); }
    public static void logEvent(String tag, String msg) { print(Log.DEBUG, tag, msg); }
    public static void logEvent(String msg, Object... args) { print(Log.DEBUG, null, msg, args); }
    public static void logEvent(String tag, String msg, Object... args) { print(Log.DEBUG, tag, msg, args); }
    public static void logEvent(String tag, Throwable t) { print(Log.DEBUG, tag, Log.getStackTraceString(t)); }

    /**
     * INFO family; i, infoWithTag, infoTag and infoMessage below write the same INFO lines.
     */
    public static void info(String msg) { print(Log.INFO, null, msg); }
    public static void info(String tag, String msg) { print(Log.INFO, tag, msg); }
    public static void info(String msg, Object... args) { print(Log.INFO, null, msg, args); }
    public static void info(String tag, String msg, Object... args) { print(Log.INFO, tag, msg, args); }
    public static void info(String tag, Throwable t) { print(Log.INFO, tag, Log.getStackTraceString(t)); }

    /**
     * Short name of info.
     */
    public static void i(String msg) { print(Log.INFO, null, msg); }
    public static void i(String tag, String msg) { print(Log.INFO, tag, msg); }
    public static void i(String msg, Object... args) { print(Log.INFO, null, msg, args); }
    public static void i(String tag, String msg, Object... args) { print(Log.INFO, tag, msg, args); }
    public static void i(String tag, Throwable t) { print(Log.INFO, tag, Log.getStackTraceString(t)); }

    /**
     * A null msg with arguments skips formatting and prints "null".
     */
    public static void infoWithTag(String msg) { print(Log.INFO, null, msg); }
    public static void infoWithTag(String tag, String msg) { print(Log.INFO, tag, msg); }
    public static void infoWithTag(String msg, Object... args) { print(Log.INFO, null, msg, args); }
    public static void infoWithTag(String tag, String msg, Object... args) { print(Log.INFO, tag, msg, args); }
    public static void infoWithTag(String tag, Throwable t) { print(Log.INFO, tag, Log.getStackTraceString(t)); }

    /**
     * Arguments are formatted in the default locale, so a pattern such as %,d may group digits
     * differently from one device to another.
     */
    public static void infoTag(String msg) { print(Log.INFO, null, msg); }
    public static void infoTag(String tag, String msg) { print(Log.INFO, tag, msg); }
    public static void infoTag(String msg, Object... args) { print(Log.INFO, null, msg, args); }
    public static void infoTag(String tag, String msg, Object... args) { print(Log.INFO, tag, msg, args); }
    public static void infoTag(String tag, Throwable t) { print(Log.INFO, tag, Log.getStackTraceString(t)); }

    /**
     * Passing a Throwable here logs its trace at INFO, not at ERROR.
     */
    public static void infoMessage(String msg) { print(Log.INFO, null, msg); }
    public static void infoMessage(String tag, String msg) { print(Log.INFO, tag, msg); }
    public static void infoMessage(String msg, Object... args) { print(Log.INFO, null, msg, args); }
    public static void infoMessage(String tag, String msg, Object... args) { print(Log.INFO, tag, msg, args); }
    public static void infoMessage(String tag, Throwable t) { print(Log.INFO, tag, Log.getStackTraceString(t)); }

    /**
     * WARN family; w below is its short name.
     */
    public static void warn(String msg) { print(Log.WARN, null, msg); }
    public static void warn(String tag, String msg) { print(Log.WARN, tag, msg); }
    public static void warn(String msg, Object... args) { print(Log.WARN, null, msg, args); }
    public static void warn(String tag, String msg, Object... args) { print(Log.WARN, tag, msg, args); }
    public static void warn(String tag, Throwable t) { print(Log.WARN, tag, Log.getStackTraceString(t)); }

    /**
     * Writes the same WARN lines as warn.
     */
    public static void w(String msg) { print(Log.WARN, null, msg); }
    public static void w(String tag, String msg) { print(Log.WARN, tag, msg); }
    public static void w(String msg, Object... args) { print(Log.WARN, null, msg, args); }
    public static void w(String tag, String msg, Object... args) { print(Log.WARN, tag, msg, args); }
    public static void w(String tag, Throwable t) { print(Log.WARN, tag, Log.getStackTraceString(t)); }

    /**
     * ERROR family, shared with e and logError below; it still obeys the enabled switch.
     */
    public static void error(String msg) { print(Log.ERROR, null, msg); }
    public static void error(String tag, String msg) { print(Log.ERROR, tag, msg); }
    public static void error(String msg, Object... args) { print(Log.ERROR, null, msg, args); }
    public static void error(String tag, String msg, Object... args) { print(Log.ERROR, tag, msg, args); }
    public static void error(String tag, Throwable t) { print(Log.ERROR, tag, Log.getStackTraceString(t)); }

    /**
     * Short name of error.
     */
    public static void e(String msg) { print(Log.ERROR, null, msg); }
    public static void e(String tag, String msg) { print(Log.ERROR, tag, msg); }
    public static void e(String msg, Object... args) { print(Log.ERROR, null, msg, args); }
    public static void e(String tag, String msg, Object... args) { print(Log.ERROR, tag, msg, args); }
    public static void e(String tag, Throwable t) { print(Log.ERROR, tag, Log.getStackTraceString(t)); }

    /**
     * Third ERROR family. logError(tag, t) writes the full stack trace at ERROR under that tag.
     */
    public static void logError(String msg) { print(Log.ERROR, null, msg); }
    public static void logError(String tag, String msg) { print(Log.ERROR, tag, msg); }
    public static void logError(String msg, Object... args) { print(Log.ERROR, null, msg, args); }
    public static void logError(String tag, String msg, Object... args) { print(Log.ERROR, tag, msg, args); }
    public static void logError(String tag, Throwable t) { print(Log.ERROR, tag, Log.getStackTraceString(t)); }
}
