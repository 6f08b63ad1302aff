package JAVARuntime;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Sound.Effects.Equalizer;

import api.ExposedMember;

import math.MathUtils;

/**
 * Adjusts the amplitude of multiple frequency bands in a signal.
 */
@ClassCategory(cat = { "SoundEffects" })
public class EqualizerEffect extends AudioEffect
{
    /**
     * The actual instance of the equalizer.
     */
    public transient @ExposedMember Equalizer effect;
    
    /**
     * Creates a new <code>EqualizerEffect</code>.
     */
    public EqualizerEffect()
    {
        super(new Equalizer());
        // The cast relies on the base constructor keeping the Equalizer passed to it in instance.
        effect = (Equalizer) instance;
    }
    
    /**
     * Creates a new <code>EqualizerEffect</code> from an existing one.
     * 
     * @param eq the existing equalizer effect
     */
    @ExposedMember
    public EqualizerEffect(Equalizer eq)
    {
        super(eq);
        effect = eq;
    }
    
    /**
     * Returns the gain of the band with a specific index.
     * 
     * @param index the index of the relevant band
     * @return the band gain
     */
    public @MethodArgs("index") float getBandGain(int index)
    {
        Thread.requestEngineThread();
        // The index is not checked, so an out-of-range index throws
        // ArrayIndexOutOfBoundsException.
        return effect.bands[index];
    }
    
    /**
     * Sets the gain of the band with a specific index, clamped to [0, 1].
     * 
     * @param index the index of the relevant band
     * @param value the new band gain
     */
    public @MethodArgs({ "index", "value" }) void setBandGain(int index, float value)
    {
        Thread.requestEngineThread();
        
        // Out-of-range values are stored clamped, so getBandGain can differ from the value set,
        // e.g. 1.5 reads back as 1.0. The index is not checked, as in the getter.
        effect.bands[index] = MathUtils.clamp(0.0f, value, 1.0f);
    }
}
