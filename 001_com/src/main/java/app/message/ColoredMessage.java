/*
 * Holds one log entry's text fields, an optional color, a repeat count and a lazily created Log
 * wrapper. The constructors that take message text, and the four-argument one for the description
 * too, cut it to 500 characters and turn a null name into an empty string. getLog builds the Log
 * bound to this message on first call and reuses it afterwards.
 */
package app.message;

import JAVARuntime.Log;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;

public class ColoredMessage {

    /**
     * Never null after construction, since every constructor replaces a null name with the empty
     * string.
     */
    public String name;
    public String description;
    public String message;
    public String detail;
    public ColorINT color;
    public Log log;
    /**
     * Starts at 1 in every constructor, so a new message counts as seen once.
     */
    public int count;

    public ColoredMessage()
    {
        this.name = "";
        this.count = 1;
    }

    public ColoredMessage(String name, String message)
    {
        this.count = 1;
        this.name = name;
        if (name ==null) this.name = "";
        this.description = null;
        if (message!=null) {
            // Keeps only the first 500 characters; a 600-character message becomes its first 500,
            // and a null message leaves the field null.
            if (message.length()>= 500) this.message = message.substring(0, 500);
            else this.message = message;
        }
    }

    public ColoredMessage(String name, String description, String message, String detail)
    {
        this.count = 1;
        this.name = name;
        if (name ==null) this.name = "";
        if (description!=null) {
            // Applies the same 500-character cut to the description; a null description leaves the
            // field null.
            if (description.length()>= 500) this.description = description.substring(0, 500);
            else this.description = description;
        }
        if (message!=null) {
            if (message.length()>= 500) this.message = message.substring(0, 500);
            else this.message = message;
        }
        this.detail = detail;
    }

    public ColoredMessage(String name, String message, String detail)
    {
        this.count = 1;
        this.name = name;
        if (name ==null) this.name = "";
        this.description = null;
        if (message!=null) {
            if (message.length()>= 500) this.message = message.substring(0, 500);
            else this.message = message;
        }
        this.detail = detail;
    }

    public ColoredMessage(String name, String description, String message, String detail, ColorINT color)
    {
        this.count = 1;
        this.name = name;
        if (name ==null) this.name = "";
        this.description = description;
        this.message = message;
        this.detail = detail;
        this.color = color;
    }

    /**
     * Creates the Log only on first call and caches it in the log field, so every later call
     * returns the same instance.
     */
    public Log getLog() {
        if (log==null) {
            Log t = new Log(this);
            this.log = t;
            return t;
        }
        return log;
    }
}
