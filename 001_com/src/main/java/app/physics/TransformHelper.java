/*
 * Static helpers express a game object's axis, rotation or a point in the local space of its
 * parent, by building a matrix from the parent transform, inverting it, then applying it. Each
 * thread has three scratch matrices that are reused on every call, so no allocation happens per
 * call. Every method reads gameObject.parent, so the object must have a parent.
 */
package app.physics;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import math.Matrix4;

public class TransformHelper {

    /**
     * One instance per thread; its contents are overwritten by each helper call on that thread, so
     * a caller must not keep a reference across calls.
     */
    public static final ThreadLocal<Matrix4> scratchA = new ThreadLocal<Matrix4>() {
        @Override
        public Matrix4 initialValue() {
            return new Matrix4();
        }
    };

    public static final ThreadLocal<Matrix4> scratchB = new ThreadLocal<Matrix4>() {
        @Override
        public Matrix4 initialValue() {
            return new Matrix4();
        }
    };

    public static final ThreadLocal<Matrix4> scratchC = new ThreadLocal<Matrix4>() {
        @Override
        public Matrix4 initialValue() {
            return new Matrix4();
        }
    };

    public static void toLocal(Vector3 axisCoord, GameObject gameObject) {
        Matrix4 m = scratchA.get();

        // Builds the matrix from the parent's transform, then inverts it, so it maps parent-space
        // values back into local coordinates.
        m.setFromTransform(gameObject.parent.transform, false, true, false);
        m.invert();
        m.transformAxis(
                gameObject.transform.getPositionX(),
                gameObject.transform.getPositionY(),
                gameObject.transform.getPositionZ(),
                axisCoord);

        // Scales the result to unit length, so only the direction survives.
        axisCoord.normalizeInPlace();
    }

    public static void toLocalRotated(Vector3 axisCoord, GameObject gameObject) {
        Matrix4 localM = scratchA.get();
        Matrix4 rotationM = scratchB.get();
        Matrix4 resultM = scratchC.get();

        localM.setFromTransform(gameObject.parent.transform, true, true, false);

        localM.invert();

        gameObject.transform.getRotationMatrix(rotationM);

        // Applies the inverted parent matrix to the object's own rotation, giving the rotation
        // relative to the parent.
        localM.multiply(rotationM, resultM);

        // Writes the extracted rotation into axisCoord, which serves as the output.
        resultM.getRotation(axisCoord);
    }

    public static void toLocalPoint(Vector3 point, GameObject gameObject, Vector3 outPoint) {
        Matrix4 m = scratchA.get();
        m.setFromTransform(gameObject.parent.transform, true, true, false);
        m.invert();
        // Leaves point unchanged and writes the local-space result into outPoint.
        m.transformPoint(point, outPoint);
    }
}
