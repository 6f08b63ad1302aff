/*
 * Feeds a grid shader a diffuse color and a two-component options vector, and saves and restores
 * both as named entries. applyUniforms lets the base binder run first, then uploads u_diffuseColor
 * and u_options to whichever of them the program declares. readEntries and writeEntries share a
 * list of SerializableShaderEntry records keyed by name and type. Reading leaves a value unchanged
 * when it has no usable entry, and writing replaces the list's contents with the entries this
 * binder writes.
 */
package com.calrarel.game01.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.InfinityGrid;

import JAVARuntime.Color;
import JAVARuntime.Order;
import JAVARuntime.Vector2;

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

import math.MathUtils;

import programs.ShaderProgram;

@KeepFields
public class InfinityGridBinder extends ShaderBinder
{


    @Order(idx = 0)
    public Color diffuse = new Color(255, 255, 255);

    @Order(idx = 1)
    public Vector2 options = new Vector2(1, 100);

    public final Uniform diffuseUniform = new Uniform("u_diffuseColor");
    public final Uniform optionsUniform = new Uniform("u_options");
    public Field[] fieldCache = null;


    @Override
    public int applyUniforms(Material instance, ShaderProgram program, int textureUnit, Uniforms uniforms)
    {
        // The base binder may use texture units. Its returned next free unit is passed back
        // unchanged because this binder binds no textures.
        int nextTextureUnit = super.applyUniforms(instance, program, textureUnit, uniforms);

        // Each upload happens only when locate finds the uniform in this program, so a program
        // without it is skipped.
        if (this.diffuseUniform.locate(program))
            GlState.setUniform4f(this.diffuseUniform.getLocation(), this.diffuse.getFloatRed(), this.diffuse.getFloatGreen(), this.diffuse.getFloatBlue(), this.diffuse.getFloatAlpha());

        // The first component is kept at 1 or above
        if (this.optionsUniform.locate(program))
            GlState.setUniform2f(optionsUniform.getLocation(), MathUtils.max(1.0F, this.options.instance.x), options.instance.y);

        return nextTextureUnit;
    }

    @Override
    public ShaderBinder copy()
    {
        InfinityGridBinder newInstance = new InfinityGridBinder();

        // Both values go through copy() instead of reusing this binder's references.
        newInstance.diffuse = this.diffuse.copy();
        newInstance.options = this.options.copy();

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

        // The "color" fallback is tried only when there is no "diffuse" Color entry. A "diffuse"
        // entry that reads as a null color leaves diffuse unchanged and skips the fallback.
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

        com.calrarel.game01.Engines.Engine.Vector.Vector2 currentVector2 = null;

        // With no usable "options" entry, options keeps its current value, which is (1, 100) on a
        // new binder.
        entry = SerializableShaderEntry.find("options", "Vector2", entries);
        if (entry != null)
        {
            currentVector2 = SerializableShaderEntry.getVector2(entry);
            if (currentVector2 != null)
                this.options = currentVector2.getRuntime();
        }
    }


    @Override
    public void writeEntries(List<SerializableShaderEntry> entries)
    {
        // Entries are collected here before the clear at the end. Afterwards the caller's list
        // holds exactly "diffuse" then "options", and any other entries are dropped.
        List<SerializableShaderEntry> entriesSet = new ArrayList<>();

        SerializableShaderEntry entry = null;
        entry = SerializableShaderEntry.obtain("diffuse", "Color", entries);
        entriesSet.add(entry);
        SerializableShaderEntry.setColor(entry, this.diffuse.instance);

        entry = SerializableShaderEntry.obtain("options", "Vector2", entries);
        entriesSet.add(entry);
        SerializableShaderEntry.setVector2(entry, this.options.instance);

        entries.clear();
        entries.addAll(entriesSet);
    }

}
