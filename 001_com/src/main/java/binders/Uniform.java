/*
 * Caches one uniform's location for the last program it was looked up in.
 */
package binders;

import android.opengl.GLES20;

import programs.ShaderProgram;

/**
 * A uniform by its GLSL name, with its location in the program it was last looked up in.
 */
public class Uniform {
    public final String name;
    private ShaderProgram program;
    private int location = -1;

    public Uniform(String name) {
        this.name = name;
    }

    /**
     * Looks the uniform up in program (once per program); false when the program has no such
     * uniform.
     */
    public boolean locate(ShaderProgram program) {
        // Programs are compared by identity, so switching to another program looks the location up
        // again; -1, GL's answer for no such uniform, makes locate return false.
        if (this.program != program) {
            this.program = program;
            location = GLES20.glGetUniformLocation(program.getProgram().program, name);
        }
        return location >= 0;
    }

    public int getLocation() {
        return location;
    }
}
