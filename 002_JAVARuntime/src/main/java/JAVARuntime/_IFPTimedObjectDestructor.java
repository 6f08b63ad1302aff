package JAVARuntime;

/** FP Player - Timed object destructor */
public abstract class _IFPTimedObjectDestructor extends Component {

	/** repeat method
	 * it will be called each frame
	 * override it in derived classes
	 */
	public void repeat() {

	}


	/**
	 * Always returns null. The base repeat hook does nothing.
	 */
	public String getComponentMenu () {
		return null;
	}
}
