/*
 * Takes 10 Life from the Player component on each frame the player touches an object named lava,
 * so 30 Life lasts three frames.
 */
package JAVARuntime;

public class lava extends Component {

	private SpatialObject playerObject;
	public boolean A;
	
	public void start(){
		playerObject = WorldController.findObject("Player");
		
	}
	
	public void repeat(){
		if(playerObject.colliderWithName("lava")){
			A = true;
			Player player = (Player) playerObject.findComponent("Player");
			player.Life -= 10;
		}
	}
	
}
