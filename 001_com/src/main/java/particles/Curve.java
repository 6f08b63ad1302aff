/*
 * evaluate scans all keys on each call, so keys need not be sorted; it finds the nearest key at or
 * before the time and the nearest at or after it, then interpolates between them.
 */
package particles;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A value over time (0 to 1): keys, each a value at a time, joined by straight lines; before the
 * first key and after the last the nearest key's value holds. Without keys the value is 1.
 */
public class Curve implements Serializable {
    public static class Key implements Serializable {
        public float time, value;

        public Key(float time, float value) {
            this.time = time;
            this.value = value;
        }
    }

    public List<Key> keys = new ArrayList<>();

    public Curve() {
    }

    /**
     * A straight line from start (at 0) to end (at 1).
     */
    public Curve(float start, float end) {
        keys.add(new Key(0.0f, start));
        keys.add(new Key(1.0f, end));
    }

    public float evaluate(float time) {
        Key below = null, above = null;
        for (Key key : keys) {
            if (key.time <= time && (below == null || key.time > below.time)) {
                below = key;
            }
            if (key.time >= time && (above == null || key.time < above.time)) {
                above = key;
            }
        }
        // Outside the keys one side is missing: with keys at 0.2 and 0.8, time 0 gives the 0.2
        // key's value; a NaN time finds neither and gives 1.
        if (below == null || above == null) {
            Key nearest = below != null ? below : above;
            return nearest != null ? nearest.value : 1.0f;
        }
        float span = above.time - below.time;
        // Keys (0, 2) and (1, 4) at time 0.25 give 2 + 2 × 0.25 = 2.5; a time exactly on a key
        // finds it as both neighbours, span 0, so its value is returned.
        return span > 0.0f ? below.value + (above.value - below.value) * (time - below.time) / span : below.value;
    }
}
