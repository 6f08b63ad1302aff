/*
 * One stop of a Gradient: a location with its colour, both of which the gradient reads when it
 * blends. An entry made with no arguments sits at location 0 with a default ColorINT. getColor
 * returns the stored object itself, so changing that object changes the gradient.
 */
package com.calrarel.game01.Engines.Engine.Gradient;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;

import JAVARuntime.ColorGradient;

/**
 * A point of a gradient: a location on it and the colour there.
 */
public class Entry {
    private float location;
    private ColorINT color = new ColorINT();

    public Entry() {
    }

    public Entry(float location, ColorINT color) {
        this.location = location;
        this.color = color;
    }

    public float getLocation() {
        return location;
    }

    public void setLocation(float location) {
        this.location = location;
    }

    public ColorINT getColor() {
        return color;
    }

    public void setColor(ColorINT color) {
        this.color = color;
    }

    /**
     * The script-side face of this point; it keeps this entry itself.
     */
    public ColorGradient.Point toPoint() {
        return new ColorGradient.Point(this);
    }
}
