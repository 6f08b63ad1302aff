/*
 * Base class of the script-side camera filters. Each subclass passes up its engine filter and that
 * filter's camera, and getType reads the type name stored on the filter.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Camera;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filter;

/**
 * A camera filter as scripts see it: which filter it is and the camera it works on (null until
 * the filter first ran).
 */
@ClassCategory(cat = {"Camera", "Filters"})
public class CameraFilter {
    public final transient Filter filter;
    // Final and read once when constructed, so a later change to the engine filter's camera does
    // not show here.
    public final transient Camera camera;

    public CameraFilter(Filter filter, Camera camera) {
        this.filter = filter;
        this.camera = camera;
    }

    /**
     * The filter's type name, as camera files give it.
     */
    public String getType() {
        return filter.serialisedType;
    }
}
