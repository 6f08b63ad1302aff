/*
 * Wraps a FrameEntry so scripts can read and edit the position, rotation and scale of one
 * animation frame. Getters read the frame's SBoneTransform and return null when the transform or
 * the asked-for component is absent. Setters run on the engine thread and either store a clone of
 * the given value through the FrameEntry or, for null, clear just that component. An entry is
 * built from a spatial object's transform, from an existing FrameEntry, or by the empty
 * serialization constructor.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Engine.Animation.FrameEntry;
import com.calrarel.game01.Engines.Engine.ComponentsV2.SkeletonBone.Utils.SBoneTransform;

import annotations.SerializedCtor;

import engine.EngineDispatcher;

import api.ExposedMember;

/** Animation frame entry */
public final class AnimationEntry
{
	@ExposedMember
	public transient FrameEntry instance;

	@UnimplementedDoc
	public AnimationEntry(SpatialObject obj)
	{
		instance = new FrameEntry(obj.instance.get().getTransform().copy());
	}

	@UnimplementedDoc
	public @HideGetSet Vector3 getPosition()
	{
		SBoneTransform t = instance.t;
		if (t == null || t.p == null)
			return null;
		return t.p.getRuntimeVector();
	}

	@UnimplementedDoc
	public @HideGetSet Quaternion getRotation()
	{
		SBoneTransform t = instance.t;
		if (t == null || t.r == null)
			return null;
		// Rotation is wrapped around a clone, so edits to the returned Quaternion do not reach the
		// stored frame.
		return new Quaternion(t.r.clone());
	}

	@UnimplementedDoc
	public @HideGetSet Vector3 getScale()
	{
		SBoneTransform t = instance.t;
		if (t == null || t.s == null)
			return null;
		return t.s.getRuntimeVector();
	}

	@ExposedMember
	@MethodArgs("animation")
	public AnimationEntry(FrameEntry obj)
	{
		instance = obj;
	}

	@SerializedCtor
	@ExposedMember
	public AnimationEntry(EngineDispatcher d)
	{
	}

	@HideGetSet
	@MethodArgs("value")
	@UnimplementedDoc
	public void setPosition(Vector3 v)
	{
		Thread.requestEngineThread();
		// A null value clears only this component and does nothing when the frame has no transform
		// at all.
		if (v != null)
			instance.setPosition(v.instance.clone());
		else if (instance.t != null)
			instance.t.p = null;
	}

	@HideGetSet
	@MethodArgs("value")
	@UnimplementedDoc
	public void setRotation(Quaternion v)
	{
		Thread.requestEngineThread();
		if (v != null)
			instance.setRotation(v.instance.clone());
		else if (instance.t != null)
			instance.t.r = null;
	}

	@HideGetSet
	@MethodArgs("value")
	@UnimplementedDoc
	public void setScale(Vector3 v)
	{
		Thread.requestEngineThread();
		if (v != null)
			instance.setScale(v.instance.clone());
		else if (instance.t != null)
			instance.t.s = null;
	}
}
