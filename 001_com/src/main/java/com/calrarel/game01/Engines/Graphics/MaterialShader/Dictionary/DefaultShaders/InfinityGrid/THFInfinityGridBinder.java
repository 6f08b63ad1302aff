/*
 * Feeds a shader one diffuse color as u_diffuseColor and stores it as a "diffuse" Color entry.
 * applyUniforms runs the base binder first and uploads the color only if the program declares that
 * uniform. readEntries also accepts an entry named "color" when there is no "diffuse" entry, and
 * writeEntries leaves the list holding just the one entry.
 */
package com.calrarel.game01.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.InfinityGrid;

import JAVARuntime.Color;
import JAVARuntime.Order;

import annotations.KeepFields;

import binders.ShaderBinder;
import binders.Uniform;
import binders.Uniforms;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;
import com.calrarel.game01.Engines.Engine.Material.Material;
import com.calrarel.game01.Engines.Graphics.MaterialShader.Deferred.SerializableShaderEntry;

import gl.GlState;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import programs.ShaderProgram;

@KeepFields
public class THFInfinityGridBinder extends ShaderBinder
{


    @Order(idx = 0)
    public Color diffuse = new Color(255, 255, 255);


    public final Uniform diffuseUniform = new Uniform("u_diffuseColor");

    public Field[] fieldCache = null;

    @Override
    public int applyUniforms(Material instance,ShaderProgram program,int textureUnit, Uniforms uniforms){
        // The next texture unit returned by the base binder passes through untouched, since no
        // texture is bound here.
        int nextTextureUnit =super.applyUniforms(instance, program,textureUnit, uniforms);
        if (this.diffuseUniform.locate(program))
            GlState.setUniform4f(this.diffuseUniform.getLocation(), this.diffuse.getFloatRed(), this.diffuse.getFloatGreen(), this.diffuse.getFloatBlue(), this.diffuse.getFloatAlpha());

        return nextTextureUnit;
    }

    @Override
    public ShaderBinder copy()
    {
        THFInfinityGridBinder newInstance = new THFInfinityGridBinder();
        // diffuse goes through copy() instead of sharing the reference, and no other state is
        // carried across.
        newInstance.diffuse = this.diffuse.copy();
        return newInstance;
    }

    @Override
    public boolean isSerializable()
    {
        return true;
    }

    @Override
    public void readEntries(List<SerializableShaderEntry> entries)
    {
        SerializableShaderEntry entry = null;
        ColorINT currentColor = null;

        // A "diffuse" entry that reads as a null color leaves diffuse unchanged and does not fall
        // back to "color".
        entry = SerializableShaderEntry.find("diffuse","Color",entries);
        if(entry!=null){
            currentColor = SerializableShaderEntry.getColor(entry);
            if(currentColor!=null)
                this.diffuse = currentColor.getRuntime();
        }else{
            // Older entries stored the color under "color"
            entry = SerializableShaderEntry.find("color","Color",entries);
            if(entry!=null){
                currentColor = SerializableShaderEntry.getColor(entry);
                if(currentColor!=null)
                    this.diffuse = currentColor.getRuntime();
            }
        }
    }

    @Override
    public void writeEntries(List<SerializableShaderEntry> entries)
    {
        // The entry is collected before the list is cleared, so after this call the caller's list
        // holds only "diffuse" and anything else is dropped.
        List<SerializableShaderEntry> entriesSet = new ArrayList<>();

        SerializableShaderEntry entry = null;
        entry = SerializableShaderEntry.obtain("diffuse","Color",entries);
        entriesSet.add(entry);
        SerializableShaderEntry.setColor(entry,this.diffuse.instance);

        entries.clear();
        entries.addAll(entriesSet);
    }

}
