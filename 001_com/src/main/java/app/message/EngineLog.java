/*
 * Sends script console output to the Android log. The typed helpers turn their value into text and
 * pass it to logMessage, logEntry joins an entry's parts into one message, and warn and
 * logThrowable write at the warning and error levels.
 */
package app.message;

import android.util.Log;

/**
 * The engine's console, which scripts write to through JAVARuntime.Console. Each entry goes to the
 * Android log under the tag "Console": messages as info, warnings as warnings and throwables as
 * errors with their stack trace.
 */
public class EngineLog {
    public static final String TAG = "Console";

    /**
     * The console writes through android.util.Log, which any thread may use at once, so there is
     * nothing to set up; callers that log from their own thread call this first.
     */
    public static void prepare() {
    }

    /**
     * Writes the text; null is written as "null".
     */
    public static void logMessage(String message) {
        // String.valueOf turns null into "null", so Log.i never gets a null message.
        Log.i(TAG, String.valueOf(message));
    }

    public static void logByte(byte value) {
        // Each value helper writes String.valueOf of its value, so 2.5f is logged as "2.5" and 'a'
        // as "a".
        logMessage(String.valueOf(value));
    }

    public static void logChar(char value) {
        logMessage(String.valueOf(value));
    }

    public static void logDouble(double value) {
        logMessage(String.valueOf(value));
    }

    public static void logFloat(float value) {
        logMessage(String.valueOf(value));
    }

    public static void logInt(int value) {
        logMessage(String.valueOf(value));
    }

    public static void logLong(long value) {
        logMessage(String.valueOf(value));
    }

    /**
     * Writes the entry's name (its title), description, message and detail, one a line, leaving
     * out those that are null or empty.
     */
    public static void logEntry(ColoredMessage entry) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{entry.name, entry.description, entry.message, entry.detail}) {
            if (part != null && !part.isEmpty()) {
                // A newline goes only between parts, so name "A", a null description and message
                // "B" give "A\nB"; when every part is null or empty, an empty line is still
                // logged.
                if (text.length() > 0) text.append('\n');
                text.append(part);
            }
        }
        logMessage(text.toString());
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    /**
     * Writes the throwable and its stack trace.
     */
    public static void logThrowable(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
