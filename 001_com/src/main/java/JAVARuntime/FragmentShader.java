/*
 * FragmentShader holds fragment shader source code that is loaded from one of two places. One
 * loader reads a JSON shader file from a material's shader folder and keeps only the code field of
 * the parsed FragmentShaderScript. The other reads an input stream as raw text and keeps it
 * without parsing.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Graphics.RuntimeShading.FragmentShaderScript;

import java.io.IOException;
import java.io.InputStream;

import app.AppContext;

import files.FileLoader;

@ClassCategory(cat = "Shaders")
public class FragmentShader {
    public transient String code;
    public FragmentShader(String code){
        this.code = code;
    }
    // Reads the shader file from the material's shader folder and parses it.
    @MethodArgs({"materialShader","shaderName"})
    public static FragmentShader loadFile(MaterialShader materialShader,String shaderName){
        // Builds the path as folder + "/" + shaderName + FormatDictionaries.FRAGMENT_GLSL. For
        // example, folder "shaders/mat" and name "water" give "shaders/mat/water" followed by that
        // extension, so shaderName must not include the extension itself.
        FragmentShaderScript shader = FileLoader.getGson().fromJson(FileLoader.readText(materialShader.getShaderFolderLocation() + "/" + shaderName + FormatDictionaries.FRAGMENT_GLSL,AppContext.getContext()),FragmentShaderScript.class);
        if(shader != null){
            return new FragmentShader(shader.getCode());
        } else {
            return null;
        }
    }
    /**
     * The stream text becomes the code as is, with no JSON parsing like loadFile does, and read
     * failures propagate as IOException.
     */
    @MethodArgs({"inputStream"})
    public static FragmentShader loadInputStream(InputStream inputStream) throws IOException {
        return new FragmentShader(FileLoader.readStream(inputStream));
    }
}
