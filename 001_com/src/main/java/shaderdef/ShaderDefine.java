/*
 * Holds one define's name, which is final and also the key of the material entry that enables it.
 */
package shaderdef;

/**
 * A preprocessor flag that materials of a MaterialDef can switch on; a material switches it on
 * with a "Define" entry of the same name set to "true".
 */
public class ShaderDefine {
    public final String name;

    public ShaderDefine(String name) {
        this.name = name;
    }
}
