/*
 * Ties a material's saved settings to a shader program and draws the renderers registered with it.
 * getBinder builds the kind's binder from the saved entries once. getProgram collects define flags
 * from the entries and the binder, and builds a program only when that flag text changes. draw
 * binds the program and the camera matrices once, then sends each visible renderer's matrix and
 * mesh attributes and draws its triangles. Renderers are added and removed by their owners; a
 * disabled one is skipped until onRendererChanged or removeRenderer takes it off the disabled
 * list.
 */
package com.calrarel.game01.Engines.Engine.Material;

import JAVARuntime.OGLES;

import android.opengl.GLES20;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Camera;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;
import com.calrarel.game01.Engines.Graphics.MaterialShader.Deferred.SerializableShaderEntry;

import java.util.ArrayList;
import java.util.List;

import binders.DefineBuilder;
import binders.ShaderBinder;
import materialdef.MaterialDef;
import opengl.OGLESProvider;
import programs.ShaderProgram;
import shaderdef.ShaderDefine;

/**
 * A material: a kind of shader (a registered MaterialDef, by name) and its settings, kept as
 * entries in the material file and applied through the kind's binder. It draws the renderers that
 * use it: each camera, each frame, draws every renderer that is not disabled with the program
 * built for the material's flags.
 */
public class Material {
    /**
     * What the material draws: a mesh at a world matrix (column-major), both read at each draw.
     */
    public interface Renderer {
        Vertex getVertex();

        float[] getRenderMatrix();

        /**
         * The mesh the camera draws; by default the renderer's mesh.
         */
        default Vertex getVertex(Camera camera) {
            return getVertex();
        }
    }

    public String name;
    /**
     * The name of the MaterialDef.
     */
    public String shader;
    /**
     * The saved settings: the binder reads them, and getProgram searches them for Define entries
     * when it builds the flags.
     */
    public List<SerializableShaderEntry> entries = new ArrayList<>();

    /**
     * The file the material was loaded from, or null.
     */
    public transient String file;
    /**
     * Set once MaterialLoader keeps the material.
     */
    public transient boolean registered;
    private transient ShaderBinder binder;
    private transient ShaderProgram program;
    /**
     * The flag text the current program was built from. Comparing against it decides when to
     * rebuild, and null forces a rebuild.
     */
    private transient String programFlags;
    private final transient List<Renderer> renderers = new ArrayList<>();
    /**
     * A subset of renderers; draw takes it away from a copy each frame instead of changing
     * renderers.
     */
    private final transient List<Renderer> disabled = new ArrayList<>();

    /**
     * A new material of the same type, as the MaterialDef that holds this one as its node makes
     * them.
     */
    public Material newInstance() {
        return new Material();
    }

    public String getFilePath() {
        return file;
    }

    /**
     * The binder with this material's settings, made from its kind and entries on first use; null
     * when no kind of that name is registered.
     */
    public ShaderBinder getBinder() {
        if (binder == null) {
            MaterialDef def = MaterialDef.get(shader);
            // Nothing is cached when the kind is missing, so a kind registered later is picked up
            // at the next call.
            if (def == null) {
                return null;
            }
            binder = def.newBinder();
            binder.readEntries(entries);
        }
        return binder;
    }

    public void addRenderer(Renderer renderer) {
        // Adding the same renderer twice keeps one entry, so it is drawn once per frame.
        if (!renderers.contains(renderer)) {
            renderers.add(renderer);
        }
    }

    public void removeRenderer(Renderer renderer) {
        renderers.remove(renderer);
        disabled.remove(renderer);
    }

    /**
     * The renderer's mesh or state changed; it is drawn again if it was disabled.
     */
    public void onRendererChanged(Renderer renderer) {
        disabled.remove(renderer);
    }

    /**
     * The renderer's matrix changed. Matrices are read at each draw, so nothing is kept to update.
     */
    public void onRendererMoved(Renderer renderer) {
    }

    /**
     * The renderer is not drawn until it changes again.
     */
    public void onRendererDisabled(Renderer renderer) {
        if (renderers.contains(renderer) && !disabled.contains(renderer)) {
            disabled.add(renderer);
        }
    }

    /**
     * The program built from the kind's sources with the flags of the material and its binder;
     * built again when the flags change. Null when the kind is unknown or the program does not
     * build (tried again only once the flags change).
     */
    public ShaderProgram getProgram() {
        MaterialDef def = MaterialDef.get(shader);
        ShaderBinder binder = getBinder();
        if (def == null || binder == null) {
            return null;
        }
        DefineBuilder flags = new DefineBuilder();
        for (ShaderDefine define : def.getDefines()) {
            SerializableShaderEntry entry = SerializableShaderEntry.find(define.name, "Define", entries);
            // A define is on only when an entry of type Define with its name holds "true", in any
            // case; a missing entry leaves it off.
            flags.setFlag(define.name, entry != null && Boolean.parseBoolean(entry.value));
        }
        binder.writeFlags(flags);
        String text = flags.build();
        // The flags are put before both sources, so the same kind with different flags needs a
        // program of its own.
        if (!text.equals(programFlags)) {
            ShaderProgram.ShaderBuilder builder = new ShaderProgram.ShaderBuilder();
            builder.begin();
            builder.setVertexSource(text + def.loadVertexSource());
            builder.setFragmentSource(text + def.loadFragmentSource());
            builder.compileVertex();
            builder.compileFragment();
            program = builder.build();
            programFlags = text;
        }
        return program;
    }

    /**
     * The GL context was lost, and the program with it; it is built again at the next draw.
     */
    public void onContextLost() {
        program = null;
        programFlags = null;
    }

    /**
     * Draws the renderers that are enabled and in the camera's view, with the camera's matrices
     * (column-major). Nothing is drawn while the binder is not ready.
     */
    public void draw(Camera camera, float[] projection, float[] view) {
        // Copied, so disabled renderers can be dropped without changing the registered list.
        List<Renderer> drawn = new ArrayList<>(renderers);
        drawn.removeAll(disabled);
        ShaderBinder binder = getBinder();
        // These checks come before withShader, so an early return leaves no shader bound that
        // would need releasing.
        if (drawn.isEmpty() || binder == null || !binder.isReady()) {
            return;
        }
        ShaderProgram program = getProgram();
        if (program == null) {
            return;
        }
        OGLES gl = OGLESProvider.get();
        gl.setIgnoreAttributeException(true);
        gl.withShader(program.getProgram());
        gl.uniformMatrix4("u_PMatrix", projection);
        gl.uniformMatrix4("u_VMatrix", view);
        gl.setShaderTextureQuantity(binder.applyUniforms(this, program, 0, program.uniforms));
        for (Renderer renderer : drawn) {
            Vertex vertex = renderer.getVertex(camera);
            float[] matrix = renderer.getRenderMatrix();
            // A renderer with no mesh, no vertices or no triangles, or outside the camera's view,
            // is skipped for this camera only and stays enabled.
            if (vertex == null || vertex.getVertices() == null || vertex.getTriangles() == null || !camera.isInView(vertex, matrix)) {
                continue;
            }
            gl.uniformMatrix4("u_MMatrix", matrix);
            gl.attributeVector3("a_Position", vertex.getVertices().toBuffer());
            // Normals, UVs and tangents are sent only when the mesh has them, so a mesh without
            // them still draws with positions alone.
            if (vertex.getNormals() != null) {
                gl.attributeVector3("a_Normal", vertex.getNormals().toBuffer());
            }
            if (vertex.getUVs() != null) {
                gl.attributeVector2("a_TexCoordinate", vertex.getUVs().toBuffer());
            }
            if (vertex.getTangents() != null) {
                gl.attributeVector3("a_Tangent", vertex.getTangents().toBuffer());
            }
            // The triangle list's size is the index count, and the indices are read as unsigned
            // ints straight from a client-side buffer.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, vertex.getTriangles().size(), GLES20.GL_UNSIGNED_INT, vertex.getTriangles().toBuffer());
        }
        // Released once after all the renderers, matching the single withShader above.
        gl.releaseShader();
    }
}
