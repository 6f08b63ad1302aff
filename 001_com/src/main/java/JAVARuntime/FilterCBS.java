/*
 * Script face of the CBS filter. Contrast, brightness and saturation are plain fields on the
 * engine filter, and these pairs read and write them directly, with no range checks.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.CBS;

/**
 * A contrast, brightness and saturation filter as scripts see it.
 */
@ClassCategory(cat = {"Camera", "Filters"})
public final class FilterCBS extends CameraFilter {
    // The same object as CameraFilter.filter, under its own type so the three fields can be
    // reached without a cast.
    public final transient CBS instance;

    public FilterCBS(CBS instance) {
        super(instance, instance.camera);
        this.instance = instance;
    }

    public float getContrast() {
        return instance.contrast;
    }

    @MethodArgs("value")
    public void setContrast(float value) {
        instance.contrast = value;
    }

    public float getBrightness() {
        return instance.brightness;
    }

    @MethodArgs("value")
    public void setBrightness(float value) {
        instance.brightness = value;
    }

    public float getSaturation() {
        return instance.saturation;
    }

    @MethodArgs("value")
    public void setSaturation(float value) {
        instance.saturation = value;
    }
}
