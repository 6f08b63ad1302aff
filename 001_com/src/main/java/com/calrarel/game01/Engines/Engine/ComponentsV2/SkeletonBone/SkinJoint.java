/*
 * Turns a bone's root-relative matrix into the matrix that skins its vertices, and keeps a pose to
 * return the bone's object to. The first computeSkinMatrix call fixes the bind state: the inverse
 * of that matrix and copies of the object's position, scale and rotation. Every later call
 * multiplies the new matrix by that inverse, and resetPose writes the copies back. If the
 * component has no object at that first call, no pose is kept and resetPose never moves anything.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.SkeletonBone;

import android.opengl.Matrix;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.Quaternion.Quaternion;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import errors.SkeletonException;
import inspector.InspectorField;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;

/**
 * A bone of a skinned mesh: its object's place moves the mesh vertices bound to joint index. The
 * pose of the first skinning is the bind pose, in which the mesh is drawn as it was made.
 */
public class SkinJoint extends Component {
    public static final String TYPE_NAME = "SkinJoint";

    static {
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public String getComponentName() {
                return TYPE_NAME;
            }

            @Override
            public Class<?> getComponentClass() {
                return SkinJoint.class;
            }
        });
    }

    /**
     * The joint number of the mesh's vertices that this bone moves; a negative one moves none.
     */
    @InspectorField
    public int index;
    /**
     * The bone's matrix relative to the skeleton's root, written by the renderer each frame.
     */
    public final transient float[] matrix = new float[16];

    /**
     * Set once, at the first successful computeSkinMatrix, and never cleared; while it is null the
     * bind pose has not been taken.
     */
    private transient float[] inverseBind;
    /**
     * One array reused by every call, so the array returned is overwritten by the next call and a
     * caller copies it to keep it.
     */
    private final transient float[] skinMatrix = new float[16];
    private transient Vector3 bindPosition, bindScale;
    private transient Quaternion bindRotation;

    public SkinJoint() {
        super(TYPE_NAME);
    }

    @Override
    public ComponentType getComponentType() {
        return ComponentType.SkinJoint;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The skin matrix of the bone at jointMatrix (relative to the root): what takes a vertex from
     * the bind pose to the bone's place now. The first call takes jointMatrix, and the object's
     * local pose, as the bind pose.
     */
    public float[] computeSkinMatrix(float[] jointMatrix) throws SkeletonException {
        if (inverseBind == null) {
            float[] inverse = new float[16];
            // invertM returns false for a singular matrix, for example one with a zero scale; the
            // bind pose then stays untaken, so a later call tries again.
            if (!Matrix.invertM(inverse, 0, jointMatrix, 0)) {
                throw new SkeletonException("The bind matrix of joint " + index + " can't be inverted");
            }
            inverseBind = inverse;
            if (gameObject != null) {
                bindPosition = new Vector3(gameObject.transform.getPosition());
                bindScale = new Vector3(gameObject.transform.getScale());
                bindRotation = gameObject.transform.getRotation().clone();
            }
        }
        // Column-major product jointMatrix × inverseBind. A bind translation to y=1 gives an
        // inverse to y=-1, so a joint later at y=3 yields a skin matrix that moves vertices by +2,
        // and the bind matrix itself yields the identity.
        Matrix.multiplyMM(skinMatrix, 0, jointMatrix, 0, inverseBind, 0);
        return skinMatrix;
    }

    /**
     * Puts the bone's object back in its bind pose.
     */
    public void resetPose() {
        if (gameObject != null && bindPosition != null) {
            gameObject.transform.setPosition(bindPosition);
            gameObject.transform.setRotation(bindRotation);
            gameObject.transform.setScale(bindScale);
        }
    }

    public void setRuntimeJoint(JAVARuntime.SkinJoint joint) {
        setRuntimeComponent(joint);
    }

    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        return super.getRuntimeComponent() != null ? super.getRuntimeComponent() : new JAVARuntime.SkinJoint(this);
    }
}
