/*
 * Wraps an engine skin joint as a runtime component. Construction links the wrapper and the engine
 * joint to each other, and getIndex reads the index from the wrapped joint after requesting the
 * engine thread.
 */
package JAVARuntime;

import annotations.SerializedCtor;

import engine.EngineDispatcher;

import api.ExposedMember;

/**
 * A Skinning Joint component.
 */
@ClassCategory(cat = {"Skin", "Components"})
public final class SkinJoint extends Component {
    @ExposedMember
    public com.calrarel.game01.Engines.Engine.ComponentsV2.SkeletonBone.SkinJoint instance;

    public SkinJoint() {
        this(new com.calrarel.game01.Engines.Engine.ComponentsV2.SkeletonBone.SkinJoint());
    }

    @ExposedMember
    public SkinJoint(com.calrarel.game01.Engines.Engine.ComponentsV2.SkeletonBone.SkinJoint joint) {
        super(joint);
        this.instance = joint;
        // Registers this wrapper on the engine joint, so the link runs in both directions.
        instance.setRuntimeJoint(this);
    }

    @SerializedCtor
    public SkinJoint(EngineDispatcher dispatcher) {
    }

    /**
     * Returns the index of the joint.
     */
    @HideGetSet
    public int getIndex() {
        Thread.requestEngineThread();
        return instance.getIndex();
    }
}
