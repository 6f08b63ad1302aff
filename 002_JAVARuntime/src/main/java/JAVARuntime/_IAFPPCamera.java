package JAVARuntime;

/** FP Player camera */
public abstract class _IAFPPCamera extends Component {

	/** sets the component up
	 * override this in derived classes
	 */
	void set() {

	}

	/**
	 * Always returns null.
	 */
	public String getComponentMenu () {
		return null;
	}
}
