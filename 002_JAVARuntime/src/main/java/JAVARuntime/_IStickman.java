package JAVARuntime;

/**
 * Uses the same method names as Stickman. Every method here is an empty default.
 */
public abstract class _IStickman extends Component {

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

	void repeatRotation() {

	}

	void RandomMoveMents() {

	}

	void RandomRotation() {

	}

	void PlayerDistance() {

	}

	void EnemyHitPlayer() {

	}

	void playerDied() {

	}

	void PlayerHitEnemy() {

	}

}
