/*
 * Moves and turns a game object from named input axes and a run key while the editor is in play
 * mode. Each frame, onUpdate reads the joystick and slide vectors through getters that look up and
 * cache the matching Axis or Key by its configured name. The joystick moves the object on X and Z
 * at walk or run speed, and the slide vector turns it. Settings can be changed in the inspector or
 * through the exposed getters and setters. A static block registers the class with
 * ComponentRegistry when the class is loaded.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.VoxelSystem.PlayerSystem;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.Vector.Vector2;
import com.calrarel.game01.Engines.Input.VOS.Axis;
import com.calrarel.game01.Engines.Input.VOS.Key;

import editor.EditorState;
import inspector.InspectorField;
import api.Exposed;
import math.MathUtils;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;
import timing.Time;
import input.KeyInput;
import keys.ChunkFileKey;

public class VoxelPlayerController extends Component {
    public final static String COMPONENT_NAME = "VoxelPlayerController";
    public final static Class TYPE = VoxelPlayerController.class;

    /**
     * Built on first call to getRuntimeComponent unless setRuntimeComponent has already supplied
     * one.
     */
    public JAVARuntime.Component runtimeComponent;
    /**
     * Lookup caches, null until first queried; the getters replace them whenever the cached object
     * no longer matches the stored name, so renaming takes effect on the next frame.
     */
    public Axis joystickAxis, horizontalSlideAxis;
    public Key runKey;
    @InspectorField
    private float walkSpeed = 2.0f,runSpeed = 4.0f;
    @InspectorField
    private float horizontalSlideSens = 5.0f;
    @InspectorField
    private String joystickName = "joystick";
    @InspectorField
    private String runButton = "run";
    @InspectorField
    private String horizontalSlideName = "slide";

    public VoxelPlayerController(){
        super(COMPONENT_NAME);
    }

    /**
     * runButton keeps its default here.
     */
    public VoxelPlayerController(float walkSpeed, float runSpeed, String joystickName, float horizontalSlideSens, String horizontalSlideName){
        super(COMPONENT_NAME);
        this.walkSpeed = walkSpeed;
        this.runSpeed = runSpeed;
        this.joystickName = joystickName;
        this.horizontalSlideSens = horizontalSlideSens;
        this.horizontalSlideName = horizontalSlideName;
        this.joystickAxis = joystickAxis;
    }

    /**
     * All other settings keep their field defaults.
     */
    public VoxelPlayerController(float horizontalSlideSens){
        super(COMPONENT_NAME);
        this.horizontalSlideSens = horizontalSlideSens;
    }

    @Override
    public ComponentType getComponentType() {
        return ComponentType.VoxelPlayerController;
    }

    @Override
    public String getName() {
        return COMPONENT_NAME;
    }

    // Looks the axis up again when the cached one no longer matches the configured name
    public final Vector2 getHorizontalSlideVector(){
        if (horizontalSlideAxis == null || !horizontalSlideAxis.matches(horizontalSlideName))
            horizontalSlideAxis = KeyInput.findAxis(horizontalSlideName);

        return horizontalSlideAxis != null ? horizontalSlideAxis.getValue() :null;
    }

    /**
     * Returns null when KeyInput has no axis with this name, and onUpdate then skips movement for
     * that frame.
     */
    public final Vector2 getJoystickVector(){
        if (joystickAxis == null || !joystickAxis.matches(joystickName))
            joystickAxis = KeyInput.findAxis(joystickName);

        return joystickAxis != null ? joystickAxis.getValue() : null;
    }

    /**
     * Reports not pressed when no key with runButton's name exists, so movement falls back to
     * walkSpeed.
     */
    public final boolean isRunPressed(){
        if (runKey == null || !runKey.matches(runButton))
            runKey = KeyInput.findKey(runButton);

        return runKey != null ? runKey.isPressed() : false;
    }

    /**
     * Stores the key's string form and rejects null or empty keys with NullPointerException, the
     * same rule as the String setters.
     */
    public void setHorizontalSlideNameText(ChunkFileKey horizontalSlideName) {
        if (horizontalSlideName == null || horizontalSlideName.isEmpty())
            throw new NullPointerException("horizontalSlideName can't be null or empty");
        this.horizontalSlideName = horizontalSlideName.toString();
    }

    public void setJoystickNameText(ChunkFileKey joystickName) {
        if (joystickName == null || joystickName.isEmpty())
            throw new NullPointerException("Joystick name can't be null or empty");
        this.joystickName = joystickName.toString();
    }

    @Exposed
    public String getHorizontalSlideName() {
        return horizontalSlideName.toString();
    }

    @Exposed
    public float getHorizontalSlideSens() {
        return horizontalSlideSens;
    }

    @Exposed
    public String getJoystickName() {
        return joystickName.toString();
    }

    @Exposed
    public float getRunSpeed() {
        return runSpeed;
    }

    @Exposed
    public float getWalkSpeed() {
        return walkSpeed;
    }

    @Override
    public void onUpdate(GameObject gameObject, boolean editing) {
        super.onUpdate(gameObject, editing);
        // Nothing moves outside play mode, whatever the editing flag passed in.
        if(EditorState.isPlaying()){
            // Joystick moves the object on its X/Z plane, faster while the run key is held
            Vector2 joyStickVector = getJoystickVector();
            if(joyStickVector != null) {
                // Example: joystick (0.5, 1), walkSpeed 2, delta 0.02 gives a translate of x =
                // -0.5*2*0.02 = -0.02 and z = 1*2*0.02 = 0.04.
                float currentSpeed = walkSpeed;
                if (isRunPressed())
                    currentSpeed=runSpeed;
                // X is negated and Y drives Z. Each component goes through MathUtils.sanitize
                // before it reaches the transform, and the Y translation is fixed at 0.
                gameObject.transform.translate(MathUtils.sanitize(((joyStickVector.x * -1) * (currentSpeed) * Time.getDeltaTime())), 0, MathUtils.sanitize((joyStickVector.y * (currentSpeed) * Time.getDeltaTime())));
            }

            // Horizontal slide turns the object around its Y axis
            joyStickVector = getHorizontalSlideVector();
            // Only the slide vector's x is used. With x = 1, sens 5 and delta 0.02, the object
            // rotates by -0.1 around Y this frame.
            if(joyStickVector != null)
                gameObject.transform.rotate(0, MathUtils.sanitize((joyStickVector.x * -horizontalSlideSens * Time.getDeltaTime())), 0);
        }
    }

    @Override
    public Component clone() {
        // Copies only the configured settings. The cached axis and key and the runtime component
        // are left null, so the clone looks them up or creates them on first use.
        VoxelPlayerController clone = new VoxelPlayerController();
        clone.walkSpeed = walkSpeed;
        clone.runSpeed = runSpeed;
        clone.joystickName = joystickName;
        clone.runButton = runButton;
        clone.horizontalSlideName = horizontalSlideName;
        clone.horizontalSlideSens = horizontalSlideSens;
        return clone;
    }

    @Exposed
    public void setHorizontalSlideName(String horizontalSlideName) {
        // Null and empty names both throw NullPointerException. The axis cache is not cleared
        // here, but the getter's name check replaces it on next use.
        if (horizontalSlideName == null || horizontalSlideName.isEmpty())
            throw new NullPointerException("horizontalSlideName can't be null or empty");
        this.horizontalSlideName = horizontalSlideName;
    }

    @Exposed
    public void setHorizontalSlideSens(float horizontalSlideSens) {
        this.horizontalSlideSens = horizontalSlideSens;
    }

    @Exposed
    public void setJoystickName(String joystickName) {
        if (joystickName == null || joystickName.isEmpty())
            throw new NullPointerException("Joystick name can't be null or empty");
        this.joystickName = joystickName;
    }

    @Exposed
    public void setRunSpeed(float runSpeed) {
        this.runSpeed = runSpeed;
    }

    @Exposed
    public void setWalkSpeed(float walkSpeed) {
        this.walkSpeed = walkSpeed;
    }

    @Override
    public void setRuntimeComponent(JAVARuntime.Component runtimeComponent) {
        this.runtimeComponent = runtimeComponent;
    }

    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        // Lazily wraps this component in a runtime VoxelPlayerController and keeps it for later
        // calls.
        if (runtimeComponent == null)
            runtimeComponent = new JAVARuntime.VoxelPlayerController(this);
        return runtimeComponent;
    }

    // Registers this component type under its name
    static {
        // The descriptor only reports TYPE and COMPONENT_NAME. Registration happens once, when the
        // JVM initializes this class.
        ComponentRegistry.register(new ComponentDescriptor(){
            @Override
            public Class getComponentClass() {
                return TYPE;
            }

            @Override
            public java.lang.String getComponentName() {
                return COMPONENT_NAME;
            }
        });
    }
}
