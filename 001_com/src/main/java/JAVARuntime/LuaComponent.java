package JAVARuntime;

import annotations.SerializedCtor;

import org.luaj.vm2.LuaValue;

import engine.EngineDispatcher;

import api.ExposedMember;

/**
 * Component used to load lua scripts and send requests to them.
 */
@ClassCategory(cat = {"Lua", "Components"})
public final class LuaComponent extends Component {
    /**
     * LuaComponent instance
     */
    @ExposedMember
    public transient com.calrarel.game01.Engines.Engine.ComponentsV2.LuaComponent.LuaComponent instance;

    // Creates a fresh engine component so that a script-side "new LuaComponent()" always ends up
    // with a non-null instance.
    public LuaComponent() {
        this(new com.calrarel.game01.Engines.Engine.ComponentsV2.LuaComponent.LuaComponent());
    }

    /**
     * Wraps the given engine component.
     *
     * @param component instance
     */
    @ExposedMember
    public LuaComponent(com.calrarel.game01.Engines.Engine.ComponentsV2.LuaComponent.LuaComponent component) {
        // The engine component is handed to the base class first. It is then stored here and
        // linked back to this wrapper, so both sides refer to each other.
        super(component);
        this.instance = component;
        instance.setRuntimeComponent(this);
    }

    // Used by the serializer. It leaves instance null, and every get and set method below
    // dereferences instance, so instance must be assigned before any of them is called.
    @SerializedCtor
    public LuaComponent(EngineDispatcher dispatcher) {

    }

    /**
     * Calls a function in lua.
     *
     * @param functionName what function you want to call.
     */
    @MethodArgs("name")
    public void call(String functionName) {
        // The base class performs the Lua call for every overload below.
        super.callFunction(functionName);
    }

    /**
     * Calls a function in lua.
     *
     * @param functionName what function you want to call.
     * @param args argument float.
     */
    @MethodArgs({"name", "args"})
    public void call(String functionName, float args) {
        super.callFunction(functionName, args);
    }

    /**
     * Calls a function in lua.
     *
     * @param functionName what function you want to call.
     * @param args argument integer.
     */
    @MethodArgs({"name", "args"})
    public void call(String functionName, int args) {
        super.callFunction(functionName, args);
    }

    /**
     * Calls a function in lua.
     *
     * @param functionName what function you want to call.
     * @param args argument string.
     */
    @MethodArgs({"name", "args"})
    public void call(String functionName, String args) {
        super.callFunction(functionName, args);
    }

    /**
     * Calls a function in lua.
     *
     * @param functionName what function you want to call.
     * @param args argument boolean.
     */
    @MethodArgs({"name", "args"})
    public void call(String functionName, boolean args) {
        super.callFunction(functionName, args);
    }

    /**
     * Calls a function in lua.
     *
     * @param functionName what function you want to call.
     * @param args arguments list.
     */
    @MethodArgs({"name", "args"})
    public void call(String functionName, Object... args) {
        // Java picks a fixed-arity overload before this varargs one. A single Integer or Boolean
        // therefore unboxes into call(String, int) or call(String, boolean). This overload only
        // takes calls with zero, two or more extra arguments, or a type no other overload accepts.
        super.callFunction(functionName, args);
    }

    /**
     * Returns LuaValue that has been stored in variable.
     *
     * @param var variable name
     */
    @MethodArgs("name")
    public LuaValue get(String var) {
        // A missing global normally comes back as NIL. A null is also mapped to NIL, so callers of
        // get never receive null.
        LuaValue obj = instance.getGlobals().get(var);
        if (obj != null) {
            return obj;
        }
        return LuaValue.NIL;
    }

    @MethodArgs("name")
    public boolean getBoolean(String var) {
        // If getVar yields null, the typed getters fall back to false, 0 or null. How a nil Lua
        // value converts is left to ValueObject.
        ValueObject o = getVar(var);
        if (o != null) {
            return o.toBoolean();
        }
        return false;
    }

    @MethodArgs("name")
    public double getDouble(String var) {
        ValueObject o = getVar(var);
        if (o != null) {
            return o.toDouble();
        }
        return 0;
    }

    @MethodArgs("name")
    public float getFloat(String var) {
        ValueObject o = getVar(var);
        if (o != null) {
            return o.toFloat();
        }
        return 0;
    }

    // The int from toInt is widened to the declared float return. Values above 2^24 can lose
    // precision, so 16777217 comes back as 16777216.
    @MethodArgs("name")
    public float getInt(String var) {
        ValueObject o = getVar(var);
        if (o != null) {
            return o.toInt();
        }
        return 0;
    }

    @MethodArgs("name")
    public long getLong(String var) {
        ValueObject o = getVar(var);
        if (o != null) {
            return o.toLong();
        }
        return 0;
    }

    @MethodArgs("name")
    public String getString(String var) {
        ValueObject o = getVar(var);
        if (o != null) {
            return o.toString();
        }
        // An absent result gives null, not an empty string.
        return null;
    }

    /**
     * Returns ValueObject that has been stored in variable.
     *
     * @param var variable name
     */
    @MethodArgs("name")
    public ValueObject getVar(String var) {
        // Every read and write of the globals table in this class, except get, is preceded by this
        // call.
        Thread.requestEngineThread();

        return new ValueObject(instance.getGlobals().get(var));
    }

    /**
     * Sets global lua var to value.
     *
     * @param var   variable name
     * @param value object value
     */
    @MethodArgs({"name", "value"})
    public void set(String var, double value) {

        Thread.requestEngineThread();
        instance.getGlobals().set(var, LuaValue.valueOf(value));
    }

    /**
     * Sets global lua var to value.
     *
     * @param var   variable name
     * @param value object value
     */
    @MethodArgs({"name", "value"})
    public void set(String var, float value) {

        Thread.requestEngineThread();
        instance.getGlobals().set(var, LuaValue.valueOf(value));
    }

    /**
     * Sets global lua var to value.
     *
     * @param var   variable name
     * @param value object value
     */
    @MethodArgs({"name", "value"})
    public void set(String var, int value) {

        Thread.requestEngineThread();
        instance.getGlobals().set(var, LuaValue.valueOf(value));
    }

    /**
     * Sets global lua var to value.
     *
     * @param var   variable name
     * @param value object value
     */
    @MethodArgs({"name", "value"})
    public void set(String var, long value) {

        Thread.requestEngineThread();
        instance.getGlobals().set(var, LuaValue.valueOf(value));
    }

    /**
     * Sets global lua var to value.
     *
     * @param var   variable name
     * @param value object value
     */
    @MethodArgs({"name", "value"})
    public void set(String var, String value) {

        Thread.requestEngineThread();
        instance.getGlobals().set(var, LuaValue.valueOf(value));
    }

    /**
     * Sets global lua var to value.
     *
     * @param var   variable name
     * @param value object value
     */
    @MethodArgs({"name", "value"})
    public void set(String var, LuaValue value) {

        Thread.requestEngineThread();

        // A null value is stored as NIL. In Lua, assigning nil to a table key removes that global.
        if (value != null) {
            instance.getGlobals().set(var, value);
        } else {
            instance.getGlobals().set(var, LuaValue.NIL);
        }
    }

    /**
     * Sets global lua var to value.
     *
     * @param var   variable name
     * @param value object value
     */
    @MethodArgs({"name", "value"})
    public void set(String var, boolean value) {

        Thread.requestEngineThread();
        instance.getGlobals().set(var, LuaValue.valueOf(value));
    }

    // Same effect as set(String, boolean). The typed names let callers choose the conversion by
    // name instead of by overload resolution.
    @MethodArgs({"name", "value"})
    public void setBoolean(String var, boolean value) {

        Thread.requestEngineThread();
        instance.getGlobals().set(var, LuaValue.valueOf(value));
    }

    @MethodArgs({"name", "value"})
    public void setDouble(String var, double value) {

        Thread.requestEngineThread();
        instance.getGlobals().set(var, LuaValue.valueOf(value));
    }

    @MethodArgs({"name", "value"})
    public void setFloat(String var, float value) {

        Thread.requestEngineThread();
        instance.getGlobals().set(var, LuaValue.valueOf(value));
    }

    @MethodArgs({"name", "value"})
    public void setInt(String var, int value) {

        Thread.requestEngineThread();
        instance.getGlobals().set(var, LuaValue.valueOf(value));
    }

    @MethodArgs({"name", "value"})
    public void setLong(String var, long value) {

        Thread.requestEngineThread();
        instance.getGlobals().set(var, LuaValue.valueOf(value));
    }

    @MethodArgs({"name", "value"})
    public void setString(String var, String value) {

        Thread.requestEngineThread();
        instance.getGlobals().set(var, LuaValue.valueOf(value));
    }

    /**
     * Sets global var to lua value you obtained.
     *
     * @param var   variable name
     * @param value value object that you want stored.
     */
    @MethodArgs({"name", "value"})
    public void setVar(String var, ValueObject value) {

        Thread.requestEngineThread();

        // A null ValueObject clears the global in the same way set(String, LuaValue) does.
        if (value != null) {
            instance.getGlobals().set(var, value.getObjectCritical());
        } else {
            instance.getGlobals().set(var, LuaValue.NIL);
        }
    }
}
