/*
 * Wraps a GL program name, and its Builder goes through the steps to make one. createProgram
 * reserves the program, the set code calls keep each stage's source, the compile calls turn that
 * source into GL shaders, and create attaches both, links them and returns a Shader. The Builder's
 * state lives in its fields between calls, so order matters: a stage compiled before its code is
 * set gets 0, as for missing code, and create then returns null.
 */
package JAVARuntime;

import android.opengl.GLES20;

/**
 * A linked GL shader program, made by its Builder on the GL thread.
 */
@ClassCategory(cat = "Shaders")
public class Shader {
    /**
     * The GL program name.
     */
    public final int program;

    public Shader(int program) {
        this.program = program;
    }

    /**
     * Makes a program in steps: createProgram, the two stages' code, compileVertex and
     * compileFragment, then create, which links them.
     */
    public static class Builder {
        /**
         * 0 until createProgram is called.
         */
        private int program;
        private String vertexCode, fragmentCode;
        /**
         * 0 means the stage is not compiled; the isCompiled checks and create rely on that.
         */
        private int vertexShader, fragmentShader;

        public void createProgram() {
            program = GLES20.glCreateProgram();
        }

        /**
         * A null stage fails to compile.
         */
        public void setVertexCode(VertexShader shader) {
            vertexCode = shader == null ? null : shader.code;
        }

        public void setFragmentCode(FragmentShader shader) {
            fragmentCode = shader == null ? null : shader.code;
        }

        public void compileVertex() {
            vertexShader = compile(GLES20.GL_VERTEX_SHADER, vertexCode);
        }

        public void compileFragment() {
            fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, fragmentCode);
        }

        public boolean isVertexCompiled() {
            return vertexShader != 0;
        }

        public boolean isFragmentCompiled() {
            return fragmentShader != 0;
        }

        /**
         * The GL shader of the stage, or 0 when the code is missing or does not compile (GL's
         * log is printed).
         */
        private static int compile(int type, String code) {
            // Returns before any GL call, so missing code leaves no GL shader behind to delete.
            if (code == null) {
                return 0;
            }
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, code);
            GLES20.glCompileShader(shader);
            // glGetShaderiv writes the status into the array; 0 means the compile failed.
            int[] status = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0) {
                System.err.println("Shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
                // Deleting the failed shader before returning 0 leaves no GL object for the failed
                // stage.
                GLES20.glDeleteShader(shader);
                return 0;
            }
            return shader;
        }

        /**
         * Links the compiled stages; null when a stage is missing or linking fails.
         */
        public Shader create() {
            // Checked before the program is touched, so a missing stage leaves the program
            // unchanged.
            if (!isVertexCompiled() || !isFragmentCompiled()) {
                return null;
            }
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] == 0) {
                System.err.println("Shader link failed: " + GLES20.glGetProgramInfoLog(program));
                // After a failed link the program is deleted, so createProgram must be called
                // again before another create.
                GLES20.glDeleteProgram(program);
                return null;
            }
            return new Shader(program);
        }
    }
}
