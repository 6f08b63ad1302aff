/*
 * Routes a PendingAction by two checks. runOrQueue calls onExecute when isActive is true, adds the
 * action to the shared PENDING_TASKS list when shouldDefer is true, and otherwise calls onCancel.
 * Both checks return false as written, so every action is cancelled and nothing is queued.
 */
package app.lifecycle;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class DeferredRunner {

    public static final int REQUEST_CODE = 111;
    
    public  static final List<PendingAction> PENDING_TASKS = new ArrayList<>();
    
   
    public  interface PendingAction {
        void onExecute();
        void onCancel(); 
    }


    // runs the action now, queues it, or cancels it
    public static void runOrQueue(PendingAction action) {
        if (DeferredRunner.isActive()) {
            action.onExecute();
        } else {
            if (DeferredRunner.shouldDefer()) {
                synchronized (PENDING_TASKS) {
                    PENDING_TASKS.add(action);
                }
            } else {
                action.onCancel();
            }
        }
    }

   
    public static boolean shouldDefer() {
  
    	return false;
    		
    }
    
    public static boolean isActive() {
    	return false;
    }
    
   
    
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
