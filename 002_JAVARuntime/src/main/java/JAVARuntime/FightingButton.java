/*
 * Shows four attack buttons after the firstAttack key goes down, keeps them shown for 50 frames,
 * then hides them and waits for the next press.
 */
package JAVARuntime;

public class FightingButton extends Component {
	public int Time ;
	public boolean isClicked ;
	
	private SpatialObject Button2;
	private SpatialObject Button3;
	private SpatialObject Button4;
	private SpatialObject Button5;
	
	public void start(){
	
	}

	public void repeat(){
		SpatialObject Button2 = WorldController.findObject("Button attack 2");
		SpatialObject Button3 = WorldController.findObject("Button attack 3");
		SpatialObject Button4 = WorldController.findObject("Button attack 4");
		SpatialObject Button5 = WorldController.findObject("Button attack 5");
		
		// A new press while the buttons are shown restarts the 50-frame window from zero.
		if(Input.getKey("firstAttack").isDown()){
			Time = 0;
			isClicked = true;
		}
		if(isClicked == true){
			// Counts up by one per frame while shown. At 50 the buttons hide and the click state
			// clears, so hiding happens on frame 51.
			if(Time < 50) {
				Button2.setEnabled(true);
				Button3.setEnabled(true);
				Button4.setEnabled(true);
				Button5.setEnabled(true);
				Time ++ ;
			}
			else{
				Button2.setEnabled(false);
				Button3.setEnabled(false);
				Button4.setEnabled(false);
				Button5.setEnabled(false);
				Time = 0;
				isClicked = false;
			}
		}
	
	}

}
