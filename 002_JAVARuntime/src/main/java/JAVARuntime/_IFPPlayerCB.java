package JAVARuntime;

/** FP Player - Character Body Physics*/
public abstract class _IFPPlayerCB extends Component {

	/** start method
	 * it will be called once when the object is initialized
	 * override it in derived classes
	 */
	public void start() {

	}

	/** repeat method
	 * it will be called each frame
	 * override it in derived classes
	 */
	public void repeat() {

	}

	/**
	 * Defaults: never on water, and adding or removing a water trigger has no effect.
	 */
	boolean isOnWater()
	{
		return false;
	}
	void addWaterTrigger(Component waterTrigger)
	{
		
	}
	void removeWaterTrigger(Component waterTrigger)
	{
		
	}

	public String getComponentMenu () {
		return null;
	}
}
