package JAVARuntime;

 /** Dictionary between FP Sound material and FP Sounds */
public abstract class _IFPSoundMaterialDictionary extends Component {

	/** start method
	 * it will be called once when the object is initialized
	 * override it in derived classes
	 */
	public void start() {

	}

	/**
	 * The defaults describe an empty dictionary: zero sounds, null at any index, no type, and
	 * volume 0.
	 */
	SoundFile soundAt(int index)
	{
		return null;
	}
	int soundCount()
	{
		return 0;
	}

	FPSoundMaterialType getType()
	{
		return null;
	}

	float getSoundVolume()
	{
		return 0.0f;
	}

	void findEmitterInObject(SpatialObject object)
	{

	}

	public String getComponentMenu () {
		return null;
	}
}
