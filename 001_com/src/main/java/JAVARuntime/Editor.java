package JAVARuntime;

import editor.EditorState;

/**
 * Provides methods for accessing editor-specific APIs.
 */
@ClassCategory(cat = { "Editor" })
public final class Editor
{
    /**
     * Prevents instantiation.
     */
    private Editor()
    {
    }
    
    /**
     * Returns the object selected in the editor. Currently always returns
     * <code>null</code>.
     * 
     * @return the selected object
     */
    public static SpatialObject getSelectedObject()
    {
        // The engine thread is still requested before the fixed null, so this getter has the same
        // thread requirement as the setter.
        Thread.requestEngineThread();
        return null;
    }
    
    /**
     * Returns <code>true</code> if this program is running in the editor context.
     * 
     * @return editor context
     */
    public static boolean isEditor()
    {
        // Unlike the selection methods, this does not request the engine thread.
        return EditorState.isEditing();
    }
    
    /**
     * Sets the object selected in the editor. Currently has no effect besides
     * requiring the engine thread.
     * 
     * @param o the new selected object
     */
    public static void setSelectedObject(SpatialObject o)
    {
        // The argument is ignored.
        Thread.requestEngineThread();
    }
}
