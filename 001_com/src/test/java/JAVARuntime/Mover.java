/*
 * Counts starts and frames, moves along x each frame, and logs the state of the jump key, checking
 * down before up and up before pressed.
 */
package JAVARuntime;

import java.util.ArrayList;
import java.util.List;

/**
 * A test script: moves its object by speed units a second and records what it sees of the key
 * "jump" each frame (D down, P pressed, U up, - nothing). At start it gives its mesh to its
 * object's ModelRenderer, when it has one.
 */
public class Mover extends Component {
    public float speed;
    public String label;
    public SpatialObject target;
    public VertexFile mesh;
    public SoundFile sound;
    public VideoFile video;
    public ColorGradient sky;
    public int starts, repeats;
    public final List<String> jump = new ArrayList<>();

    @Override
    public void start() {
        starts++;
        // The ModelRenderer is looked up only when a mesh is set, so objects without one can still
        // run this script.
        if (mesh != null) {
            ((ModelRenderer) myObject.findComponent("ModelRenderer")).setMesh(mesh);
        }
    }

    @Override
    public void repeat() {
        repeats++;
        myObject.moveInSeconds(speed, 0, 0);
        Key key = Input.getKey("jump");
        // Order matters: a key that is both down and pressed logs D, and one that is both up and
        // pressed logs U.
        jump.add(key.isDown() ? "D" : key.isUp() ? "U" : key.isPressed() ? "P" : "-");
    }
}
