/*
 * Tests whether references are usable: isValid and isInvalid combine a null test with isDestroyed,
 * and isEnabledInHierarchy adds a walk up the parent chain.
 */
package utils;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;

/**
 * Null-safe state checks. A valid reference is not null and, for a game object, not destroyed.
 */
public class ObjectUtils {
    public static boolean isValid(Object object) {
        return object != null && !isDestroyed(object);
    }

    public static boolean isInvalid(Object object) {
        return !isValid(object);
    }

    /**
     * True for a game object that was destroyed; false for null and for anything else.
     */
    public static boolean isDestroyed(Object object) {
        // instanceof is false for null, so null needs no separate test here.
        return object instanceof GameObject && ((GameObject) object).destroyed;
    }

    /**
     * True when the object is valid and it and all its parents are enabled.
     */
    public static boolean isEnabledInHierarchy(GameObject object) {
        if (!isValid(object)) {
            return false;
        }
        // The walk includes the object itself and stops at a null parent; only the starting object
        // is checked for being destroyed, while parents are checked only for being enabled.
        for (GameObject current = object; current != null; current = current.parent) {
            if (!current.enabled) {
                return false;
            }
        }
        return true;
    }
}
