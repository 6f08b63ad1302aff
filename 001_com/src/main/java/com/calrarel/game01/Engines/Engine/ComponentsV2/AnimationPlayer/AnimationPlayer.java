/*
 * Registers itself under TYPE_NAME. On each update it advances time by the frame's delta, turns
 * that time into a fractional frame index of the selected animation, and writes the blend of the
 * two neighbouring keyframes into the object's transform. Position and scale are blended linearly,
 * and rotation by normalized linear blending of quaternions along the shorter arc. Nothing happens
 * while stopped, with an out-of-range selection, or with an animation that has no frames.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.AnimationPlayer;

import com.calrarel.game01.Engines.Engine.Animation.AnimationEntry;
import com.calrarel.game01.Engines.Engine.ComponentsV2.SkeletonBone.Utils.SBoneTransform;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Transform.Transform;
import com.calrarel.game01.Engines.Engine.Quaternion.Quaternion;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import java.util.ArrayList;
import java.util.List;

import inspector.InspectorField;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;
import timing.Time;

/**
 * Plays the selected animation on its object while playing: each frame the object's local
 * position, rotation and scale are set between the two keyframes the time falls between.
 */
public class AnimationPlayer extends Component {
    public static final String TYPE_NAME = "AnimationPlayer";

    static {
        // Runs once when the class is initialized, so the registry knows the type only after
        // something loads this class.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public String getComponentName() {
                return TYPE_NAME;
            }

            @Override
            public Class<?> getComponentClass() {
                return AnimationPlayer.class;
            }
        });
    }

    @InspectorField
    public List<AnimationEntry> entries = new ArrayList<>();
    @InspectorField
    public int selectedAnimation;
    @InspectorField
    public boolean playing = true;
    /**
     * Seconds into the selected animation.
     */
    public transient float time;

    public AnimationPlayer() {
        super(TYPE_NAME);
    }

    /**
     * A player of the animations; null gives none.
     */
    public AnimationPlayer(List<AnimationEntry> entries) {
        this();
        if (entries != null) {
            this.entries = entries;
        }
    }

    @Override
    public void onUpdate(GameObject object, boolean editing) {
        // Time does not advance while stopped or with a bad selection, so play resumes where it
        // left off.
        if (!playing || selectedAnimation < 0 || selectedAnimation >= entries.size()) {
            return;
        }
        AnimationEntry animation = entries.get(selectedAnimation);
        int count = animation.frames.size();
        if (count == 0) {
            return;
        }
        time += Time.getDeltaTime();
        // Example: 8 frames at 24 per second and time 0.5 give frame 12; looping wraps it to 4.0,
        // and without loop it is held at 7.
        float frame = time * animation.framesPerSecond;
        if (animation.loop) {
            frame %= count;
        } else {
            frame = Math.min(frame, count - 1);
        }
        // Frame 4.25 blends keyframe 4 into keyframe 5 by 0.25. The last keyframe blends into the
        // first, but only a looping animation gets there with t above 0, because a held end has t
        // of 0.
        int first = (int) frame;
        float t = frame - first;
        apply(object.transform, animation.frames.get(first).t, animation.frames.get((first + 1) % count).t, t);
    }

    /**
     * Sets the parts that both keyframes have, blended from a to b by t.
     */
    private static void apply(Transform transform, SBoneTransform a, SBoneTransform b, float t) {
        if (a.p != null && b.p != null) {
            transform.setPosition(lerp(a.p, b.p, t));
        }
        if (a.s != null && b.s != null) {
            transform.setScale(lerp(a.s, b.s, t));
        }
        if (a.r != null && b.r != null) {
            // The shorter way round: q and -q are the same rotation.
            float sign = a.r.w * b.r.w + a.r.x * b.r.x + a.r.y * b.r.y + a.r.z * b.r.z < 0 ? -1 : 1;
            float w = a.r.w + (sign * b.r.w - a.r.w) * t, x = a.r.x + (sign * b.r.x - a.r.x) * t;
            float y = a.r.y + (sign * b.r.y - a.r.y) * t, z = a.r.z + (sign * b.r.z - a.r.z) * t;
            // Linear blending shortens the quaternion, so it is divided by its length to stay a
            // unit rotation.
            float length = (float) Math.sqrt(w * w + x * x + y * y + z * z);
            transform.setRotation(new Quaternion(w / length, x / length, y / length, z / length));
        }
    }

    private static Vector3 lerp(Vector3 a, Vector3 b, float t) {
        return new Vector3(a.getXCoord() + (b.getXCoord() - a.getXCoord()) * t, a.getYCoord() + (b.getYCoord() - a.getYCoord()) * t,
                a.getZCoord() + (b.getZCoord() - a.getZCoord()) * t);
    }
}
