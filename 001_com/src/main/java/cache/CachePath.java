/*
 * Builds path strings under the app directory from StoragePaths. Both getters overwrite the shared
 * path field and return its latest value.
 */
package cache;

import android.content.Context;

import storage.StoragePaths;

public class CachePath {
	public String path;
	
	public String getCachePath(Context context){
		return resolveCachePath(context);
	}
	
	public String getBasePath(Context context){
		if (context!=null){
			path = StoragePaths.getAppDirectory(context)+"/";
		}
		return path;    	
	}
	
	public String resolveCachePath(Context context){
	
		if (context!=null){
			 path = StoragePaths.getAppDirectory(context) +"/cache";
		} else {
			// With no context, path keeps its previous value, or null if it was never set.
			System.out.println("Fatal error trying to get app name without activity context");
		}
		return path;   	
    }

}
