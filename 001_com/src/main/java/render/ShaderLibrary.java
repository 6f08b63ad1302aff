/*
 * ShaderRegistry reads and caches each ShaderSource by name, and build on a source gives a newly
 * compiled program. clone gives a separate copy whose fragment text can be rewritten without
 * touching the cached one. TextureBinder only forwards to the texture's own bind.
 */
package render;

import java.util.HashMap;
import java.util.Map;

import files.FileLoader;
import paths.AppPaths;
import programs.ShaderProgram;
import textures.EngineTexture;

/**
 * The engine's own shaders, read by name from the assets (Engine/NAME/vertex and
 * Engine/NAME/fragment), and the texture binding of the full-screen passes.
 */
public class ShaderLibrary {
    /**
     * The GLSL sources of a shader. The fragment source is the one passes rewrite (getSource and
     * setSource); build compiles both into a program.
     */
    public static class ShaderSource implements Cloneable {
        public final String name;
        private final String vertex;
        /**
         * Only the fragment is mutable; setSource on a cached source changes it for every later
         * getShader caller.
         */
        private String fragment;

        public ShaderSource(String name, String vertex, String fragment) {
            this.name = name;
            this.vertex = vertex;
            this.fragment = fragment;
        }

        public String getSource() {
            return fragment;
        }

        public void setSource(String fragment) {
            this.fragment = fragment;
        }

        /**
         * The program of the two sources; null when a stage does not compile or link.
         */
        public ShaderProgram build() {
            // A new builder on each call, so every build compiles and links a new program; callers
            // keep the result, as OutlineManager does.
            ShaderProgram.ShaderBuilder builder = new ShaderProgram.ShaderBuilder();
            builder.begin();
            builder.setVertexSource(vertex);
            builder.setFragmentSource(fragment);
            builder.compileVertex();
            builder.compileFragment();
            return builder.build();
        }

        @Override
        public ShaderSource clone() {
            // Strings are immutable, so sharing them is enough for setSource on the copy to leave
            // this one unchanged.
            return new ShaderSource(name, vertex, fragment);
        }
    }

    /**
     * The shaders read so far, each read once.
     */
    public static class ShaderRegistry {
        public static final ShaderRegistry instance = new ShaderRegistry();
        /**
         * Guarded by the synchronized getShader; a name is read from the assets at most once.
         */
        private final Map<String, ShaderSource> shaders = new HashMap<>();

        /**
         * The shader of that name, such as "FSQPos/bloom"; its files must be in the assets.
         */
        public synchronized ShaderSource getShader(String name) {
            ShaderSource shader = shaders.get(name);
            if (shader == null) {
                // For "Outline" the files are ASSET + "Engine/Outline/vertex" and "fragment"
                // beside it.
                String folder = AppPaths.ASSET + "Engine/" + name + "/";
                shader = new ShaderSource(name, FileLoader.readText(folder + "vertex"), FileLoader.readText(folder + "fragment"));
                shaders.put(name, shader);
            }
            return shader;
        }
    }

    public static class TextureBinder {
        /**
         * Binds the texture to the active texture unit.
         */
        public static void bind(EngineTexture texture) {
            texture.bind();
        }
    }
}
