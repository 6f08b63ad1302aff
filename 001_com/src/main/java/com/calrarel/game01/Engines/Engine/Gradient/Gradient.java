/*
 * Keeps an unordered list of points and works out the colour at any location from the nearest
 * point at or below it and the nearest at or above it, so points may be added in any order. It is
 * read and written with Gson through its one field, and it is handed to scripts as a ColorGradient
 * that keeps this object.
 */
package com.calrarel.game01.Engines.Engine.Gradient;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import JAVARuntime.ColorGradient;

/**
 * Colours along a line: points (entries) each put a colour at a location, and between two points
 * the colour blends linearly, channel by channel. Before the first point and after the last the
 * nearest point's colour holds. Its JSON form is {"entries": [{"location": 0.5, "color":
 * {"intColor": -1}}, ...]}, the colour as an ARGB int.
 */
public class Gradient {
    private List<Entry> entries = new ArrayList<>();

    /**
     * Puts the gradient in its starting state: no points, so evaluate gives null until one is
     * added.
     */
    public void initDefaults() {
        clear();
    }

    public void clear() {
        entries.clear();
    }

    public Entry addEntry(float location, ColorINT color) {
        Entry entry = new Entry(location, color);
        entries.add(entry);
        return entry;
    }

    /**
     * The point at index, in the order the points were added.
     */
    public Entry getEntry(int index) {
        return entries.get(index);
    }

    public int getPointCount() {
        return entries.size();
    }

    public void removeEntry(Entry entry) {
        entries.remove(entry);
    }

    /**
     * The colour at the location, or null when the gradient has no points.
     */
    public ColorINT evaluate(float location) {
        Entry below = null, above = null;
        for (Entry entry : entries) {
            // below becomes the greatest location not above the one asked for, and above the least
            // location not below it. A point exactly at the location is both, and among points
            // that share a location the first one added wins.
            if (entry.getLocation() <= location && (below == null || entry.getLocation() > below.getLocation())) {
                below = entry;
            }
            if (entry.getLocation() >= location && (above == null || entry.getLocation() < above.getLocation())) {
                above = entry;
            }
        }
        if (below == null || above == null) {
            Entry nearest = below != null ? below : above;
            // A clone, so a caller changing the result can't change the point's colour.
            return nearest != null ? nearest.getColor().clone() : null;
        }
        float span = above.getLocation() - below.getLocation();
        // A zero span means both are one point, or share a location, and t = 0 gives that colour.
        // Example: opaque black at 0 and opaque white at 1, asked at 0.25, give red, green and
        // blue each round(255 × 0.25) = round(63.75) = 64.
        float t = span > 0.0f ? (location - below.getLocation()) / span : 0.0f;
        ColorINT a = below.getColor(), b = above.getColor();
        return new ColorINT(blend(a.getAlpha(), b.getAlpha(), t), blend(a.getRed(), b.getRed(), t),
                blend(a.getGreen(), b.getGreen(), t), blend(a.getBlue(), b.getBlue(), t));
    }

    private static int blend(int from, int to, float t) {
        return Math.round(from + (to - from) * t);
    }

    /**
     * The gradient written in JSON by the serializer.
     */
    public String toJson(Gson serializer) {
        return serializer.toJson(this);
    }

    /**
     * The gradient read from JSON by the serializer, or null when the text is not a gradient.
     */
    public static Gradient fromJson(String json, Gson serializer) {
        try {
            Gradient gradient = serializer.fromJson(json, Gradient.class);
            // A gradient whose entries came back null gets an empty list, so the other methods
            // never meet a null list.
            if (gradient != null && gradient.entries == null) {
                gradient.entries = new ArrayList<>();
            }
            return gradient;
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * The script-side face of this gradient; it keeps this gradient itself.
     */
    public ColorGradient toColorGradient() {
        return new ColorGradient(this);
    }
}
