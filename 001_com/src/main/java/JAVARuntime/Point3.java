/*
 * Keeps its ints in an engine Vector3, which is public and can be changed directly.
 */
package JAVARuntime;

/**
 * A point with integer coordinates, held in an engine Vector3.
 */
public final class Point3 {
    public com.calrarel.game01.Engines.Engine.Vector.Vector3 vector;

    public Point3() {
        this(0, 0, 0);
    }

    public Point3(int x, int y, int z) {
        this.vector = new com.calrarel.game01.Engines.Engine.Vector.Vector3(x, y, z);
    }

    public int getX() {
        // The int cast drops any fraction toward zero, so 2.7 reads as 2 and -2.7 as -2.
        return (int) vector.getXCoord();
    }

    public int getY() {
        return (int) vector.getYCoord();
    }

    public int getZ() {
        return (int) vector.getZCoord();
    }
}
