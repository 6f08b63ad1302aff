/*
 * A mutable pair of ints; the empty constructor leaves both at 0, and set changes both at once.
 */
package JAVARuntime;

/**
 * A point with integer coordinates.
 */
public final class Point2 {
    private int x, y;

    public Point2() {
    }

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void set(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
