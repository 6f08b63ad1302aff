/*
 * Shows a text entry inside its UI rect and reports it to a display pass. Each update that has a
 * rect renders the entry against the rect and sets dirty. The display side treats the component as
 * active while dirty, reads its single renderer, and calls reset to clear the flag. The component
 * also measures text size from the entry's font metrics and effective scale, both measures using
 * the same 0.18 factor.
 */
package com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets;

import JAVARuntime.Component;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component.ComponentType;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.SupremeUI.ComponentExtras.SUITextEntry;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;

import app.components.RequiredComponentBehavior;
import app.components.ComponentFilter;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import fonts.EngineFont;

import display.DisplayableComponent;
import rendering.DisplayImage;

import inspector.InspectorField;

import java.util.Objects;

import app.ui.layout.RectComponent;

public class SUIText extends RectComponent implements  DisplayableComponent
{
    public static final String NAME = "SUIText";
    public static final Class CLASS = SUIText.class;

    public Component runtimeComponent;

    static
    {
        ComponentRegistry.register(new ComponentDescriptor()
        {
            @Override
            public Class getComponentClass()
            {
                return SUIText.CLASS;
            }

            @Override
            public String getComponentName()
            {
                return "SUIText";
            }
        });
    }

    @InspectorField
    public final SUITextEntry textEntry;

    /**
     * Set on every update that has a rect, and cleared by whoever calls reset after
     * rendering.
     */
    public boolean dirty =false;


    public final ComponentFilter typeInfo = new RequiredComponentBehavior(SUIRect.class, NAME, "SUIRect");


    /**
     * Creates its own entry; the other constructor keeps the given entry as is, which clone relies
     * on.
     */
    public SUIText()
    {
        super(NAME);
        textEntry = new SUITextEntry();
    }


    @Override
    public boolean isActive()
    {
        return dirty;
    }

    @Override
    public int getChildCount()
    {
        return 1;
    }

    @Override
    public void reset()
    {
        dirty = false;
    }

    @Override
    public DisplayImage getDisplayImage(int index)
    {
        // The index is ignored because getChildCount always reports one renderer.
        return textEntry.getRenderer();
    }

    public SUIText(SUITextEntry textEntry)
    {
        super(NAME);

        this.textEntry = textEntry;
    }

    public SUITextEntry getTextEntry()
    {
        return textEntry;
    }

    public String getText()
    {
        return getTextEntry().getText();
    }

    @Override
    public String getTypeName()
    {
        return NAME;
    }

    @Override
    public ComponentType getComponentType()
    {
        return ComponentType.SUIText;
    }

    @Override
    public void onUpdate(GameObject gameObject, boolean editing)
    {
        super.onUpdate(gameObject, editing);

        SUIRect rect = this.rect;
        if (rect != null)
        {
            textEntry.render(rect, this);
            dirty = true;
        }
    }

    @Override
    public com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component clone()
    {
        // The copy gets the cloned entry, while its dirty flag and runtime wrapper start fresh.
        return new SUIText(textEntry.clone());
    }

    public float measureHeight(String text)
    {
        if (text == null || text.isEmpty())
        {
            return 0;
        }

        // Java's split drops trailing empty strings, so a final newline adds no extra line height.
        String[] lines = text.split("\n");

        return measureHeight(lines);
    }

    public float measureHeight(String[] lines)
    {
        if (lines == null) return 0;

        EngineFont font = textEntry.getFont();
        float scale = textEntry.getEffectiveScale();
        // A missing font throws NullPointerException with this message instead of returning a
        // size.
        Objects.requireNonNull(font, "The font is null, measuring is not possible, maybe the font was not loaded yet?");

        // Half the line height per line: lineHeight 100, scale 1 and two lines give (100 × 1 ×
        // 0.18 × 2) / 2 = 18.
        return ((font.getMetrics().lineHeight * scale * 0.18f) * lines.length) / 2;
    }

    public float measureWidth(String text)
    {
        if (text == null || text.isEmpty())
        {
            return 0;
        }

        String[] lines = text.split("\n");

        return measureWidth(lines);
    }

    public float measureWidth(String[] lines)
    {
        EngineFont font = textEntry.getFont();
        float scale = textEntry.getEffectiveScale();
        Objects.requireNonNull(font, "The font is null, measuring is not possible, maybe the font was not loaded yet?");

        float width = 0;

        for (int i = 0; i < lines.length; i++)
        {
            String line = lines[i];
            int glyphCount = line.length();

            float lineWidth = 0f;
            for (int j = 0; j < glyphCount; j++)
            {
                char glyph = line.charAt(j);
                // Offsets the character from the space character, so a space maps to slot 0 of the
                // advance table.
                int index = glyph - ' ';

                // characters outside the font table use the last glyph
                if (index < 0 || index >= EngineFont.GLYPH_COUNT)
                {
                    index = EngineFont.GLYPH_COUNT - 1;
                }

                lineWidth += font.getMetrics().glyphAdvances[index] * scale * 0.18f;
            }

            // Adds one space advance between each pair of neighbouring glyphs; for "ab" that is
            // the two glyph advances plus one spaceAdvance, all multiplied by scale × 0.18.
            float extraWidth = glyphCount > 1 ? (glyphCount - 1) * font.getMetrics().spaceAdvance * scale * 0.18f : 0;
            lineWidth += extraWidth;

            // The widest line wins, and an empty line array gives 0.
            if (lineWidth >= width)
            {
                width = lineWidth;
            }
        }

        return width;
    }

    @Override
    public ComponentFilter getComponentFilter()
    {
        return typeInfo;
    }

    public void setText(String text)
    {
        getTextEntry().setText(text);
    }


    @Override
    public void setRuntimeComponent(Component component)
    {
        this.runtimeComponent = component;
    }


    @Override
    public Component getRuntimeComponent()
    {
        if (runtimeComponent == null)
        {
            // Built once on first request and reused afterwards.
            runtimeComponent = new JAVARuntime.SUIText(this);
        }
        return runtimeComponent;
    }
}
