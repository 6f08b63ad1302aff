/*
 * Hosts a user script. getRuntimeInstance resolves className by reflection and creates the script
 * once, and onAttach fills the script's public fields from the JSON in fields. start, onUpdate and
 * posPhysics forward to the script's start, repeat and posPhysics, each wrapped so that an
 * exception only reaches the log. setField decodes java.lang types, primitives and enums with
 * Gson. Other types go through fieldReaders, a table searched by superclass, or through a type's
 * static genericInterface handle. Object and component references are looked up in
 * WorldHolder.current, so they resolve against whichever world is current at attach time.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.JavaComponent;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.World.World;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import com.calrarel.game01.Engines.Utils.Variable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import JAVARuntime.SpatialObject;
import JAVARuntime.Texture;
import app.message.EngineLog;
import files.FileLoader;
import keys.ChunkFileKey;
import loader.LoadFlags;
import loader.ObjectLoader;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;
import textureloading.TextureLoader;
import textures.EngineTexture;
import worlds.WorldHolder;
import serialization.GenericCallbacks;
import serialization.GenericHandle;

/**
 * The host of a script: a class of package JAVARuntime that extends JAVARuntime.Component. The
 * world file names the class and gives values for its public fields; in the first frame the host
 * creates the script, fills those fields and links it to its object. Then the script's start()
 * runs once before its first frame, repeat() every frame and posPhysics() after the physics step.
 * A script that throws is reported on the console and runs again the next frame.
 * <p>
 * A field value is read by the field's type: numbers, strings, booleans and enums as they are in
 * JSON; an object (SpatialObject) by its name as a string, or by its unique GUID as {"id": "..."};
 * a component (a script or the face of an engine component) by the same reference to the object
 * it is on, taking that object's first component of the field's type; a Texture by its file's
 * path; a file reference or another type with a static genericInterface() through that handle, from
 * the world's text (a file's path, a gradient's or matcap's JSON). A field of another type, or a
 * value that does not fit, is reported on the console and left as it is.
 */
public class JavaComponent extends Component {
    public static final String TYPE_NAME = "JavaComponent";

    static {
        // This runs when the class is loaded, so the registry knows the type name as soon as
        // JavaComponent is first used.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public String getComponentName() {
                return TYPE_NAME;
            }

            @Override
            public Class<?> getComponentClass() {
                return JavaComponent.class;
            }
        });
    }

    /**
     * Reads one field value of a type from the world file.
     */
    private interface FieldReader {
        Object read(JsonElement value, Class<?> type);
    }

    /**
     * Keyed by exact class; findReader walks up superclasses so that one entry also serves
     * subclasses.
     */
    private static final Map<Class<?>, FieldReader> fieldReaders = new HashMap<>();

    static {
        // Takes a name or an id reference, and SpatialObject.of wraps the object found.
        registerFieldReader(SpatialObject.class, (value, type) -> SpatialObject.of(findObject(value)));
        // Serves every script and every engine component face, since findReader walks up
        // superclasses to this entry.
        registerFieldReader(JAVARuntime.Component.class, JavaComponent::readComponent);
        registerFieldReader(Texture.class, (value, type) -> {
            // The JSON value is taken as a texture path. A failed load returns null, and setField
            // then sets the field to null.
            EngineTexture texture = TextureLoader.load(value.getAsString());
            return texture == null ? null : new Texture(texture);
        });
    }

    /**
     * Sets how fields of the type, and of its subclasses that have no reader of their own, are read
     * from the world file.
     */
    private static void registerFieldReader(Class<?> type, FieldReader reader) {
        fieldReaders.put(type, reader);
    }

    /**
     * The script's class: its simple name in package JAVARuntime, or its full name.
     */
    public String className;
    /**
     * The values of the script's public fields, by field name.
     */
    public JsonObject fields = new JsonObject();

    private transient JAVARuntime.Component instance;
    /**
     * Makes sure the class lookup and its warning happen only once.
     */
    private transient boolean classFailed;

    public JavaComponent() {
        super(TYPE_NAME);
    }

    /**
     * The script, created on the first call; null when its class cannot be made, which the console
     * is told once.
     */
    public JAVARuntime.Component getRuntimeInstance() {
        if (instance == null && !classFailed) {
            // A name without a dot is treated as a simple name in JAVARuntime, so "Player" becomes
            // "JAVARuntime.Player". A dotted name is used as it is.
            String name = className != null && className.indexOf('.') < 0 ? "JAVARuntime." + className : className;
            try {
                if (name == null) {
                    throw new ClassNotFoundException("the world gives no className");
                }
                // The class must extend JAVARuntime.Component and have a usable no-argument
                // constructor.
                instance = Class.forName(name).asSubclass(JAVARuntime.Component.class).getDeclaredConstructor().newInstance();
                instance.setEngineComponent(this);
            } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
                // Reached for a missing class, a wrong superclass, no usable no-argument
                // constructor, a constructor that throws (as InvocationTargetException) or a class
                // that fails to load or initialise (LinkageError).
                classFailed = true;
                EngineLog.warn("Script " + name + " can't be created: " + e);
            }
        }
        return instance;
    }

    /**
     * For a script, the script itself.
     */
    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        return getRuntimeInstance();
    }

    @Override
    public void onAttach(GameObject gameObject, boolean editing) {
        JAVARuntime.Component script = getRuntimeInstance();
        if (script == null) {
            return;
        }
        script.setEngineComponent(this);
        // Every entry is tried even if earlier ones fail; each failure is logged separately.
        for (Map.Entry<String, JsonElement> entry : fields.entrySet()) {
            setField(script, entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void start(GameObject gameObject, boolean editing) {
        // instance is read directly and not through getRuntimeInstance, so the hooks do nothing
        // for a script that could not be created.
        if (instance != null) run(instance::start);
    }

    @Override
    public void onUpdate(GameObject gameObject, boolean editing) {
        if (instance != null) run(instance::repeat);
    }

    @Override
    public void posPhysics(GameObject gameObject, boolean editing) {
        if (instance != null) run(instance::posPhysics);
    }

    /**
     * Runs a hook of the script; what it throws goes to the console.
     */
    private static void run(java.lang.Runnable hook) {
        try {
            hook.run();
        } catch (RuntimeException e) {
            // Only RuntimeException is caught, so an Error thrown by the script still propagates.
            EngineLog.logThrowable(e);
        }
    }

    /**
     * Sets the script's public field from its value in the world file; a field that is not there
     * or a value that does not fit is reported on the console and left out.
     */
    private static void setField(JAVARuntime.Component script, String name, JsonElement value) {
        String where = script.getClass().getSimpleName() + "." + name;
        Field field;
        try {
            field = script.getClass().getField(name);
        } catch (NoSuchFieldException e) {
            field = null;
        }
        // getField finds public fields only, inherited ones included. Fields declared by
        // JAVARuntime.Component itself, static fields and final fields are treated as missing, so
        // the world cannot overwrite them.
        if (field == null || field.getDeclaringClass() == JAVARuntime.Component.class
                || Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
            EngineLog.warn(where + ": the script has no public field of that name to set");
            return;
        }
        Class<?> type = field.getType();
        try {
            Object fieldValue;
            // Primitives, enums and java.lang types such as String or Integer go straight to Gson;
            // for example, 3.5 goes into a float and "FAST" into an enum constant of that name.
            if (type.isPrimitive() || type.isEnum() || type.getName().startsWith("java.lang.")) {
                fieldValue = FileLoader.getGson().fromJson(value, type);
            } else {
                FieldReader reader = findReader(type);
                if (reader == null) {
                    EngineLog.warn(where + ": fields of type " + type.getSimpleName() + " can't be read from the world");
                    return;
                }
                // A JSON null sets the field to null without calling the reader.
                fieldValue = value.isJsonNull() ? null : reader.read(value, type);
            }
            // A null result for a primitive field leaves the field unchanged, since field.set
            // cannot store null in a primitive.
            if (fieldValue == null && type.isPrimitive()) {
                return;
            }
            field.set(script, fieldValue);
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | NumberFormatException
                | IllegalAccessException e) {
            EngineLog.warn(where + ": " + value + " can't be set: " + e);
        }
    }

    /**
     * The reader of the type or of its nearest superclass that has one; else, for a type with a
     * static genericInterface(), its handle's restore, given the world's value as text in a
     * Variable of the kind that the same handle's save writes. Null when there is none.
     */
    private static FieldReader findReader(Class<?> type) {
        // Walks from the type up through its superclasses only, not its interfaces, so the most
        // specific registered reader wins.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            FieldReader reader = fieldReaders.get(c);
            if (reader != null) {
                return reader;
            }
        }
        try {
            // getMethod finds public methods only, inherited ones included.
            Method method = type.getMethod("genericInterface");
            if (!Modifier.isStatic(method.getModifiers())) {
                return null;
            }
            // The handle is fetched once, when the reader is made, and each read reuses its
            // callbacks.
            GenericCallbacks callbacks = ((GenericHandle) method.invoke(null)).callbacks;
            return (value, fieldType) -> {
                // save is called only to get a Variable of the kind restore expects; its text is
                // then replaced with the world's value.
                Variable state = callbacks.save(null, null, null);
                // A JSON string gives its content, such as a path. An object or array gives its
                // JSON text, such as a gradient's.
                state.str_value = value.isJsonPrimitive() ? value.getAsString() : value.toString();
                return callbacks.restore(state, null);
            };
        } catch (ReflectiveOperationException | ClassCastException e) {
            // No such method, one that throws, or one that returns something other than a
            // GenericHandle all mean there is no reader.
            return null;
        }
    }

    /**
     * The first component of the type on the referred object: a script, or the face of an engine
     * component. Null when there is none.
     */
    private static Object readComponent(JsonElement value, Class<?> type) {
        GameObject object = findObject(value);
        if (object == null) {
            return null;
        }
        // Components are checked in order, so with two matching components the one at the lower
        // index is returned.
        for (int i = 0; i < object.getComponentCount(); i++) {
            JAVARuntime.Component face = object.getComponent(i).getRuntimeComponent();
            // isInstance is false for null, so components without a runtime face are skipped.
            if (type.isInstance(face)) {
                return face;
            }
        }
        return null;
    }

    /**
     * The object of the current world that the value refers to: by name for a string, by unique
     * GUID for {"id": "..."}. Null when there is none.
     */
    private static GameObject findObject(JsonElement value) {
        World world = WorldHolder.current;
        if (world == null) {
            return null;
        }
        if (value.isJsonObject()) {
            JsonElement id = value.getAsJsonObject().get("id");
            if (id == null) {
                // setField catches this and logs it as a value that cannot be set.
                throw new JsonParseException("an object is referred to by its name or by {\"id\": \"...\"}");
            }
            // An id goes to ObjectLoader with the default flags, while a name is searched for in
            // the current world.
            return ObjectLoader.load(new ChunkFileKey(id.getAsString()), LoadFlags.DEFAULT);
        }
        return world.findObject(value.getAsString());
    }
}
