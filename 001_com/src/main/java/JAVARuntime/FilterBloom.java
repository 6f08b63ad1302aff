/*
 * Script face of the bloom filter. Unlike the vignette, it reads and writes the engine filter's
 * qualityV2 and intensityV2 fields directly, with no range checks here.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.Bloom;

/**
 * A bloom filter as scripts see it: the quality (size of the blurred image) and intensity of the glow.
 */
@ClassCategory(cat = {"Camera", "Filters"})
public final class FilterBloom extends CameraFilter {
    // The same object as CameraFilter.filter, typed so that its fields can be reached without a
    // cast.
    public final transient Bloom instance;

    public FilterBloom(Bloom instance) {
        super(instance, instance.camera);
        this.instance = instance;
    }

    public float getQuality() {
        return instance.qualityV2;
    }

    @MethodArgs("value")
    public void setQuality(float value) {
        instance.qualityV2 = value;
    }

    public float getIntensity() {
        return instance.intensityV2;
    }

    @MethodArgs("value")
    public void setIntensity(float value) {
        instance.intensityV2 = value;
    }
}
