/*
 * Base type for camera post-processing filters, with a static factory that turns saved json back
 * into the matching filter subclass. deserialize reads the serialisedType member and hands the
 * whole json to Gson as that subclass. Each subclass passes its own type name to the constructor,
 * so the key it saves is the one deserialize matches. In the base class, prepare and apply only
 * record the camera; subclasses call super first and then draw. getCameraFilter later hands that
 * camera to the runtime wrapper it builds. release and reset are empty hooks here.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.Camera;

import JAVARuntime.CameraFilter;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.AdvancedVignette;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.Bloom;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.Brightness;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.CBS;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.ChromaticAberration;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.Contrast;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.Custom;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.Flora;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.Forest;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.GaussianBlur;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.Happy;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.JavaFilter;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.NightForest;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.Pikmin;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.RadialFlare;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.Rose;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.SSAO;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.Saturation;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.Suspicious;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.Vignette;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.VignetteAverse;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Filters.Violeta;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import inspector.InspectorField;

import java.io.Serializable;

import framebuffer.FrameBuffer;

import files.FileLoader;

public class Filter implements Serializable {
    
    /**
     * Last camera passed to prepare or apply. It stays null until one of them runs, and it is the
     * camera a newly built wrapper receives in getCameraFilter.
     */
    public Camera camera;

    // ------------- propertiesV2 (with inspector)

    /**
     * Type key read by deserialize() to pick the subclass
     */
    @InspectorField
    public String serialisedType = "";

    @InspectorField
    public InspectorEditor editor = new InspectorEditor();

    // ------------- runtime wrapper

    /**
     * Created on first call of getCameraFilter()
     */
    public CameraFilter cameraFilter;

    // ------------- constructor

    public Filter(String serialisedType) {
        this.serialisedType = serialisedType;
    }

    /**
     * Creates the filter subclass named by the "serialisedType" member of the json.
     *
     * @return the filter, or null for an unknown type
     */
    public static Filter deserialize(JsonObject json) {
        Gson gson = FileLoader.getGson();
        // The member must be present: Gson's get returns null for a missing member, so getAsString
        // then throws before any type is tried.
        String type = json.get("serialisedType").getAsString();
        // Matching ignores case, so "bloom" or "BLOOM" both give a Bloom. Each check returns at
        // once, so the first match wins.
        if ("JavaFilter".equalsIgnoreCase(type)) {
            return gson.fromJson(json, JavaFilter.class);
        }
        if ("Flora".equalsIgnoreCase(type)) {
            return gson.fromJson(json, Flora.class);
        }
        if ("Forest".equalsIgnoreCase(type)) {
            return gson.fromJson(json, Forest.class);
        }
        if ("Happy".equalsIgnoreCase(type)) {
            return gson.fromJson(json, Happy.class);
        }
        if ("NightForest".equalsIgnoreCase(type)) {
            return gson.fromJson(json, NightForest.class);
        }
        if ("Pikmin".equalsIgnoreCase(type)) {
            return gson.fromJson(json, Pikmin.class);
        }
        if ("Rose".equalsIgnoreCase(type)) {
            return gson.fromJson(json, Rose.class);
        }
        if ("Suspicious".equalsIgnoreCase(type)) {
            return gson.fromJson(json, Suspicious.class);
        }
        if ("Vignette".equalsIgnoreCase(type)) {
            return gson.fromJson(json, Vignette.class);
        }
        if ("VignetteAverse".equalsIgnoreCase(type)) {
            return gson.fromJson(json, VignetteAverse.class);
        }
        if ("Violeta".equalsIgnoreCase(type)) {
            return gson.fromJson(json, Violeta.class);
        }
        if ("Custom".equalsIgnoreCase(type)) {
            return gson.fromJson(json, Custom.class);
        }
        if ("CBS".equalsIgnoreCase(type)) {
            return gson.fromJson(json, CBS.class);
        }
        if ("Saturation".equalsIgnoreCase(type)) {
            return gson.fromJson(json, Saturation.class);
        }
        if ("Contrast".equalsIgnoreCase(type)) {
            return gson.fromJson(json, Contrast.class);
        }
        if ("Brightness".equalsIgnoreCase(type)) {
            return gson.fromJson(json, Brightness.class);
        }
        if ("GaussianBlur".equalsIgnoreCase(type)) {
            return gson.fromJson(json, GaussianBlur.class);
        }
        if ("Bloom".equalsIgnoreCase(type)) {
            return gson.fromJson(json, Bloom.class);
        }
        if ("ChromaticAberration".equalsIgnoreCase(type)) {
            return gson.fromJson(json, ChromaticAberration.class);
        }
        if ("AdvancedVignette".equalsIgnoreCase(type)) {
            return gson.fromJson(json, AdvancedVignette.class);
        }
        if ("RadialFlare".equalsIgnoreCase(type)) {
            return gson.fromJson(json, RadialFlare.class);
        }
        if ("SSAO".equalsIgnoreCase(type)) {
            return gson.fromJson(json, SSAO.class);
        }
        // An unrecognised name is only logged, and the caller receives null.
        System.out.println("Unknown filter type " + type);
        return null;
    }

    /**
     * Each subclass shown overrides this to return its TYPE_NAME, the same string it stores in
     * serialisedType.
     */
    public String getTypeName() {
        return "Untitled";
    }

    /**
     * Hook for freeing GPU resources. Subclasses that override it release each model and set the
     * field to null, so the next apply builds a new one.
     */
    public void release() {
        // purposely empty
    }
    
    /**
     * Only records the camera. Custom overrides this to do its drawing here instead of in apply.
     */
    public void prepare(FrameBuffer screen, Camera camera) {
        this.camera = camera;
    }

    /**
     * This is the effect
     */
    public void apply(FrameBuffer screen, Camera camera) {
        // Apart from recording the camera this does nothing. Every overriding subclass calls it
        // first, so camera is set before it draws.
        this.camera = camera;
    }

    public void reset() {
        // purposely empty
    }

    // ------------- custom

    public void setSerialisedType(String serialisedType) {
        // Changing this changes which subclass deserialize builds when the saved json is read
        // back.
        this.serialisedType = serialisedType;
    }

    /**
     * Built once and cached, using whatever camera holds at the first call; that is null if
     * neither prepare nor apply has run yet. Every subclass shown overrides this with its own
     * wrapper type.
     */
    public CameraFilter getCameraFilter() {
        if (cameraFilter == null) {
            cameraFilter = new CameraFilter(this, camera);
        }
        return cameraFilter;
    }
}
