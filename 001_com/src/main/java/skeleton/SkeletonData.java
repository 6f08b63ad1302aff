/*
 * Holds the root BonePose of a skeleton supplied with the model and can make deep copies of it.
 */
package skeleton;

import com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.Pose.BonePose;

import java.io.Serializable;

import files.FileLoader;

/**
 * A skeleton that comes with the model instead of being taken from the object's children: the
 * rest pose of its bones.
 */
public class SkeletonData implements Serializable {
    public BonePose root;

    /**
     * A deep copy, or null for null.
     */
    public static SkeletonData copy(SkeletonData data) {
        // The copy round-trips through Gson's JSON form, so it shares no objects with the source;
        // fields Gson skips, such as transient ones, come back at their defaults.
        return data == null ? null : FileLoader.getGson().fromJson(FileLoader.getGson().toJson(data), SkeletonData.class);
    }
}
