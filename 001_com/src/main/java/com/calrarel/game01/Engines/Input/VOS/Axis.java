/*
 * Pairs a fixed name with one mutable Vector2. There is no setter, so callers change the axis by
 * editing the vector that getValue returns.
 */
package com.calrarel.game01.Engines.Input.VOS;

import com.calrarel.game01.Engines.Engine.Vector.Vector2;

/**
 * A named two-dimensional input value, such as a joystick.
 */
public class Axis {
    private final String name;
    private final Vector2 value = new Vector2();

    public Axis(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean matches(String name) {
        // An exact, case-sensitive match; a null name gives false.
        return this.name.equals(name);
    }

    public Vector2 getValue() {
        return value;
    }
}
