/*
 * Script face of the chromatic aberration filter; the single pair reads and writes the engine
 * filter's intensity field directly, without checks.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.ChromaticAberration;

/**
 * A chromatic aberration filter as scripts see it: how far red and blue part toward the edges.
 */
@ClassCategory(cat = {"Camera", "Filters"})
public final class FilterChromaticAberration extends CameraFilter {
    // The same object as CameraFilter.filter, typed so that its field needs no cast.
    public final transient ChromaticAberration instance;

    public FilterChromaticAberration(ChromaticAberration instance) {
        super(instance, instance.camera);
        this.instance = instance;
    }

    public float getIntensity() {
        return instance.intensity;
    }

    @MethodArgs("value")
    public void setIntensity(float value) {
        instance.intensity = value;
    }
}
