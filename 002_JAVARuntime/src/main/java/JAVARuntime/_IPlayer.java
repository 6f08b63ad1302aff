package JAVARuntime;

/**
 * Uses the same method names as Player. Every hook here is an empty default.
 */
public abstract class _IPlayer extends Component {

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

	void PlayerPunch() {

	}

	void CollidingInObject() {

	}

	void PlayerRun() {

	}

	void PlayerWalk() {

	}

	void PlayerLifes() {

	}

	void KillPlayer() {

	}
}
