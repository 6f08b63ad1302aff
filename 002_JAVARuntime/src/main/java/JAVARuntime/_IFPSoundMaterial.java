package JAVARuntime;

 /**
 * Marker component for sound materials
 */
public abstract class _IFPSoundMaterial extends Component {

	/**
	 * This marker base always returns null here.
	 */
	public String getComponentMenu () {
		return null;
	}
}
