/*
 * Script face of the brightness filter; both accessors read and write the engine filter's strength
 * field directly, with no checks.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.Brightness;

/**
 * A brightness filter as scripts see it: the factor the colors are multiplied by.
 */
@ClassCategory(cat = {"Camera", "Filters"})
public final class FilterBrightness extends CameraFilter {
    // The same object as CameraFilter.filter, typed so that no cast is needed.
    public final transient Brightness instance;

    public FilterBrightness(Brightness instance) {
        super(instance, instance.camera);
        this.instance = instance;
    }

    public float getStrength() {
        return instance.strength;
    }

    @MethodArgs("value")
    public void setStrength(float value) {
        instance.strength = value;
    }
}
