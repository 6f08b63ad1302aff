/*
 * Holds a 4x4 affine transform as sixteen public float fields and builds it from translation,
 * rotation and scale through one private setTransform, which every setter and identity() go
 * through. multiply and invert compute all results into locals before writing, so the destination
 * may be one of the operands. transformPoint, transformDirection and transformAxis apply the top
 * three rows to vectors. getTranslation, getScale and getRotation read the parts back out, and
 * getRotation divides the scale out before turning the rotation block into a quaternion.
 * setFromTransform uses these to break a Transform's world matrix apart and rebuild only the
 * chosen parts.
 */
package math;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Transform.Transform;
import com.calrarel.game01.Engines.Engine.Quaternion.Quaternion;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

/**
 * A 4x4 float matrix for affine transforms of column vectors. mRC is the entry in row R and column
 * C. Arrays are read and written column-major (array[column * 4 + row]), the layout of OpenGL and
 * android.opengl.Matrix. A new matrix is the identity.
 */
public class Matrix4 {
    public float m00, m01, m02, m03;
    public float m10, m11, m12, m13;
    public float m20, m21, m22, m23;
    public float m30, m31, m32, m33;

    public Matrix4() {
        identity();
    }

    /**
     * values is read column-major and must have at least 16 entries; the floats are copied into
     * fields one by one, so later changes to the array do not reach this matrix.
     */
    public Matrix4(float[] values) {
        setValues(values);
    }

    /**
     * Loads the 16 entries of a column-major array.
     */
    public void setValues(float[] a) {
        // Each source line reads one column: a[0..3] fills column 0 (m00 down to m30), and
        // a[12..14] fills the translation column.
        m00 = a[0]; m10 = a[1]; m20 = a[2]; m30 = a[3];
        m01 = a[4]; m11 = a[5]; m21 = a[6]; m31 = a[7];
        m02 = a[8]; m12 = a[9]; m22 = a[10]; m32 = a[11];
        m03 = a[12]; m13 = a[13]; m23 = a[14]; m33 = a[15];
    }

    /**
     * Writes the entries column-major into out and returns out.
     */
    public float[] toArray(float[] out) {
        out[0] = m00; out[1] = m10; out[2] = m20; out[3] = m30;
        out[4] = m01; out[5] = m11; out[6] = m21; out[7] = m31;
        out[8] = m02; out[9] = m12; out[10] = m22; out[11] = m32;
        out[12] = m03; out[13] = m13; out[14] = m23; out[15] = m33;
        return out;
    }

    /**
     * Goes through setTransform with zero translation, no rotation and unit scale, which also
     * writes the bottom row (0, 0, 0, 1).
     */
    public void identity() {
        setTransform(0.0f, 0.0f, 0.0f, null, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Sets a pure scaling matrix.
     */
    public void setScaling(Vector3 scale) {
        setTransform(0.0f, 0.0f, 0.0f, null, scale.getXCoord(), scale.getYCoord(), scale.getZCoord());
    }

    /**
     * Sets translation times scale: points are scaled, then moved.
     */
    public void setTranslationScale(Vector3 translation, Vector3 scale) {
        setTransform(translation.getXCoord(), translation.getYCoord(), translation.getZCoord(), null, scale.getXCoord(), scale.getYCoord(), scale.getZCoord());
    }

    /**
     * Sets translation times rotation: points are rotated, then moved.
     */
    public void setTranslationRotation(Vector3 translation, Quaternion rotation) {
        setTransform(translation.getXCoord(), translation.getYCoord(), translation.getZCoord(), rotation, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Sets translation times rotation times scale: points are scaled, rotated, then moved.
     */
    public void setTransform(Vector3 translation, Quaternion rotation, Vector3 scale) {
        setTransform(translation.getXCoord(), translation.getYCoord(), translation.getZCoord(), rotation, scale.getXCoord(), scale.getYCoord(), scale.getZCoord());
    }

    /**
     * A null rotation stands for the identity.
     */
    private void setTransform(float tx, float ty, float tz, Quaternion rotation, float sx, float sy, float sz) {
        // r starts as the identity, so a null rotation leaves the rotation block unchanged and the
        // matrix becomes pure scale plus translation.
        float[] r = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
        if (rotation != null) {
            MathUtils.toRotationMatrix(rotation, r, false);
        }
        // Column C of the rotation block is multiplied by the scale of axis C, giving rotation
        // times scale; with no rotation and scale (2, 3, 4), the diagonal becomes 2, 3, 4 and the
        // translation goes in column 3.
        m00 = r[0] * sx; m01 = r[1] * sy; m02 = r[2] * sz; m03 = tx;
        m10 = r[4] * sx; m11 = r[5] * sy; m12 = r[6] * sz; m13 = ty;
        m20 = r[8] * sx; m21 = r[9] * sy; m22 = r[10] * sz; m23 = tz;
        // The bottom row is always reset to (0, 0, 0, 1), so every matrix these setters build is
        // affine.
        m30 = 0.0f; m31 = 0.0f; m32 = 0.0f; m33 = 1.0f;
    }

    /**
     * Returns this times other as a new matrix; neither operand changes.
     */
    public Matrix4 multiply(Matrix4 other) {
        Matrix4 result = new Matrix4();
        multiply(other, result);
        return result;
    }

    /**
     * Writes this times other into dest; dest may be this or other.
     */
    public void multiply(Matrix4 o, Matrix4 dest) {
        // All sixteen sums are kept in locals and written only at the end; writing dest while
        // still reading would corrupt later sums when dest is this or o. Entry rRC is row R of
        // this dotted with column C of o, and the bottom rows take part, so any pair of 4x4
        // matrices multiplies correctly.
        float r00 = m00 * o.m00 + m01 * o.m10 + m02 * o.m20 + m03 * o.m30;
        float r01 = m00 * o.m01 + m01 * o.m11 + m02 * o.m21 + m03 * o.m31;
        float r02 = m00 * o.m02 + m01 * o.m12 + m02 * o.m22 + m03 * o.m32;
        float r03 = m00 * o.m03 + m01 * o.m13 + m02 * o.m23 + m03 * o.m33;
        float r10 = m10 * o.m00 + m11 * o.m10 + m12 * o.m20 + m13 * o.m30;
        float r11 = m10 * o.m01 + m11 * o.m11 + m12 * o.m21 + m13 * o.m31;
        float r12 = m10 * o.m02 + m11 * o.m12 + m12 * o.m22 + m13 * o.m32;
        float r13 = m10 * o.m03 + m11 * o.m13 + m12 * o.m23 + m13 * o.m33;
        float r20 = m20 * o.m00 + m21 * o.m10 + m22 * o.m20 + m23 * o.m30;
        float r21 = m20 * o.m01 + m21 * o.m11 + m22 * o.m21 + m23 * o.m31;
        float r22 = m20 * o.m02 + m21 * o.m12 + m22 * o.m22 + m23 * o.m32;
        float r23 = m20 * o.m03 + m21 * o.m13 + m22 * o.m23 + m23 * o.m33;
        float r30 = m30 * o.m00 + m31 * o.m10 + m32 * o.m20 + m33 * o.m30;
        float r31 = m30 * o.m01 + m31 * o.m11 + m32 * o.m21 + m33 * o.m31;
        float r32 = m30 * o.m02 + m31 * o.m12 + m32 * o.m22 + m33 * o.m32;
        float r33 = m30 * o.m03 + m31 * o.m13 + m32 * o.m23 + m33 * o.m33;
        dest.m00 = r00; dest.m01 = r01; dest.m02 = r02; dest.m03 = r03;
        dest.m10 = r10; dest.m11 = r11; dest.m12 = r12; dest.m13 = r13;
        dest.m20 = r20; dest.m21 = r21; dest.m22 = r22; dest.m23 = r23;
        dest.m30 = r30; dest.m31 = r31; dest.m32 = r32; dest.m33 = r33;
    }

    /**
     * Inverts this matrix in place. A singular matrix is left unchanged.
     */
    public void invert() {
        invert(this);
    }

    /**
     * Writes the inverse into out, which may be this. If this matrix is singular, out is left
     * unchanged.
     */
    public void invert(Matrix4 out) {
        // Cofactor expansion through the 2x2 minors of the top and bottom row pairs.
        float s0 = m00 * m11 - m10 * m01, s1 = m00 * m12 - m10 * m02, s2 = m00 * m13 - m10 * m03;
        // s0..s5 are the 2x2 determinants of rows 0 and 1 over each pair of columns, and c0..c5
        // are the same for rows 2 and 3; s_i pairs with c_(5-i), the minor on the complementary
        // columns.
        float s3 = m01 * m12 - m11 * m02, s4 = m01 * m13 - m11 * m03, s5 = m02 * m13 - m12 * m03;
        float c5 = m22 * m33 - m32 * m23, c4 = m21 * m33 - m31 * m23, c3 = m21 * m32 - m31 * m22;
        float c2 = m20 * m33 - m30 * m23, c1 = m20 * m32 - m30 * m22, c0 = m20 * m31 - m30 * m21;
        // The determinant is the signed sum of the complementary products; for the identity, s0 =
        // c5 = 1 and every other term is 0, giving 1.
        float det = s0 * c5 - s1 * c4 + s2 * c3 + s3 * c2 - s4 * c1 + s5 * c0;
        // Only an exactly zero determinant counts as singular, and out then keeps whatever it
        // held; a nearly singular matrix is still inverted.
        if (det == 0.0f) {
            return;
        }
        // Each entry is a cofactor built from the same minors and scaled by 1/det, kept in locals
        // so that out may be this; a pure translation by (5, 0, 0) comes back as a translation by
        // (-5, 0, 0).
        float inv = 1.0f / det;
        float r00 = (m11 * c5 - m12 * c4 + m13 * c3) * inv;
        float r01 = (-m01 * c5 + m02 * c4 - m03 * c3) * inv;
        float r02 = (m31 * s5 - m32 * s4 + m33 * s3) * inv;
        float r03 = (-m21 * s5 + m22 * s4 - m23 * s3) * inv;
        float r10 = (-m10 * c5 + m12 * c2 - m13 * c1) * inv;
        float r11 = (m00 * c5 - m02 * c2 + m03 * c1) * inv;
        float r12 = (-m30 * s5 + m32 * s2 - m33 * s1) * inv;
        float r13 = (m20 * s5 - m22 * s2 + m23 * s1) * inv;
        float r20 = (m10 * c4 - m11 * c2 + m13 * c0) * inv;
        float r21 = (-m00 * c4 + m01 * c2 - m03 * c0) * inv;
        float r22 = (m30 * s4 - m31 * s2 + m33 * s0) * inv;
        float r23 = (-m20 * s4 + m21 * s2 - m23 * s0) * inv;
        float r30 = (-m10 * c3 + m11 * c1 - m12 * c0) * inv;
        float r31 = (m00 * c3 - m01 * c1 + m02 * c0) * inv;
        float r32 = (-m30 * s3 + m31 * s1 - m32 * s0) * inv;
        float r33 = (m20 * s3 - m21 * s1 + m22 * s0) * inv;
        out.m00 = r00; out.m01 = r01; out.m02 = r02; out.m03 = r03;
        out.m10 = r10; out.m11 = r11; out.m12 = r12; out.m13 = r13;
        out.m20 = r20; out.m21 = r21; out.m22 = r22; out.m23 = r23;
        out.m30 = r30; out.m31 = r31; out.m32 = r32; out.m33 = r33;
    }

    /**
     * Transforms in as a point (translation applies) into out; in and out may be the same vector.
     */
    public void transformPoint(Vector3 in, Vector3 out) {
        // The input is read into locals before out.set, which is what lets in and out be the same
        // vector.
        float x = in.getXCoord(), y = in.getYCoord(), z = in.getZCoord();
        // Only the top three rows are used and nothing is divided by w, so the result holds for
        // affine matrices; column 3 adds the translation.
        out.set(m00 * x + m01 * y + m02 * z + m03, m10 * x + m11 * y + m12 * z + m13, m20 * x + m21 * y + m22 * z + m23);
    }

    /**
     * Transforms in as a direction (no translation) into out; in and out may be the same vector.
     */
    public void transformDirection(Vector3 in, Vector3 out) {
        float x = in.getXCoord(), y = in.getYCoord(), z = in.getZCoord();
        // Column 3 is left out, so translation has no effect, but scale still changes the length
        // of the result.
        out.set(m00 * x + m01 * y + m02 * z, m10 * x + m11 * y + m12 * z, m20 * x + m21 * y + m22 * z);
    }

    /**
     * Sets the parts of the transform's place in the world that are asked for: its translation,
     * its rotation and its scale; a part left out is the identity.
     */
    public void setFromTransform(Transform transform, boolean translation, boolean rotation, boolean scale) {
        // transform.getMatrix() is read as a column-major array of at least 16 floats, the
        // transform's world matrix.
        Matrix4 world = new Matrix4(transform.getMatrix());
        Vector3 position = translation ? world.getTranslation() : new Vector3();
        // The rotation comes from getRotation, which divides the scale out of the world matrix
        // first, so the scale is not applied twice when scale is also asked for.
        setTransform(position.getXCoord(), position.getYCoord(), position.getZCoord(), rotation ? world.getRotation() : null,
                scale ? world.getScaleX() : 1.0f, scale ? world.getScaleY() : 1.0f, scale ? world.getScaleZ() : 1.0f);
    }

    /**
     * Transforms the direction (x, y, z) (no translation) into out.
     */
    public void transformAxis(float x, float y, float z, Vector3 out) {
        // Gives the same result as transformDirection for loose components; (1, 0, 0) returns
        // column 0, the direction the matrix turns the x axis into.
        out.set(m00 * x + m01 * y + m02 * z, m10 * x + m11 * y + m12 * z, m20 * x + m21 * y + m22 * z);
    }

    public Vector3 getTranslation() {
        return new Vector3(m03, m13, m23);
    }

    /**
     * The length of the transformed x axis.
     */
    public float getScaleX() {
        // A matrix built with scale (2, 1, 1) and any rotation gives 2 here, because rotating a
        // column does not change its length.
        return (float) Math.sqrt(m00 * m00 + m10 * m10 + m20 * m20);
    }

    public float getScaleY() {
        return (float) Math.sqrt(m01 * m01 + m11 * m11 + m21 * m21);
    }

    public float getScaleZ() {
        return (float) Math.sqrt(m02 * m02 + m12 * m12 + m22 * m22);
    }

    public Vector3 getScale() {
        return new Vector3(getScaleX(), getScaleY(), getScaleZ());
    }

    /**
     * The rotation part, with the scale of each axis divided out.
     */
    public Quaternion getRotation() {
        // Dividing each column by its length leaves the pure rotation that setTransform multiplied
        // by the scale.
        float sx = getScaleX(), sy = getScaleY(), sz = getScaleZ();
        float r00 = m00 / sx, r01 = m01 / sy, r02 = m02 / sz;
        float r10 = m10 / sx, r11 = m11 / sy, r12 = m12 / sz;
        float r20 = m20 / sx, r21 = m21 / sy, r22 = m22 / sz;
        Quaternion q = new Quaternion();
        // Shepperd's method: take the root of the largest of w, x, y and z for accuracy.
        float trace = r00 + r11 + r22;
        // A positive trace means w is the largest component, so s = 4w; the identity has trace 3,
        // giving s = 4, w = 1 and x = y = z = 0.
        if (trace > 0.0f) {
            float s = (float) Math.sqrt(trace + 1.0f) * 2.0f;
            q.w = 0.25f * s;
            q.x = (r21 - r12) / s;
            q.y = (r02 - r20) / s;
            q.z = (r10 - r01) / s;
        } else if (r00 > r11 && r00 > r22) {
            float s = (float) Math.sqrt(1.0f + r00 - r11 - r22) * 2.0f;
            q.w = (r21 - r12) / s;
            q.x = 0.25f * s;
            q.y = (r01 + r10) / s;
            q.z = (r02 + r20) / s;
        } else if (r11 > r22) {
            float s = (float) Math.sqrt(1.0f + r11 - r00 - r22) * 2.0f;
            q.w = (r02 - r20) / s;
            q.x = (r01 + r10) / s;
            q.y = 0.25f * s;
            q.z = (r12 + r21) / s;
        } else {
            float s = (float) Math.sqrt(1.0f + r22 - r00 - r11) * 2.0f;
            q.w = (r10 - r01) / s;
            q.x = (r02 + r20) / s;
            q.y = (r12 + r21) / s;
            q.z = 0.25f * s;
        }
        return q;
    }

    /**
     * Writes the axis the rotation part turns about, of unit length, into out; (1, 0, 0) when it
     * does not turn.
     */
    public void getRotation(Vector3 out) {
        Quaternion q = getRotation();
        // For a unit quaternion, the length of (x, y, z) is the sine of half the turn angle, so
        // dividing by it leaves the unit axis.
        float sine = (float) Math.sqrt(q.x * q.x + q.y * q.y + q.z * q.z);
        // Below 1e-6 the turn is too small to give a meaningful axis, so the fixed x axis is
        // written instead.
        if (sine < 1.0e-6f) {
            out.set(1.0f, 0.0f, 0.0f);
        } else {
            out.set(q.x / sine, q.y / sine, q.z / sine);
        }
    }
}
