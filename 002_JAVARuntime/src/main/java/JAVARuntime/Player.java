/*
 * Drives a first-person player each frame: look from the slide axis, movement and restart from
 * keys, and jump gravity. It then runs the collision nudge, the heart display, run, walk with arm
 * swing, and the touch attack, in that order. Life is public state that other components lower,
 * and the hearts and KillPlayer read it. ButtonUnEnable is shared: PlayerWalk sets it, and
 * PlayerRun counts it down and swaps the Run and Walk buttons. start must run before repeat
 * because the jump and run code uses the cached body.
 */
package JAVARuntime;

public class Player extends Component {
	public SpatialObject PlayerObject;
	public SpatialObject Camera;
	public SpatialObject CameraParent;
	public SpatialObject RightHand;
	/**
	 * speed scales the look rotation. speedz drives forward and back, 1.5 times when running, and
	 * speedx drives sideways strafing.
	 */
	public float speed;
	public float speedx;
	public float speedz;
	private Characterbody characterBody;

	public Texture FullHearts;
	public Texture HalfHeart;
	public Texture EmptyHeart;
	public Texture DamageHeart;
	public SpatialObject HeartsPanel;
	public SpatialObject ControllerPanel;
	
	/**
	 * Frame counter that walking sets to 30 and that is cut by 2 per non-running frame, so the Run
	 * button stays up for 15 frames after walk is released.
	 */
	public int ButtonUnEnable =0;
	
	public SUIImage Heart1;
	public SUIImage Heart2;
	public SUIImage Heart3;
	public SUIImage Heart4;
	public SUIImage Heart5;
	public SUIImage Heart6;
	public SUIImage Heart7;
	public SUIImage Heart8;
	public SUIImage Heart9;
	public SUIImage Heart10;
	
	private boolean screenAnimation;
	/**
	 * Swing angle, stepped by one per frame while the walk animation is on.
	 */
	private int armSwing = -10;
	private boolean armSwingForward = false;

	
	private boolean running = false;
	
	public SpatialObject DeathPanel;
	
	private Vector2 slide;
	
	private int timer = 0;

	/**
	 * Health read by the heart display. Restart sets it to 30, and other components lower it, as
	 * lava does.
	 */
	public int Life;

	public void start(){
		// Cached once because jump and run adjust this body every frame.
		characterBody = (Characterbody) myObject.getPhysics().getPhysicsEntity();
	}
	
	public void repeat() {
		
		// X turns the whole player about the up axis and Y pitches only the camera, both scaled by
		// speed as a per-second rate.
		slide = Input.getAxis("slide").getValue();
		PlayerObject.getTransform().rotateInSeconds(0, -slide.getX() * speed, 0);
		Camera.getTransform().rotateInSeconds(slide.getY() * speed, 0, 0);
				
		// Only the first held key of back, left, right and restart acts in a frame, so restart is
		// ignored while any of the other three is held.
		if(Input.getKey("back").isPressed()){
			PlayerObject.moveInSeconds(0, 0, -speedz);
		}
		else if(Input.getKey("left").isPressed()){
			PlayerObject.moveInSeconds(speedx, 0, 0);
		}
		else if(Input.getKey("right").isPressed()){
			PlayerObject.moveInSeconds(-speedx, 0, 0);
		}
		else if(Input.getKey("restart").isDown()){
			DeathPanel.setEnabled(false);
			ControllerPanel.setEnabled(true);
			HeartsPanel.setEnabled(true);
			// Restart returns the player to a fixed spawn point with 30 Life, which PlayerLifes
			// draws as ten full hearts later in this same frame.
			PlayerObject.setPosition(894.0f,505.0f,1742.0f);
			Life = 30;
		}
		
		// In the frame jump reports up, gravity is off, and a body that can jump jumps with a fall
		// cap of 50. Otherwise gravity is on with a cap of 150.
		if(Input.getKey("jump").isUp()){
			if(characterBody.canJump()){
				characterBody.jump();
				characterBody.setMaxFallSpeed(50.0f);
			}
			characterBody.setGravityEnabled(false);
		} else {
			characterBody.setMaxFallSpeed(150.0f);
			characterBody.setGravityEnabled(true);
		}
		
		// PlayerRun runs before PlayerWalk, so a walk press sets ButtonUnEnable to 30 after that
		// frame's countdown. PlayerWalk also reassigns screenAnimation, so its value is the one
		// the swing uses.
		CollidingInObject();
		PlayerLifes();
		PlayerRun();
		PlayerWalk();
		PlayerPunch();
	}
	public void PlayerPunch(){
		Laser las = new Laser();
		LaserCasting laserCasting;

		// Looked up every frame. Without a LaserCasting component on this object, a touch does
		// nothing.
		laserCasting = (LaserCasting) myObject.findComponent("LaserCasting");
		
		// Touch index 1 destroys the object findObject returns for Enemy; this method does no aim
		// check.
		if(Input.getTouch(1).isPressed()){
			if(laserCasting != null){
				SpatialObject enemy = WorldController.findObject("Enemy");
				if(enemy != null){
					enemy.destroy();
				}
			}
		}
	}
	public void CollidingInObject(){
        // Lifts the player 0.1 units per second on each frame it reports a collision.
        if (PlayerObject.isColliding()){
            PlayerObject.moveInSeconds(0, 0.1f, 0);
        }
	}
	public void PlayerRun(){
		if(Input.getKey("run").isPressed()){
			running = true;
			screenAnimation = true;
			PlayerObject.moveInSeconds(0, 0, speedz*1.5f);
			// Running raises the jump speed to 80. Every other frame sets it back to 50, so the
			// higher value lasts only while run is held.
			characterBody.setJumpSpeed(80.0f);
		}else
		{
			running = false;
			screenAnimation = false;
			characterBody.setJumpSpeed(50.0f);
		}
		if(running ==false){
			// On the frame run is released while the counter is still above 0, Run shows and Walk
			// hides.
			if(Input.getKey("run").isUp() && ButtonUnEnable >0){
			SpatialObject Run = WorldController.findObject("Run");
			SpatialObject Walk = WorldController.findObject("Walk");
			Run.setEnabled(true);
			Walk.setEnabled(false);
			}
			// From 30 the counter steps 28, 26 … 0 over 15 non-running frames. At 0 it swaps back
			// to Walk shown and Run hidden, and repeats that every frame.
			if(ButtonUnEnable > 0){
				ButtonUnEnable-=2;
			}
			else if(ButtonUnEnable == 0){
				SpatialObject Run = WorldController.findObject("Run");
				SpatialObject Walk = WorldController.findObject("Walk");
				Run.setEnabled(false);
				Walk.setEnabled(true);
			}		
		}
	}
	public void PlayerWalk(){

		if(Input.getKey("walk").isPressed()) {
			PlayerObject.moveInSeconds(0, 0, speedz);
			screenAnimation = true;
			ButtonUnEnable = 30;
		} else {
			screenAnimation = false;
		}

		if(screenAnimation)
		{
			// Trace: from -10 with forward off, the second block switches forward on. The angle
			// then climbs to 10 and forward switches off, and the second block drops it to 9 in
			// that same frame. So the applied values run from -10 to 9 and back.
			if(armSwingForward)
			{
				if(armSwing < 10)
				armSwing++;
				
				if(armSwing == 10)
				armSwingForward = false;
			}
			if(!armSwingForward)
			{
				if(armSwing > -10)
				armSwing--;

				if(armSwing == -10)
				armSwingForward = true;
			}

			// The camera rolls and the right hand pitches by the current angle, used as a
			// per-second rate.
			CameraParent.rotateInSeconds(0, 0, armSwing);
			RightHand.rotateInSeconds(armSwing, 0, 0);
		}

		// Releasing walk while the counter is up shows the Run button, matching the run release in
		// PlayerRun.
		if(ButtonUnEnable > 0 && Input.getKey("walk").isUp()){
			
			SpatialObject Run = WorldController.findObject("Run");
			SpatialObject Walk = WorldController.findObject("Walk");
			Walk.setEnabled(false);
			Run.setEnabled(true);
	
		}
	}
	
	public void PlayerLifes(){
		// Each band of three Life points removes one heart from the right: 30 or more shows ten,
		// 27 to 29 nine, down to 3 to 5 showing one. Example: Life 15 fails the test above 17 and
		// passes the one above 14, giving five full hearts.
		if(Life > 29){
			Heart1.setImage(FullHearts);
			Heart2.setImage(FullHearts);
			Heart3.setImage(FullHearts);
			Heart4.setImage(FullHearts);
			Heart5.setImage(FullHearts);
			Heart6.setImage(FullHearts);
			Heart7.setImage(FullHearts);
			Heart8.setImage(FullHearts);
			Heart9.setImage(FullHearts);
			Heart10.setImage(FullHearts);
		}
		else if(Life > 26){
			Heart1.setImage(FullHearts);
			Heart2.setImage(FullHearts);
			Heart3.setImage(FullHearts);
			Heart4.setImage(FullHearts);			
			Heart5.setImage(FullHearts);			
			Heart6.setImage(FullHearts);			
			Heart7.setImage(FullHearts);			
			Heart8.setImage(FullHearts);			
			Heart9.setImage(FullHearts);			
			Heart10.setImage(EmptyHeart);	

		}else
	    if(Life > 23){
			Heart1.setImage(FullHearts);
			Heart2.setImage(FullHearts);
			Heart3.setImage(FullHearts);
			Heart4.setImage(FullHearts);			
			Heart5.setImage(FullHearts);			
			Heart6.setImage(FullHearts);			
			Heart7.setImage(FullHearts);			
			Heart8.setImage(FullHearts);			
			Heart9.setImage(EmptyHeart);			
			Heart10.setImage(EmptyHeart);	
	    }else
	    
	    if(Life > 20){
			Heart1.setImage(FullHearts);
			Heart2.setImage(FullHearts);
			Heart3.setImage(FullHearts);
			Heart4.setImage(FullHearts);			
			Heart5.setImage(FullHearts);			
			Heart6.setImage(FullHearts);			
			Heart7.setImage(FullHearts);			
			Heart8.setImage(EmptyHeart);			
			Heart9.setImage(EmptyHeart);			
			Heart10.setImage(EmptyHeart);	
		}else
	     
	    if(Life > 17){
			Heart1.setImage(FullHearts);
			Heart2.setImage(FullHearts);
			Heart3.setImage(FullHearts);
			Heart4.setImage(FullHearts);			
			Heart5.setImage(FullHearts);			
			Heart6.setImage(FullHearts);			
			Heart7.setImage(EmptyHeart);			
			Heart8.setImage(EmptyHeart);			
			Heart9.setImage(EmptyHeart);			
			Heart10.setImage(EmptyHeart);	
		}else
		    
		 if(Life > 14){
			Heart1.setImage(FullHearts);
			Heart2.setImage(FullHearts);
			Heart3.setImage(FullHearts);
			Heart4.setImage(FullHearts);			
			Heart5.setImage(FullHearts);			
			Heart6.setImage(EmptyHeart);			
			Heart7.setImage(EmptyHeart);			
			Heart8.setImage(EmptyHeart);			
			Heart9.setImage(EmptyHeart);			
			Heart10.setImage(EmptyHeart);	
		}else
			     
		if(Life > 11){
			Heart1.setImage(FullHearts);
			Heart2.setImage(FullHearts);
			Heart3.setImage(FullHearts);
			Heart4.setImage(FullHearts);			
			Heart5.setImage(EmptyHeart);			
			Heart6.setImage(EmptyHeart);			
			Heart7.setImage(EmptyHeart);			
			Heart8.setImage(EmptyHeart);			
			Heart9.setImage(EmptyHeart);			
			Heart10.setImage(EmptyHeart);	
		}else
		if(Life > 8){
			Heart1.setImage(FullHearts);
			Heart2.setImage(FullHearts);
			Heart3.setImage(FullHearts);
			Heart4.setImage(EmptyHeart);			
			Heart5.setImage(EmptyHeart);			
			Heart6.setImage(EmptyHeart);			
			Heart7.setImage(EmptyHeart);			
			Heart8.setImage(EmptyHeart);			
			Heart9.setImage(EmptyHeart);			
			Heart10.setImage(EmptyHeart);	
		        }else
		if(Life > 5){
			Heart1.setImage(FullHearts);
			Heart2.setImage(FullHearts);
			Heart3.setImage(EmptyHeart);
			Heart4.setImage(EmptyHeart);			
			Heart5.setImage(EmptyHeart);			
			Heart6.setImage(EmptyHeart);			
			Heart7.setImage(EmptyHeart);			
			Heart8.setImage(EmptyHeart);			
			Heart9.setImage(EmptyHeart);			
			Heart10.setImage(EmptyHeart);	
		}else if(Life > 2){
			Heart1.setImage(FullHearts);
			Heart2.setImage(EmptyHeart);
			Heart3.setImage(EmptyHeart);
			Heart4.setImage(EmptyHeart);
			Heart5.setImage(EmptyHeart);
			Heart6.setImage(EmptyHeart);
			Heart7.setImage(EmptyHeart);
			Heart8.setImage(EmptyHeart);
			Heart9.setImage(EmptyHeart);
			Heart10.setImage(EmptyHeart);														
		}else if(Life < 1){			
					   KillPlayer();		         
			        }
	}

	/**
	 * Shows the death panel and hides the controls and hearts; the restart key reverses all three.
	 * The check repeats the caller's test, so a direct call with life left does nothing.
	 */
	public void KillPlayer(){
		if(Life < 1){
			DeathPanel.setEnabled(true);
			ControllerPanel.setEnabled(false);
			HeartsPanel.setEnabled(false);
		}
		
	}
	
}
