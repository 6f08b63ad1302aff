/*
 * Holds an engine quaternion for scripts. It adds no state or methods of its own, so all use goes
 * through the public instance field, which is not final and can be replaced.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * The script-side face of an engine Quaternion (a rotation). It keeps the engine quaternion
 * itself, so changes made through either are seen by both.
 */
@ClassCategory(cat = "Vector")
public final class Quaternion {
    @ExposedMember
    public transient com.calrarel.game01.Engines.Engine.Quaternion.Quaternion instance;

    @ExposedMember
    public Quaternion(com.calrarel.game01.Engines.Engine.Quaternion.Quaternion instance) {
        this.instance = instance;
    }
}
