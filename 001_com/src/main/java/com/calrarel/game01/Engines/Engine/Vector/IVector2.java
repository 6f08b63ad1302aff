/*
 * Plain mutable pair of integer components shown in the inspector, with constructors for explicit,
 * repeated or zero values.
 */
package com.calrarel.game01.Engines.Engine.Vector;

import inspector.InspectorField;

import java.io.Serializable;

public class IVector2 implements Serializable {

    @InspectorField public int x;
    @InspectorField public int y;

    public IVector2(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Both components take value, so IVector2(4) is (4, 4).
     */
    public IVector2(int value)
    {
        this.y = x = value;
    }

    public IVector2()
    {
        y = x = 0;
    }

}
