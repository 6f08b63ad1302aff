package JAVARuntime;

/**
 * Emitting FP player step sounds depending on the material
 */
 
public abstract class _IFPStepsEmitter extends Component {

	/** on walk method
	 * @param usedSpeed speed of the player
	 * @param usePlayer the physics entity of the player
	 * @param useFPPlayer FPPlayer that is currently moved
	 */
	void onWalk(float usedSpeed, PhysicsEntity usePlayer, IFPPlayer useFPPlayer) {

	}

	/** add sound dictionary
	 * adds a sound dictionary object to the emitter
	 * @param usedict the object to be added
	 */
	void addSoundDic(IFPSoundDic usedict) {

	}

	/** prepare immediate method
	 * sets the object up to perform the work
	 */
	void prepareImmediate()
	{

	}

	/**
	 * Always returns null. The walk, dictionary and prepare hooks above do nothing by default.
	 */
	public String getComponentMenu () {
		return null;
	}
}
