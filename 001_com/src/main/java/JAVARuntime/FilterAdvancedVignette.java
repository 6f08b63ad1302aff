/*
 * Script face of the advanced vignette filter. The constructor hands the filter and its camera to
 * CameraFilter, and the three getter and setter pairs forward to the engine filter's accessors.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.AdvancedVignette;

/**
 * A vignette filter as scripts see it: how dark the edges get, and where (from the center) the
 * darkening starts and over how far it fades in.
 */
@ClassCategory(cat = {"Camera", "Filters"})
public final class FilterAdvancedVignette extends CameraFilter {
    // The same object as CameraFilter.filter, kept under its own type so the accessors need no
    // cast.
    public final transient AdvancedVignette instance;

    public FilterAdvancedVignette(AdvancedVignette instance) {
        // The camera is read from the filter at this moment, and CameraFilter keeps that
        // reference.
        super(instance, instance.camera);
        this.instance = instance;
    }

    public float getIntensity() {
        return instance.getIntensity();
    }

    @MethodArgs("value")
    public void setIntensity(float value) {
        instance.setIntensity(value);
    }

    public float getStart() {
        return instance.getStart();
    }

    @MethodArgs("value")
    public void setStart(float value) {
        instance.setStart(value);
    }

    public float getFade() {
        return instance.getFade();
    }

    @MethodArgs("value")
    public void setFade(float value) {
        instance.setFade(value);
    }
}
