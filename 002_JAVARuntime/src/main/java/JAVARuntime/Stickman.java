/*
 * Controls an enemy that wanders with random moves and turns on frame timers until the player
 * comes within range, then chases the player and trades random hits. repeat and repeatRotation
 * each redraw a choice after a random number of idle frames. PlayerDistance sets idle and D, which
 * stop the timers and gate both hit methods. life tracks the player's health shown on spb, while
 * enemyLifes and enemyDeath track this enemy's own defeat.
 */
package JAVARuntime;

import java.util.Random;

public class Stickman extends Component {
	public SpatialObject StickmanObject;
	public SpatialObject Player;
	public SpatialObject lifes;
	public SUIProgressBar spb;
	public SpatialObject panel;
	public SUIButton buttonHit;
	
	private LaserHit laserHit;
	private int moveTicks;
	private int moveChoice;
	private int moveDuration;
	private int rotateTicks;
	private int rotateChoice;
	private int rotateDuration;
	private boolean idle;
	private boolean moveReset;
	private boolean rotateReset;
	
	private int startRotation;
	
	private float distance;
	public boolean D;
	private float sqrDistance;

	/**
	 * r counts frames toward a hit, and n is redrawn from 0 to 39 on every in-range frame.
	 */
	public int r;
	
	public int life = 100;
	private int enemyLifes = 100;
	/**
	 * -1 means the death countdown has not been drawn yet, and 0 means the next press disables the
	 * enemy.
	 */
	private int enemyDeath = -1;
	
	private int playerAttack;
	public int n;
	
	public void start(){
		moveReset = true;
		rotateReset = true;
		idle = true;
		startRotation = rotateChoice;
	}
	
	public void repeat(){
		if(idle){
			// While idle, draws a rotation choice from 0 to 3 and a hold of 0 to 29 frames, counts
			// that many frames, then draws again. When not idle the timers pause, but the last
			// choices keep applying.
			if(moveReset){
				Random random = new Random();
				rotateChoice = random.nextInt(4);
				moveDuration = random.nextInt(30);
				moveReset = false;
			} else {
				if(moveTicks < moveDuration){
					moveTicks++;
				} else if(moveTicks == moveDuration) {
					moveReset = true;
					moveTicks = 0;
				}
			}
		}
		repeatRotation();
		RandomMoveMents();
		PlayerDistance();
	}
	void repeatRotation(){
		if(idle){
			if(rotateReset){
				Random random = new Random();
				// This timer draws the move choice from 0 to 4 with its own hold of 0 to 29
				// frames, separate from the timer in repeat.
				moveChoice = random.nextInt(5);
				rotateDuration = random.nextInt(30);
				rotateReset = false;
			} else {
				if(rotateTicks < rotateDuration){
					rotateTicks++;
				} else if(rotateTicks == rotateDuration){
					rotateReset = true;
					rotateTicks = 0;
				}
			}
		}
		RandomRotation();
	}
	public void RandomMoveMents(){
		// Values 0 and 3 stand still, and 1 and 2 walk forward at 1 or 2 per second. Value 4 has
		// no case, so it also stands still.
		switch(moveChoice){
		case 0:
			StickmanObject.moveInSeconds(0,0,0);
			break;
		case 1: 
			StickmanObject.moveInSeconds(0,0,1);
			break;
		case 2: 
			StickmanObject.moveInSeconds(0,0,2);
			break;
		case 3: 
			StickmanObject.moveInSeconds(0,0,0);
		}
	}
	public void RandomRotation(){
		switch(rotateChoice){
		case 0:
			StickmanObject.rotateInSeconds(0, 0, 0);
			break;
		case 1: 
			StickmanObject.rotateInSeconds(0, 45, 0);
			break;
		case 2: 
			StickmanObject.rotateInSeconds(0, -90, 0);
			break;
		case 3: 
			StickmanObject.rotateInSeconds(0, 90, 0);
			break;
		case 4:
			StickmanObject.rotateInSeconds(0, -45, 0);
		}
	}
	public void PlayerDistance(){
	

		sqrDistance = myObject.getTransform().getPosition().sqrDistance(Player.getPosition());
		distance = 2;
		// A squared distance of 8 is a radius of about 2.83 units, with no square root taken.
		if(sqrDistance <= 8){
			StickmanObject.lookTo(Player);	
			// After facing the player, the enemy moves forward 3 per second, and setting idle to
			// false freezes the wander timers.
			StickmanObject.moveInSeconds(0,0,3);
			idle = false;
			D = true;
		} else {
			idle = true;
			D = false;
		}
		// Both hit only while D is true, that is while the player is in range.
		EnemyHitPlayer();
		PlayerHitEnemy();
	}
	public void EnemyHitPlayer(){
		
		if(D){
			
			Random dmg = new Random();
			n = dmg.nextInt(40);
			// r climbs by one per frame, and a hit lands only on a frame whose fresh n equals r.
			// If n falls below r, nothing happens. Example: with r at 12 and n drawn as 12, life
			// loses 12 and r resets to 0.
			if(r < n){
				r++;
			} else if(r == n){
				life -= n;
				spb.setValue(life);
				r = 0;
				D = true;
				// Knocks the player upward at 40 units per second for this frame.
				Player.moveInSeconds(0,40,0);
			}
		}
		
		playerDied();
	}
	public void playerDied(){
		// At zero or below, shows the defeat panel, tips the player over on X and hides the lives
		// display.
		if(life < 1){
			panel.setEnabled(true);
			Player.setRotation(-90,0,0);
			lifes.setEnabled(false);
		}
	}
	public void PlayerHitEnemy(){
		if(D){
			if(buttonHit.isDown()){
				// Damage is 0..39 per press while the player's laser is on "StickMan". Once
				// enemyLifes is below 0, each press counts down a death of 0..9 presses instead.
				laserHit = ((LaserCasting) Player.findComponent("LaserCasting")).getHit();
				// A hit deals at most 39, so from 100 it takes at least three hits to go below 0.
				if(enemyLifes >= 0 && laserHit != null && "StickMan".equals(laserHit.getObject().getName())){
					Random dmg = new Random();
					playerAttack = dmg.nextInt(40);
					enemyLifes -= playerAttack;
				}else if(enemyLifes < 0 && enemyDeath < 0){
					Random dmg = new Random();
					enemyDeath = dmg.nextInt(10); 
				} else if(enemyDeath > 0){
					enemyDeath--;
					StickmanObject.rotateInSeconds(0,100,0);
				} else if(enemyDeath == 0){
					StickmanObject.setEnabled(false);
				}
				
			}
		}

	}
}
