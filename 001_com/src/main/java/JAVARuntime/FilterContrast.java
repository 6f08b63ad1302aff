/*
 * Script face of the contrast filter; getStrength and setStrength reach the engine filter's
 * strength field directly, without checks.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.Contrast;

/**
 * A contrast filter as scripts see it: how far colors are pushed away from middle gray.
 */
@ClassCategory(cat = {"Camera", "Filters"})
public final class FilterContrast extends CameraFilter {
    // The same object as CameraFilter.filter, typed so that no cast is needed.
    public final transient Contrast instance;

    public FilterContrast(Contrast instance) {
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
