/*
 * Binds a matcap-style material: a normal map, an environment texture, a diffuse color, and
 * normal-map tiling and offset kept in the nested UVs object. All of these are persisted as named
 * SerializableShaderEntry records. applyUniforms runs the base binder, binds each texture on the
 * next unit, and uses DefaultTextures.fallback for one that is not renderable; it also uploads the
 * color and UV values through the passed Uniforms set. writeFlags turns the normal map's presence
 * and the current world's tonemap and fog settings into shader define flags. Vector2 lookups and
 * writes by name go to UVs first and fall back to the base binder.
 */
package com.calrarel.game01.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.MatCap;

import JAVARuntime.Color;
import JAVARuntime.Order;
import JAVARuntime.Texture;

import annotations.KeepFields;

import binders.DefineBuilder;
import binders.ShaderBinder;
import binders.Uniforms;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;
import com.calrarel.game01.Engines.Engine.Material.Material;
import com.calrarel.game01.Engines.Engine.Vector.Vector2;
import com.calrarel.game01.Engines.Engine.World.Settings.LigthSettings;
import com.calrarel.game01.Engines.Engine.World.World;
import com.calrarel.game01.Engines.Graphics.MaterialShader.Deferred.SerializableShaderEntry;

import app.render.batch.GameException;

import gl.GlState;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import programs.ShaderProgram;

import textures.EngineTexture;

import textures.DefaultTextures;

import texturing.TextureUnits;

import worlds.WorldHolder;

@KeepFields
public class MatCapSelfIluminBinder extends ShaderBinder {



    /**
     * These are the define flag names that writeFlags switches on or off.
     */
    public static final String HAS_NORMAL = "hasNormal";
    public static final String ENABLE_TONEMAP = "enableTonemap";
    public static final String ENABLE_UNCHARTED2 = "enableUncharted2";
    public static final String ENABLE_ACES = "enableACES";
    public static final String ENABLE_FOG = "enableFog";
    public static final String FOG_SQRT = "fogSQRT";


    public static enum CoordSpace {
        Vertex, World;
        public static CoordSpace[] allValues() {
            return new CoordSpace[]{Vertex, World};
        }
    }


    /**
     * Each method of UVs walks the class's declared fields by reflection, so a new Vector2 field
     * is copied, looked up, read and written under its own name with no extra code.
     */
    @KeepFields
    public static class UVs {

        @Order(idx = 2)
        public JAVARuntime.Vector2 normalTilling = new JAVARuntime.Vector2(1.0f);
        @Order(idx = 3)
        public JAVARuntime.Vector2 normalOffset = new JAVARuntime.Vector2();


        // Field names double as the entry names used for lookup and serialization
        public UVs copy(){
            UVs newInstance = new UVs();

            Field[] fields = UVs.class.getDeclaredFields();
            for (int i = 0; i < fields.length; ++i) {
                Field field = fields[i];
                try {
                    Object o = field.get(this);
                    // Vector2 values go through copy(), and any other field value is assigned as
                    // is.
                    if (o instanceof JAVARuntime.Vector2)
                        o = ((JAVARuntime.Vector2) o).copy();

                    field.set(newInstance, o);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            return newInstance;
        }

        public Vector2 getVector2(String name) {
            Field[] fields = UVs.class.getDeclaredFields();
            for (int i = 0; i < fields.length; ++i) {
                Field field = fields[i];
                // Names match case-insensitively, so "normaltilling" finds normalTilling, and the
                // engine vector inside the wrapper is returned. No match ends in GameException,
                // which the binder's getVector2 catches.
                if (field.getName().equalsIgnoreCase(name)) {
                    try {
                        JAVARuntime.Vector2 v = (JAVARuntime.Vector2) field.get(this);
                        return v.instance;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

            throw new GameException("Entry of type Vector2 not found with name " + name);
        }

        public void readEntries(List<SerializableShaderEntry> entries) {
            SerializableShaderEntry entry = null;
            Vector2 currentVector2 = null;

            Field[] fields = UVs.class.getDeclaredFields();
            for (int i = 0; i < fields.length; ++i) {
                Field field = fields[i];
                // Each field is looked up by its exact name with type "Vector2". A field with no
                // entry, or one that reads as null, keeps its value.
                entry = SerializableShaderEntry.find(field.getName(), "Vector2", entries);
                if (entry != null) {
                    currentVector2 = SerializableShaderEntry.getVector2(entry);
                    if (currentVector2 != null) {
                        try {
                            field.set(this, currentVector2.getRuntime());
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        public void writeEntries(List<SerializableShaderEntry> entries, List<SerializableShaderEntry> newEntries) {
            SerializableShaderEntry entry = null;

            Field[] fields = UVs.class.getDeclaredFields();
            for (int i = 0; i < fields.length; ++i) {
                Field field = fields[i];
                // Each non-null field adds one entry to newEntries, in the order getDeclaredFields
                // returns, which Java leaves unspecified.
                entry = SerializableShaderEntry.obtain(field.getName(), "Vector2", entries);

                try {
                    JAVARuntime.Vector2 v = (JAVARuntime.Vector2) field.get(this);
                    if (v != null) {
                        SerializableShaderEntry.setVector2(entry, v.instance);
                        newEntries.add(entry);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

        }

        public void setVector2(String name, Vector2 value) {
            Field[] fields = UVs.class.getDeclaredFields();
            for (int i = 0; i < fields.length; ++i) {
                Field field = fields[i];
                if (field.getName().equalsIgnoreCase(name)) {
                    try {
                        // The field receives value.getRuntime() and the loop stops at the first
                        // match. No match throws GameException.
                        field.set(this, value.getRuntime());
                        return;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            throw new GameException("Entry of type Vector2 not found with name " + name);
        }

    }


    /**
     * Either texture may be null. isReady requires only normalMap, and applyUniforms substitutes
     * the fallback for any texture that Texture.isRenderable rejects.
     */
    public Texture normalMap;
    public Texture environment;

    public Color diffuse = new Color(255, 255, 255);



    public UVs uvs = new UVs();

    public Field[] fieldCache = null;



    @Override
    public int applyUniforms(Material instance, ShaderProgram program, int textureUnit, Uniforms uniforms) {
        int nextTextureUnit = super.applyUniforms(instance, program, textureUnit, uniforms);

        // Each bind starts at the unit the previous step returned, so the normal map is bound
        // before the environment, and the final unit goes back to the caller.
        if (uniforms.normalMapUniform.locate(program)) {
            nextTextureUnit = TextureUnits.bind(nextTextureUnit, Texture.isRenderable(this.normalMap) && this.isActive() ? this.normalMap.instance : DefaultTextures.fallback, uniforms.normalMapUniform.getLocation());
        }

        if (uniforms.diffuseColorUniform.locate(program))
            GlState.setUniform4f(uniforms.diffuseColorUniform.getLocation(), diffuse.getFloatRed(), this.diffuse.getFloatGreen(), this.diffuse.getFloatBlue(), this.diffuse.getFloatAlpha());


        // Tiling and offset are read from uvs on every call, so values set through setVector2
        // reach the shader on the next call.
        if (uniforms.normalTillingUniform.locate(program)) {
            JAVARuntime.Vector2 tilling = this.uvs.normalTilling;
            GlState.setUniform2f(uniforms.normalTillingUniform.getLocation(), tilling.instance.x, tilling.instance.y);
        }

        if (uniforms.normalOffsetUniform.locate(program)) {
            JAVARuntime.Vector2 offset = this.uvs.normalOffset;
            GlState.setUniform2f(uniforms.normalOffsetUniform.getLocation(), offset.instance.x, offset.instance.y);
        }

        if (uniforms.environmentUniform.locate(program)) {
            nextTextureUnit = TextureUnits.bind(nextTextureUnit, Texture.isRenderable(this.environment) && this.isActive() ? this.environment.instance : DefaultTextures.fallback, uniforms.environmentUniform.getLocation());
        }

        return nextTextureUnit;

    }





    @Override
    public ShaderBinder copy(){
        MatCapSelfIluminBinder newInstance = new MatCapSelfIluminBinder();
        // normalMap and environment are shared by reference. diffuse and uvs are copied.
        newInstance.diffuse = diffuse.copy();
        newInstance.normalMap = this.normalMap;
        newInstance.environment = this.environment;
        newInstance.uvs = this.uvs.copy();
        return newInstance;
    }

    @Override
    public Vector2 getVector2(String name)   {
        Vector2 toReturn = null;

        try{
            // Any exception from UVs, such as GameException for an unknown name, sends the lookup
            // to the base binder. A null from uvs is returned as null.
            toReturn = this.uvs.getVector2(name);
        }catch(Exception e){
            return super.getVector2(name);
        }

        if(toReturn!=null)
            return toReturn;

        return null;
    }


    @Override
    public void writeFlags(DefineBuilder defineBuilder) {
        super.writeFlags(defineBuilder);

        // This checks only that a normal map is assigned, so a map that is not renderable still
        // sets hasNormal while the fallback is bound in its place.
        defineBuilder.setFlag(HAS_NORMAL, this.normalMap != null && isActive());


        World currentWorld = WorldHolder.current;
        // Without a current world, the tonemap and fog flags are not set in this call. For
        // example, ACES gives enableTonemap true, enableUncharted2 false and enableACES true, and
        // fog also needs a fog color alpha above 0.
        if (currentWorld != null) {
            LigthSettings settings = currentWorld.getLightSettings();

            defineBuilder.setFlag(ENABLE_TONEMAP, settings.tonemapV2 != LigthSettings.TonemapType.Disabled);
            defineBuilder.setFlag(ENABLE_UNCHARTED2, settings.tonemapV2 == LigthSettings.TonemapType.Uncharted2);
            defineBuilder.setFlag(ENABLE_ACES, settings.tonemapV2 == LigthSettings.TonemapType.ACES);
            defineBuilder.setFlag(ENABLE_FOG, settings.enableFog && settings.fogColor.getAlpha() > 0.0F);
            defineBuilder.setFlag(FOG_SQRT, settings.fogType == LigthSettings.FogType.LinearSqrt);
        }
    }


    @Override
    public boolean isReady()
    {
        if(this.isActive())
            return this.normalMap != null;
        else
            return false;
    }


    @Override
    public void readEntries(List<SerializableShaderEntry> entries)
    {
        SerializableShaderEntry entry = null;
        ColorINT currentColor = null;

        // The "color" fallback is used only when there is no "diffuse" entry. A null color read
        // from an entry leaves diffuse as it was.
        entry = SerializableShaderEntry.find("diffuse", "Color", entries);
        if (entry != null)
        {
            currentColor = SerializableShaderEntry.getColor(entry);
            if (currentColor != null)
                this.diffuse = currentColor.getRuntime();
         } else
        {
            // Older entries stored the color under "color"
            entry = SerializableShaderEntry.find("color", "Color", entries);
            if (entry != null)
            {
                currentColor = SerializableShaderEntry.getColor(entry);
                if (currentColor != null)
                    this.diffuse = currentColor.getRuntime();
            }
        }



        EngineTexture currentTexture = null;

        // A missing texture entry, or one resolving to a null EngineTexture, keeps the current
        // texture.
        entry = SerializableShaderEntry.find("normalMap", "Texture", entries);
        if (entry != null) {
            currentTexture = SerializableShaderEntry.getTexture(entry);
            if (currentTexture != null)
                this.normalMap = currentTexture.getRuntime();
        }

        entry = SerializableShaderEntry.find("environment", "Texture", entries);

        if(entry!=null){
            currentTexture = SerializableShaderEntry.getTexture(entry);
            if(currentTexture!=null)
                this.environment = currentTexture.getRuntime();
        }



        this.uvs.readEntries(entries);
    }


    @Override
    public void writeEntries(List<SerializableShaderEntry> entries)
    {
        // The list becomes diffuse, normalMap, environment, then the non-null UVs vectors, and any
        // other entries are dropped. Textures are written even when null.
        List<SerializableShaderEntry> entriesSet = new ArrayList<>();

        SerializableShaderEntry entry = null;
        entry = SerializableShaderEntry.obtain("diffuse", "Color", entries);
        entriesSet.add(entry);
        SerializableShaderEntry.setColor(entry, this.diffuse.instance);



        entry = SerializableShaderEntry.obtain("normalMap", "Texture", entries);
        entriesSet.add(entry);
        SerializableShaderEntry.setTexture(entry, this.normalMap);

        entry = SerializableShaderEntry.obtain("environment", "Texture", entries);
        entriesSet.add(entry);
        SerializableShaderEntry.setTexture(entry, this.environment);

        this.uvs.writeEntries(entries, entriesSet);

        entries.clear();
        entries.addAll(entriesSet);
    }

    @Override
    public void setVector2(String name, Vector2 value)
    {
        try
        {
            // When UVs has no field with this name, its GameException sends the value to the base
            // binder.
            this.uvs.setVector2(name, value);
        } catch (Exception e)
        {
            super.setVector2(name, value);
        }
    }

    public void setEnvironment(String name, EngineTexture value)
    {
        // The name is ignored, and a null value throws NullPointerException here.
        this.environment = value.getRuntime();
    }

    /**
     * This returns true, so in this class the isActive() checks in applyUniforms, writeFlags and
     * isReady disable nothing.
     */
    public boolean isActive()
    {
        return true;
    }


}
