package JAVARuntime;

 /** FP Player keys */
public abstract class _IFPKeys extends Component {

	/** repeat method
	 * it will be called each frame
	 * override it in derived classes
	 */
	public void repeat() {

	}

	/**
	 * The defaults report no input: null axes, and false for jump and run.
	 */
	Vector2 getWalkDir()
	{
		return null;
	}
	Vector2 getSlideAxis()
	{
		return null;
	}

	boolean wantJump(){
		return false;
	}

	boolean wantRun(){
		return false;
	}

	public String getComponentMenu () {
		return null;
	}
}
