/*
 * Runs a JBullet discrete dynamics world for a list of physics controllers, steps it each frame
 * and turns its contact manifolds into ContactManifold records on the controllers. stepSimulation
 * fixes the per-frame order: sync the layer filters, prepare the world, step under SimulationLock,
 * collect contacts, then pull transforms back from physics and drop controllers whose game objects
 * are invalid. Broadphase pairs are filtered first by controller type and then by the layer masks
 * kept in LayerCollisionSync. A tick callback clears frozen velocity axes on bodies in contact.
 * Changes to the controller lists happen under the controllers monitor, with pendingRemovals
 * locked inside it during the sync passes.
 */
package app.physics;

import paths.AppPaths;

import com.bulletphysics.collision.broadphase.BroadphaseInterface;
import com.bulletphysics.collision.broadphase.BroadphaseProxy;
import com.bulletphysics.collision.broadphase.DbvtBroadphase;
import com.bulletphysics.collision.broadphase.Dispatcher;
import com.bulletphysics.collision.broadphase.OverlapFilterCallback;
import com.bulletphysics.collision.dispatch.CollisionDispatcher;
import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.dispatch.DefaultCollisionConfiguration;
import com.bulletphysics.collision.dispatch.GhostPairCallback;
import com.bulletphysics.collision.narrowphase.ManifoldPoint;
import com.bulletphysics.collision.narrowphase.PersistentManifold;
import com.bulletphysics.collision.shapes.CollisionShape;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.dynamics.DiscreteDynamicsWorld;
import com.bulletphysics.dynamics.DynamicsWorld;
import com.bulletphysics.dynamics.InternalTickCallback;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.dynamics.constraintsolver.ConstraintSolver;
import com.bulletphysics.dynamics.constraintsolver.SequentialImpulseConstraintSolver;
import com.bulletphysics.linearmath.Transform;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Collider.Collider;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.AreaTrigger;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.Characterbody;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.ForceField;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.PhysicsController;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.Staticbody;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.Utils.Freeze;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;
import com.calrarel.game01.Engines.Engine.World.World;

import contacts.ContactManifold;

import engine.Engine;

import timing.Time;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.vecmath.Vector3f;

import app.message.EngineLog;

import profiling.ProfileBlock;
import profiling.Profiler;

import sync.SimulationLock;

import utils.ObjectUtils;

public class PhysicsManager {
    public int subStepIndex;
    public int pendingIndex = -1;
    /**
     * The list that applyChangesToWorld, syncBodies and collectContacts walk, and the monitor that
     * addController and removeController lock on.
     */
    public final List<PhysicsController> controllers = new ArrayList<>();
    /**
     * Used as the membership test for duplicates; add, remove and flush change it together with
     * controllers, so both hold the same controllers.
     */
    public final List<PhysicsController> registeredControllers = new ArrayList<>();
    /**
     * Controllers queued during a pass and dropped from both lists by flushPendingRemovals; during
     * the sync passes it is locked as a second monitor inside controllers.
     */
    public final List<PhysicsController> pendingRemovals = new ArrayList<>();

    public BroadphaseInterface broadphase;
    public DefaultCollisionConfiguration collisionConfiguration;
    public LayerCollisionSync layerSync;
    public Dispatcher dispatcher;
    public ConstraintSolver solver;
    /**
     * Built once in the constructor from the broadphase, dispatcher, solver and configuration
     * fields above.
     */
    public final DiscreteDynamicsWorld dynamicsWorld;


    /**
     * The overlap filter is installed before layerSync is assigned; this works because the filter
     * reads layerSync only when the broadphase calls it, and no body can reach the world before
     * the constructor has returned.
     */
    public PhysicsManager() {
        this.broadphase = new DbvtBroadphase();
        this.collisionConfiguration = new DefaultCollisionConfiguration();
        // Pairs of these controller types are never tested for collision, nor pairs the layers
        // keep apart
        broadphase.getOverlappingPairCache().setOverlapFilterCallback(new OverlapFilterCallback() {
            @Override
            public boolean needBroadphaseCollision(BroadphaseProxy proxyA, BroadphaseProxy proxyB) {
                // Each proxy's client object is a CollisionObject whose user pointer should be its
                // controller; a null pointer fails every instanceof below, so that pair goes
                // straight to the layer test.
                PhysicsController controller1 = (PhysicsController) ((CollisionObject) proxyA.clientObject).getUserPointer();
                PhysicsController controller2 = (PhysicsController) ((CollisionObject) proxyB.clientObject).getUserPointer();
                // The rejections are symmetric. Any pairing of AreaTrigger, Characterbody and
                // ForceField, in either order, returns false, as does Staticbody with Staticbody.
                // Every other pair is tested when its layers collide.
                if (controller1 instanceof Staticbody && controller2 instanceof Staticbody) {
                    return false;
                } else if (controller1 instanceof AreaTrigger) {
                    if (controller2 instanceof AreaTrigger) return false;
                    if (controller2 instanceof Characterbody) return false;
                    if (controller2 instanceof ForceField) return false;
                } else if (controller1 instanceof Characterbody) {
                    if (controller2 instanceof Characterbody) return false;
                    if (controller2 instanceof AreaTrigger) return false;
                    if (controller2 instanceof ForceField) return false;
                } else if (controller1 instanceof ForceField) {
                    if (controller2 instanceof ForceField) return false;
                    if (controller2 instanceof Characterbody) return false;
                    if (controller2 instanceof AreaTrigger) return false;
                }

                // The layer test must pass both ways: A's group bit in B's mask and B's group bit
                // in A's mask. For example, if A's group is 0b10 and B's mask is 0b10, but B's
                // group is 0b100 and A's mask is 0, the pair is rejected.
                return layerSync.pairFilter.needBroadphaseCollision(proxyA, proxyB);
            }
        });
        this.layerSync = new LayerCollisionSync();
        this.dispatcher = new CollisionDispatcher(this.collisionConfiguration);
        this.solver = new SequentialImpulseConstraintSolver();
        this.dynamicsWorld = new DiscreteDynamicsWorld(this.dispatcher, this.broadphase, this.solver, this.collisionConfiguration);
        this.dynamicsWorld.setDebugDrawer(null);
        // Read from engine settings once here and converted to the vecmath vector that JBullet
        // expects.
        this.dynamicsWorld.setGravity(Engine.settings.physics.getGravity().toVecmath());

        // With this callback, ghost objects in the world keep their own overlapping-pair lists
        // current as the broadphase adds and removes pairs.
        this.broadphase.getOverlappingPairCache().setInternalGhostPairCallback(new GhostPairCallback());
        this.dynamicsWorld.setInternalTickCallback(new InternalTickCallback() {
            // Scratch vectors reused for both bodies of every manifold; each is read, edited and
            // written back before its next use, so one call allocates nothing here.
            public final Vector3f linearVelocity = new Vector3f();
            public final Vector3f angularVelocity = new Vector3f();
            @Override
            public void internalTick(DynamicsWorld simulation, float timeStep) {
                Dispatcher list = simulation.getDispatcher();
                // The manifold count is read once; the loop only changes velocities, so the list
                // does not change size during it.
                int size = list.getNumManifolds();

                for (int i = 0; i < size; i++) {
                    PersistentManifold manifold = list.getManifoldByIndexInternal(i);
                    RigidBody aBody = null;
                    PhysicsController aController = null;
                    RigidBody bBody = null;
                    PhysicsController bController = null;
                    boolean isContact = false;

                    try {
                        // body0 may be a collision object that is not a RigidBody; then its
                        // controller stays null and no freeze is applied to that side.
                        CollisionObject body = (CollisionObject) manifold.getBody0();
                        if (body instanceof RigidBody) {
                            aBody = (RigidBody) body;
                            aController = (PhysicsController) aBody.getUserPointer();
                        } else aController = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        CollisionObject body = (CollisionObject) manifold.getBody1();
                        if (body instanceof RigidBody) {
                            bBody = (RigidBody) body;
                            bController = (PhysicsController) bBody.getUserPointer();
                        } else bBody = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    for (int j = 0; j < manifold.getNumContacts(); j++) {
                        ManifoldPoint pt = manifold.getContactPoint(j);
                        float dist = pt.getDistance();
                        // A negative distance means the shapes overlap; one such point is enough
                        // to treat the pair as touching, so the scan stops there.
                        if (dist < 0f) {
                            isContact = true;
                            break;
                        }
                    }
                    // Zero the frozen velocity axes of bodies that are in contact
                    if (isContact) {
                        // aBody is always set when aController is non-null, because the controller
                        // is read only from a RigidBody.
                        if (aController != null) {
                            Freeze freeze = aController.getFreeze();
                            if (freeze != null) {
                                aBody.getLinearVelocity(linearVelocity);
                                // PX, PY and PZ clear linear axes, and RX, RY and RZ clear angular
                                // ones. With only PY set, a linear velocity of (1,-3,0) becomes
                                // (1,0,0).
                                linearVelocity.x = freeze.PX ? 0f : linearVelocity.x;
                                linearVelocity.y = freeze.PY ? 0f : linearVelocity.y;
                                linearVelocity.z = freeze.PZ ? 0f : linearVelocity.z;
                                aBody.setLinearVelocity(linearVelocity);

                                aBody.getAngularVelocity(angularVelocity);
                                angularVelocity.x = freeze.RX ? 0f : angularVelocity.x;
                                angularVelocity.y = freeze.RY ? 0f : angularVelocity.y;
                                angularVelocity.z = freeze.RZ ? 0f : angularVelocity.z;
                                aBody.setAngularVelocity(angularVelocity);
                            }
                        }
                        // bController is also read only from a RigidBody, so bBody is set whenever
                        // it is non-null. The scratch vectors can be reused because aBody's values
                        // were already written back.
                        if (bController != null) {
                            Freeze freeze = bController.getFreeze();
                            if (freeze != null) {
                                bBody.getLinearVelocity(linearVelocity);
                                linearVelocity.x = freeze.PX ? 0f : linearVelocity.x;
                                linearVelocity.y = freeze.PY ? 0f : linearVelocity.y;
                                linearVelocity.z = freeze.PZ ? 0f : linearVelocity.z;
                                bBody.setLinearVelocity(linearVelocity);

                                bBody.getAngularVelocity(angularVelocity);
                                angularVelocity.x = freeze.RX ? 0f : angularVelocity.x;
                                angularVelocity.y = freeze.RY ? 0f : angularVelocity.y;
                                angularVelocity.z = freeze.RZ ? 0f : angularVelocity.z;
                                bBody.setAngularVelocity(angularVelocity);
                            }
                        }
                    }
                }
            }
        }, null);
    }

    /**
     * A contact at zero distance; buildManifold leaves point and normal as they were, or zeroed if
     * new.
     */
    public static ContactManifold createManifold(PhysicsController a, PhysicsController b) {
        return createManifoldWithDistance(a, b, 0f);
    }

    /**
     * With no point or normal given, buildManifold keeps any existing vectors and sets lifetime to
     * 0; the caller's distance is then written on top.
     */
    public static ContactManifold createManifoldWithDistance(PhysicsController a, PhysicsController b, float distance) {
        ContactManifold m = buildManifold(a, b, null, 0f, null, 0f);
        m.distance = distance;
        return m;
    }

    /**
     * Looks up a's contact for b's game object and creates and registers one only if none exists,
     * so repeated calls update one record per pair. The point is copied, then scaled by pMul,
     * while the normal is copied unscaled. The dist argument is stored in lifetime, and
     * collectContacts passes the point's lifetime there.
     */
    public static ContactManifold buildManifold(PhysicsController a, PhysicsController b, Vector3f p, float pMul,
                                                Vector3f n, float dist) {
        ContactManifold m = a.getContact(b.gameObject);
        if (m == null) {
            m = new ContactManifold();
            m.gameObject = b.gameObject;
            a.addContact(m);
        }

        m.other = b;
        if (p != null) {
            if (m.point == null) {
                m.point = new Vector3(p);
            } else {
                m.point.setFromVecmath(p);
            }
            // A pMul of -1 mirrors the point through the origin, so (1,2,3) becomes (-1,-2,-3);
            // collectContacts uses this for the B side, and a pMul of 1 leaves it unchanged.
            m.point.scaleInPlace(pMul);
        } else if (m.point == null)  m.point = new Vector3();

        if (n != null) {
            if (m.normal != null) {
                m.normal.setFromVecmath(n);
            } else {
                m.normal = new Vector3(n);
            }
        } else if (m.normal == null) {
            m.normal = new Vector3();
        }
        m.lifetime = dist;

        return m;
    }


    /**
     * A second add is ignored. Adding also cancels any queued removal, so a controller re-added
     * mid-frame survives the next flush.
     */
    public void addController(PhysicsController controller) {
        Objects.requireNonNull(controller, "Physics controller can't be null");

        synchronized (controllers) {
            if (registeredControllers.contains(controller)) return;

            controllers.add(controller);
            registeredControllers.add(controller);
            pendingRemovals.remove(controller);
        }
    }

    /**
     * Takes the controller out of all three lists at once. The method changes only the lists, not
     * the dynamics world.
     */
    public void removeController(PhysicsController controller) {
        Objects.requireNonNull(controller, "Physics controller can't be null");

        synchronized (controllers) {
            if (!registeredControllers.contains(controller)) return;

            controllers.remove(controller);
            registeredControllers.remove(controller);
            pendingRemovals.remove(controller);
        }
    }

    /**
     * Takes no lock itself; both callers in this class hold the controllers and pendingRemovals
     * monitors while calling it. removeAll drops every matching entry, so a controller queued
     * twice is still removed cleanly.
     */
    public final void flushPendingRemovals() {
        controllers.removeAll(pendingRemovals);
        registeredControllers.removeAll(pendingRemovals);
        pendingRemovals.clear();
    }

    /**
     * Rebuilds layer filters if needed, then handles controllers whose game objects are no longer
     * valid.
     */
    public void applyChangesToWorld(World world) {
        if (!AppPaths.isReady()) return;

        this.layerSync.syncLayers(world);

        synchronized (controllers) {
            synchronized (pendingRemovals) {
                // The controllers list is not changed inside this loop; removals only queue up and
                // are applied by the flush after it.
                for (int i = 0; i < controllers.size(); i++) {
                    PhysicsController controller = controllers.get(i);

                    // A controller whose game object is gone is queued for removal only when it
                    // has no collision object. Otherwise its collision object is handed to the
                    // world, with the call chosen by whether it is a RigidBody.
                    if (ObjectUtils.isInvalid(controller.gameObject)) {
                        if (controller.getCollisionObject() != null) {
                            if (controller.getCollisionObject() instanceof RigidBody) {
                                dynamicsWorld.removeRigidBody((RigidBody) controller.getCollisionObject());
                            } else {
                                dynamicsWorld.removeCollisionObject(controller.getCollisionObject());
                            }
                        } else {
                            pendingRemovals.add(controller);
                        }
                    }
                }
                flushPendingRemovals();
            }
        }
    }

    /**
     * Expects the caller to hold both monitors, as stepSimulation does. For a valid game object
     * that has a body, the transform is copied from physics. For an invalid one, the body is taken
     * out of the world if present, and the controller is queued for removal in either case.
     */
    public final void syncBodies() {
        for (int i = 0, s = controllers.size(); i < s; i++) {
            PhysicsController controller = controllers.get(i);
            if (ObjectUtils.isValid(controller.gameObject)) {
                if (controller.getCollisionObject() != null) {
                    controller.gameObject.getTransform().syncFromPhysics();
                }
            } else {
                if (controller.getCollisionObject() != null) {
                    if (controller.getCollisionObject() instanceof RigidBody) {
                        dynamicsWorld.removeRigidBody((RigidBody) controller.getCollisionObject());
                    } else {
                        dynamicsWorld.removeCollisionObject(controller.getCollisionObject());
                    }
                }
                pendingRemovals.add(controller);
            }
        }
    }

    /**
     * For each manifold with controllers on both sides, writes two records: A's contact about B
     * and B's contact about A, both built from the same accepted points.
     */
    public final void collectContacts() {
        Dispatcher collisionList = dynamicsWorld.getDispatcher();

        for (int manifoldIndex = 0; manifoldIndex < collisionList.getNumManifolds(); manifoldIndex++) {
            PersistentManifold manifold = collisionList.getManifoldByIndexInternal(manifoldIndex);

            PhysicsController controllerA = (PhysicsController) ((CollisionObject) manifold.getBody0()).getUserPointer();
            PhysicsController controllerB = (PhysicsController) ((CollisionObject) manifold.getBody1()).getUserPointer();

            if (controllerA != null && controllerB != null) {
                boolean useCharacter = controllerA instanceof Characterbody || controllerB instanceof Characterbody;
                // Character bodies count points up to 0.05 apart as touching; other pairs need
                // actual overlap. A point 0.03 apart counts only when a Characterbody is in the
                // pair.
                float touchDistance = useCharacter ? 0.05f : 0.0f;

                ContactManifold contactA = null;
                ContactManifold contactB = null;

                // The first accepted point fills the contact's own fields and clears its points
                // list; every later one is appended. With three accepted points, points ends up
                // holding the second and third.
                for (int j = 0; j < manifold.getNumContacts(); j++) {
                    ManifoldPoint point = manifold.getContactPoint(j);
                    float distanceBetweenObjects = point.getDistance();

                    if (distanceBetweenObjects < touchDistance) {
                        Vector3f contactPoint = point.positionWorldOnB;
                        Vector3f contactNormal = point.normalWorldOnB;
                        float contactLifetime = point.getLifeTime();

                        // localPointA and localPointB are in each body's own space, the space
                        // getTouchedCollider compares against.
                        Collider localCollider = getTouchedCollider(manifold.getBody0(), point.localPointA);
                        Collider otherCollider = getTouchedCollider(manifold.getBody1(), point.localPointB);

                        // Each side's contact keeps the collider of the body it touched
                        boolean belongsToB = localCollider != null && ObjectUtils.isValid(localCollider.convexMesh)
                                && localCollider.gameObject == controllerB.gameObject;
                        // In the usual case body0's collider belongs to A, so belongsToB is false.
                        // The swap then puts body1's collider (B's) in localCollider, the next
                        // test fails, and contactA gets B's collider while contactB gets A's. When
                        // body0's collider already belongs to B, nothing is swapped.
                        if (!belongsToB) {
                            Collider swap = otherCollider;
                            otherCollider = localCollider;
                            localCollider = swap;
                        }
                        // This runs only after the first swap: if the collider now in
                        // localCollider belongs to A, the pair is swapped back to where it
                        // started.
                        if (!belongsToB && localCollider != null && ObjectUtils.isValid(localCollider.convexMesh)
                                && localCollider.gameObject == controllerA.gameObject) {
                            Collider swap = otherCollider;
                            otherCollider = localCollider;
                            localCollider = swap;
                        }

                        if (contactA == null) {
                            // A pMul of 1 keeps B's world point as is for A's record; the point
                            // lifetime goes into the lifetime field.
                            contactA = buildManifold(controllerA, controllerB, contactPoint, 1f, contactNormal, contactLifetime);
                            // buildManifold does not set distance from a point, so it is taken
                            // here from the first accepted point.
                            contactA.distance = point.getDistance();
                            contactA.points.clear();
                            contactA.collider = localCollider;
                        } else {
                            // Values are copied out of the ManifoldPoint rather than keeping
                            // references to its vectors.
                            ContactManifold.ContactPoint contactPointCopy = new ContactManifold.ContactPoint();
                            contactPointCopy.point.setFromVecmath(contactPoint);
                            contactPointCopy.normal.setFromVecmath(contactNormal);
                            contactPointCopy.lifetime = contactLifetime;
                            contactPointCopy.distance = point.getDistance();
                            contactPointCopy.collider = localCollider;
                            contactA.points.add(contactPointCopy);
                        }

                        if (contactB == null) {
                            // A pMul of -1 negates the point for B's record; the normal is stored
                            // as given.
                            contactB = buildManifold(controllerB, controllerA, contactPoint, -1f, contactNormal, contactLifetime);
                            contactB.distance = point.getDistance();
                            contactB.points.clear();
                            contactB.collider = otherCollider;
                        } else {
                            ContactManifold.ContactPoint contactPointCopy = new ContactManifold.ContactPoint();
                            contactPointCopy.point.setFromVecmath(contactPoint);
                            // Negated to match the first point's treatment through buildManifold.
                            contactPointCopy.point.scaleInPlace(-1f);
                            contactPointCopy.normal.setFromVecmath(contactNormal);
                            contactPointCopy.lifetime = contactLifetime;
                            contactPointCopy.distance = point.getDistance();
                            contactPointCopy.collider = otherCollider;
                            contactB.points.add(contactPointCopy);
                        }
                    }
                }
            }
        }
    }

    /**
     * The collider whose shape, among the body's compound children, is nearest to the contact
     * point (in the body's own space); null when the body has no collider shapes.
     */
    public static Collider getTouchedCollider(Object body, Vector3f localPoint) {
        // A body without a compound shape answers with its shape's own user pointer, if that is a
        // Collider.
        CollisionShape shape = ((CollisionObject) body).getCollisionShape();
        if (!(shape instanceof CompoundShape)) {
            return shape.getUserPointer() instanceof Collider ? (Collider) shape.getUserPointer() : null;
        }
        CompoundShape compound = (CompoundShape) shape;
        Collider nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        Transform childTransform = new Transform();
        Vector3f min = new Vector3f(), max = new Vector3f(), outside = new Vector3f();
        for (int i = 0; i < compound.getNumChildShapes(); i++) {
            CollisionShape child = compound.getChildShape(i);
            child.getAabb(compound.getChildTransform(i, childTransform), min, max);
            // Per-axis distance from the point to the child's bounding box, zero on any axis where
            // the point lies inside. For a box spanning x from 0 to 2, a point at x=3 gives 1.
            outside.set(Math.max(0, Math.max(min.x - localPoint.x, localPoint.x - max.x)),
                    Math.max(0, Math.max(min.y - localPoint.y, localPoint.y - max.y)),
                    Math.max(0, Math.max(min.z - localPoint.z, localPoint.z - max.z)));
            // The strict comparison means that on a tie the earlier child is kept. Children
            // without a Collider pointer are skipped and cannot become nearest.
            if (outside.lengthSquared() < nearestDistance && child.getUserPointer() instanceof Collider) {
                nearestDistance = outside.lengthSquared();
                nearest = (Collider) child.getUserPointer();
            }
        }
        return nearest;
    }

    /**
     * Advances the world by the frame's delta time and then brings contacts, transforms and
     * controller lists up to date.
     */
    public void stepSimulation(World world) {
        if (!AppPaths.isReady()) return;

        float timeStep = Time.getDeltaTime();
        // Written as a negated range test, so a NaN delta is also skipped, along with zero,
        // negative, and one second or more.
        if (!(timeStep < 1f && timeStep > 0f)) return;

        this.layerSync.syncLayers(world);

        world.prepareStep();

        float internalStep = 1f / 60f;
        int substeps = 0;
        // Below 1/30 s, zero max substeps makes JBullet take a single step of the whole delta and
        // ignore internalStep. From 1/30 s upward, the frame is split in two: 0.05 s gives two
        // steps of 0.025 s.
        if (timeStep >= 1f / 30f) {
            substeps = 2;
            internalStep = timeStep / substeps;
        }

        ProfileBlock step = null;
        if (Profiler.isEnabled()) {
            step = Profiler.begin("Step simulation " + String.valueOf(timeStep) + "^" + String.valueOf(substeps));
        }
        // Anything thrown during the step, Errors included, is logged, and the frame goes on to
        // contact collection.
        synchronized (SimulationLock.lock) {
            try {
                this.dynamicsWorld.stepSimulation(timeStep, substeps, internalStep);
            } catch (Exception | Error e) {
                EngineLog.prepare();
                EngineLog.logThrowable(e);
                e.printStackTrace();
            }
        }
        Profiler.end(step);

        // Runs after the step so the manifolds reflect this frame's positions.
        this.collectContacts();

        synchronized (controllers) {
            synchronized (pendingRemovals) {
                // syncBodies only queues controllers; the flush right after removes them while
                // both monitors are still held.
                this.syncBodies();
                this.flushPendingRemovals();
            }
        }
    }
}
