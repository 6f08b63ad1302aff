/*
 * Wraps a colored console message. The no-argument constructor makes a new message and points it
 * back at this Log, while the other constructor adopts an existing message.
 */
package JAVARuntime;

import app.message.ColoredMessage;

/**
 * A console entry with a title and a message, written with Console.log(Log).
 */
@ClassCategory(cat = "Debug")
public final class Log {
    /**
     * The entry; its name is the title.
     */
    public transient ColoredMessage log;

    public Log() {
        this(new ColoredMessage());
        // Set after this(...) returns, because the back-link needs this object; the adopting
        // constructor leaves the message's own link unchanged.
        log.log = this;
    }

    public Log(ColoredMessage log) {
        this.log = log;
    }

    @MethodArgs("title")
    public void setTittle(String title) {
        log.name = title;
    }

    @MethodArgs("message")
    public void setMessage(String message) {
        log.message = message;
    }
}
