/*
 * Script-side face of the voxel player controller. The constructor links the engine component back
 * to this wrapper, and every accessor checks the engine thread and then reads or writes the same
 * setting on the engine component, keeping no copy of its own.
 */
package JAVARuntime;

import api.ExposedMember;

@ClassCategory(cat = {"Voxels", "Components"})
public final class VoxelPlayerController extends Component {
    @ExposedMember
    public transient com.calrarel.game01.Engines.Engine.ComponentsV2.VoxelSystem.PlayerSystem.VoxelPlayerController instance;

    @ExposedMember
    public VoxelPlayerController(com.calrarel.game01.Engines.Engine.ComponentsV2.VoxelSystem.PlayerSystem.VoxelPlayerController instance) {
        super(instance);
        this.instance = instance;
        instance.setRuntimeComponent(this);
    }

    // There is no range check here; values pass through unchanged.
    @HideGetSet @MethodArgs("value")
    public void setWalkSpeed(float value) {
        Thread.requestEngineThread();
        instance.setWalkSpeed(value);
    }
    // Getters return the engine's current value, so a value set elsewhere shows up here too.
    @HideGetSet
    public float getWalkSpeed() {
        Thread.requestEngineThread();
        return instance.getWalkSpeed();
    }
    @HideGetSet @MethodArgs("value")
    public void setRunSpeed(float value) {
        Thread.requestEngineThread();
        instance.setRunSpeed(value);
    }
    @HideGetSet
    public float getRunSpeed() {
        Thread.requestEngineThread();
        return instance.getRunSpeed();
    }
    @HideGetSet @MethodArgs("value")
    public void setHorizontalSlideSens(float value) {
        Thread.requestEngineThread();
        instance.setHorizontalSlideSens(value);
    }
    @HideGetSet
    public float getHorizontalSlideSens() {
        Thread.requestEngineThread();
        return instance.getHorizontalSlideSens();
    }
    // The joystick and slide names are passed on as given, null or empty included, with no check
    // here that an input of that name exists.
    @HideGetSet @MethodArgs("value")
    public void setJoystickName(String value) {
        Thread.requestEngineThread();
        instance.setJoystickName(value);
    }
    @HideGetSet
    public String getJoystickName() {
        Thread.requestEngineThread();
        return instance.getJoystickName();
    }
    @HideGetSet @MethodArgs("value")
    public void setHorizontalSlideName(String value) {
        Thread.requestEngineThread();
        instance.setHorizontalSlideName(value);
    }
    @HideGetSet
    public String getHorizontalSlideName() {
        Thread.requestEngineThread();
        return instance.getHorizontalSlideName();
    }
}
