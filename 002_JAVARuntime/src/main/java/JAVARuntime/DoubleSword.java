/*
 * Component whose per-frame repeat hook does nothing.
 */
package JAVARuntime;

public class DoubleSword extends Component {

	public void repeat(){
	}
}
