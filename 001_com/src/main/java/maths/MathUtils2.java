package maths;

import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Random numbers and random points for the engine (particles, version stamps).
 */
public final class MathUtils2 {
    private MathUtils2() {
    }

    /**
     * A uniform float in [min, max).
     */
    public static float randomRange(float min, float max) {
        return min + ThreadLocalRandom.current().nextFloat() * (max - min);
    }

    /**
     * A uniform int in [min, max], both ends included.
     */
    public static int randomInt(int min, int max) {
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }

    /**
     * Writes into out a point spread evenly through the shell between the spheres of radius
     * innerRadius and outerRadius around the origin. Equal radii give a point on the surface.
     */
    public static Vector3 randomInShell(float outerRadius, float innerRadius, Vector3 out) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // A uniform direction: z uniform in [-1, 1] and a uniform angle around z.
        float z = random.nextFloat() * 2.0f - 1.0f;
        float angle = random.nextFloat() * (float) (2.0 * Math.PI);
        float ring = (float) Math.sqrt(1.0f - z * z);
        // The cube root keeps the density even in volume, not in radius.
        double inner3 = Math.pow(innerRadius, 3.0), outer3 = Math.pow(outerRadius, 3.0);
        float radius = (float) Math.cbrt(inner3 + random.nextDouble() * (outer3 - inner3));
        out.set(ring * (float) Math.cos(angle) * radius, ring * (float) Math.sin(angle) * radius, z * radius);
        return out;
    }

    /**
     * Writes into out a uniform point in the box of the given size centred on the origin.
     */
    public static Vector3 randomInBox(float sizeX, float sizeY, float sizeZ, Vector3 out) {
        out.set(randomRange(-sizeX / 2.0f, sizeX / 2.0f), randomRange(-sizeY / 2.0f, sizeY / 2.0f), randomRange(-sizeZ / 2.0f, sizeZ / 2.0f));
        return out;
    }
}
