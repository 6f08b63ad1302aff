package JAVARuntime;

import paths.InternalPaths;

import paths.AppPaths;

import engine.Engine;

/**
 * Provides static methods for getting the locations of different files.
 */
@ClassCategory(cat = { "Platform" })
public final class Directories
{
    
    /**
     * Prevents instantiation.
     */
    private Directories()
    {
    }
    
    /** 
     * Returns the path to the project directory.
     * 
     * @return the project dir
     */
    public static String getProjectFolder()
    {
        AppPaths paths = Engine.paths;
        // A trailing slash is added so callers can append file names directly; internal() returns
        // its path without one.
        return AppPaths.resolve(AppPaths.getBasePath()) + "/";
    }
    
    /**
     * Returns the path to the internal data directory, creating it if needed.
     * 
     * @return the internal dir
     */
    public static String internal()
    {
        String path = InternalPaths.resolve(AppPaths.getBasePath());
        java.io.File file = new java.io.File(path);
        
        // mkdirs also creates missing parent directories; the path is returned whether or not
        // creation succeeded.
        if (!file.exists())
            file.mkdirs();
        
        return path;
    }
}
