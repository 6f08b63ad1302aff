/*
 * Loads a world from JSON and drives its object tree each frame and around each physics step. load
 * parses with a Gson that builds each component through ComponentRegistry, then link restores the
 * back references the file does not hold. update, prepareStep and finishStep each rebuild the
 * running and disabled component lists by walking the tree with collect, sorted by execution
 * order. They run their hooks through each, which skips detached components and carries on when a
 * hook throws. Each component's attached and started flags carry over between frames, so attach,
 * load and start happen once per component.
 */
package com.calrarel.game01.Engines.Engine.World;

import android.content.Context;

import app.physics.PhysicsManager;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.World.Settings.BraneVanSettings;
import com.calrarel.game01.Engines.Engine.World.Settings.LigthSettings;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import editor.EditorState;
import files.FileLoader;
import loading.LoadProgress;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;

/**
 * The objects the player runs and their settings. A world file is this class in JSON: the root
 * objects, each with its name, transform, children and components; a component is its type's
 * registered name under "type" plus its own fields. Legacy components under "componentsV1" are
 * made current as the world loads. update runs the components' hooks each frame
 * (see Component for when each runs).
 */
public class World {
    /**
     * Ascending getExecutionOrder. List.sort is stable, so components with equal order keep their
     * tree-walk order: each object's components come before those of its children, and roots are
     * taken in list order.
     */
    private static final Comparator<Component> EXECUTION_ORDER = Comparator.comparingInt(Component::getExecutionOrder);

    public List<GameObject> objects = new ArrayList<>();
    public LigthSettings lightSettings = new LigthSettings();
    /**
     * The world's navigation: its agent and the nav mesh baked for it.
     */
    public BraneVanSettings braneVanSettings = new BraneVanSettings();
    /**
     * The physics world of this world's objects.
     */
    public final transient PhysicsManager physics = new PhysicsManager();

    /**
     * Reads the world file at path (see files.FileLoader for paths).
     */
    public static World load(String path, Context context) {
        // Every component type must be registered before parsing, because readComponent looks each
        // type up by name while Gson builds the objects.
        ComponentRegistry.loadAll();
        // Starts from FileLoader's Gson so its other settings carry over, and adds only the
        // Component adapter; every field or list element declared as Component is read through
        // readComponent.
        Gson gson = FileLoader.getGson().newBuilder()
                .registerTypeAdapter(Component.class, (JsonDeserializer<Component>) (json, type, deserializer) -> readComponent(json))
                .create();
        // No links exist yet at this point: transforms, components and children have no owner or
        // parent until the loop below runs.
        World world = gson.fromJson(FileLoader.readText(path, context), World.class);
        for (GameObject object : world.objects) {
            link(object);
        }
        return world;
    }

    private static Component readComponent(JsonElement json) {
        // Works on a deep copy so that removing "type" leaves the original element whole for the
        // error messages. Example: {"type":"X","speed":2} is read by the descriptor registered as
        // "X", which receives {"speed":2}.
        JsonObject fields = json.getAsJsonObject().deepCopy();
        JsonElement type = fields.remove("type");
        // A missing type or an unregistered name fails the whole load with JsonParseException; the
        // component is not skipped.
        if (type == null) {
            throw new JsonParseException("A component without a type: " + json);
        }
        ComponentDescriptor descriptor = ComponentRegistry.get(type.getAsString());
        if (descriptor == null) {
            throw new JsonParseException("Unknown component type: " + type.getAsString());
        }
        return descriptor.fromJson(fields);
    }

    /**
     * Sets the links that a world file does not hold: to the parent, and to the owner of the
     * transform and of each component.
     */
    private static void link(GameObject object) {
        object.transform.gameObject = object;
        if (object.componentsV1 != null) {
            for (com.calrarel.game01.Engines.Engine.ComponentsV1.Component legacy : object.componentsV1) {
                legacy.applyTo(object);
            }
            // Cleared after conversion so the legacy list is applied only once and is not kept on
            // the object.
            object.componentsV1 = null;
        }
        // This loop runs after the legacy conversion, so any component that applyTo put into
        // components also gets its owner here.
        for (Component component : object.components) {
            component.gameObject = object;
        }
        for (GameObject child : object.children) {
            // The parent is set before recursing, so the child's own subtree is linked with its
            // parent already in place.
            child.parent = object;
            link(child);
        }
    }

    public LigthSettings getLightSettings() {
        return lightSettings;
    }

    /**
     * Adds a root object.
     */
    public void add(GameObject object) {
        // Only appends; it sets no parent or owner links. The object's components are attached on
        // the next update if their attached flag is unset.
        objects.add(object);
    }

    /**
     * The first object with the name, searching each root object and then its children; or null.
     */
    public GameObject findObject(String name) {
        // Depth-first in list order. With roots A, whose child B is named "x", and C, also named
        // "x", B is returned, because A's whole subtree is searched before C.
        for (GameObject object : objects) {
            GameObject found = findObject(object, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static GameObject findObject(GameObject object, String name) {
        if (name.equals(object.name)) {
            return object;
        }
        for (GameObject child : object.children) {
            GameObject found = findObject(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * One frame of the world. Components new in the world are attached and loaded first, then
     * disabled ones get their disabled hooks, and enabled ones are started once and updated in
     * three passes: pre-update, update and late update.
     */
    public void update() {
        // Both lists are rebuilt on every call, so enabling, disabling, adding or removing objects
        // takes effect on the next frame.
        List<Component> running = new ArrayList<>();
        List<Component> disabled = new ArrayList<>();
        collect(running, disabled);
        // New components are those not yet marked attached, taken from both lists; disabled ones
        // are attached and loaded too, but not started.
        List<Component> added = new ArrayList<>();
        for (Component component : running) {
            if (!component.attached) added.add(component);
        }
        for (Component component : disabled) {
            if (!component.attached) added.add(component);
        }
        // Sorted again because joining the two sorted lists breaks execution order.
        added.sort(EXECUTION_ORDER);
        // Marked before any hook runs, so a component whose attach hooks throw is still never
        // attached a second time.
        for (Component component : added) {
            component.attached = true;
        }

        // Every new component runs all its attach hooks before any new component loads. Within
        // this lambda, a throw skips that component's remaining attach hooks.
        each(added, (c, o, editing) -> {
            c.migrate();
            c.onAttach(o, editing);
            c.attachTo(o, editing);
            c.attachToObject(o, editing);
            c.onAttachTo(o, editing);
            c.onRectReady(o, editing);
        });
        // One LoadProgress is shared by every load call in this frame.
        LoadProgress progress = new LoadProgress();
        each(added, (c, o, editing) -> {
            c.load(progress);
            c.onLoad(o, editing);
        });
        // These hooks run on every frame a component stays disabled, not only on the frame it
        // becomes disabled.
        each(disabled, (c, o, editing) -> {
            c.onDisabledUpdate(o, editing);
            c.disabledUpdate(o, editing);
            c.onDisabled(o, editing);
            c.onDisable(o, editing);
            c.onDeactivate(o, editing);
            c.onReset(o, editing);
        });
        each(running, (c, o, editing) -> {
            // started is set before the hooks, so a start that throws is not retried on later
            // frames.
            if (!c.started) {
                c.started = true;
                c.onStart(o, editing);
                c.start(o, editing);
            }
        });
        // Each stage is its own pass over all running components, so every pre-update finishes
        // before any update, and every update before any late update.
        each(running, (c, o, editing) -> c.onPreUpdate(o, editing));
        each(running, (c, o, editing) -> {
            c.onUpdate(o, editing);
            c.update(o, editing);
            // onEnable and onAttachGameObject run here on every frame, after update, for each
            // running component.
            c.onEnable(o, editing);
            c.onAttachGameObject(o, editing);
        });
        each(running, (c, o, editing) -> c.onLateUpdate(o, editing));
    }

    /**
     * Called by the physics before each step: enabled components bring their physics up to date,
     * then the bodies of enabled objects follow their shapes and objects.
     */
    public void prepareStep() {
        List<Component> running = new ArrayList<>();
        // Only running components get physics hooks; the disabled list is thrown away.
        collect(running, new ArrayList<>());
        each(running, (c, o, editing) -> c.updatePhysics(o, editing));
        // The walk uses copies of the lists, so a hook that adds or removes objects causes no
        // ConcurrentModificationException; such changes show on the next step.
        for (GameObject object : new ArrayList<>(objects)) {
            updatePhysics(object);
        }
    }

    private void updatePhysics(GameObject object) {
        // A disabled object skips its whole subtree, matching how collect treats the children of a
        // disabled parent.
        if (!object.enabled) return;
        object.data.getPhysics().updatePhysics(object, physics);
        for (GameObject child : new ArrayList<>(object.children)) {
            updatePhysics(child);
        }
    }

    /**
     * Called after each physics step: enabled components take its results.
     */
    public void finishStep() {
        List<Component> running = new ArrayList<>();
        collect(running, new ArrayList<>());
        each(running, (c, o, editing) -> c.posPhysics(o, editing));
    }

    /**
     * Sorts the components of all objects into those that run (they and their object are enabled)
     * and the disabled ones, each in execution order.
     */
    private void collect(List<Component> running, List<Component> disabled) {
        // Walks a copy, so hooks that change objects during a pass do not disturb this walk.
        for (GameObject object : new ArrayList<>(objects)) {
            collect(object, true, running, disabled);
        }
        running.sort(EXECUTION_ORDER);
        disabled.sort(EXECUTION_ORDER);
    }

    private static void collect(GameObject object, boolean parentEnabled, List<Component> running, List<Component> disabled) {
        // An object counts as enabled only if it and every ancestor are enabled. For example, an
        // enabled child under a disabled root puts all its components in disabled.
        boolean enabled = parentEnabled && object.enabled;
        for (Component component : new ArrayList<>(object.components)) {
            (enabled && component.enabled ? running : disabled).add(component);
        }
        for (GameObject child : new ArrayList<>(object.children)) {
            collect(child, enabled, running, disabled);
        }
    }

    /**
     * One lambda per pass receives the component, its owner and the editing flag.
     */
    private interface Hooks {
        void run(Component component, GameObject object, boolean editing);
    }

    /**
     * Runs hooks on each component that is still attached to an object. A hook that throws is
     * reported and the others go on.
     */
    private static void each(List<Component> components, Hooks hooks) {
        // Read once per pass, so every component in the same pass sees the same editing state.
        boolean editing = EditorState.isEditing();
        for (Component component : components) {
            // Skips components that an earlier hook in the same pass detached, or whose gameObject
            // it cleared, even though they are still in the list.
            if (!component.attached || component.gameObject == null) continue;
            // Only Exception is caught, so an Error still ends the frame. A throw also skips the
            // rest of that lambda's hooks for that component only.
            try {
                hooks.run(component, component.gameObject, editing);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
