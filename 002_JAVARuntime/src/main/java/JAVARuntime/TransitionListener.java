package JAVARuntime;

 /** Listener for transition events */
public interface TransitionListener {
	/** Called after the transition is finished */
	public void onFinish();
}
