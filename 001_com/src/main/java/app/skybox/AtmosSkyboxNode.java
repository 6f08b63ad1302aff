package app.skybox;

import com.calrarel.game01.Engines.Engine.Material.Material;

import annotations.Registered;

/**
 * Material type backed by the atmospheric skybox shader.
 */
@Registered
public class AtmosSkyboxNode extends Material {

    /**
     * Returns a new AtmosSkyboxNode so new instances keep this material type.
     */
    @Override
    public Material newInstance() {
        return new AtmosSkyboxNode();
    }
}
