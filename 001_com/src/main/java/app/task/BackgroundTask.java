package app.task;

import engine.EngineDispatcher;

/**
 * Runs the callback's work on a new thread, started in the constructor, and delivers its result on
 * the engine thread.
 */
public class BackgroundTask {
	
	public Thread th;
	public int priority = 5;
	
	public BackgroundTask(final TaskCallback call) {
		this.runTask(call,null);
	}
	
	
	public BackgroundTask(Object input,final TaskCallback callback) {
		this.runTask(callback,input);
	}
	
	
	public BackgroundTask(int priority,final TaskCallback callback) {
		// Must be set before runTask, which reads it when the thread is created; Java requires 1
		// to 10.
		this.priority = priority;
		this.runTask(callback,null);
	}
	
	
	public BackgroundTask(Object input,int priority,final TaskCallback callback) {
		this.priority = priority;
		this.runTask(callback,input);
	}
	
	//work runs in the background, the result is delivered on the engine thread
	public interface TaskCallback {
		Object onBackground(Object input);
		void onEngine(Object output);
	}
	                                                                                                                
	public final void runTask(final TaskCallback callback,final Object input) {
		th = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs on the worker thread, so it must not touch engine state.
				final Object result = callback.onBackground(input);	
				EngineDispatcher.runOnEngine(new JAVARuntime.Runnable()  {
					@Override
					public void run() {		
						// Cleared on delivery, so cancel after completion is a no-op.
						th = null;
						callback.onEngine(result);
					}							
				});
			}
		});
		th.setPriority(priority);
		th.start();
	}
	
	
	public void cancel() {
		if(th!=null) {
			try {
				// Interrupting only sets a flag; onBackground must check it, and onEngine still
				// runs.
				th.interrupt();
			}catch(Exception e) {
				e.printStackTrace();
				
			}
		}
	}
}
