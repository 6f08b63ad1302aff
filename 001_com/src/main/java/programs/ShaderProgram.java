/*
 * Wraps a linked Shader together with a Uniforms holder; ShaderBuilder drives a Shader.Builder
 * through its steps and wraps what it creates.
 */
package programs;

import JAVARuntime.FragmentShader;
import JAVARuntime.Shader;
import JAVARuntime.VertexShader;

import binders.Uniforms;

/**
 * A shader program the engine draws with, and the standard material uniforms looked up in it.
 */
public class ShaderProgram {
    private final Shader program;
    public final Uniforms uniforms = new Uniforms();

    /**
     * Keeps the Shader given; getProgram returns that same object.
     */
    public ShaderProgram(Shader program) {
        this.program = program;
    }

    public Shader getProgram() {
        return program;
    }

    /**
     * Builds a ShaderProgram from GLSL source text: begin, the two sources, compileVertex and
     * compileFragment, then build.
     */
    public static class ShaderBuilder {
        private final Shader.Builder builder = new Shader.Builder();

        /**
         * Starts the program that the later steps work on.
         */
        public void begin() {
            builder.createProgram();
        }

        public void setVertexSource(String source) {
            builder.setVertexCode(new VertexShader(source));
        }

        public void setFragmentSource(String source) {
            builder.setFragmentCode(new FragmentShader(source));
        }

        /**
         * Compile state can be checked afterwards with isVertexCompiled and isFragmentCompiled;
         * nothing here checks it.
         */
        public void compileVertex() {
            builder.compileVertex();
        }

        public void compileFragment() {
            builder.compileFragment();
        }

        public boolean isVertexCompiled() {
            return builder.isVertexCompiled();
        }

        public boolean isFragmentCompiled() {
            return builder.isFragmentCompiled();
        }

        /**
         * Null when the program does not link.
         */
        public ShaderProgram build() {
            // The compile flags are not checked; whatever builder.create returns decides, and null
            // gives null.
            Shader shader = builder.create();
            return shader == null ? null : new ShaderProgram(shader);
        }
    }
}
