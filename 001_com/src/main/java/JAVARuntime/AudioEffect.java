/*
 * Abstract base for script-side sound effects. Subclasses pass their engine effect through the
 * protected constructor, which stores it as given.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * An effect on sound, as scripts see it: the face of an engine effect.
 */
@ClassCategory(cat = {"SoundEffects"})
public abstract class AudioEffect {
    /**
     * The engine effect.
     */
    @ExposedMember
    public transient Object instance;

    @ExposedMember
    protected AudioEffect(Object instance) {
        this.instance = instance;
    }
}
