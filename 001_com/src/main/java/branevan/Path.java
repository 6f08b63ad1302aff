/*
 * An ordered list of Vector3 points, filled by addPoint and optionally thinned by mergeNearby.
 */
package branevan;

import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import java.util.ArrayList;
import java.util.List;

public class Path {

    public final List<Vector3> points = new ArrayList<>();
    public final List<Vector3> pendingRemovals = new ArrayList<>();

    public Path() {

    }

    /**
     * Returns this, so calls can be chained.
     */
    public Path addPoint(Vector3 point) {
        this.points.add(point);
        return this;
    }

    // Merges points closer than the given distance into their midpoint, rescanning after each merge.
    public void mergeNearby(float nearbyDistance) {
        // The threshold is squared so it can be compared directly with distanceSquaredDouble; for
        // example 0.5 becomes 0.25.
        nearbyDistance = nearbyDistance * nearbyDistance;
        boolean run = true;
        int searchStart = 0;
        outer:
        while (run) {
            for (int i = searchStart; i < points.size(); ++i) {
                final Vector3 base = points.get(i);
                for (int j = 0; j < points.size(); ++j) {
                    if (j != i) {
                        final Vector3 target = points.get(j);
                        // base is moved in place to the midpoint, so the remaining comparisons in
                        // the same pass use its new position. Each absorbed target is queued for
                        // removal.
                        if ((target != base) && (base.distanceSquaredDouble(target) < nearbyDistance)) {
                            pendingRemovals.add(target);
                            base.addInPlaceVector(target);
                            base.divideInPlace(2f);
                        }
                    }
                }
                // Removal shifts later points down, so the scan restarts from index i.
                // pendingRemovals is cleared, so it is empty again before the next pass.
                if (!pendingRemovals.isEmpty()) {
                    points.removeAll(pendingRemovals);
                    pendingRemovals.clear();
                    searchStart = i;
                    continue outer;
                }
            }
            // Reached only when a full pass finds nothing to merge.
            run = false;
        }
    }

    public Vector3 pointAt(int i) {
        return points.get(i);
    }

    public int pointCount() {
        return points.size();
    }

}
