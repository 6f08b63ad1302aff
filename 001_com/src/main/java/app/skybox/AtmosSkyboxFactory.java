/*
 * Builds a material definition for the atmospheric skybox, pairing a fresh AtmosSkyboxNode with
 * its vertex and fragment shader paths and eleven named shader defines. Each call creates a new
 * definition, so callers share no state.
 */
package app.skybox;

public class AtmosSkyboxFactory {

    /**
     * Builds the material definition for the atmospheric skybox shader with all of its toggles.
     */
    public static materialdef.MaterialDef createAtmosSkybox() {
        final materialdef.MaterialDef def = new materialdef.MaterialDef(new AtmosSkyboxNode());
        def.setVertexShader("Material/Skybox/Atmos/vertex");
        def.setFragmentShader("Material/Skybox/Atmos/fragment");

        // Each define is created from its name alone; this method gives none of them a value.
        def.addDefine(new shaderdef.ShaderDefine("enableClouds"));
        def.addDefine(new shaderdef.ShaderDefine("enableCirrusClouds"));
        def.addDefine(new shaderdef.ShaderDefine("enableCumulusClouds"));
        def.addDefine(new shaderdef.ShaderDefine("enableMoonLight"));
        def.addDefine(new shaderdef.ShaderDefine("enableSunball"));
        def.addDefine(new shaderdef.ShaderDefine("enableMoonball"));
        def.addDefine(new shaderdef.ShaderDefine("enableTonemap"));
        def.addDefine(new shaderdef.ShaderDefine("enableUncharted2"));
        def.addDefine(new shaderdef.ShaderDefine("enableACES"));
        def.addDefine(new shaderdef.ShaderDefine("enableFog"));
        def.addDefine(new shaderdef.ShaderDefine("fogSQRT"));

        // The returned definition holds both shader paths and all eleven defines added above.
        return def;
    }
}
