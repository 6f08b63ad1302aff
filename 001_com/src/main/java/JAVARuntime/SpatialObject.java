/*
 * Wraps an engine GameObject for scripts. of() hands out one wrapper per object from a weak map,
 * and every instance method reaches the object through object(), which checks the engine thread
 * before reading the weak reference. Moves and turns edit the engine transform directly, and
 * setPosition also teleports the physics body. lookTo works out a world rotation and converts it
 * into the parent's frame. The contact queries read the body's contacts from the last physics
 * step, and component lookup walks the object's components in order.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Engine.ComponentsV2.JavaComponent.JavaComponent;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.PhysicsController;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import contacts.ContactManifold;
import scene.GameObjectUtils;
import api.ExposedMember;

/**
 * An object of the world, as scripts see it. Each object has one SpatialObject, so scripts may
 * compare them with ==. Moves and turns are about the object's own axes; positions and rotations
 * are relative to the parent object, or to the world for a root object.
 */
@ClassCategory(cat = "Objects")
public final class SpatialObject {
    /**
     * Keys are held weakly and each value reaches its object only through a WeakReference, so an
     * entry goes away once its GameObject is no longer used elsewhere; a strong field in the value
     * would keep the key alive for good.
     */
    private static final Map<GameObject, SpatialObject> wrappers = new WeakHashMap<>();

    /**
     * The object; the wrapper does not keep it alive.
     */
    @ExposedMember
    public final transient WeakReference<GameObject> instance;

    private SpatialObject(GameObject object) {
        this.instance = new WeakReference<>(object);
    }

    /**
     * The wrapper of the object, or null for null.
     */
    @ExposedMember
    public static SpatialObject of(GameObject object) {
        if (object == null) {
            return null;
        }
        // The lock makes the look-up and the insert one step, so two threads asking for the same
        // object get the same wrapper and == between wrappers holds.
        synchronized (wrappers) {
            return wrappers.computeIfAbsent(object, SpatialObject::new);
        }
    }

    /**
     * Every instance method reads the object here, so all of them fail from another thread while
     * the engine thread is alive.
     */
    private GameObject object() {
        Thread.requestEngineThread();
        return instance.get();
    }

    public String getName() {
        return object().getName();
    }

    public Transform getTransform() {
        return new Transform(object().transform);
    }

    /**
     * The position itself, so changing it moves the object.
     */
    public Vector3 getPosition() {
        return object().transform.getPosition().getRuntimeVector();
    }

    /**
     * Sets the position; the object's physics body jumps there, and its contacts from the next
     * step are those of its new place.
     */
    @MethodArgs({"x", "y", "z"})
    public void setPosition(float x, float y, float z) {
        object().transform.setPosition(x, y, z);
        PhysicsController body = object().data.getPhysics().getPhysicsController();
        // An object without a physics controller only has its transform moved.
        if (body != null) {
            body.teleport();
        }
    }

    /**
     * Sets the rotation from Euler angles in degrees.
     */
    @MethodArgs({"x", "y", "z"})
    public void setRotation(float x, float y, float z) {
        object().transform.rotation.setEuler(x, y, z);
    }

    /**
     * Moves along the object's own axes by (x, y, z) units a second, times the frame's delta time.
     */
    @MethodArgs({"x", "y", "z"})
    public void moveInSeconds(float x, float y, float z) {
        // For example, x = 2 units a second at a delta time of 0.016 s moves 0.032 units along the
        // object's own x axis this frame.
        float delta = Time.getDeltaTime();
        object().transform.translate(x * delta, y * delta, z * delta);
    }

    /**
     * Turns about the object's own axes by (x, y, z) degrees a second, times the frame's delta
     * time.
     */
    @MethodArgs({"x", "y", "z"})
    public void rotateInSeconds(float x, float y, float z) {
        // Hands the call to a new Transform wrapper over the same engine transform, which applies
        // the delta time.
        getTransform().rotateInSeconds(x, y, z);
    }

    /**
     * Turns the object so that its forward axis (z) points at the target, level with no roll.
     * Nothing happens when both are at the same place.
     */
    @MethodArgs("target")
    public void lookTo(SpatialObject target) {
        com.calrarel.game01.Engines.Engine.ObjectOriented.Transform.Transform transform = object().transform;
        com.calrarel.game01.Engines.Engine.Vector.Vector3 from = new com.calrarel.game01.Engines.Engine.Vector.Vector3();
        com.calrarel.game01.Engines.Engine.Vector.Vector3 to = new com.calrarel.game01.Engines.Engine.Vector.Vector3();
        transform.getWorldPosition(from);
        target.object().transform.getWorldPosition(to);
        float dx = to.getXCoord() - from.getXCoord();
        float dy = to.getYCoord() - from.getYCoord();
        float dz = to.getZCoord() - from.getZCoord();
        if (dx == 0.0f && dy == 0.0f && dz == 0.0f) {
            return;
        }
        // Turning (0, 0, 1) by the pitch about x and then by the yaw about y gives the direction.
        float yaw = (float) Math.toDegrees(Math.atan2(dx, dz));
        // Pitch is the climb over the horizontal distance, negated because a positive turn about x
        // tips (0, 0, 1) toward -y; a target straight above (dy = 1, dx = dz = 0) gives -90
        // degrees.
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.hypot(dx, dz)));
        com.calrarel.game01.Engines.Engine.Quaternion.Quaternion rotation = new com.calrarel.game01.Engines.Engine.Quaternion.Quaternion();
        // Roll is 0, so the object's x axis stays horizontal.
        rotation.setEuler(pitch, yaw, 0.0f);
        GameObject parent = instance.get().parent;
        // When the transform ignores its parent, the world rotation is stored as it is.
        if (parent != null && !transform.ignoresParent()) {
            // The rotation is in the world; the transform keeps it relative to the parent.
            com.calrarel.game01.Engines.Engine.Quaternion.Quaternion parentRotation = new com.calrarel.game01.Engines.Engine.Quaternion.Quaternion();
            parent.transform.getGlobalRotation(parentRotation);
            // Since world = parent * local, local = inverse(parent) * world; jME quaternions do
            // the inverse and the product, and the result is written back into the engine
            // quaternion.
            com.jme3.math.Quaternion local = new com.jme3.math.Quaternion(parentRotation.x, parentRotation.y, parentRotation.z, parentRotation.w).inverse()
                    .mult(new com.jme3.math.Quaternion(rotation.x, rotation.y, rotation.z, rotation.w));
            rotation.setFromJme(local);
        }
        transform.setRotation(rotation);
    }

    /**
     * The object's physics: its body (getPhysicsEntity) and vehicle.
     */
    public ObjectPhysics getPhysics() {
        return new ObjectPhysics(object().data.getPhysics());
    }

    /**
     * True when the object's body touched another body in the last physics step.
     */
    public boolean isColliding() {
        // An object without a physics controller never counts as colliding.
        PhysicsController body = object().data.getPhysics().getPhysicsController();
        return body != null && !body.getContacts().isEmpty();
    }

    /**
     * True when the object's body touched, in the last physics step, a body of an object with this
     * name.
     */
    @MethodArgs("name")
    public boolean colliderWithName(String name) {
        PhysicsController body = object().data.getPhysics().getPhysicsController();
        if (body != null) {
            // Contacts with no game object are skipped, names must match exactly, and the first
            // match ends the search.
            for (ContactManifold contact : body.getContacts()) {
                if (contact.gameObject != null && name.equals(contact.gameObject.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A disabled object and its children are left out of the world's update.
     */
    @MethodArgs("enabled")
    public void setEnabled(boolean enabled) {
        object().enabled = enabled;
    }

    /**
     * Takes the object and its children out of the world for good.
     */
    public void destroy() {
        GameObjectUtils.destroy(object());
    }

    /**
     * The first component on the object with this name: a script by its class name, any other
     * component by its type name. Null when there is none.
     */
    @MethodArgs("name")
    public Component findComponent(String name) {
        GameObject object = object();
        // Components are searched in index order, so when two match, the one with the lower index
        // wins.
        for (int i = 0; i < object.getComponentCount(); i++) {
            com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component component = object.getComponent(i);
            // Scripts are matched by simple class name only, without the package, and a script
            // whose runtime instance is null is passed over rather than tried by type name.
            if (component instanceof JavaComponent) {
                Component script = ((JavaComponent) component).getRuntimeInstance();
                if (script != null && script.getClass().getSimpleName().equals(name)) {
                    return script;
                }
            } else if (component.getTypeName().equals(name)) {
                // Any other component returns its script-side face.
                return component.getRuntimeComponent();
            }
        }
        return null;
    }
}
