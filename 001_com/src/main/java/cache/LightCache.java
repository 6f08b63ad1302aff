/*
 * Caches one component and looks it up again when none is cached or the cached one's gameObject is
 * not the object asked about.
 */
package cache;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;

/**
 * Remembers the component of a type found on an object, and looks again only once it is no longer
 * on that object.
 */
public class LightCache<T extends Component> {
    private T cached;

    /**
     * The object's first component of the type, or null.
     */
    @SuppressWarnings("unchecked")
    public T get(Component.ComponentType type, GameObject object) {
        if (cached == null || cached.gameObject != object) {
            // A miss caches null, so each later call on the same object looks again.
            cached = (T) object.findComponent(type);
        }
        return cached;
    }
}
