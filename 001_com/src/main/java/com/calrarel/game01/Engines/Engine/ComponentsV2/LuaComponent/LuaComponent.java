/*
 * Hosts a Lua script on an object through luaj. getGlobals makes the globals lazily and runs the
 * script body once; callFunction, start and onUpdate all go through it, so whichever is called
 * first triggers loading. start and onUpdate wrap callFunction so that a Lua error is logged
 * rather than escaping the frame, while direct callers of callFunction receive the LuaError
 * themselves.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.LuaComponent;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.io.UncheckedIOException;

import JAVARuntime.SpatialObject;
import app.message.EngineLog;
import files.FileLoader;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;

/**
 * Runs a Lua script (luaj, with the standard Lua and luajava libraries). The script runs once when
 * its globals are first needed, with its object as the global myObject; then its function start()
 * runs once before the first frame and update() every frame (the component's repeat: repeat is a
 * reserved word in Lua), when the script defines them. Scripts call its other functions by name
 * through callFunction and read and write its globals. What a script does wrong is reported on the
 * console.
 */
public class LuaComponent extends Component {
    public static final String TYPE_NAME = "LuaComponent";

    static {
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public String getComponentName() {
                return TYPE_NAME;
            }

            @Override
            public Class<?> getComponentClass() {
                return LuaComponent.class;
            }
        });
    }

    /**
     * The Lua script's path as files.FileLoader opens it (a file of the compiled project is
     * AppPaths.PROJECT + its path); none runs no script.
     */
    public String file;

    /**
     * Transient, so it is not kept when the component is serialized; afterwards the script loads
     * and runs again on the next getGlobals call.
     */
    private transient Globals globals;

    public LuaComponent() {
        super(TYPE_NAME);
    }

    /**
     * The script's globals; on the first call they are made and the script runs.
     */
    public Globals getGlobals() {
        if (globals == null) {
            globals = JsePlatform.standardGlobals();
            // myObject is set only if the component already has an object when the globals are
            // first made; because the globals are never rebuilt, a script loaded earlier never
            // receives it.
            if (gameObject != null) {
                globals.set("myObject", CoerceJavaToLua.coerce(SpatialObject.of(gameObject)));
            }
            if (file != null) {
                try {
                    globals.load(FileLoader.readText(file), file).call();
                } catch (LuaError | UncheckedIOException e) {
                    EngineLog.warn("Lua script " + file + " can't run: " + e.getMessage());
                }
            }
        }
        return globals;
    }

    /**
     * Calls the script's function of that name with the arguments (numbers, texts, booleans, Lua
     * values, or Java objects that the script reaches through luajava). A name that is no function
     * of the script is ignored; what the function throws reaches the caller as a LuaError.
     */
    public void callFunction(String name, Object... args) {
        LuaValue function = getGlobals().get(name);
        // A missing global reads as nil, which is not a function, so a script without start or
        // update costs only this lookup each frame.
        if (!function.isfunction()) {
            return;
        }
        LuaValue[] values = new LuaValue[args.length];
        for (int i = 0; i < args.length; i++) {
            // Each argument is converted by CoerceJavaToLua in order, so the Lua function receives
            // them as its parameters in the same order.
            values[i] = CoerceJavaToLua.coerce(args[i]);
        }
        function.invoke(LuaValue.varargsOf(values));
    }

    /**
     * The script-side face of this component, made on first request.
     */
    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        JAVARuntime.Component face = super.getRuntimeComponent();
        return face != null ? face : new JAVARuntime.LuaComponent(this);
    }

    @Override
    public void start(GameObject gameObject, boolean editing) {
        run("start");
    }

    @Override
    public void onUpdate(GameObject gameObject, boolean editing) {
        run("update");
    }

    private void run(String function) {
        try {
            callFunction(function);
        } catch (LuaError e) {
            // The error is only logged; the next frame calls update again, so a script that fails
            // every frame is logged every frame.
            EngineLog.logThrowable(e);
        }
    }
}
