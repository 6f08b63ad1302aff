/*
 * Keeps a MaskModel, together with the MaskRenderer built over it, matched to its rect and an
 * optional image. Each onAttachGameObject call resolves the texture from imageFile, then copies
 * the rect, texture and draw order into the model and sets dirty. The static block registers the
 * class with ComponentRegistry when the class loads.
 */
package com.calrarel.game01.Engines.Engine.SupremeUI.Components.Mask;

import JAVARuntime.Component;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component.ComponentType;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import app.components.ComponentFilter;
import app.components.RequiredComponentBehavior;

import inspector.InspectorField;

import maskrendering.MaskRenderer;

import masking.MaskModel;

import textureloading.TextureLoader;

import textures.FileTexture;
import textures.EngineTexture;

import app.ui.layout.RectComponent;

public class SUIMask extends RectComponent {
    public static final String TYPE_NAME = "SUIMask";
    public static final Class TYPE_CLASS = SUIMask.class;
    public final ComponentFilter behavior;
    public Component component;
    /**
     * Set true by each onAttachGameObject. Nothing here clears it.
     */
    public boolean dirty;
    @InspectorField
    public String imageFile;
    public final MaskModel maskModel;
    public final MaskRenderer maskRenderer;
    public EngineTexture texture;

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    static {
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public String getComponentName() {
                return SUIMask.TYPE_NAME;
            }

            @Override
            public Class getComponentClass() {
                return SUIMask.TYPE_CLASS;
            }
        });
    }

    public SUIMask() {
        super(TYPE_NAME);
        // A plain MaskModel, not made circular as in SUICircularMask.
        this.maskModel = new MaskModel();
        this.maskRenderer = new MaskRenderer(maskModel);
        this.dirty = false;
        this.behavior = new RequiredComponentBehavior(SUIRect.class, TYPE_NAME, "SUIRect");
    }

    public SUIMask(String imageFile) {
        super(TYPE_NAME);
        this.maskModel = new MaskModel();
        this.maskRenderer = new MaskRenderer(maskModel);
        this.dirty = false;
        this.behavior = new RequiredComponentBehavior(SUIRect.class, TYPE_NAME, "SUIRect");
        this.imageFile = imageFile;
    }

    public MaskModel getMaskModel() {
        return maskModel;
    }

    public MaskRenderer getMaskRenderer() {
        return maskRenderer;
    }

    public EngineTexture getTexture() {
        return texture;
    }

    /**
     * A FileTexture also rewrites imageFile, so the next update keeps it. Other textures leave
     * imageFile unchanged and are dropped on update when imageFile is null or empty.
     */
    public void setTexture(EngineTexture texture) {
        this.texture = texture;
        if (texture instanceof FileTexture) {
            imageFile = ((FileTexture) texture).getFileName();
        }
    }

    @Override
    public void onAttachGameObject(GameObject gameObject, boolean editing) {
        super.onAttachGameObject(gameObject, editing);
        if (imageFile == null || imageFile.isEmpty()) {
            texture = null;
        } else if (texture == null || texture instanceof FileTexture) {
            // Casting null is allowed here. fileTexture is only dereferenced when texture is
            // non-null, thanks to the short-circuit on the next line.
            FileTexture fileTexture = (FileTexture) texture;
            if (texture == null || !fileTexture.getFileName().equals(imageFile)) {
                texture = TextureLoader.loadTexture(imageFile);
            }
        }
        // rect must be non-null here. The model's order follows the rect's order as of this
        // update.
        maskModel.setRect(rect);
        maskModel.texture = texture;
        maskModel.order = rect.getOrder();
        dirty = true;
    }

    @Override
    public com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component clone() {
        // Copies imageFile only. The copy loads its own texture on its first update.
        return new SUIMask(imageFile);
    }

    @Override
    public ComponentFilter getBehavior() {
        return behavior;
    }

    @Override
    public void setRuntimeComponent(Component runtimeComponent) {
        component = runtimeComponent;
    }

    @Override
    public Component getRuntimeComponent() {
        // Creates the runtime wrapper on the first request and returns the same instance
        // afterwards, unless setRuntimeComponent has replaced it.
        if (component == null) {
            component = new JAVARuntime.SUIMask(this);
        }
        return component;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.SUIMask;
    }
}
