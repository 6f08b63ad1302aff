package JAVARuntime;

/**
 * An abstract base whose start and repeat hooks do nothing by default.
 */
public abstract class _Ilava extends Component {

	/** start method
	 * it will be called once when the object is initialized
	 * override it in derived classes
	 */
	public void start(){

	}

	/** repeat method
	 * it will be called each frame
	 * override it in derived classes
	 */
	public void repeat(){

	}

}
