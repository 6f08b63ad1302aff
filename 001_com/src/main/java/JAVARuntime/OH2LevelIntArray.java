/*
 * Keeps a countX by countY grid of ints in one flat int buffer, with all y values of one x stored
 * side by side. get and set validate the pair in determineIndex and then use the parent's flat get
 * and set, so the dimensions held here must match the capacity handed to the parent.
 */
package JAVARuntime;

import annotations.SerializedCtor;

import engine.EngineDispatcher;

/** Int buffer addressed by an (x, y) index pair.<br/>
 *
 *  The element (x, y) is stored at index x * countY + y. */
@ClassCategory(cat="Buffers")
public class OH2LevelIntArray extends OHIntDataBase {

    @MethodArgs({"countX", "countY"})
    public OH2LevelIntArray(final int countX, final int countY) {
        this(countX, countY, true);
    }

    @MethodArgs({"countX", "countY", "fill"})
    public OH2LevelIntArray(final int countX, final int countY, final boolean fill) {
        // One int slot per cell is reserved in the parent before the dimensions are stored.
        super(countY * countX);
        this.countX = countX;
        this.countY = countY;

        // Appends a zero for each slot through the parent's relative put until its capacity is
        // reached.
        if (fill) {
            for (int k = 0; k < super.capacity(); k++) {
                super.put(0);
            }
        }
    }

    @SerializedCtor
    public OH2LevelIntArray(final EngineDispatcher serializer) {
        super(serializer);
    }

    private transient int countX;
    private transient int countY;

    /**
     * Each index must lie in 0..count-1 for its axis or the call throws; e.g. with countX 2 and
     * countY 5, (1, 3) maps to 1 * 5 + 3 = 8 and the last cell (1, 4) maps to 9.
     */
    @MethodArgs({"x", "y"})
    private int determineIndex(final int x, final int y) {
        if (x < 0) {
            throw new IndexOutOfBoundsException();
        }

        if (y < 0) {
            throw new IndexOutOfBoundsException();
        }

        if (x >= countX) {
            throw new IndexOutOfBoundsException();
        }

        if (y >= countY) {
            throw new IndexOutOfBoundsException();
        }

        return (x * countY) + y;
    }

    @MethodArgs({"x", "y"})
    public int get(final int x, final int y) {
        return super.get(determineIndex(x, y));
    }

    @MethodArgs({"x", "y", "value"})
    public void set(final int x, final int y, final int value) {
        super.set(determineIndex(x, y), value);
    }
}
