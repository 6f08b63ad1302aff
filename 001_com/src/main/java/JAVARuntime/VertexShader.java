/*
 * Holds vertex shader source text, built either from a JSON shader script read from a material
 * shader's folder or from the raw contents of an input stream.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Graphics.RuntimeShading.VertexShaderScript;

import java.io.IOException;
import java.io.InputStream;

import app.AppContext;

import files.FileLoader;

@ClassCategory(cat = "Shaders")
public class VertexShader {
    public transient String code;

    public VertexShader(String code){
        this.code = code;
    }

    @MethodArgs({"materialShader", "shaderName"})
    public static VertexShader loadFile(MaterialShader materialShader, String shaderName){
        // The path is the material's shader folder, a slash, the shader name and
        // FormatDictionaries.VERTEX_GLSL; if the JSON parse gives null, the method returns null
        // rather than a shader.
        VertexShaderScript vs = FileLoader.getGson().fromJson(FileLoader.readText(materialShader.getShaderFolderLocation() + "/" + shaderName + FormatDictionaries.VERTEX_GLSL, AppContext.getContext()), VertexShaderScript.class);
        if(vs != null){
            return new VertexShader(vs.getCode());
        }
        return null;
    }

    @MethodArgs("inputStream")
    public static VertexShader loadInputStream(InputStream inputStream) throws IOException {
        return new VertexShader(FileLoader.readStream(inputStream));
    }
}
