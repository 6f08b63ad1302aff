/*
 * Keeps a circular MaskModel in step with its rect and settings, together with a MaskRenderer
 * built over that same model. Each onAttachGameObject call first resolves the texture from
 * imageFile. It loads through TextureLoader when the name changed or nothing is loaded, and
 * remembers a name whose load threw. It then copies the rect, texture, draw order and clamped
 * circle parameters into the model and sets dirty. The static block registers the class with
 * ComponentRegistry when the class loads.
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

import app.message.EngineLog;

import utils.ObjectUtils;

import inspector.InspectorField;

import maskrendering.MaskRenderer;

import masking.MaskModel;

import math.MathUtils;

import textureerrors.TextureLoadException;

import textureloading.TextureLoader;

import textures.FileTexture;
import textures.EngineTexture;

import app.ui.layout.RectComponent;

/**
 * Masks its SUIRect with a circular sector over an optional image. rotation, length and smooth are
 * pushed into the mask's circle parameters on each update.
 */
public class SUICircularMask extends RectComponent {
    public static final String TYPE_NAME = "SUICircularMask";
    public static final Class TYPE_CLASS = SUICircularMask.class;
    public final ComponentFilter behavior;
    public Component component;
    /**
     * Set true at the end of each onAttachGameObject. Nothing here resets it.
     */
    public boolean dirty;
    @InspectorField
    public float length;
    /**
     * Name of the last file whose load threw TextureLoadException. The next successful load clears
     * it.
     */
    public String failedImageFile;
    @InspectorField
    public String imageFile;
    public final MaskModel maskModel;
    public final MaskRenderer maskRenderer;
    @InspectorField
    public float rotation;
    @InspectorField
    public float smooth;
    public EngineTexture texture;

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    static {
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public String getComponentName() {
                return SUICircularMask.TYPE_NAME;
            }

            @Override
            public Class getComponentClass() {
                return SUICircularMask.TYPE_CLASS;
            }
        });
    }

    public SUICircularMask() {
        super(TYPE_NAME);
        this.rotation = 0.0f;
        // Defaults are rotation 0, length 45 and smooth 0. The four-argument constructor applies
        // these and then overwrites them with its arguments.
        this.length = 45.0f;
        this.smooth = 0.0f;
        // Both fields are final, so the model handed to the renderer here is the same object that
        // onAttachGameObject later updates.
        this.maskModel = new MaskModel().asCircular();
        this.maskRenderer = new MaskRenderer(maskModel);
        this.dirty = false;
        this.behavior = new RequiredComponentBehavior(SUIRect.class, TYPE_NAME, "SUIRect");
    }

    public SUICircularMask(String imageFile) {
        super(TYPE_NAME);
        this.rotation = 0.0f;
        this.length = 45.0f;
        this.smooth = 0.0f;
        this.maskModel = new MaskModel().asCircular();
        this.maskRenderer = new MaskRenderer(maskModel);
        this.dirty = false;
        this.behavior = new RequiredComponentBehavior(SUIRect.class, TYPE_NAME, "SUIRect");
        this.imageFile = imageFile;
    }

    public SUICircularMask(String imageFile, float rotation, float length, float smooth) {
        super(TYPE_NAME);
        this.rotation = 0.0f;
        this.length = 45.0f;
        this.smooth = 0.0f;
        this.maskModel = new MaskModel().asCircular();
        this.maskRenderer = new MaskRenderer(maskModel);
        this.dirty = false;
        this.behavior = new RequiredComponentBehavior(SUIRect.class, TYPE_NAME, "SUIRect");
        this.imageFile = imageFile;
        this.rotation = rotation;
        this.length = length;
        this.smooth = smooth;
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
     * A FileTexture also rewrites imageFile, so the next update sees a matching name and keeps
     * this texture. Any other texture leaves imageFile as is, and is dropped on update if
     * imageFile is null or empty.
     */
    public void setTexture(EngineTexture texture) {
        this.texture = texture;
        if (texture instanceof FileTexture) {
            imageFile = ((FileTexture) texture).getFileName();
        }
    }

    public float getLength() {
        return length;
    }

    public float getRotation() {
        return rotation;
    }

    public float getSmooth() {
        return smooth;
    }

    @Override
    public void onAttachGameObject(GameObject gameObject, boolean editing) {
        super.onAttachGameObject(gameObject, editing);
        // A file that failed to load is not retried until imageFile changes.
        if (imageFile == null || imageFile.isEmpty()) {
            texture = null;
        } else if (texture instanceof FileTexture) {
            if (!((FileTexture) texture).getFileName().equals(imageFile)) {
                try {
                    if (failedImageFile == null || !failedImageFile.equals(imageFile)) {
                        texture = TextureLoader.loadTexture(imageFile);
                        failedImageFile = null;
                    }
                } catch (TextureLoadException e) {
                    e.printStackTrace();
                    texture = null;
                    failedImageFile = imageFile;
                    if (rect != null && ObjectUtils.isValid(rect.gameObject)) {
                        EngineLog.logMessage("Failed to load texture (" + imageFile + ") at " + rect.gameObject.getName() + " cause " + e.getMessage());
                    }
                }
            }
        } else if (texture == null) {
            try {
                if (failedImageFile == null || !failedImageFile.equals(imageFile)) {
                    texture = TextureLoader.loadTexture(imageFile);
                    failedImageFile = null;
                }
            } catch (TextureLoadException e) {
                e.printStackTrace();
                texture = null;
                failedImageFile = imageFile;
                if (rect != null && ObjectUtils.isValid(rect.gameObject)) {
                    EngineLog.logMessage("Failed to load texture (" + imageFile + ") at " + rect.gameObject.getName() + " cause " + e.getMessage());
                }
            }
        }
        // rect is dereferenced for its order, so it must be set by this point, even though the
        // logging above tolerates null.
        maskModel.setRect(rect);
        maskModel.texture = texture;
        maskModel.order = rect.getOrder();
        // Rotation and length are clamped to -smooth..360+smooth, so they can pass the full circle
        // by the smoothing width. Example: smooth 10 turns rotation 400 into 370 and length -20
        // into -10. The bounds use the raw smooth, so smooth -5 narrows them to 5..355 while the
        // stored smooth becomes 0.
        maskModel.circleParams.rotation = MathUtils.clamp(-smooth, rotation, 360.0f + smooth);
        maskModel.circleParams.length = MathUtils.clamp(-smooth, length, 360.0f + smooth);
        maskModel.circleParams.smooth = MathUtils.clamp(0.0f, smooth, 360.0f);
        dirty = true;
    }

    /**
     * Copies the four settings only. The copy loads its own texture from imageFile on its first
     * update and, because failedImageFile is unset, retries a file this one failed to load.
     */
    @Override
    public com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component clone() {
        return new SUICircularMask(imageFile, rotation, length, smooth);
    }

    @Override
    public ComponentFilter getBehavior() {
        return behavior;
    }

    public void setLength(float length) {
        this.length = length;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setSmooth(float smooth) {
        this.smooth = smooth;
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
            component = new JAVARuntime.SUICircularMask(this);
        }
        return component;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.SUICircularMask;
    }
}
