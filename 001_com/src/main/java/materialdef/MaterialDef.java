/*
 * Keeps a static registry from names to definitions, filled with four built-in kinds when the
 * class loads. A definition holds its shader asset paths, defines and a template binder. Materials
 * call newBinder for their own settings and loadVertexSource or loadFragmentSource to read the
 * GLSL text through FileLoader.
 */
package materialdef;

import com.calrarel.game01.Engines.Engine.Material.Material;
import com.calrarel.game01.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.InfinityGrid.InfinityGridBinder;
import com.calrarel.game01.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.InfinityGrid.THFInfinityGridBinder;
import com.calrarel.game01.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.MatCap.MatCapSelfIluminBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.skybox.AtmosSkyboxFactory;
import binders.ShaderBinder;
import files.FileLoader;
import paths.AppPaths;
import shaderdef.ShaderDefine;

/**
 * A kind of material, registered by name: the material type that new materials of it are made
 * from, its GLSL sources (asset paths), the flags its materials may switch on, and the binder
 * whose copy each material gets for its settings. A material file names its kind under "shader".
 */
public class MaterialDef {
    /**
     * Declared before the static block so that it exists when the built-ins register; every access
     * locks on it, so threads can register and look up at once.
     */
    private static final Map<String, MaterialDef> registry = new HashMap<>();

    static {
        register("MatCap", builtIn("Material/MatCap", new MatCapSelfIluminBinder()));
        register("InfinityGrid", builtIn("Material/InfinityGrid", new InfinityGridBinder()));
        // Uses the same GLSL as InfinityGrid and differs only in its binder.
        register("THFInfinityGrid", builtIn("Material/InfinityGrid", new THFInfinityGridBinder()));
        register("AtmosSkybox", AtmosSkyboxFactory.createAtmosSkybox());
    }

    public final Material node;
    private String vertexShader, fragmentShader;
    private final List<ShaderDefine> defines = new ArrayList<>();
    private ShaderBinder binder = new ShaderBinder();

    public MaterialDef(Material node) {
        this.node = node;
    }

    private static MaterialDef builtIn(String folder, ShaderBinder binder) {
        // Each built-in gets its own new Material and the paths folder/vertex and folder/fragment,
        // for example Material/MatCap/vertex.
        MaterialDef def = new MaterialDef(new Material());
        def.setVertexShader(folder + "/vertex");
        def.setFragmentShader(folder + "/fragment");
        def.setBinder(binder);
        return def;
    }

    public static void register(String name, MaterialDef def) {
        synchronized (registry) {
            // A name already registered is replaced, so a later register overrides a built-in.
            registry.put(name, def);
        }
    }

    /**
     * The kind registered under name, or null.
     */
    public static MaterialDef get(String name) {
        synchronized (registry) {
            return registry.get(name);
        }
    }

    public void setVertexShader(String assetPath) {
        vertexShader = assetPath;
    }

    public void setFragmentShader(String assetPath) {
        fragmentShader = assetPath;
    }

    public void addDefine(ShaderDefine define) {
        defines.add(define);
    }

    public List<ShaderDefine> getDefines() {
        // Returns the live list, so changes made through it alter this kind for every later use.
        return defines;
    }

    public void setBinder(ShaderBinder binder) {
        this.binder = binder;
    }

    /**
     * A binder with the default settings of this kind, for a new material.
     */
    public ShaderBinder newBinder() {
        // Hands out binder.copy() rather than the registered binder itself.
        return binder.copy();
    }

    public String loadVertexSource() {
        // The stored path is relative to AppPaths.ASSET and is read on every call; no text is
        // cached.
        return FileLoader.readText(AppPaths.ASSET + vertexShader);
    }

    public String loadFragmentSource() {
        return FileLoader.readText(AppPaths.ASSET + fragmentShader);
    }
}
