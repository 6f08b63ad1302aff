/*
 * Drives a Light on the same game object through a repeating on/off pattern. Each onUpdate adds
 * frame time to elapsed. Once elapsed reaches frequency, the character at patternIndex picks the
 * off values ('0') or the on values (any other character) as the targets, and the index steps
 * forward or backward, wrapping at either end. Every frame the light's intensity and color are
 * eased toward those targets. applyPattern and setPattern replace the pattern and restart reading
 * at index 0. Updates run outside play mode only when playInEditor is set.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Prototyping;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Light.Light;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;

import cache.LightCache;

import editor.EditorState;

import engine.color.ColorUtils;

import math.MathUtils;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import keys.ChunkFileKey;
import text.PatternUtil;

import timing.Time;

public class BlinkLight extends Component
{
    public static final String NAME = "BlinkLight";
    public static final Class componentClass=BlinkLight.class;

    /**
     * Registers the class and NAME with ComponentRegistry when the class is first loaded.
     */
    static
    {
        ComponentRegistry.register(new ComponentDescriptor()
        {
            @Override
            public Class getComponentClass()
            {
                return componentClass;
            }

            @Override
            public String getComponentName()
            {
                return NAME;
            }
        });
    }

    public JAVARuntime.Component runtimeComponent;

    /**
     * The pattern
     */
    @inspector.InspectorField
    private ChunkFileKey pattern=new ChunkFileKey("010011010011010010");
    /**
     * Time to wait before moving to the next pattern step
     */
    @inspector.InspectorField
    private float frequency=0.5f;

    /**
     * The intensity the light is lerped towards
     */
    public float currentIntensity;

    /**
     * The color the light is lerped towards
     */
    public ColorINT currentColor;

    /**
     * The off-pattern intensity
     */
    @inspector.InspectorField
    private float offIntensity=0f;

    /**
     * The off-pattern color
     */
    @inspector.InspectorField
    private ColorINT offColor=new ColorINT(255,0,0);

    /**
     * The on-pattern intensity
     */
    @inspector.InspectorField
    private float onIntensity=1f;

    /**
     * The on-pattern color
     */
    @inspector.InspectorField
    private ColorINT onColor=new ColorINT(255,180,13);

    /**
     * The light lerp speed
     */
    @inspector.InspectorField
    private float lerpSpeed=5f;

    /**
     * Flag to read the pattern backwards
     * <p>Disabled by default</p>
     */
    @inspector.InspectorField
    private boolean reverse=false;

    @inspector.InspectorField
    private boolean playInEditor=true;

    /**
     * Seconds since the last pattern step. It is set back to 0 on each step rather than reduced by
     * frequency, so any overshoot is lost. For example, with frequency 0.5 and frames of 0.3s,
     * elapsed goes 0.3, then 0.6, which steps and resets to 0, dropping the extra 0.1.
     */
    public float elapsed=0;
    /**
     * Supplies the Light of the updated game object in onUpdate. When none is returned, the update
     * stops before elapsed grows, so pattern timing pauses.
     */
    public final LightCache<Light> lights=new LightCache<>();

    /**
     * Index of the next character to read. The wrap logic in onUpdate keeps it between 0 and the
     * pattern length minus 1. A replaced pattern restarts it at 0.
     */
    public int patternIndex=0;

    /**
     * A single color instance eased toward currentColor and then assigned to light.color. The
     * light ends up holding this same object, which later frames change in place.
     */
    public final ColorINT lerpedColor=new ColorINT();

    public BlinkLight()
    {
        super(NAME);
    }

    /**
     * Stores the given pattern and colors as references without copying them. clone passes fresh
     * copies here.
     */
    public BlinkLight(ChunkFileKey pattern,float frequency,float offIntensity,ColorINT offColor,float onIntensity,ColorINT onColor,float lerpSpeed,boolean reverse,boolean playInEditor)
    {
        super(NAME);
        this.pattern=pattern;
        this.frequency=frequency;
        this.offIntensity=offIntensity;
        this.offColor=offColor;
        this.onIntensity=onIntensity;
        this.onColor=onColor;
        this.lerpSpeed=lerpSpeed;
        this.reverse=reverse;
        this.playInEditor=playInEditor;
    }

    public ChunkFileKey getPattern()
    {
        return pattern;
    }

    @Override
    public ComponentType getComponentType()
    {
        return ComponentType.BlinkLight;
    }

    public String getPatternString()
    {
        return ChunkFileKey.valueOf(pattern);
    }

    /**
     * Apply the given pattern
     * <p> This will reset the pattern reader</p>
     *
     * @param pattern the pattern to apply. {@code 0} chars use the off values, any other char the on values.
     */
    public void applyPattern(ChunkFileKey pattern)
    {
        // Null and empty patterns are rejected because onUpdate reads a character at patternIndex
        // and wraps by the length, and an empty pattern has no character to read.
        if(pattern==null||pattern.isEmpty())
            throw new NullPointerException("Pattern can't be empty or null");
        this.pattern=pattern;
        patternIndex=0;
    }

    public float getFrequency()
    {
        return frequency;
    }

    public float getLerpSpeed()
    {
        return lerpSpeed;
    }

    public float getOffIntensity()
    {
        return offIntensity;
    }

    public float getOnIntensity()
    {
        return onIntensity;
    }

    @Override
    public void onUpdate(GameObject gameObject,boolean editor)
    {
        super.onUpdate(gameObject,editor);
        // Outside play mode the light animates only when playInEditor is true.
        if(!EditorState.isPlaying()&&!playInEditor)
            return;
        Light light=lights.get(ComponentType.Light,gameObject);
        if(light==null)
            return;
        elapsed+=Time.getDeltaTime();
        if(elapsed>=frequency)
        {
            boolean off;
            try
            {
                // Any exception while reading the character is printed, and the step is then
                // treated as on.
                off=PatternUtil.areEqual(pattern.charAt(patternIndex),'0');
            }
            catch(Exception e)
            {
                e.printStackTrace();
                off=false;
            }
            currentIntensity=off?offIntensity:onIntensity;
            currentColor=off?offColor:onColor;
            // Forward reading wraps from the end to the start. With a length of 18, index 17 goes
            // to 18 and wraps to 0. Reverse reading goes from 0 to -1 and wraps to 17.
            if(!reverse)
            {
                patternIndex++;
                if(patternIndex>=pattern.length())
                    patternIndex=0;
            }
            else
            {
                patternIndex--;
                if(patternIndex<0)
                    patternIndex=pattern.length()-1;
            }
            elapsed=0f;
        }
        // The easing factor is lerpSpeed times frame time, for example 5 × 0.016 = 0.08.
        // currentIntensity is 0 until the first step, so the light eases toward 0 before then.
        light.intensity=MathUtils.lerp(light.intensity,currentIntensity,lerpSpeed*Time.getDeltaTime());
        // currentColor stays null until the first pattern step, so the light's color is left alone
        // until then.
        if(currentColor!=null)
        {
            ColorUtils.lerpInPlace(lerpedColor,currentColor,lerpSpeed*Time.getDeltaTime());
            light.color=lerpedColor;
        }
    }

    public boolean isReverse()
    {
        return reverse;
    }

    @Override
    public Component clone()
    {
        // Copies the pattern and colors, replacing a null color with a new ColorINT. Runtime state
        // (elapsed, patternIndex, current targets and lerpedColor) is not carried over.
        return new BlinkLight(ChunkFileKey.copy(pattern),frequency,offIntensity,offColor!=null?offColor.clone():new ColorINT(),onIntensity,onColor!=null?onColor.clone():new ColorINT(),lerpSpeed,reverse,playInEditor);
    }

    public void setFrequency(float frequency)
    {
        this.frequency=frequency;
    }

    public void setLerpSpeed(float lerpSpeed)
    {
        this.lerpSpeed=lerpSpeed;
    }

    public void setOffIntensity(float offIntensity)
    {
        this.offIntensity=offIntensity;
    }

    public void setOnIntensity(float onIntensity)
    {
        this.onIntensity=onIntensity;
    }

    public void setPattern(String pattern)
    {
        if(pattern==null||pattern.isEmpty())
            throw new NullPointerException("Pattern can't be empty or null");
        this.pattern=new ChunkFileKey(pattern);
        patternIndex=0;
    }

    public void setReverse(boolean reverse)
    {
        this.reverse=reverse;
    }

    @Override
    public void setRuntimeComponent(JAVARuntime.Component component)
    {
        this.runtimeComponent=component;
    }

    @Override
    public JAVARuntime.Component getRuntimeComponent()
    {
        // Creates the runtime wrapper on first request and returns the same one afterwards.
        return runtimeComponent!=null?runtimeComponent:(runtimeComponent=new JAVARuntime.BlinkLight(this));
    }
}
