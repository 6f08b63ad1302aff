/*
 * Exposes a prototyping blink light to scripts. Every getter and setter forwards straight to the
 * engine component, which holds the pattern and the step time.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A light blinking through a pattern, as scripts see it.
 */
@ClassCategory(cat = {"Prototyping", "Components"})
public final class BlinkLight extends Component {
    @ExposedMember
    public final transient com.calrarel.game01.Engines.Engine.ComponentsV2.Prototyping.BlinkLight instance;

    @ExposedMember
    public BlinkLight(com.calrarel.game01.Engines.Engine.ComponentsV2.Prototyping.BlinkLight instance) {
        super(instance);
        this.instance = instance;
        // super has already linked the engine component and set myObject; this links the engine
        // component back to this face.
        instance.setRuntimeComponent(this);
    }

    public String getPattern() {
        return instance.getPatternString();
    }

    /**
     * The steps: '0' for off, any other character for on. The pattern starts again.
     */
    @MethodArgs("pattern")
    public void setPattern(String pattern) {
        instance.setPattern(pattern);
    }

    /**
     * Seconds a step lasts.
     */
    public float getFrequency() {
        // Forwards unchanged; nothing here checks for zero or negative values.
        return instance.getFrequency();
    }

    @MethodArgs("frequency")
    public void setFrequency(float frequency) {
        instance.setFrequency(frequency);
    }
}
