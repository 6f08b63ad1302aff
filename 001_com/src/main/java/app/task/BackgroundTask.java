/*
 * Runs work off the engine thread. Every constructor calls runTask at once, which starts a thread
 * that passes the input to onBackground and then posts the result to onEngine through
 * EngineDispatcher.runOnEngine. The thread field is cleared on the engine side just before
 * onEngine, so a cancel after delivery does nothing.
 */
package app.task;

import engine.EngineDispatcher;

public class BackgroundTask {
	
	public Thread thread;
	public int priority = Thread.NORM_PRIORITY;
	
	public BackgroundTask(final TaskCallback callback) {
		this.runTask(callback,null);
	}
	
	
	public BackgroundTask(Object input,final TaskCallback callback) {
		this.runTask(callback,input);
	}
	
	
	/**
	 * priority is assigned before runTask because setPriority reads it there; changing the field
	 * later has no effect.
	 */
	public BackgroundTask(int priority,final TaskCallback callback) {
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
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				final Object result = callback.onBackground(input);	
				EngineDispatcher.runOnEngine(new JAVARuntime.Runnable()  {
					@Override
					public void run() {		
						thread = null;
						callback.onEngine(result);
					}							
				});
			}
		});
		thread.setPriority(priority);
		thread.start();
	}
	
	
	public void cancel() {
		if(thread!=null) {
			try {
				thread.interrupt();
			}catch(Exception e) {
				e.printStackTrace();
				
			}
		}
	}
}
