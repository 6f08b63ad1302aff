/*
 * Static renderer that draws every registered particle emitter with one shared shader. Emitters
 * add and remove themselves through register and unregister. init fetches the GL wrapper, and
 * loadShader compiles the program once. render is called per camera with its matrices: it sorts
 * the emitters by layer, sets blending, uniforms and attributes for each emitter and draws each
 * mesh's triangles. The emitters list is guarded by its own monitor, so registration from another
 * thread waits while a frame is being drawn.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.ParticleSystem;

import JAVARuntime.OGLES;

import textures.EngineTexture;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Camera;

import gl.GlState;

import programs.ShaderProgram;

import textures.DefaultTextures;

import particles.ParticleMesh;

import opengl.OGLESProvider;

import app.AppContext;

import engine.Engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParticleRenderer {

    public static final boolean DEBUG = false;
    /**
     * Shared by all cameras; render sorts it in place under the same lock that register and
     * unregister take.
     */
    public static final List<ParticleEmitter> emitters = new ArrayList<>();
    /**
     * None until loadShader runs, then Opengl2 or Failed; render draws only when it is neither
     * None nor Failed.
     */
    public static ShaderStatus status = ShaderStatus.None;
    public static ShaderProgram shader;
    public static OGLES gl = null;

    public static class ShaderAssetPaths {
        public static final String VERTEX_PATH = "Engine/Particles/ogl2/vertex";
        public static final String FRAGMENT_PATH = "Engine/Particles/ogl2/fragment";
    }

    public static void register(ParticleEmitter emitter) {
        synchronized (emitters) {
            emitters.add(emitter);
        }
    }

    /**
     * Compiles both stages and links only if both succeed; otherwise it returns null, which
     * loadShader turns into Failed.
     */
    public static ShaderProgram buildShader(ShaderProgram.ShaderBuilder builder) {
        builder.compileVertex();
        builder.compileFragment();
        if (builder.isVertexCompiled() && builder.isFragmentCompiled()) {
            return builder.build();
        } else {
            log("Failed to build shader because vertex or fragment is not compiled.");
            return null;
        }
    }

    /**
     * Swaps the [highp] token in the shader text for the float precision set in the graphics
     * settings.
     */
    public static String replacePrecision(String source) {
        return source.replace("[highp]", Engine.settings.graphics.floatPrecision);
    }

    public static int compareLayers(ParticleEmitter a, ParticleEmitter b) {
        return Float.compare(a.layer, b.layer);
    }

    public static void loadShader() {
        if (status == ShaderStatus.None) {
            Context ctx = AppContext.getContext();
            ShaderProgram.ShaderBuilder builder = new ShaderProgram.ShaderBuilder();

            builder.begin();
            builder.setVertexSource(replacePrecision(Engine.loader.readText("@@ASSET@@" + ShaderAssetPaths.VERTEX_PATH, ctx)));
            builder.setFragmentSource(replacePrecision(Engine.loader.readText("@@ASSET@@" + ShaderAssetPaths.FRAGMENT_PATH, ctx)));

            shader = buildShader(builder);
            status = shader == null ? ShaderStatus.Failed : ShaderStatus.Opengl2;

            log("Particle shader loaded");
        }
    }

    public static void log(String msg) {
        Log.d("ParticleRenderer", msg);
    }

    /**
     * Fetches the GL wrapper only once, then loads the shader; render uses both.
     */
    public static void init() {
        if (gl == null) gl = OGLESProvider.get();
        loadShader();
    }

    public static void unregister(ParticleEmitter emitter) {
        synchronized (emitters) {
            emitters.remove(emitter);
        }
    }

    public enum ShaderStatus {
        None, Opengl2, OpenGL3, Failed
    }

    public static void render(Camera camera, float[] projection, float[] view) {
        if (!camera.canRender()) return;

        if (status == ShaderStatus.Failed || status == ShaderStatus.None) {
            log("Can't render particles without compiled shader.");
            return;
        }

        synchronized (emitters) {
            GlState.enableBlending();
            gl.withShader(shader.getProgram());
            try {
                // Ascending layer order, so lower layers are drawn first and higher layers blend
                // over them.
                Collections.sort(emitters, (a, b) -> compareLayers(a, b));
                // Depth writes stay off while particles draw, so overlapping translucent quads do
                // not hide each other; the mask is turned back on after the loop.
                GLES20.glDepthMask(false);
                for (int i = 0; i < emitters.size(); ++i) {
                    // The texture-unit count is saved for each emitter and restored after it, so
                    // each emitter's albedo binding reuses the same units instead of piling up.
                    int textureUnits = gl.getShaderTextureQuantity();
                    ParticleEmitter emitter = emitters.get(i);

                    if (camera.acceptsLayer(emitter) && camera.isInFrustum(emitter)) {
                        ParticleMesh mesh = emitter.getMesh(camera);
                        if (mesh != null && mesh.getParticleCount() > 0) {
                            // Blending is chosen again for each emitter because an earlier emitter
                            // may have switched it off.
                            if (emitter.transparencyBased == ParticleEmitter.TransparencyMode.Disabled) {
                                GlState.disableBlending();
                            } else {
                                GlState.enableBlending();
                            }

                            switch (emitter.colorMode) {
                                case Normal:
                                    GlState.setNormalBlend();
                                    break;
                                case Additive:
                                    GlState.setAdditiveBlend();
                                    break;
                            }

                            gl.uniformMatrix4("u_VMatrix", view);
                            gl.uniformMatrix4("u_PMatrix", projection);
                            // The enum's ordinal is passed as an int, so the shader depends on the
                            // order of TransparencyMode's constants.
                            gl.uniformInt("u_transparencyBased", emitter.transparencyBased.ordinal());
                            gl.uniformInt("u_fullWhite", emitter.isFullWhite() ? 1 : 0);

                            if (EngineTexture.isValid(emitter.getTexture())) {
                                gl.uniformTexture("u_albedo", emitter.getTexture().getTextureId());
                            } else {
                                gl.uniformTexture("u_albedo", DefaultTextures.fallback.getTextureId());
                            }

                            gl.attributeVector3("a_vertice", mesh.getVertices().toBuffer());
                            gl.attributeVector4("a_color", mesh.getColors().toBuffer());
                            gl.attributeVector2("a_uv", mesh.getUvs().toBuffer());

                            // Draws indexCount indices as triangles from the vertices, colors and
                            // uvs just bound.
                            mesh.getIndices().draw(GLES20.GL_TRIANGLES, mesh.getIndexCount());

                        }
                        gl.setShaderTextureQuantity(textureUnits);
                    }
                }
                GLES20.glDepthMask(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            gl.releaseShader();

            // Leaves blending on the normal mode and disabled, so passes that follow start from a
            // known state.
            GlState.setNormalBlend();
            GlState.disableBlending();
        }
    }
}
