/*
 * Wraps one Lua value for Java scripts and turns it into a boolean, a number or text through
 * LuaJ's own conversions.
 */
package JAVARuntime;

import org.luaj.vm2.LuaValue;

import api.ExposedMember;

/**
 * A Lua value as scripts read it from a LuaComponent: nil reads as false, 0 and null.
 */
@ClassCategory(cat = "Lua")
public final class ValueObject {
    private final LuaValue value;

    @ExposedMember
    public ValueObject(LuaValue value) {
        // A null value is stored as NIL, so no method below ever sees null, and each one reads it
        // as nil.
        this.value = value != null ? value : LuaValue.NIL;
    }

    /**
     * The Lua value itself.
     */
    @ExposedMember
    public LuaValue getObjectCritical() {
        return value;
    }

    /**
     * False for nil and false, true for any other value.
     */
    public boolean toBoolean() {
        return value.toboolean();
    }

    /**
     * The number, or 0 when the value is not a number nor a text that reads as one.
     */
    public double toDouble() {
        return value.todouble();
    }

    public float toFloat() {
        return value.tofloat();
    }

    public int toInt() {
        return value.toint();
    }

    public long toLong() {
        return value.tolong();
    }

    /**
     * The value as text, or null for nil.
     */
    @Override
    public String toString() {
        // Nil is checked first so that it gives null instead of text.
        return value.isnil() ? null : value.tojstring();
    }
}
