/*
 * Builds six clipping planes from a projection matrix and a view matrix, then tests points,
 * spheres and cubes against them. extractPlanes multiplies the two 16-float matrices into a
 * per-thread scratch array and forms each plane from that product. It then normalises each plane,
 * so evaluating the plane at a point gives its signed distance. Extraction and every test
 * synchronise on lock, so a test never sees a mix of planes from two extractions. Until
 * extractPlanes runs, every plane is all zeros: containsPoint and intersectsBox then return false,
 * and intersectsSphere returns true for any positive radius.
 */
package frustum;

public class Frustum {

    /**
     * Row indices into planes.
     */
    public static final int PLANE_LEFT = 0;
    public static final int PLANE_RIGHT = 1;
    public static final int PLANE_BOTTOM = 2;
    public static final int PLANE_TOP = 3;
    public static final int PLANE_NEAR = 4;
    public static final int PLANE_FAR = 5;

    /**
     * Column indices into a plane row, the a, b, c, d of a*x + b*y + c*z + d.
     */
    public static final int COMPONENT_A = 0;
    public static final int COMPONENT_B = 1;
    public static final int COMPONENT_C = 2;
    public static final int COMPONENT_D = 3;
    /**
     * Guards every read and write of planes.
     */
    public final Object lock = new Object();
    /**
     * A point is in front of plane i when a*x + b*y + c*z + d is positive.
     */
    public final float[][] planes = new float[6][4];
    /**
     * Each thread gets its own 16-float work array, created the first time that thread uses it.
     */
    public final ThreadLocal<float[]> scratchMatrix = new ThreadLocal<float[]>() {
        @Override
        public float[] initialValue() {
            return new float[16];
        }
    };

    public Frustum() {
    }

    // Combines both matrices, then derives and normalises the six clipping planes.
    public void extractPlanes(float[] projection, float[] view) {
        synchronized (lock) {
            float[] scratch = scratchMatrix.get();
            // scratch[r*4+c] sums view[r*4+k] * projection[k*4+c] over k from 0 to 3.
            scratch[0] = view[0] * projection[0] + view[1] * projection[4] + view[2] * projection[8] + view[3] * projection[12];
            scratch[1] = view[0] * projection[1] + view[1] * projection[5] + view[2] * projection[9] + view[3] * projection[13];
            scratch[2] = view[0] * projection[2] + view[1] * projection[6] + view[2] * projection[10] + view[3] * projection[14];
            scratch[3] = view[0] * projection[3] + view[1] * projection[7] + view[2] * projection[11] + view[3] * projection[15];
            scratch[4] = view[4] * projection[0] + view[5] * projection[4] + view[6] * projection[8] + view[7] * projection[12];
            scratch[5] = view[4] * projection[1] + view[5] * projection[5] + view[6] * projection[9] + view[7] * projection[13];
            scratch[6] = view[4] * projection[2] + view[5] * projection[6] + view[6] * projection[10] + view[7] * projection[14];
            scratch[7] = view[4] * projection[3] + view[5] * projection[7] + view[6] * projection[11] + view[7] * projection[15];
            scratch[8] = view[8] * projection[0] + view[9] * projection[4] + view[10] * projection[8] + view[11] * projection[12];
            scratch[9] = view[8] * projection[1] + view[9] * projection[5] + view[10] * projection[9] + view[11] * projection[13];
            scratch[10] = view[8] * projection[2] + view[9] * projection[6] + view[10] * projection[10] + view[11] * projection[14];
            scratch[11] = view[8] * projection[3] + view[9] * projection[7] + view[10] * projection[11] + view[11] * projection[15];
            scratch[12] = view[12] * projection[0] + view[13] * projection[4] + view[14] * projection[8] + view[15] * projection[12];
            scratch[13] = view[12] * projection[1] + view[13] * projection[5] + view[14] * projection[9] + view[15] * projection[13];
            scratch[14] = view[12] * projection[2] + view[13] * projection[6] + view[14] * projection[10] + view[15] * projection[14];
            scratch[15] = view[12] * projection[3] + view[13] * projection[7] + view[14] * projection[11] + view[15] * projection[15];
            // Each plane pairs the entries at indices 3, 7, 11, 15 with the matching triple at
            // 0/4/8/12 (left, right), 1/5/9/13 (bottom, top) or 2/6/10/14 (near, far). It adds
            // them for the first plane of each pair and subtracts them for the second.
            planes[PLANE_LEFT][COMPONENT_A] = scratch[3] + scratch[0];
            planes[PLANE_LEFT][COMPONENT_B] = scratch[7] + scratch[4];
            planes[PLANE_LEFT][COMPONENT_C] = scratch[11] + scratch[8];
            planes[PLANE_LEFT][COMPONENT_D] = scratch[15] + scratch[12];
            this.normalizePlane(this.planes, PLANE_LEFT);
            planes[PLANE_RIGHT][COMPONENT_A] = scratch[3] - scratch[0];
            planes[PLANE_RIGHT][COMPONENT_B] = scratch[7] - scratch[4];
            planes[PLANE_RIGHT][COMPONENT_C] = scratch[11] - scratch[8];
            planes[PLANE_RIGHT][COMPONENT_D] = scratch[15] - scratch[12];
            this.normalizePlane(this.planes, PLANE_RIGHT);
            planes[PLANE_BOTTOM][COMPONENT_A] = scratch[3] + scratch[1];
            planes[PLANE_BOTTOM][COMPONENT_B] = scratch[7] + scratch[5];
            planes[PLANE_BOTTOM][COMPONENT_C] = scratch[11] + scratch[9];
            planes[PLANE_BOTTOM][COMPONENT_D] = scratch[15] + scratch[13];
            this.normalizePlane(this.planes, PLANE_BOTTOM);
            planes[PLANE_TOP][COMPONENT_A] = scratch[3] - scratch[1];
            planes[PLANE_TOP][COMPONENT_B] = scratch[7] - scratch[5];
            planes[PLANE_TOP][COMPONENT_C] = scratch[11] - scratch[9];
            planes[PLANE_TOP][COMPONENT_D] = scratch[15] - scratch[13];
            this.normalizePlane(this.planes, PLANE_TOP);
            planes[PLANE_NEAR][COMPONENT_A] = scratch[3] + scratch[2];
            planes[PLANE_NEAR][COMPONENT_B] = scratch[7] + scratch[6];
            planes[PLANE_NEAR][COMPONENT_C] = scratch[11] + scratch[10];
            planes[PLANE_NEAR][COMPONENT_D] = scratch[15] + scratch[14];
            this.normalizePlane(this.planes, PLANE_NEAR);
            planes[PLANE_FAR][COMPONENT_A] = scratch[3] - scratch[2];
            planes[PLANE_FAR][COMPONENT_B] = scratch[7] - scratch[6];
            planes[PLANE_FAR][COMPONENT_C] = scratch[11] - scratch[10];
            planes[PLANE_FAR][COMPONENT_D] = scratch[15] - scratch[14];
            this.normalizePlane(this.planes, PLANE_FAR);
            return;
        }
    }

    // The box is rejected only when all eight corners lie behind the same plane.
    public boolean intersectsBox(float x, float y, float z, float size) {
        synchronized (lock) {
            for (int i = 0; i < 6; ++i) {
                // A corner lying exactly on the plane (value 0) does not count as in front.
                boolean inside = planes[i][0] * (x - size) + planes[i][1] * (y - size) + planes[i][2] * (z - size) + planes[i][3] > 0.0f;
                inside |= planes[i][0] * (x + size) + planes[i][1] * (y - size) + planes[i][2] * (z - size) + planes[i][3] > 0.0f;
                inside |= planes[i][0] * (x - size) + planes[i][1] * (y + size) + planes[i][2] * (z - size) + planes[i][3] > 0.0f;
                inside |= planes[i][0] * (x + size) + planes[i][1] * (y + size) + planes[i][2] * (z - size) + planes[i][3] > 0.0f;
                inside |= planes[i][0] * (x - size) + planes[i][1] * (y - size) + planes[i][2] * (z + size) + planes[i][3] > 0.0f;
                inside |= planes[i][0] * (x + size) + planes[i][1] * (y - size) + planes[i][2] * (z + size) + planes[i][3] > 0.0f;
                inside |= planes[i][0] * (x - size) + planes[i][1] * (y + size) + planes[i][2] * (z + size) + planes[i][3] > 0.0f;
                inside |= planes[i][0] * (x + size) + planes[i][1] * (y + size) + planes[i][2] * (z + size) + planes[i][3] > 0.0f;
                if (!inside) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Points exactly on any plane count as outside, because the test uses <= 0.
     */
    public boolean containsPoint(float x, float y, float z) {
        synchronized (lock) {
            for (int i = 0; i < 6; ++i) {
                if (planes[i][0] * x + planes[i][1] * y + planes[i][2] * z + planes[i][3] <= 0.0f) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Rejects a sphere only when its centre lies at least radius behind some plane. With radius 2,
     * a distance of -2 is rejected and -1.9 is kept. This comparison depends on the planes having
     * been normalised.
     */
    public boolean intersectsSphere(float x, float y, float z, float radius) {
        synchronized (lock) {
            for (int i = 0; i < 6; ++i) {
                if (this.planes[i][0] * x + this.planes[i][1] * y + this.planes[i][2] * z + this.planes[i][3] <= -radius) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Divides all four components by the length of (a, b, c), which keeps the plane the same while
     * making its value at a point equal that point's distance in world units.
     */
    public final void normalizePlane(float[][] planes, int plane) {
        float mag = (float) Math.sqrt(planes[plane][0] * planes[plane][0] + planes[plane][1] * planes[plane][1] + planes[plane][2] * planes[plane][2]);
        planes[plane][0] /= mag;
        planes[plane][1] /= mag;
        planes[plane][2] /= mag;
        planes[plane][3] /= mag;
    }

}
