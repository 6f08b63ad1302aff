package app.physics;

import app.AppPaths;

import a8.f_2;

import c8.c_2;
import c8.l;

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

import core.Time;

import h.a_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.vecmath.Vector3f;

import app.message.Log2;

import profiling.PerformanceMetric;
import profiling.Profiler;

import sync.SimulationLock;

import utils.ObjectUtils;

import v7.d_2;
import v7.m_2;
import v7.r_2;

import w7.e_2;
import w7.q_2;

import x7.h_2;
import x7.i_2;

/**
 * Owns the physics world and the controllers registered with it. applyChangesToWorld and
 * stepSimulation both lock controllers first and pendingRemovals second; taking them in the other
 * order anywhere else could deadlock.
 */
public class PhysicsManager {
    public int subStepIndex;
    public int pendingIndex = -1;
    /**
     * controllers is the list walked each step, and registeredControllers records membership so a
     * controller is added at most once.
     */
    public final List<PhysicsController> controllers = new ArrayList<>();
    public final List<PhysicsController> registeredControllers = new ArrayList<>();
    public final List<PhysicsController> pendingRemovals = new ArrayList<>();

    public d_2 collisionConfiguration;
    public w7.m_2 dispatcher;
    public LayerCollisionSync layerSync;
    public r_2 broadphase;
    public c_2 solver;
    public final a8.b_2 dynamicsWorld;


    public PhysicsManager() {
        this.collisionConfiguration = new m_2();
        this.dispatcher = new w7.m_2();
        // Pairs of these controller types are never tested for collision
        dispatcher.c(new a_2() {
            @Override
            public boolean a(e_2 objectA, e_2 objectB) {
                // Both user objects are cast to PhysicsController, so every collision object must
                // carry one or this throws a ClassCastException.
                PhysicsController controller1 = (PhysicsController) objectA.z();
                PhysicsController controller2 = (PhysicsController) objectB.z();
                // The rejections are symmetric. Any pairing of AreaTrigger, Characterbody and
                // ForceField, in either order, returns false, as does Staticbody with Staticbody.
                // Every other pair is tested.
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

                return true;
            }
        });
        this.layerSync = new LayerCollisionSync();
        this.broadphase = new w7.c_2(this.dispatcher, this.layerSync.pairFilter);
        this.solver = new l();
        this.dynamicsWorld = new a8.b_2(this.broadphase, this.collisionConfiguration, this.solver, this.dispatcher);
        this.dynamicsWorld.s(null);

        this.collisionConfiguration.e().k(new q_2());
        this.dynamicsWorld.S(new a8.e_2() {
            // These scratch vectors are reused for every manifold and for both bodies, so the
            // callback allocates nothing per contact and must not run on two threads at once.
            public final Vector3f tmpPos = new Vector3f();
            public final Vector3f tmpRot = new Vector3f();
            @Override
            public void a(a8.c_2 simulation, float timeStep) {
                r_2 list = simulation.i();
                int size = list.j();

                for (int i = 0; i < size; i++) {
                    i_2 manifold = list.h(i);
                    f_2 aBody = null;
                    PhysicsController aContrl = null;
                    f_2 bBody = null;
                    PhysicsController bContrl = null;
                    boolean isContact = false;

                    // A failure reading either side is printed and leaves that side's controller
                    // null. That skips its freeze handling without dropping the other side.
                    try {
                        e_2 body = (e_2) manifold.d();
                        if (body instanceof f_2) {
                            aBody = (f_2) body;
                            aContrl = (PhysicsController) aBody.z();
                        } else aContrl = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        e_2 body = (e_2) manifold.e();
                        if (body instanceof f_2) {
                            bBody = (f_2) body;
                            bContrl = (PhysicsController) bBody.z();
                        } else bBody = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only penetrating points (negative distance) count here; touching at exactly
                    // zero does not.
                    for (int j = 0; j < manifold.i(); j++) {
                        h_2 pt = manifold.h(j);
                        float dist = pt.a();
                        if (dist < 0f) {
                            isContact = true;
                            break;
                        }
                    }
                    // Zero the frozen velocity axes of bodies that are in contact
                    if (isContact) {
                        // aBody is always set when aContrl is non-null, because the controller is
                        // read only from an f_2 body.
                        if (aContrl != null) {
                            Freeze box = aContrl.getFreeze();
                            if (box != null) {
                                aBody.E0(tmpPos);
                                // Each axis flag zeroes just that component; unflagged components
                                // are written back unchanged.
                                tmpPos.x = box.PX ? 0f : tmpPos.x;
                                tmpPos.y = box.PY ? 0f : tmpPos.y;
                                tmpPos.z = box.PZ ? 0f : tmpPos.z;
                                aBody.W0(tmpPos);

                                aBody.t0(tmpRot);
                                tmpRot.x = box.RX ? 0f : tmpRot.x;
                                tmpRot.y = box.RY ? 0f : tmpRot.y;
                                tmpRot.z = box.RZ ? 0f : tmpRot.z;
                                aBody.R0(tmpRot);
                            }
                        }
                        if (bContrl != null) {
                            Freeze box = bContrl.getFreeze();
                            if (box != null) {
                                bBody.E0(tmpPos);
                                tmpPos.x = box.PX ? 0f : tmpPos.x;
                                tmpPos.y = box.PY ? 0f : tmpPos.y;
                                tmpPos.z = box.PZ ? 0f : tmpPos.z;
                                bBody.W0(tmpPos);

                                bBody.t0(tmpRot);
                                tmpRot.x = box.RX ? 0f : tmpRot.x;
                                tmpRot.y = box.RY ? 0f : tmpRot.y;
                                tmpRot.z = box.RZ ? 0f : tmpRot.z;
                                bBody.R0(tmpRot);
                            }
                        }
                    }
                }
            }
        }, null);
        this.dynamicsWorld.t(true);
        this.dynamicsWorld.l0(false);
    }

    public static ContactManifold createManifold(PhysicsController a, PhysicsController b) {
        return createManifoldWithDistance(a, b, 0f);
    }

    public static ContactManifold createManifoldWithDistance(PhysicsController a, PhysicsController b, float distance) {
        return buildManifold(a, b, null, 0f, null, distance);
    }

    /**
     * Reuses the contact that a already holds for b's game object and creates and registers one
     * only on first use, so repeated calls for the same pair update a single object.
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
        // The point is copied and then scaled by pMul. collectContacts passes -1 for the second
        // side, so (1, 2, 0) becomes (-1, -2, 0). A null p keeps the previous point, or a zero
        // vector if there was none.
        if (p != null) {
            if (m.point == null) {
                m.point = new Vector3(p);
            } else {
                m.point.set(p);
            }
            m.point.multiply(pMul);
        } else if (m.point == null)  m.point = new Vector3();

        if (n != null) {
            if (m.normal != null) {
                m.normal.set(n);
            } else {
                m.normal = new Vector3(n);
            }
        } else if (m.normal == null) {
            m.normal = new Vector3();
        }
        // The dist argument is stored in lifetime, not in distance; collectContacts sets distance
        // separately.
        m.lifetime = dist;

        return m;
    }


    /**
     * Adding an already registered controller does nothing. It is also taken out of
     * pendingRemovals, so a removal queued earlier cannot drop it right after it is re-added.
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
     * Removal takes effect at once, and controllers that were never registered are ignored.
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
     * This method does not lock anything itself; both callers already hold the controllers and
     * pendingRemovals locks.
     */
    public final void flushPendingRemovals() {
        controllers.removeAll(pendingRemovals);
        pendingRemovals.clear();
    }

    public void applyChangesToWorld(World world) {
        if (!AppPaths.isReady()) return;

        this.layerSync.syncLayers(world);

        synchronized (controllers) {
            synchronized (pendingRemovals) {
                for (int i = 0; i < controllers.size(); i++) {
                    PhysicsController controller = controllers.get(i);

                    // A controller whose game object is gone is queued for removal only when it
                    // has no collision object. Otherwise its collision object is handed to the
                    // world, with the call chosen by whether it is an f_2.
                    if (ObjectUtils.isInvalid(controller.gameObject)) {
                        if (controller.getCollisionObject() != null) {
                            if (controller.getCollisionObject() instanceof f_2) {
                                dynamicsWorld.O((f_2) controller.getCollisionObject());
                            } else {
                                dynamicsWorld.q(controller.getCollisionObject());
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

    public final void syncBodies() {
        // The size is read once, which is fine because the loop only appends to pendingRemovals
        // and never changes controllers.
        for (int i = 0, s = controllers.size(); i < s; i++) {
            PhysicsController controller = controllers.get(i);
            if (ObjectUtils.isValid(controller.gameObject)) {
                if (controller.getCollisionObject() != null) {
                    controller.gameObject.getTransform().syncFromPhysics();
                }
            } else {
                if (controller.getCollisionObject() != null) {
                    if (controller.getCollisionObject() instanceof f_2) {
                        dynamicsWorld.O((f_2) controller.getCollisionObject());
                    } else {
                        dynamicsWorld.q(controller.getCollisionObject());
                    }
                }
                // Every controller whose game object is gone is queued here, whether or not it had
                // a collision object, and flushPendingRemovals then drops it from controllers.
                pendingRemovals.add(controller);
            }
        }
    }

    public final void collectContacts() {
        r_2 collisionList = dynamicsWorld.i();

        for (int manifoldIndex = 0; manifoldIndex < collisionList.j(); manifoldIndex++) {
            i_2 manifold = collisionList.h(manifoldIndex);

            // Unlike in the step callback, these casts are unguarded, so a manifold whose user
            // object isn't a PhysicsController throws here.
            PhysicsController controllerA = (PhysicsController) ((e_2) manifold.d()).z();
            PhysicsController controllerB = (PhysicsController) ((e_2) manifold.e()).z();

            if (controllerA != null && controllerB != null) {
                boolean useCharacter = controllerA instanceof Characterbody || controllerB instanceof Characterbody;
                // For character pairs, points up to 0.05 apart count as touching, so a resting
                // character still reports contact. Other pairs need penetration, meaning a
                // distance below 0.
                float touchDistance = useCharacter ? 0.05f : 0.0f;

                ContactManifold contactA = null;
                ContactManifold contactB = null;

                for (int j = 0; j < manifold.i(); j++) {
                    h_2 point = manifold.h(j);
                    float distanceBetweenObjects = point.a();

                    if (distanceBetweenObjects < touchDistance) {
                        Vector3f contactPoint = point.e;
                        Vector3f contactNormal = point.d;
                        float contactLifetime = point.p;

                        Collider localCollider = point.f != null ? (Collider) point.f.j() : null;
                        Collider otherCollider = point.g != null ? (Collider) point.g.j() : null;

                        // Each side's contact keeps the collider of the body it touched
                        boolean belongsToB = localCollider != null && ObjectUtils.isValid(localCollider.convexMesh)
                                && localCollider.convexMesh.gameObject == controllerB.gameObject;
                        if (!belongsToB) {
                            Collider swap = otherCollider;
                            otherCollider = localCollider;
                            localCollider = swap;
                        }
                        if (!belongsToB && localCollider != null && ObjectUtils.isValid(localCollider.convexMesh)
                                && localCollider.convexMesh.gameObject == controllerA.gameObject) {
                            Collider swap = otherCollider;
                            otherCollider = localCollider;
                            localCollider = swap;
                        }

                        // The first qualifying point fills the manifold's own fields and clears
                        // points left over from the previous step. Each later point is appended to
                        // points, so three qualifying points give the head plus two entries.
                        if (contactA == null) {
                            contactA = buildManifold(controllerA, controllerB, contactPoint, 1f, contactNormal, contactLifetime);
                            contactA.distance = point.a();
                            contactA.points.clear();
                            contactA.collider = localCollider;
                        } else {
                            ContactManifold.ContactPoint contactPointCopy = new ContactManifold.ContactPoint();
                            contactPointCopy.point.set(contactPoint);
                            contactPointCopy.normal.set(contactNormal);
                            contactPointCopy.lifetime = contactLifetime;
                            contactPointCopy.distance = point.a();
                            contactPointCopy.collider = localCollider;
                            contactA.points.add(contactPointCopy);
                        }

                        if (contactB == null) {
                            // B's side is built with pMul -1, so its point is the negated
                            // position, and the copies appended below are negated the same way.
                            contactB = buildManifold(controllerB, controllerA, contactPoint, -1f, contactNormal, contactLifetime);
                            contactB.distance = point.a();
                            contactB.points.clear();
                            contactB.collider = otherCollider;
                        } else {
                            ContactManifold.ContactPoint contactPointCopy = new ContactManifold.ContactPoint();
                            contactPointCopy.point.set(contactPoint);
                            contactPointCopy.point.multiply(-1f);
                            contactPointCopy.normal.set(contactNormal);
                            contactPointCopy.lifetime = contactLifetime;
                            contactPointCopy.distance = point.a();
                            contactPointCopy.collider = otherCollider;
                            contactB.points.add(contactPointCopy);
                        }
                    }
                }
            }
        }
    }

    public void stepSimulation(World world) {
        if (!AppPaths.isReady()) return;

        float timeStep = Time.getDeltaTime();
        // Steps of zero or less, or of one second or more, are skipped entirely, so a long stall
        // never feeds the world one huge step.
        if (!(timeStep < 1f && timeStep > 0f)) return;

        this.layerSync.syncLayers(world);

        world.prepareStep();

        // Below 1/30 s the call gets substeps 0 and a 1/60 s internal step. From 1/30 s up it gets
        // two equal substeps, so 0.05 s gives 2 × 0.025 s.
        float internalStep = 1f / 60f;
        int substeps = 0;
        if (timeStep >= 1f / 30f) {
            substeps = 2;
            internalStep = timeStep / substeps;
        }

        PerformanceMetric step = null;
        if (Profiler.isEnabled()) {
            step = Profiler.start("Step simulation " + String.valueOf(timeStep) + "^" + String.valueOf(substeps));
        }
        // Stepping is serialized with other holders of SimulationLock.lock. Any Exception or Error
        // is logged and swallowed, so contact collection and body sync still run this frame.
        synchronized (SimulationLock.lock) {
            try {
                this.dynamicsWorld.W(timeStep, substeps, internalStep);
            } catch (Exception | Error e) {
                Log2.prepare();
                Log2.logThrowable(e);
                e.printStackTrace();
            }
        }
        Profiler.stop(step);

        // Contacts are read after the step, so they reflect the post-step state.
        this.collectContacts();

        // The lock order here matches applyChangesToWorld.
        synchronized (controllers) {
            synchronized (pendingRemovals) {
                this.syncBodies();
                this.flushPendingRemovals();
            }
        }
    }
}
