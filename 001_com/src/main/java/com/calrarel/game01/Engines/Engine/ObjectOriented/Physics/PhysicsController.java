/*
 * Keeps one game object's collision object in step with its shapes, its place and its layer. The
 * base class decides when to rebuild, enter or leave a world and when to move the body. Subclasses
 * make the collision object (build), move it (follow, place), and add or remove it (addTo,
 * removeFrom). Three pieces of state tie the two together: the manager the body is in, the shape
 * types it entered with, and the dirty flag set by invalidate. update must run before each step,
 * and detach runs when the body is dropped.
 */
package com.calrarel.game01.Engines.Engine.ObjectOriented.Physics;

import com.bulletphysics.collision.broadphase.BroadphaseNativeType;
import com.bulletphysics.collision.broadphase.BroadphaseProxy;
import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.linearmath.Transform;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.Utils.Freeze;
import com.calrarel.game01.Engines.Engine.Quaternion.Quaternion;
import com.calrarel.game01.Engines.Engine.Settings.Physics.ExposableLayerReference;
import com.calrarel.game01.Engines.Engine.Settings.Physics.Layer;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Quat4f;

import JAVARuntime.PhysicsEntity;
import app.physics.PhysicsManager;
import contacts.ContactManifold;
import layers.LayerMask;
import layers.LayerMasks;
import math.Matrix4;

/**
 * The physics body of a game object. The object's colliders put their shapes into its compound
 * shape (getWorld), placed relative to the object, and call invalidate. Before each step the
 * object's ObjectPhysics calls update, which builds the collision object on the compound, adds it
 * to the manager's world and places it where the object is; the manager takes it out when the
 * object is gone. The collision object's user pointer is this controller. A world file gives a
 * controller as its fields plus "type", its PhysicsType.
 */
@JsonAdapter(PhysicsController.Json.class)
public abstract class PhysicsController {
    /**
     * A world file's "type" string is read into the class that each constant names, so the
     * constant names are the strings stored in saved worlds.
     */
    public enum PhysicsType {
        Rigidbody(Rigidbody.class), Staticbody(Staticbody.class), Characterbody(Characterbody.class),
        AreaTrigger(AreaTrigger.class), ForceField(ForceField.class);

        public final Class<? extends PhysicsController> type;

        PhysicsType(Class<? extends PhysicsController> type) {
            this.type = type;
        }
    }

    /**
     * The layer whose collision group the body is in; without one, the default layer's.
     */
    public ExposableLayerReference layer = new ExposableLayerReference();
    /**
     * The object this body belongs to; null once it has left it, which tells the manager to take
     * the body out of its world.
     */
    public transient GameObject gameObject;

    /**
     * This compound is owned by the controller and reused across rebuilds. build receives it every
     * time, so the collision object always sits on this same compound.
     */
    private final transient CompoundShape shapes = new CompoundShape();
    /**
     * Shared between rebuild and the code that edits the compound's children, so a rebuild never
     * reads the children while they change.
     */
    private final transient Object lock = new Object();
    /**
     * Filled through addContact, and cleared at the end of each update and by teleport.
     */
    private final transient List<ContactManifold> contacts = new ArrayList<>();
    /**
     * The shape types the body was last added to its world with; other types need a fresh add.
     */
    private transient List<BroadphaseNativeType> addedShapes = new ArrayList<>();
    /**
     * The manager whose world holds the body, or null when it is in none. rebuild sets it after
     * addTo, and leave clears it.
     */
    private transient PhysicsManager manager;
    /**
     * True from an invalidate until the next update's rebuild.
     */
    private transient boolean dirty;
    /**
     * Made on first use by getPhysicsEntity and then kept.
     */
    private transient PhysicsEntity physicsEntity;

    public abstract PhysicsType getPhysicsType();

    /**
     * The collision object, or null before the first update that found a shape.
     */
    public abstract CollisionObject getCollisionObject();

    /**
     * Creates the collision object on shape the first time, and afterwards brings it in line with
     * a changed shape.
     */
    protected abstract CollisionObject build(CompoundShape shape);

    /**
     * Moves the collision object to pose, where its object was moved.
     */
    protected abstract void follow(Transform pose);

    /**
     * Puts the new collision object at pose, where its object is.
     */
    protected void place(Transform pose) {
        // Subclasses may override this to treat a first placement or a teleport differently from
        // the ordinary following done in update.
        follow(pose);
    }

    protected abstract void addTo(PhysicsManager manager, CollisionObject object, LayerMask filter);

    protected void removeFrom(PhysicsManager manager, CollisionObject object) {
        // This is the default for plain collision objects; Rigidbody overrides it to use the
        // rigid-body removal.
        manager.dynamicsWorld.removeCollisionObject(object);
    }

    /**
     * What the body does before each step while it is in a world, after its shapes and filter are
     * up to date and before its contacts of the last step are dropped.
     */
    protected void beforeStep(GameObject object) {
    }

    /**
     * The axes the body is held still on, or null.
     */
    public Freeze getFreeze() {
        return null;
    }

    /**
     * The compound shape the colliders fill.
     */
    public CompoundShape getWorld() {
        return shapes;
    }

    /**
     * Held while the compound shape's children change.
     */
    public Object getLock() {
        return lock;
    }

    /**
     * Tells the body that its shapes changed; the next update builds it again.
     */
    public void invalidate() {
        dirty = true;
    }

    /**
     * What the body touched in the last step, one entry per other object.
     */
    public List<ContactManifold> getContacts() {
        return contacts;
    }

    /**
     * Searches by reference. If one object has several entries, the first wins; null means the
     * body did not touch that object in the last step.
     */
    public ContactManifold getContact(GameObject other) {
        for (ContactManifold contact : contacts) {
            if (contact.gameObject == other) {
                return contact;
            }
        }
        return null;
    }

    public void addContact(ContactManifold contact) {
        contacts.add(contact);
    }

    /**
     * The script-side face of this body.
     */
    public PhysicsEntity getPhysicsEntity() {
        // Made once and kept, so scripts that hold it keep talking to this same controller.
        if (physicsEntity == null) {
            physicsEntity = createPhysicsEntity();
        }
        return physicsEntity;
    }

    protected PhysicsEntity createPhysicsEntity() {
        return new PhysicsEntity(this);
    }

    /**
     * Called before each step for the object the body belongs to: builds the body again when its
     * shapes changed, enters it into the manager's world once it has a shape, moves it where the
     * object was moved since the last step, sets its collision filter from its layer, runs
     * beforeStep and drops the contacts of the last step.
     */
    public void update(GameObject object, PhysicsManager manager) {
        // Recorded on every update, so a body that detach took off its object is tied to it again
        // by the next update.
        gameObject = object;
        // A manager other than the current one forces a rebuild, and so does any manager while the
        // body is in none. While there are no shapes, this retries on every update.
        if (dirty || this.manager != manager) {
            synchronized (lock) {
                rebuild(object, manager);
            }
        }
        CollisionObject body = getCollisionObject();
        // There is nothing more to do while the body is out of every world, for instance while its
        // compound has no children.
        if (this.manager == null || body == null) {
            return;
        }
        Transform pose = getPose(object);
        // An object whose pose was just taken from the body passes this tolerance check, so it is
        // not pushed back onto the body. A drift of 1e-6 is ignored, while a move of 0.001 calls
        // follow.
        if (!isAt(body.getWorldTransform(new Transform()), pose)) {
            follow(pose);
            // The broadphase keeps the old bounding box until told otherwise. Without this call,
            // the coming step would pair the body at its old place.
            manager.dynamicsWorld.updateSingleAabb(body);
        }
        // The filter is written into the proxy on every update, so a changed layer takes effect
        // without leaving and re-entering the world.
        LayerMask filter = getFilter();
        BroadphaseProxy proxy = body.getBroadphaseHandle();
        proxy.collisionFilterGroup = filter.group;
        proxy.collisionFilterMask = filter.mask;
        beforeStep(object);
        // Cleared last so that beforeStep can still read the contacts of the step just run.
        contacts.clear();
    }

    /**
     * Puts the body at once where its object was just set, as a jump rather than a walk, and drops
     * the contacts of its old place; the next step gives those of the new one.
     */
    public void teleport() {
        // With no built body there is nothing to move, but the contacts are dropped anyway.
        if (gameObject != null && getCollisionObject() != null) {
            place(getPose(gameObject));
        }
        contacts.clear();
    }

    /**
     * Takes the body out of its world and off its object.
     */
    public void detach() {
        // A body that was never entered, or is already out, has no world to leave. gameObject is
        // cleared either way, which the manager reads as the body being gone.
        if (manager != null) {
            leave();
        }
        gameObject = null;
    }

    private void rebuild(GameObject object, PhysicsManager manager) {
        // Cleared first, so an invalidate that arrives during this rebuild still asks for the next
        // one.
        dirty = false;
        List<BroadphaseNativeType> types = new ArrayList<>();
        // The ordered list of child shape types decides whether the body must enter its world
        // again. For example, [BOX_SHAPE_PROXYTYPE, SPHERE_SHAPE_PROXYTYPE] differs both from
        // [BOX_SHAPE_PROXYTYPE] and from the same two types in the other order.
        for (int i = 0; i < shapes.getNumChildShapes(); i++) {
            types.add(shapes.getChildShape(i).getShapeType());
        }
        // The children changed, so the compound's bounding box is computed again before the body
        // is built or its box is updated.
        shapes.recalculateLocalAabb();
        // A pair's collision algorithms are made for the shapes the body entered its world with,
        // so other shapes need a fresh entry.
        boolean enter = this.manager != manager || !types.equals(addedShapes);
        // Leaving resets addedShapes. It also takes the body out when its shapes went from some to
        // none, because the empty list then differs from the stored one.
        if (enter && this.manager != null) {
            leave();
        }
        // With no shapes, nothing is built or entered, and the body stays out of every world until
        // a shape appears.
        if (types.isEmpty()) {
            return;
        }
        // Checked before build, because build makes the collision object on its first call.
        boolean created = getCollisionObject() == null;
        CollisionObject body = build(shapes);
        // Lets code that holds only the collision object find its controller again.
        body.setUserPointer(this);
        if (created) {
            // Only a new collision object is placed here. An existing one keeps its place, and
            // update moves it if the object moved.
            place(getPose(object));
        }
        if (enter) {
            // The filter is given at entry so that the first broadphase pairs already use the
            // layer's group and mask.
            addTo(manager, body, getFilter());
            manager.addController(this);
            // Gives the transform the body, so it can tell whether the simulation drives it and
            // can read the body's pose.
            object.transform.physicsBody = body;
            this.manager = manager;
            // Stored only once the body is in. A rebuild that returned early for lack of shapes
            // leaves the list empty, so the next shape still triggers an entry.
            addedShapes = types;
        } else {
            // With the same shape types in the same world, the body stays in and only its bounding
            // box is updated, for example after a collider was resized.
            manager.dynamicsWorld.updateSingleAabb(body);
        }
    }

    private void leave() {
        CollisionObject body = getCollisionObject();
        removeFrom(manager, body);
        manager.removeController(this);
        // Cleared only while the transform still points at this body, so a body set there by
        // another owner is kept.
        if (gameObject != null && gameObject.transform.physicsBody == body) {
            gameObject.transform.physicsBody = null;
        }
        manager = null;
        // An empty list makes the next rebuild that has shapes enter the world again.
        addedShapes = new ArrayList<>();
    }

    private LayerMask getFilter() {
        Layer layer = this.layer == null ? null : this.layer.getLayer();
        // Falls back to LayerMasks.DEFAULT both when no reference is set and when the reference
        // resolves to no layer.
        return layer != null ? layer.getCollisionGroup() : LayerMasks.DEFAULT;
    }

    /**
     * True when the two places are the same, but for float rounding.
     */
    private static boolean isAt(Transform place, Transform pose) {
        // Position is compared to within 1e-5. The rotation basis, whose entries lie between -1
        // and 1, is compared to within the looser 1e-4.
        if (place.origin.epsilonEquals(pose.origin, 1.0e-5f)) {
            return place.basis.epsilonEquals(pose.basis, 1.0e-4f);
        }
        return false;
    }

    /**
     * The object's place in the world: its position and rotation, without scale.
     */
    protected static Transform getPose(GameObject object) {
        // Copied into a Matrix4, so the rotation and translation are read from a copy and not from
        // the transform's kept array.
        Matrix4 matrix = new Matrix4(object.transform.getMatrix());
        Quaternion rotation = matrix.getRotation();
        Vector3 position = matrix.getTranslation();
        Transform pose = new Transform();
        // Quat4f's constructor takes x, y, z and then w.
        pose.setRotation(new Quat4f(rotation.x, rotation.y, rotation.z, rotation.w));
        pose.origin.set(position.getXCoord(), position.getYCoord(), position.getZCoord());
        return pose;
    }

    /**
     * Reads and writes a controller as its fields plus "type".
     */
    static class Json implements JsonSerializer<PhysicsController>, JsonDeserializer<PhysicsController> {
        @Override
        public JsonElement serialize(PhysicsController src, Type type, JsonSerializationContext context) {
            // Serialized as its runtime class so that the subclass's fields are written; transient
            // fields such as the shapes and contacts are skipped.
            JsonObject json = context.serialize(src, src.getClass()).getAsJsonObject();
            json.addProperty("type", src.getPhysicsType().name());
            return json;
        }

        @Override
        public PhysicsController deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            // For example, {"type":"Staticbody", ...} is read into a Staticbody through
            // PhysicsType.Staticbody.type.
            JsonElement name = json.getAsJsonObject().get("type");
            if (name == null) {
                throw new JsonParseException("A physics body without a type: " + json);
            }
            try {
                return context.deserialize(json, PhysicsType.valueOf(name.getAsString()).type);
            } catch (IllegalArgumentException e) {
                throw new JsonParseException("Unknown physics body type: " + name.getAsString());
            }
        }
    }
}
