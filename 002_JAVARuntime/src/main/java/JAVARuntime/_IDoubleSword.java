package JAVARuntime;

/**
 * An abstract base whose per-frame hook does nothing by default.
 */
public abstract class _IDoubleSword extends Component {

	/** repeat method
	 * it will be called each frame
	 * override it in derived classes
	 */
	public void repeat(){

	}
}
