/*
 * Views a flat float buffer as a 3D grid, with z varying fastest, and checks each coordinate
 * before indexing.
 */
package buffers;

/**
 * A float buffer addressed by (x, y, z): the element is stored at index (x * sizeY + y) * sizeZ + z.
 * Each index is checked against its own axis.
 */
public class Float3DBuffer extends FloatDataBuffer {
    private final int sizeX, sizeY, sizeZ;

    public Float3DBuffer(int sizeX, int sizeY, int sizeZ) {
        super(sizeX * sizeY * sizeZ);
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
    }

    public int getSizeX() {
        return sizeX;
    }

    public int getSizeY() {
        return sizeY;
    }

    public int getSizeZ() {
        return sizeZ;
    }

    public float get(int x, int y, int z) {
        return get(index(x, y, z));
    }

    public void set(int x, int y, int z, float value) {
        set(index(x, y, z), value);
    }

    private int index(int x, int y, int z) {
        // Checking each axis catches coordinates like (0, 5, 0) in a 4 x 3 x 2 buffer, whose flat
        // index 10 would still be in range.
        if (x < 0 || x >= sizeX || y < 0 || y >= sizeY || z < 0 || z >= sizeZ) {
            throw new IndexOutOfBoundsException("(" + x + ", " + y + ", " + z + ") is outside " + sizeX + " x " + sizeY + " x " + sizeZ);
        }
        // For a 4 x 3 x 2 buffer, (1, 2, 1) is at (1 * 3 + 2) * 2 + 1 = 11.
        return (x * sizeY + y) * sizeZ + z;
    }
}
