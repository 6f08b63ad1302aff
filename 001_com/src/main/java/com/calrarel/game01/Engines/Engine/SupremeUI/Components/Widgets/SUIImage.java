/*
 * Feeds the rect on the same object to an image entry and reports through a dirty flag when there
 * is fresh output to display. onEnable and onUpdate hand the rect and themeProvider to the entry.
 * A display reader checks isActive, takes the single image from getDisplayImage, and calls reset.
 * themeProvider gets its texture from the theme named by themeGetterName, which getThemeEntry
 * caches until the key changes.
 */
package com.calrarel.game01.Engines.Engine.SupremeUI.Components.Widgets;

import JAVARuntime.Component;

import app.components.ComponentFilter;
import app.components.RequiredComponentBehavior;

import app.ui.layout.RectComponent;
import app.ui.layout.SourceProvider;

import textures.FileTexture;

import rendering.DisplayImage;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.SupremeUI.ComponentExtras.SUIImageEntry;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;

import inspector.InspectorField;

import display.DisplayableComponent;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import engine.EngineDispatcher;

import themes.Theme;
import themes.ThemeLookup;

import keys.ChunkFileKey;

public class SUIImage extends RectComponent implements DisplayableComponent
{
    public static final String TYPE_NAME = "SUIImage";
    public static final Class CLASS_TYPE = SUIImage.class;

    static
    {
        // Runs once when the class loads and registers a descriptor that maps TYPE_NAME to this
        // class in ComponentRegistry.
        ComponentRegistry.register(new ComponentDescriptor()
        {
            @Override
            public Class getComponentClass()
            {
                return SUIImage.CLASS_TYPE;
            }

            @Override
            public String getComponentName()
            {
                return TYPE_NAME;
            }
        });
    }

    /**
     * Returned by isActive and set to false by reset.
     */
    public boolean dirty = false;
    @InspectorField
    public ChunkFileKey themeGetterName = new ChunkFileKey("Default");
    @InspectorField
    public final SUIImageEntry imageEntry;
    /**
     * Last lookup result, reused while its key equals themeGetterName.
     */
    public Theme cachedTheme;
    public Component runtimeComponent;

    /**
     * Calls resolveTheme on every request, so a changed themeGetterName takes effect the next time
     * the entry asks.
     */
    public final SourceProvider themeProvider = new SourceProvider()
    {
        @Override
        public FileTexture getSource()
        {
            return resolveTheme();
        }
    };

    public final ComponentFilter typeInfo = new RequiredComponentBehavior(SUIRect.class, TYPE_NAME, "SUIRect");

    public SUIImage(String name)
    {
        super(name);
        this.imageEntry = new SUIImageEntry();
    }

    public SUIImage(String name, SUIImageEntry imageEntry)
    {
        super(name);
        this.imageEntry = imageEntry;
    }

    public SUIImage()
    {
        super(TYPE_NAME);
        this.imageEntry = new SUIImageEntry();
    }

    public SUIImage(SUIImageEntry image)
    {
        super(TYPE_NAME);
        this.imageEntry = image;
    }

    public SUIImage(SUIImageEntry image, String themeGetterName)
    {
        super(TYPE_NAME);
        this.imageEntry = image;
        // Wraps the given string as a key; clone relies on this constructor to rebuild the key
        // from its text.
        this.themeGetterName = new ChunkFileKey(themeGetterName);
    }

    public SUIImage(SUIImageEntry image, ChunkFileKey themeGetterName)
    {
        super(TYPE_NAME);
        this.imageEntry = image;
        this.themeGetterName = new ChunkFileKey(themeGetterName);
    }

    /**
     * Without a rect the entry is not updated and dirty stays unchanged.
     */
    @Override
    public void onEnable(GameObject gameObject, boolean editing)
    {
        super.onEnable(gameObject, editing);
        if(rect != null)
        {
            this.imageEntry.update(rect, themeProvider);
            this.dirty = true;
        }
    }

    @Override
    public String getTypeName()
    {
        return TYPE_NAME;
    }

    @Override
    public com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component.ComponentType getComponentType()
    {
        return com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component.ComponentType.SUIImage;
    }

    /**
     * dirty is set on every update that has a rect. Readers clear it through reset.
     */
    @Override
    public void onUpdate(GameObject gameObject, boolean editing)
    {
        super.onUpdate(gameObject, editing);
        if(rect != null)
        {
            this.imageEntry.update(rect, themeProvider);
            this.dirty = true;
        }
    }

    /**
     * If no theme is found, the engine theme's image is used instead.
     */
    public FileTexture resolveTheme()
    {
        Theme theme = getThemeEntry();
        if(theme != null)
        {
            return theme.getTexture();
        }
        return EngineDispatcher.getInstance().getTheme().getTexture();
    }

    public SUIImageEntry getImageEntry()
    {
        return this.imageEntry;
    }

    /**
     * A cached theme whose key differs from themeGetterName is dropped, and the lookup runs again.
     * A failed lookup leaves cachedTheme null, so find runs on every call until a matching theme
     * exists.
     */
    public Theme getThemeEntry()
    {
        if(themeGetterName == null)
        {
            cachedTheme = null;
            return null;
        }

        if(cachedTheme != null)
        {
            if(!cachedTheme.getKey().equalsKey(themeGetterName))
            {
                cachedTheme = null;
            }
        }

        if(cachedTheme == null)
        {
            cachedTheme = ThemeLookup.find(themeGetterName);
        }
        return this.cachedTheme;
    }

    public ChunkFileKey getThemeGetterName()
    {
        return this.themeGetterName;
    }

    public void setThemeGetterName(ChunkFileKey themeGetterName)
    {
        this.themeGetterName = themeGetterName;
    }

    @Override
    public DisplayImage getDisplayImage(int index)
    {
        // The index is ignored: getChildCount reports one image, and every index returns the
        // entry's image.
        return imageEntry.getImage();
    }

    @Override
    public boolean isActive()
    {
        return dirty;
    }

    @Override
    public void reset()
    {
        dirty = false;
    }

    @Override
    public int getChildCount()
    {
        return 1;
    }

    @Override
    public com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component clone()
    {
        // Copies the entry and the theme key by its text; dirty, cachedTheme and the runtime
        // wrapper start fresh. The name is always TYPE_NAME, even for images built with another
        // name.
        if(this.themeGetterName != null) { return new SUIImage(this.imageEntry.clone(), themeGetterName.toString()); }
        return new SUIImage(this.imageEntry.clone());
    }

    @Override
    public ComponentFilter getTypeInfo()
    {
        return this.typeInfo;
    }

    @Override
    public void setRuntimeComponent(Component component)
    {
        this.runtimeComponent = component;
    }

    @Override
    public Component getRuntimeComponent()
    {
        // Created on first request and reused afterward; setRuntimeComponent can replace it.
        if(runtimeComponent == null)
        {
            runtimeComponent = new JAVARuntime.SUIImage(this);
        }
        return runtimeComponent;
    }
}
