package JAVARuntime;

/** FP Player - Water Trigger */
public abstract class _IFPWaterTrigger extends Component {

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
 	public void repeat()
 	{

 	}
 
 	/**
 	 * Always returns null. The start and repeat defaults are empty.
 	 */
 	public String getComponentMenu () {
 		return null;
 	}
}
