/*
 * Holds a material through a weak reference, so the material can still be garbage collected, and
 * keeps its name in a final field that stays readable after the material is gone.
 */
package app.render.batch;

import agents.AgentBase;

import com.calrarel.game01.Engines.Engine.Material.Material;

import java.lang.ref.WeakReference;

public class MaterialRef extends AgentBase{
	public WeakReference<Material> materialRef = null;


	public MaterialRef(Material newMaterial) {
		super();
		materialRef = new WeakReference<>(newMaterial);
		this.materialName = newMaterial.name;
	}

	public Material getMaterial() {
		return materialRef.get();
	}

	public String getMaterialName() {
		return materialName;
	}

	public boolean hasMaterial() {
		return materialRef.get() != null;
	}

	public boolean isReferenceValid(){
		return materialRef.get() != null;
	}

	public final String materialName;
}
