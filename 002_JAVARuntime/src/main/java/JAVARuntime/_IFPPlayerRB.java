package JAVARuntime;

/** FP Player - 3D Rigid Body Physics*/
public abstract class _IFPPlayerRB extends Component {

	/** start method
	 * it will be called once when the object is initialized
	 * override it in derived classes
	 */
	public void start() {

	}

	/** position physics method
	 * it will be called after the physics processing
	 * override it in derived classes
	 */
	public void posPhysics() {

	}

	/** repeat method
	 * it will be called each frame
	 * override it in derived classes
	 */
	public void repeat() {

	}
	
	/**
	 * Defaults: never on water, and both water-trigger methods ignore their argument. Derived
	 * classes must override these for water to matter.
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
