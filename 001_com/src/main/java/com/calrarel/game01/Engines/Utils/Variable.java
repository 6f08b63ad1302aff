/*
 * A serializable name-and-value record. type says how str_value is read, and two separate fields
 * hold vector values. The constructors fill only name, type and str_value; the vector fields are
 * left for callers to set.
 */
package com.calrarel.game01.Engines.Utils;

import com.calrarel.game01.Engines.Engine.Vector.Vector2;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import java.io.Serializable;

/**
 * A named value as the engine saves script fields and inspector values: its type says how
 * str_value is read (a file path, a text, a matcap as JSON); vector values are kept as vectors.
 */
public class Variable implements Serializable {
    public enum Type { File, String, Matcap }

    public String name;
    public Type type;
    public String str_value;
    /**
     * Not set by any constructor, so it stays null until a caller assigns it.
     */
    public Vector3 vector3_value;
    public Vector2 vector2_value;

    public Variable(String name, String value, Type type) {
        this.name = name;
        this.str_value = value;
        this.type = type;
    }

    /**
     * A text value.
     */
    public Variable(String name, String value) {
        // Text values take Type.String, so str_value is read as plain text.
        this(name, value, Type.String);
    }

    public Variable(String name, Type type) {
        // str_value starts null, to be filled in later.
        this(name, null, type);
    }
}
