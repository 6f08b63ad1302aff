package JAVARuntime;

import java.util.ArrayList;
import java.util.List;

/**
 * A test script: moves its object by speed units a second and records what it sees of the key
 * "jump" each frame (D down, P pressed, U up, - nothing).
 */
public class Mover extends Component {
    public float speed;
    public String label;
    public SpatialObject target;
    public int starts, repeats;
    public final List<String> jump = new ArrayList<>();

    @Override
    public void start() {
        starts++;
    }

    @Override
    public void repeat() {
        repeats++;
        myObject.moveInSeconds(speed, 0, 0);
        Key key = Input.getKey("jump");
        jump.add(key.isDown() ? "D" : key.isUp() ? "U" : key.isPressed() ? "P" : "-");
    }
}
