/*
 * Keeps an object's local position, rotation and scale, and turns them lazily into a cached world
 * matrix. Every read of the matrix runs update, which compares the ten local numbers and the
 * parent's matrix version against those the cache was built from. It rebuilds only on a
 * difference, and it asks the parent first, so changes flow down the hierarchy on demand. The
 * physics side ties in through physicsBody: syncFromPhysics turns a simulated body's world pose
 * back into local values.
 */
package com.calrarel.game01.Engines.Engine.ObjectOriented.Transform;

import android.opengl.Matrix;

import com.bulletphysics.collision.dispatch.CollisionObject;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.Quaternion.Quaternion;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import java.util.Arrays;

import javax.vecmath.Quat4f;

import math.MathUtils;
import math.Matrix4;

/**
 * Where an object is. Position, rotation (a unit quaternion) and scale are local: relative to the
 * parent object, or to the world for a root object and for one that ignores its parent. The world
 * matrix (column-major, as OpenGL reads it) is parent matrix * translation * rotation * scale. It is
 * made again when it is asked for after a change, and its version counts the changes that gave a
 * different matrix.
 */
public class Transform {
    /**
     * STATIC objects are not expected to move, so what is built from their matrix can be kept.
     */
    public enum MotionType { STATIC, DYNAMIC }

    /**
     * Public and changed in place by callers. Nothing marks a change, because update notices
     * changes by comparing values.
     */
    public Vector3 position = new Vector3();
    public Quaternion rotation = new Quaternion();
    public Vector3 scale = new Vector3(1.0f);
    public MotionType motionType = MotionType.DYNAMIC;
    public boolean ignoreParent;

    /**
     * The object this transform places; the parent's transform is its parent object's.
     */
    public transient GameObject gameObject;
    /**
     * The physics body of the object, set by the physics side that owns it.
     */
    public transient CollisionObject physicsBody;

    /**
     * The world matrix handed out by getMatrix. It is replaced only when a newly made matrix
     * differs from it.
     */
    private transient final float[] matrix = new float[16];
    /**
     * 0 means the matrix was never made, which forces the first update to build it. After that the
     * version is at least 1, so a caller may use 0 for "none yet".
     */
    private transient int matrixVersion;
    /**
     * Scratch target that is compared with matrix before being copied in, so an unchanged result
     * keeps the version.
     */
    private transient final float[] nextMatrix = new float[16];
    private transient final float[] localMatrix = new float[16];
    /**
     * The position, rotation and scale the matrix was made from, and its parent's matrix version.
     */
    private transient final float[] source = new float[10];
    /**
     * Scratch array for the current ten values, so update allocates no new array.
     */
    private transient final float[] current = new float[10];
    /**
     * The parent itself is compared too, so a new parent object or a toggled ignoreParent rebuilds
     * the matrix even when the version numbers happen to match.
     */
    private transient Transform sourceParent;
    private transient int sourceParentVersion;

    /**
     * A transform with the same local values, placing no object yet.
     */
    public Transform copy() {
        Transform copy = new Transform();
        // The setters copy values in, so the copy owns its own vectors and quaternion. gameObject
        // and physicsBody are not carried over.
        copy.setPosition(position);
        copy.setRotation(rotation);
        copy.setScale(scale);
        copy.motionType = motionType;
        copy.ignoreParent = ignoreParent;
        return copy;
    }

    public Vector3 getPosition() {
        return position;
    }

    public void setPosition(Vector3 position) {
        this.position.setFromVector(position);
    }

    public void setPosition(float x, float y, float z) {
        position.set(x, y, z);
    }

    public float getPositionX() {
        return position.getXCoord();
    }

    public float getPositionY() {
        return position.getYCoord();
    }

    public float getPositionZ() {
        return position.getZCoord();
    }

    public float getGlobalX() {
        // The matrix is column-major, so elements 12, 13 and 14 hold the translation.
        return getMatrix()[12];
    }

    public float getGlobalY() {
        return getMatrix()[13];
    }

    public float getGlobalZ() {
        return getMatrix()[14];
    }

    /**
     * Writes the position in the world into out.
     */
    public void getWorldPosition(Vector3 out) {
        float[] m = getMatrix();
        out.set(m[12], m[13], m[14]);
    }

    /**
     * Moves by (x, y, z) along the object's own axes.
     */
    public void translate(float x, float y, float z) {
        Vector3 delta = new Vector3();
        // Only the local rotation is applied, so the delta lands in the parent's space and not in
        // the world's.
        rotation.rotateComponents(x, y, z, delta);
        position.addInPlaceVector(delta);
    }

    public void translate(Vector3 delta) {
        translate(delta.getXCoord(), delta.getYCoord(), delta.getZCoord());
    }

    /**
     * Moves the position the fraction t (clamped to 0..1) of the way to target.
     */
    public void lerpPosition(Vector3 target, float t) {
        position.lerpInPlaceClamped(target, t);
    }

    public Quaternion getRotation() {
        return rotation;
    }

    public void setRotation(Quaternion rotation) {
        this.rotation.copyFrom(rotation);
    }

    public void setRotation(float w, float x, float y, float z) {
        // The values are stored as given; nothing here normalizes them.
        rotation.w = w;
        rotation.x = x;
        rotation.y = y;
        rotation.z = z;
    }

    public void resetRotation() {
        // The identity quaternion: w is 1 and the axis part is zero.
        setRotation(1.0f, 0.0f, 0.0f, 0.0f);
    }

    /**
     * Turns by the Euler angles (degrees) about the object's own axes.
     */
    public void rotate(float x, float y, float z) {
        Quaternion turn = new Quaternion();
        turn.setEuler(x, y, z);
        // rotation * turn applies the turn first, about the object's own axes and not the
        // parent's.
        multiply(rotation, turn, rotation);
        // Keeps the length at 1, so rounding over repeated turns does not build up into a scale.
        normalize(rotation);
    }

    /**
     * Writes the rotation in the world into out.
     */
    public void getGlobalRotation(Quaternion out) {
        // Recurses up to the root: the root's rotation comes first, then each local rotation is
        // multiplied on the right.
        Transform parent = getParentTransform();
        if (parent == null) {
            out.copyFrom(rotation);
            return;
        }
        parent.getGlobalRotation(out);
        // out holds the parent's world rotation, so out * rotation is this object's world
        // rotation. multiply allows out to also be an operand.
        multiply(out, rotation, out);
    }

    /**
     * Sets out to the rotation in the world, without translation or scale.
     */
    public void getRotationMatrix(Matrix4 out) {
        Quaternion global = new Quaternion();
        getGlobalRotation(global);
        // The translation is left at zero.
        out.setTranslationRotation(new Vector3(), global);
    }

    public void getForward(Vector3 out) {
        getDirection(0.0f, 0.0f, 1.0f, out);
    }

    public void getUp(Vector3 out) {
        getDirection(0.0f, 1.0f, 0.0f, out);
    }

    public void getRight(Vector3 out) {
        getDirection(1.0f, 0.0f, 0.0f, out);
    }

    private void getDirection(float x, float y, float z, Vector3 out) {
        Quaternion global = new Quaternion();
        getGlobalRotation(global);
        // For example, with no rotation anywhere in the hierarchy, getForward gives (0, 0, 1).
        global.rotateComponents(x, y, z, out);
    }

    public Vector3 getScale() {
        return scale;
    }

    public void setScale(Vector3 scale) {
        this.scale.setFromVector(scale);
    }

    public void setScale(float x, float y, float z) {
        scale.set(x, y, z);
    }

    public void setScale(float scale) {
        setScale(scale, scale, scale);
    }

    /**
     * The length of the scale in the world, (sx, sy, sz) measured along the world matrix's axes.
     */
    public float getScaleMagnitude() {
        // The Frobenius norm of the upper 3×3. Each column is a rotated axis stretched by its
        // scale, so a root with scale (2, 2, 2) gives sqrt(12) ≈ 3.46 whatever its rotation, and
        // scale 1 gives sqrt(3) ≈ 1.73.
        float[] m = getMatrix();
        float sum = 0.0f;
        for (int column = 0; column < 3; column++) {
            for (int row = 0; row < 3; row++) {
                sum += m[column * 4 + row] * m[column * 4 + row];
            }
        }
        return (float) Math.sqrt(sum);
    }

    public MotionType getMotionType() {
        return motionType;
    }

    public boolean ignoresParent() {
        return ignoreParent;
    }

    /**
     * True when the simulation moves the object: it has a body that is neither static nor
     * kinematic.
     */
    public boolean isPhysicsDriven() {
        // A static body (mass 0) or a kinematic one is instead moved to follow the transform, by
        // the physics controller's update.
        return physicsBody != null && !physicsBody.isStaticOrKinematicObject();
    }

    /**
     * Takes the position and rotation of the body that the simulation moves. Other transforms are
     * left as they are.
     */
    public void syncFromPhysics() {
        if (!isPhysicsDriven()) {
            return;
        }
        // JBullet's getWorldTransform writes into the transform it is given and returns it.
        com.bulletphysics.linearmath.Transform pose = physicsBody.getWorldTransform(new com.bulletphysics.linearmath.Transform());
        Quat4f bodyRotation = pose.getRotation(new Quat4f());
        Vector3 worldPosition = new Vector3(pose.origin.x, pose.origin.y, pose.origin.z);
        Quaternion worldRotation = new Quaternion(bodyRotation.w, bodyRotation.x, bodyRotation.y, bodyRotation.z);
        Transform parent = getParentTransform();
        // A root object, or one that ignores its parent, takes the world pose directly as its
        // local pose.
        if (parent == null) {
            position.setFromVector(worldPosition);
            rotation.copyFrom(worldRotation);
            return;
        }
        // The inverse parent matrix takes the world point back into the parent's space, scale
        // included. A parent at x = 10 with a body at world x = 12 gives local x = 2.
        Matrix4 toParent = new Matrix4(parent.getMatrix());
        toParent.invert();
        toParent.transformPoint(worldPosition, position);
        Quaternion parentRotation = new Quaternion();
        parent.getGlobalRotation(parentRotation);
        // The conjugate of the parent's unit world rotation is its inverse, so inverse(parent) *
        // world gives the local rotation. Scale is left as it is.
        multiply(new Quaternion(parentRotation.w, -parentRotation.x, -parentRotation.y, -parentRotation.z), worldRotation, rotation);
    }

    /**
     * The world matrix. The array is kept and updated in place, so it must not be changed.
     */
    public float[] getMatrix() {
        update();
        return matrix;
    }

    /**
     * Copies the world matrix into out unless knownVersion is already its version, and returns its
     * version.
     */
    public int getMatrix(float[] out, int knownVersion) {
        // For example, a caller keeps v = getMatrix(buffer, 0), which copies. A later
        // getMatrix(buffer, v) copies only if the matrix changed since then.
        update();
        if (knownVersion != matrixVersion) {
            System.arraycopy(matrix, 0, out, 0, 16);
        }
        return matrixVersion;
    }

    public int getMatrixVersion() {
        update();
        return matrixVersion;
    }

    public boolean isMatrixVersion(int version) {
        // Runs update first, so a pending change is counted before the comparison.
        return getMatrixVersion() == version;
    }

    public void copyMatrixTo(float[] out) {
        System.arraycopy(getMatrix(), 0, out, 0, 16);
    }

    /**
     * Writes the world position of the local point in into out; in and out may be the same vector.
     */
    public void transformPoint(Vector3 in, Vector3 out) {
        float[] m = getMatrix();
        // The coordinates are read into locals before out is written, which is why in and out may
        // be the same vector.
        float x = in.getXCoord(), y = in.getYCoord(), z = in.getZCoord();
        out.set(m[0] * x + m[4] * y + m[8] * z + m[12],
                m[1] * x + m[5] * y + m[9] * z + m[13],
                m[2] * x + m[6] * y + m[10] * z + m[14]);
    }

    /**
     * Moves the local point to its world position.
     */
    public void transformPoint(Vector3 point) {
        transformPoint(point, point);
    }

    /**
     * The parent's transform, or null for a root object and for one that ignores its parent.
     */
    private Transform getParentTransform() {
        // gameObject is null on a transform that places no object, such as a fresh copy, which
        // then acts as a root.
        if (ignoreParent || gameObject == null || gameObject.parent == null) {
            return null;
        }
        return gameObject.parent.transform;
    }

    /**
     * Makes the world matrix again when the local values or the parent's matrix changed since it
     * was made. The version goes up only when the new matrix differs.
     */
    private void update() {
        Transform parent = getParentTransform();
        // Asking for the parent's version runs the parent's update, so the parent's matrix is
        // current before it is read directly below. This recurses up to the root.
        int parentVersion = parent != null ? parent.getMatrixVersion() : 0;
        float[] now = current;
        now[0] = position.getXCoord();
        now[1] = position.getYCoord();
        now[2] = position.getZCoord();
        now[3] = rotation.w;
        now[4] = rotation.x;
        now[5] = rotation.y;
        now[6] = rotation.z;
        now[7] = scale.getXCoord();
        now[8] = scale.getYCoord();
        now[9] = scale.getZCoord();
        // Skips all work when nothing changed. A matrixVersion of 0 forces the first build.
        if (matrixVersion != 0 && parent == sourceParent && parentVersion == sourceParentVersion && Arrays.equals(now, source)) {
            return;
        }
        System.arraycopy(now, 0, source, 0, source.length);
        sourceParent = parent;
        sourceParentVersion = parentVersion;

        Matrix.setIdentityM(localMatrix, 0);
        MathUtils.toRotationMatrix(rotation, localMatrix, true);
        // Column c holds the rotated c axis, so scaling the columns gives rotation * scale, with
        // the scale applied before the rotation.
        for (int row = 0; row < 3; row++) {
            localMatrix[row] *= now[7];
            localMatrix[4 + row] *= now[8];
            localMatrix[8 + row] *= now[9];
        }
        localMatrix[12] = now[0];
        localMatrix[13] = now[1];
        localMatrix[14] = now[2];
        if (parent != null) {
            // parent.matrix is read directly here; the getMatrixVersion call above already brought
            // it up to date.
            Matrix.multiplyMM(nextMatrix, 0, parent.matrix, 0, localMatrix, 0);
        } else {
            System.arraycopy(localMatrix, 0, nextMatrix, 0, 16);
        }
        // Arrays.equals compares the floats exactly. The negated quaternion (-w, -x, -y, -z)
        // changes the local values but gives the same matrix, so the version stays the same.
        if (matrixVersion == 0 || !Arrays.equals(nextMatrix, matrix)) {
            System.arraycopy(nextMatrix, 0, matrix, 0, 16);
            matrixVersion++;
        }
    }

    /**
     * out = a * b (b's rotation first, then a's); out may be a or b.
     */
    private static void multiply(Quaternion a, Quaternion b, Quaternion out) {
        // Hamilton product of w-first quaternions. The results go into locals first, so out may be
        // the same object as a or b.
        float w = a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z;
        float x = a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y;
        float y = a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x;
        float z = a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w;
        out.w = w;
        out.x = x;
        out.y = y;
        out.z = z;
    }

    private static void normalize(Quaternion q) {
        // Divides each component by the length, so a quaternion of length 2 becomes unit length
        // with the same rotation.
        float length = (float) Math.sqrt(q.w * q.w + q.x * q.x + q.y * q.y + q.z * q.z);
        q.w /= length;
        q.x /= length;
        q.y /= length;
        q.z /= length;
    }
}
