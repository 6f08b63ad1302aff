package JAVARuntime;

public class lava extends Component {

	private SpatialObject Object;
	public boolean A;
	
	public void start(){
		// Needs an object named "Player" that carries a Player component.
		Object = WorldController.findObject("Player");
		
	}
	
	public void repeat(){
		if(Object.colliderWithName("lava")){
			A = true;
			Player hit = (Player) Object.findComponent("Player");
			// This takes 10 per colliding frame, so full Life of 30 empties in three frames.
			hit.Life -= 10;
		}
	}
	
}
