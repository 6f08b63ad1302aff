/*
 * Static helper only: the private constructor stops instances.
 */
package JAVARuntime;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Random numbers for scripts.
 */
@ClassCategory(cat = "Math")
public final class Random {
    private Random() {
    }

    /**
     * A number from min (included) up to max.
     */
    @MethodArgs({"min", "max"})
    public static float range(float min, float max) {
        // nextFloat is in [0, 1), so min 2 and max 6 give 2 + r*4, a value from 2 up to but not
        // reaching 6.
        return min + ThreadLocalRandom.current().nextFloat() * (max - min);
    }
}
