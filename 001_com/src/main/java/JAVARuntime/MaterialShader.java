/*
 * Stores only the shader's folder path, fixed at construction; getShaderFolderLocation returns it
 * unchanged, and no file is read here.
 */
package JAVARuntime;

/**
 * A shader of the project: a folder that holds its GLSL files (name.vglsl and name.fglsl).
 */
@ClassCategory(cat = "Shaders")
public class MaterialShader {
    private final String folder;

    /**
     * folder is a path as files.FileLoader takes it.
     */
    @MethodArgs({"folder"})
    public MaterialShader(String folder) {
        this.folder = folder;
    }

    public String getShaderFolderLocation() {
        return folder;
    }
}
