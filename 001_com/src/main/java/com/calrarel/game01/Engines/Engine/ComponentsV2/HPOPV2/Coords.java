/*
 * Names a region cell by three integers. equals and hashCode both use all three, so Coords can key
 * DataFile.regionMap.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.HPOPV2;

import java.io.Serializable;

/**
 * The place of a region in the grid of regions: region (x, y, z) covers, along each axis, the
 * chunk width times (n - 1) (exclusive) to n (inclusive), in the owner's space.
 */
public class Coords implements Serializable {
    public int x, y, z;

    public Coords() {
    }

    public Coords(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Coords && ((Coords) other).x == x && ((Coords) other).y == y && ((Coords) other).z == z;
    }

    @Override
    public int hashCode() {
        // For example, (1, 2, 3) hashes to (1 * 31 + 2) * 31 + 3 = 1026.
        return (x * 31 + y) * 31 + z;
    }
}
