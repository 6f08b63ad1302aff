/*
 * Keeps a physics constraint between the rigidbodies of objectA and objectB alive during play
 * mode, building it through the subclass hook createConstraint and removing it whenever its inputs
 * change. The two bodies and two anchor objects are saved as keys and turned back into live
 * objects by resolveReferences on load, attach and refresh. While playing, onUpdate checks that
 * the same objects and bodies are still in place and that the anchors have not drifted, and
 * disconnects if not. Once connected with far-apart anchors, updateLerp rebuilds the constraint
 * every frame around their midpoint until they come within lerpDistance. The many Vector3 fields
 * are shared buffers that these methods overwrite in turn, and solverConstraint holds the single
 * constraint that connect, disconnect and lerp add to or remove from the world.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.PhysicsConstraint;

import editor.EditorState;

import com.bulletphysics.dynamics.RigidBody;

import app.physics.TransformHelper;

import com.bulletphysics.dynamics.constraintsolver.TypedConstraint;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.Rigidbody;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Transform.Transform;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import inspector.InspectorField;

import utils.ObjectUtils;

import java.io.Serializable;
import java.util.Objects;

import loader.LoadFlags;
import loader.ObjectLoader;

import engine.EngineDispatcher;
import timing.Time;
import worlds.WorldHolder;

import keys.ChunkFileKey;

/**
 * Physics constraint between the rigidbodies of objectA and objectB, anchored at
 * pointA and pointB. Subclasses supply the solver constraint through createConstraint.
 */
public class BaseConstraint extends Component implements Serializable {

    /**
     * Chosen step rule for updateLerp: Constant uses lerpSpeed times delta time as it is,
     * Exponential also multiplies it by the current anchor distance.
     */
    public enum ConnectMode { Constant, Exponential }

    /**
     * Physics body of objectB taken at connect time; onUpdate disconnects when objectB's Rigidbody
     * no longer returns this same body instance.
     */
    public RigidBody bodyB;
    /**
     * Reference captured at connect time; onUpdate compares it by identity with objectA to notice
     * that a setter swapped the object.
     */
    public transient GameObject lastObjectA;
    /**
     * Saved key for objectA, filled by the constructor and setObjectA and read by
     * resolveReferences to rebuild the transient reference.
     */
    @InspectorField
    private ChunkFileKey objectAGUID;
    @InspectorField
    private ChunkFileKey objectBGUID;
    @InspectorField
    private ChunkFileKey pointAGUID;
    @InspectorField
    private ChunkFileKey pointBGUID;
    /**
     * World-space anchor gap at or above which connecting uses midpoint anchors instead of the
     * captured local ones. tryConnect compares squared values: 0.5 gives a threshold of 0.25 on
     * squared distance.
     */
    @InspectorField
    private float lerpDistance = 0.5f;
    /**
     * Scales the per-frame step that updateLerp uses to place the lerped anchors.
     */
    @InspectorField
    private float lerpSpeed = 1f;
    @InspectorField
    private ConnectMode connectMode = ConnectMode.Exponential;
    public transient GameObject objectA;
    public transient GameObject objectB;
    public transient GameObject pointA;
    public transient GameObject pointB;
    public transient GameObject lastObjectB;
    public transient GameObject lastPointA;
    public transient GameObject lastPointB;
    /**
     * Load attempts made for each key; resolveReferences stops at 3, and the matching setter
     * resets the count to 0.
     */
    public transient int objectAResolveTries;
    public transient int objectBResolveTries;
    public transient int pointAResolveTries;
    public transient int pointBResolveTries;
    public RigidBody bodyA;
    /**
     * Constraint most recently built by buildConstraint; disconnect and updateLerp remove it from
     * the dynamics world and null it before anything new is added.
     */
    public TypedConstraint solverConstraint;
    /**
     * Snapshots taken at the end of tryConnect; anchorsUnchanged compares against them with a
     * tolerance of 0.1.
     */
    public final Vector3 savedLocalPointA = new Vector3();
    public final Vector3 savedLocalPointB = new Vector3();
    public final Vector3 savedCurrentPointA = new Vector3();
    public final Vector3 savedCurrentPointB = new Vector3();
    public final Vector3 scratchA = new Vector3();
    public final Vector3 scratchB = new Vector3();
    /**
     * Anchor positions in each anchor object's local space, captured once per connection while
     * anchorsCaptured is false and used as the final pivots once lerping ends.
     */
    public final Vector3 localPointA = new Vector3();
    public final Vector3 localPointB = new Vector3();
    public final Vector3 worldPointA = new Vector3();
    public final Vector3 worldPointB = new Vector3();
    /**
     * Interim pivots; updateLerp first writes world-space points here and then converts them in
     * place into local space.
     */
    public final Vector3 lerpedPointA = new Vector3();
    public final Vector3 lerpedPointB = new Vector3();
    /**
     * Filled by TransformHelper.toLocalRotated and passed as the last two arguments of
     * createConstraint; tryConnect and anchorsUnchanged both overwrite these buffers.
     */
    public final Vector3 currentPointA = new Vector3();
    public final Vector3 currentPointB = new Vector3();
    /**
     * Midpoint of the two world anchors, reused by tryConnect and updateLerp.
     */
    public final Vector3 offset = new Vector3();
    public final Vector3 offsetFromA = new Vector3();
    public final Vector3 offsetFromB = new Vector3();
    /**
     * lerping keeps updateLerp running each frame; connected means a constraint was added;
     * anchorsCaptured stops local and world anchors from being recaptured until disconnect clears
     * it.
     */
    public boolean lerping = false;
    public boolean connected = false;
    public boolean anchorsCaptured = false;

    // ======================================
    // LIFECYCLE HOOKS
    // ======================================
    public BaseConstraint(String name) {
        super(name);
    }

    /**
     * objectA must not be null, since its key is read at once.
     */
    public BaseConstraint(String name, GameObject objectA) {
        super(name);
        this.objectA = objectA;
        this.objectAGUID = objectA.getInfo().toKey();
    }

    @Override
    public void onUpdate(GameObject self,boolean editing) {
        super.onUpdate(self,editing);
        // All connect, disconnect and lerp work happens only while EditorState.isPlaying() is
        // true.
        if (EditorState.isPlaying()) {
            if (connected) {
                // Any swapped object or anchor, both objects static, a replaced body, or zero
                // inverse mass on both bodies all lead to disconnect.
                if (lastObjectA == objectA &&
                        lastObjectB == objectB &&
                        lastPointA == pointA &&
                        lastPointB == pointB) {
                    if ((objectA.transform.getMotionType() != Transform.MotionType.STATIC ||
                            objectB.transform.getMotionType() != Transform.MotionType.STATIC) &&
                            objectA.data.getPhysics().getPhysicsController() != null &&
                            objectA.data.getPhysics().getPhysicsController() instanceof Rigidbody rbA) {
                        if (rbA != null && rbA.getBody() != null &&
                                bodyA == rbA.getBody() &&
                                objectB.data.getPhysics().getPhysicsController() != null &&
                                objectB.data.getPhysics().getPhysicsController() instanceof Rigidbody rbB) {
                            if (rbB == null || rbB.getBody() == null ||
                                    bodyB != rbB.getBody() ||
                                    rbA.getBody().getInvMass() == 0f && rbB.getBody().getInvMass() == 0f) {
                                disconnect();
                            }
                        } else {
                            disconnect();
                        }
                    } else {
                        disconnect();
                    }
                } else {
                    disconnect();
                }
            }
            // Checked again because the block above may have just disconnected; anchor drift also
            // disconnects before any lerp step runs.
            if (connected) {
                if (!anchorsUnchanged()) disconnect();
                if (connected && lerping) {
                    updateLerp();
                }
            }
            // No connection is tried in the first 15 frames; after that tryConnect runs every
            // frame while disconnected and returns early until all objects and bodies are usable.
            if (!connected && EngineDispatcher.frameCount > 15L) {
                tryConnect();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Safe to call when nothing is connected, because disconnect only removes a non-null
        // solverConstraint.
        disconnect();
    }

    @Override
    public void onLoad(GameObject self,boolean editing) {
        super.onLoad(self,editing);
        // References are resolved before the destroyed checks so that objects loaded from keys are
        // filtered too.
        resolveReferences();
        if (ObjectUtils.isDestroyed(pointA)) pointA = null;
        if (ObjectUtils.isDestroyed(pointB)) pointB = null;
        // In edit mode with connected set and both anchors valid, anchors are captured now, so the
        // next tryConnect keeps these positions instead of recapturing them.
        if (EditorState.isEditing()) if (connected && ObjectUtils.isValid(pointA) && ObjectUtils.isValid(pointB)) {
            TransformHelper.toLocal(localPointA, pointA);
            TransformHelper.toLocal(localPointB, pointB);
            pointA.transform.getWorldPosition(worldPointA);
            pointB.transform.getWorldPosition(worldPointB);
            anchorsCaptured = true;
        }
    }

    @Override
    public void onAttach(GameObject self,boolean editing) {
        super.onAttach(self,editing);
        resolveReferences();
    }

    @Override
    public void onRemove(GameObject self,boolean editing) {
        super.onRemove(self,editing);
        if (connected) disconnect();
    }

    @Override
    public void onRefresh(GameObject self,boolean editing) {
        super.onRefresh(self,editing);
        resolveReferences();
    }

    /**
     * Returns with no change until both anchors are valid. Anchors may be captured before the body
     * checks fail, and those captures then stay for later attempts.
     */
    private void tryConnect() {
        if (connected || !ObjectUtils.isValid(pointA) || !ObjectUtils.isValid(pointB)) return;
        // disconnect clears anchorsCaptured, so each connect captures the anchors where they are.
        if (!anchorsCaptured) {
            TransformHelper.toLocal(localPointA, pointA);
            TransformHelper.toLocal(localPointB, pointB);
            pointA.transform.getWorldPosition(worldPointA);
            pointB.transform.getWorldPosition(worldPointB);
            anchorsCaptured = true;
        }
        if (objectA == null ||
                objectA.data.getPhysics().getPhysicsController() == null ||
                !( objectA.data.getPhysics().getPhysicsController() instanceof Rigidbody)) return;
        Rigidbody rbA = (Rigidbody) objectA.data.getPhysics().getPhysicsController();
        if (rbA == null || rbA.getBody() == null) return;

        if (objectB == null ||
                objectB.data.getPhysics().getPhysicsController() == null ||
                !( objectB.data.getPhysics().getPhysicsController() instanceof Rigidbody)) return;

        Rigidbody rbB = (Rigidbody) objectB.data.getPhysics().getPhysicsController();
        if (rbB == null || rbB.getBody() == null) return;

        // both bodies need mass to be connected
        if (rbA.getBody().getInvMass() == 0f || rbB.getBody().getInvMass() == 0f) return;

        if (objectA.transform.getMotionType() == Transform.MotionType.STATIC &&
                objectB.transform.getMotionType() == Transform.MotionType.STATIC) return;

        // pA and pB alias the currentPointA/B fields, so the rotated points written here are also
        // what gets saved below.
        Vector3 pA = currentPointA;
        TransformHelper.toLocalRotated(pA,pointA);
        Vector3 pB = currentPointB;
        TransformHelper.toLocalRotated(pB,pointB);

        TypedConstraint constraint;
        // Example with lerpDistance 0.5: anchors 0.6 apart give a squared distance of 0.36, which
        // is at least 0.25, so the constraint starts at the midpoint and lerping begins.
        if (worldPointA.distanceSquaredDouble(worldPointB) >= lerpDistance * lerpDistance) {
            lerping = true;
            offset.setFromVector(worldPointA);
            offset.addInPlaceVector(worldPointB);
            offset.divideInPlace(2f);
            // Converting the shared midpoint into each anchor's local space makes both pivots
            // start at the same world point.
            TransformHelper.toLocalPoint(offset,pointA,lerpedPointA);
            TransformHelper.toLocalPoint(offset,pointB,lerpedPointB);
            constraint = buildConstraint(
                    rbA, rbB,
                    lerpedPointA, lerpedPointB,
                    pA, pB
            );
        } else {
            lerping = false;
            constraint = buildConstraint(
                    rbA, rbB,
                    localPointA, localPointB,
                    pA, pB
            );
        }
        // The true argument asks JBullet to disable collisions between the two linked bodies.
        WorldHolder.current.physics.dynamicsWorld.addConstraint(constraint,true);
        connected = true;
        // Snapshot of every input that onUpdate and anchorsUnchanged later compare against.
        lastObjectA = objectA;
        lastObjectB = objectB;
        lastPointA = pointA;
        lastPointB = pointB;
        savedLocalPointA.setFromVector(localPointA);
        savedLocalPointB.setFromVector(localPointB);
        savedCurrentPointA.setFromVector(pA);
        savedCurrentPointB.setFromVector(pB);
        bodyA = rbA.getBody();
        bodyB = rbB.getBody();
    }

    /**
     * Can be called repeatedly; clearing anchorsCaptured makes the next connection capture the
     * anchors again.
     */
    private void disconnect() {
        if (solverConstraint != null) {
            WorldHolder.current.physics.dynamicsWorld.removeConstraint(solverConstraint);
            solverConstraint = null;
        }
        connected = false;
        anchorsCaptured = false;
    }

    /**
     * Each slot loads only while it is null, its key is non-empty and fewer than 3 attempts were
     * made. The counter rises on every load call whether or not it returns an object, so a key
     * that never resolves is dropped after three attempts until a setter resets it.
     */
    private void resolveReferences() {
        if (objectA == null && objectAResolveTries < 3) {
            if (objectAGUID != null && !objectAGUID.isEmpty()) {
                objectA = ObjectLoader.load(objectAGUID, LoadFlags.DEFAULT);
                objectAResolveTries++;
            }
        }

        if (objectB == null && objectBResolveTries < 3) {
            if (objectBGUID != null && !objectBGUID.isEmpty()) {
                objectB = ObjectLoader.load(objectBGUID, LoadFlags.DEFAULT);
                objectBResolveTries++;
            }
        }

        if (pointA == null && pointAResolveTries < 3) {
            if (pointAGUID != null && !pointAGUID.isEmpty()) {
                pointA = ObjectLoader.load(pointAGUID, LoadFlags.DEFAULT);
                pointAResolveTries++;
            }
        }

        if (pointB == null && pointBResolveTries < 3) {
            if (pointBGUID != null && !pointBGUID.isEmpty()) {
                pointB = ObjectLoader.load(pointBGUID, LoadFlags.DEFAULT);
                pointBResolveTries++;
            }
        }
    }

    @Override
    public String getTypeName() {
        // Subclasses must override this, and also getComponentType, clone and createConstraint.
        throw new RuntimeException("Override!!");
    }

    @Override
    public Component.ComponentType getComponentType() {
        throw new RuntimeException("Override!!");
    }

    // ======================================
    // HELPERS
    // ======================================

    // Returns true only if the local and current anchor points are still
    // within tolerance of the values saved at connect time.
    public final boolean anchorsUnchanged() {
        // A null anchor or a controller that is not a Rigidbody counts as changed, so onUpdate
        // disconnects.
        if (pointA == null || pointB == null) {
            return false;
        }

        if (objectA == null ||
                objectA.data.getPhysics().getPhysicsController() == null ||
                !(objectA.data.getPhysics().getPhysicsController() instanceof Rigidbody)) {
            return false;
        }

        if (objectB == null ||
                objectB.data.getPhysics().getPhysicsController() == null ||
                !(objectB.data.getPhysics().getPhysicsController() instanceof Rigidbody)) {
            return false;
        }

        // recompute the current points before comparing
        Vector3 cur = currentPointA;
        // Only the current points are recomputed here; localPointA/B are compared as last
        // captured.
        TransformHelper.toLocalRotated(cur,pointA);
        cur = currentPointB;
        TransformHelper.toLocalRotated(cur,pointB);

        if (!localPointA.equalsWithinTolerance(savedLocalPointA,0.1f)) return false;
        if (!localPointB.equalsWithinTolerance(savedLocalPointB,0.1f)) return false;

        if (!currentPointA.equalsWithinTolerance(savedCurrentPointA,0.1f)) return false;
        if (!currentPointB.equalsWithinTolerance(savedCurrentPointB,0.1f)) return false;

        return true;
    }

    /**
     * Copies only the saved settings, with keys copied through ChunkFileKey.copy; live references,
     * counters and connection state are not copied, so the copy resolves its objects on its own
     * lifecycle calls.
     */
    public void copyFrom(BaseConstraint otherConstraint) {
        this.objectAGUID = ChunkFileKey.copy(otherConstraint.objectAGUID);
        this.objectBGUID = ChunkFileKey.copy(otherConstraint.objectBGUID);
        this.pointAGUID = ChunkFileKey.copy(otherConstraint.pointAGUID);
        this.pointBGUID = ChunkFileKey.copy(otherConstraint.pointBGUID);
        this.lerpDistance = otherConstraint.lerpDistance;
        this.lerpSpeed = otherConstraint.lerpSpeed;
        this.connectMode = otherConstraint.connectMode;
    }

    /**
     * Subclass hook: it receives local pivots plus rotated current points and must return a
     * non-null constraint, since buildConstraint rejects null.
     */
    public TypedConstraint createConstraint(Rigidbody bodyA, Rigidbody bodyB, Vector3 localPointA,
            Vector3 localPointB, Vector3 currentPointA, Vector3 currentPointB) {
        throw new RuntimeException("Override!");
    }

    // ======================================
    // GETTERS / SETTERS
    // ======================================
    public GameObject getObjectA() { return objectA; }
    public GameObject getObjectB() { return objectB; }
    public GameObject getPointA()  { return pointA;  }
    public GameObject getPointB()  { return pointB;  }

    /**
     * Clearing objectA also clears pointA. Swapping does not disconnect here; onUpdate's identity
     * check does that on the next playing frame.
     */
    public void setObjectA(GameObject object) {
        this.objectA = object;
        if (object != null) {
            objectAGUID = object.getInfo().toKey();
        } else {
            objectAGUID = null;
            setPointA(null);
        }
        objectAResolveTries = 0;
    }

    public void setObjectB(GameObject object) {
        this.objectB = object;
        if (object != null) {
            objectBGUID = object.getInfo().toKey();
        } else {
            objectBGUID = null;
            setPointB(null);
        }
        objectBResolveTries = 0;
    }

    /**
     * Resetting the try count lets resolveReferences load the new key up to three times.
     */
    public void setPointA(GameObject object) {
        this.pointA = object;
        pointAGUID = (object != null) ? object.getInfo().toKey() : null;
        pointAResolveTries = 0;
    }

    public void setPointB(GameObject object) {
        this.pointB = object;
        pointBGUID = (object != null) ? object.getInfo().toKey() : null;
        pointBResolveTries = 0;
    }

       /**
        * The result is stored in solverConstraint before the null check, so a null return leaves
        * the field null and throws NullPointerException; callers add the returned constraint to
        * the world.
        */
       public final TypedConstraint buildConstraint(Rigidbody bodyA, Rigidbody bodyB, Vector3 localPointA,
            Vector3 localPointB, Vector3 currentPointA, Vector3 currentPointB) {
        solverConstraint = createConstraint(
                bodyA, bodyB,
                localPointA, localPointB,
                currentPointA, currentPointB
        );
        Objects.requireNonNull(solverConstraint,"constraint can\'t be null");
        return solverConstraint;
    }

    @Override
    public Component clone() {
        throw new RuntimeException("Override!!");
    }

    /**
     * Removes the current constraint and builds a new one each frame. When a body lookup fails it
     * clears connected and returns with no constraint in the world. It reads pointA/B without null
     * checks, which holds because onUpdate only calls it after anchorsUnchanged returned true.
     */
    public final void updateLerp() {
        if (solverConstraint != null) {
            WorldHolder.current.physics.dynamicsWorld.removeConstraint(solverConstraint);
            solverConstraint = null;
        }

        if (!anchorsCaptured) {
            TransformHelper.toLocal(localPointA, pointA);
            TransformHelper.toLocal(localPointB, pointB);
            pointA.transform.getWorldPosition(worldPointA);
            pointB.transform.getWorldPosition(worldPointB);
            anchorsCaptured = true;
        }

        if (objectA.data.getPhysics().getPhysicsController() == null ||
                !(objectA.data.getPhysics().getPhysicsController() instanceof Rigidbody)) {
            connected = false;
            return;
        }
        Rigidbody rbA = (Rigidbody) objectA.data.getPhysics().getPhysicsController();
        if (rbA == null || rbA.getBody() == null) {
            connected = false;
            return;
        }

        if (objectB.data.getPhysics().getPhysicsController() == null ||
                !(objectB.data.getPhysics().getPhysicsController() instanceof Rigidbody)) {
            connected = false;
            return;
        }
        Rigidbody rbB = (Rigidbody) objectB.data.getPhysics().getPhysicsController();
        if (rbB == null || rbB.getBody() == null) {
            connected = false;
            return;
        }

        Vector3 pA = currentPointA;
        Vector3 pB = currentPointB;

        // World positions are refreshed every frame, while localPointA/B stay as captured.
        pointA.transform.getWorldPosition(worldPointA);
        pointB.transform.getWorldPosition(worldPointB);

        float distance = worldPointA.distanceTo2( worldPointB);

        TypedConstraint constraint;
        if (distance >= lerpDistance) {
            lerping = true;
            offset.setFromVector(worldPointA);
            offset.addInPlaceVector(worldPointB);
            offset.divideInPlace(2f);
            // Step size for this frame. Example: lerpSpeed 1 and a delta time of 0.016 give 0.008.
            // In Exponential mode a distance of 2 doubles it to 0.016, so the step grows with the
            // gap.
            float movement = lerpSpeed * Time.getDeltaTime() * 0.5f;
            if (connectMode == ConnectMode.Exponential) movement *= distance;
            offsetFromA.setFromVector(offset);
            offsetFromA.subtractInPlace(worldPointA);
            // Each lerped point sits one step from the midpoint toward its own anchor, or on the
            // anchor itself if the midpoint is that close. Example: A at 0,0,0 and B at 2,0,0 give
            // a midpoint of 1,0,0; with a step of 0.016, lerpedPointA becomes 0.984,0,0.
            if (offsetFromA.lengthSquared() <= movement * movement) {
                lerpedPointA.setFromVector(worldPointA);
            } else {
                offsetFromA.normalizeInPlace();
                offsetFromA.negate();
                lerpedPointA.setFromVector(offset);
                lerpedPointA.addScaledInPlace(offsetFromA,movement);
            }
            offsetFromB.setFromVector(offset);
            offsetFromB.subtractInPlace(worldPointB);
            if (offsetFromB.lengthSquared() <= movement * movement) {
                lerpedPointB.setFromVector(worldPointB);
            } else {
                offsetFromB.normalizeInPlace();
                offsetFromB.negate();
                lerpedPointB.setFromVector(offset);
                lerpedPointB.addScaledInPlace(offsetFromB,movement);
            }

            // transform lerped world points into pointA/B's current
            // local space
            Vector3 tmp = lerpedPointA;
            // Converted in place, since tmp aliases the lerped field used as both input and
            // output.
            TransformHelper.toLocalPoint(tmp,pointA,tmp);
            tmp = lerpedPointB;
            TransformHelper.toLocalPoint(tmp,pointB,tmp);
            System.out.println("Lerp to physics " + lerpedPointA.format(2) + " and " + lerpedPointB.format(2) + " WORLD " + worldPointA.format(3) + "vs " + worldPointB.format(3));
            constraint = buildConstraint(
                    rbA, rbB,
                    lerpedPointA, lerpedPointB,
                    pA, pB
            );
        } else {
            // Below the threshold the captured local anchors are used, and clearing lerping stops
            // onUpdate from calling this again.
            lerping = false;
            System.out.println("Lerp FINISH to physics " + localPointA.format(2) + " and " + localPointB.format(2) + " WORLD " + worldPointA.format(3) + "vs " + worldPointB.format(3));
            constraint = buildConstraint(
                    rbA, rbB,
                    localPointA, localPointB,
                    pA, pB
            );
        }
        // Uses the single-argument overload, unlike tryConnect, which passes true.
        WorldHolder.current.physics.dynamicsWorld.addConstraint(constraint);
    }
}
