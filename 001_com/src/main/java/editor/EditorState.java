/*
 * Answers the editor checks with constants: never editing, always playing.
 */
package editor;

/**
 * Whether the engine runs inside the editor. This is the player: it never edits a world, it plays
 * it.
 */
public class EditorState {
    public static boolean isEditing() {
        return false;
    }

    public static boolean isPlaying() {
        return true;
    }
}
