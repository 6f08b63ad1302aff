/*
 * Exposes a voxel collider component to scripts by wrapping the engine's collider object, whose
 * horizontal and vertical sizes and position offset it reads and writes. The wrapping constructor
 * links both sides: the wrapper keeps the engine object in instance and registers itself on it as
 * the runtime component. Each accessor calls Thread.requestEngineThread() before it delegates.
 */
package JAVARuntime;

import annotations.SerializedCtor;

import java.util.Objects;

import engine.EngineDispatcher;

import api.ExposedMember;

@ClassCategory(cat = {"Voxels", "Components"})
public final class VoxelCollider extends Component {
    // Engine-side collider that every accessor delegates to; only the wrapping constructor assigns
    // it.
    @ExposedMember
    transient public com.calrarel.game01.Engines.Engine.ComponentsV2.VoxelSystem.PhysicsSystem.VoxelCollider instance;

    @ExposedMember
    public VoxelCollider(com.calrarel.game01.Engines.Engine.ComponentsV2.VoxelSystem.PhysicsSystem.VoxelCollider collider){
        super(collider);
        this.instance = collider;
        collider.setRuntimeComponent(this);
    }

    // Creates a fresh engine collider and links it through the wrapping constructor.
    public VoxelCollider(){
        this(new com.calrarel.game01.Engines.Engine.ComponentsV2.VoxelSystem.PhysicsSystem.VoxelCollider());
    }

    @HideGetSet @MethodArgs("value")
    public void setHorizontalSize(float value){
        Thread.requestEngineThread();
        instance.setHorizontalSize(value);
    }
    @HideGetSet
    public float getHorizontalSize(){
        Thread.requestEngineThread();
        return instance.getHorizontalSize();
    }
    @HideGetSet @MethodArgs("value")
    public void setVerticalSize(float value){
        Thread.requestEngineThread();
        instance.setVerticalSize(value);
    }
    @HideGetSet
    public float getVerticalSize(){
        Thread.requestEngineThread();
        return instance.getVerticalSize();
    }

    @HideGetSet
    @MethodArgs("value")
    public void setPositionOffset(Vector3 value){
        Thread.requestEngineThread();
        // A null value throws NullPointerException with the message "value can't be null" before
        // the collider changes; otherwise the collider receives the vector's instance field.
        instance.setPositionOffset(Objects.requireNonNull(value, "value can't be null").instance);
    }
    @HideGetSet
    public Vector3 getPositionOffset(){
        Thread.requestEngineThread();
        final var vector =
                instance.getPositionOffset();
        // When the engine holds no offset, this returns null rather than a new vector.
        if(vector != null){
            return vector.getRuntimeVector();
        }else{
            return null;
        }
    }

    /**
     * Used in the deserialization of this object.
     * @param dispatcher handle to an engine instance dispatcher (ignored)
     */
    @SerializedCtor
    public VoxelCollider(EngineDispatcher dispatcher){

    }
}
