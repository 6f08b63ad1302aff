/*
 * A static-only facade that sends values to EngineLog, picking a typed EngineLog method for each
 * primitive and throwable overload. The Quaternion, Vector2, Vector3 and Object overloads turn a
 * null argument into the text "null" and otherwise log a string form. The List and array overloads
 * log each element in order through the String overload.
 */
package JAVARuntime;

import java.util.List;

import app.message.EngineLog;

@ClassCategory(cat = "Debug")
public final class Console {

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private Console() {
        //Intentional
    }

    @MethodArgs({
        "message"
    })
    public static void log(byte message) {
        EngineLog.logByte(message);
    }

    @MethodArgs({
        "message"
    })
    public static void log(char message) {
        EngineLog.logChar(message);
    }

    @MethodArgs({
        "message"
    })
    public static void log(double message) {
        EngineLog.logDouble(message);
    }

    @MethodArgs({
        "message"
    })
    public static void log(float message) {
        EngineLog.logFloat(message);
    }

    @MethodArgs({
        "message"
    })
    public static void log(int message) {
        EngineLog.logInt(message);
    }

    @MethodArgs({
        "message"
    })
    public static void log(long message) {
        EngineLog.logLong(message);
    }

    @MethodArgs({
        "log"
    })
    public static void log(Log wrapper) {
        // Forwards the wrapper's log field, so a null wrapper throws NullPointerException before
        // anything is logged.
        EngineLog.logEntry(wrapper.log);
    }

    @MethodArgs({
        "message"
    })
    public static void log(Quaternion message) {
        // Logs the toString of the wrapped instance rather than of the wrapper itself.
        EngineLog.logMessage(message == null ? "null" : message.instance.toString());
    }

    @MethodArgs({
        "message"
    })
    public static void log(Vector2 message) {
        EngineLog.logMessage(message == null ? "null" : message.instance.toString());
    }

    @MethodArgs({
        "message"
    })
    public static void log(Vector3 message) {
        EngineLog.logMessage(message == null ? "null" : message.instance.toString());
    }

    @MethodArgs({
        "error"
    })
    public static void log(Error error) {
        EngineLog.logThrowable(error);
    }

    @MethodArgs({
        "exception"
    })
    public static void log(Exception exception) {
        EngineLog.logThrowable(exception);
    }

    @MethodArgs({
        "message"
    })
    public static void log(Object message) {
        // Java chooses overloads at compile time, so this one only receives references whose
        // static type matches no more specific overload.
        EngineLog.logMessage(message == null ? "null" : message.toString());
    }

    @MethodArgs({
        "message"
    })
    public static void log(String message) {
        EngineLog.logMessage(message);
    }

    @MethodArgs({
        "throwable"
    })
    public static void log(Throwable throwable) {
        EngineLog.logThrowable(throwable);
    }

    @MethodArgs({
        "list"
    })
    public static void log(List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            // Each element goes to log(String) unchanged, so a null element reaches logMessage as
            // null rather than as "null".
            Console.log(list.get(i));
        }
    }

    @MethodArgs({
        "array"
    })
    public static void log(String[] array) {
        for (int i = 0; i < array.length; i++) {
            // For example, {"a","b"} produces two separate log entries, "a" then "b".
            Console.log(array[i]);
        }
    }

}
