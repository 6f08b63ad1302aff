/*
 * Lets scripts drive a character body. Every call gets the engine body through body(), which first
 * requests the engine thread, and then forwards the action or setting.
 */
package JAVARuntime;

import api.ExposedMember;

/**
 * A walking character's body, as scripts see it: it jumps, falls with or without gravity and
 * falls no faster than its maximum fall speed.
 */
@ClassCategory(cat = "Physics")
public final class Characterbody extends PhysicsEntity {
    @ExposedMember
    public Characterbody(com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.Characterbody instance) {
        super(instance);
    }

    /**
     * All public methods pass through here, so none touches the engine body before
     * Thread.requestEngineThread has run. The cast holds because the only constructor hands
     * PhysicsEntity an engine Characterbody.
     */
    private com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.Characterbody body() {
        Thread.requestEngineThread();
        return (com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.Characterbody) instance;
    }

    /**
     * True while the body stands on something.
     */
    public boolean canJump() {
        return body().canJump();
    }

    public void jump() {
        body().jump();
    }

    /**
     * These three setters have no getters; HideGetSet makes the editor list them as methods.
     */
    @HideGetSet @MethodArgs("value")
    public void setJumpSpeed(float value) {
        body().setJumpSpeed(value);
    }

    @HideGetSet @MethodArgs("value")
    public void setMaxFallSpeed(float value) {
        body().setMaxFallSpeed(value);
    }

    @HideGetSet @MethodArgs("value")
    public void setGravityEnabled(boolean value) {
        body().setGravityEnabled(value);
    }
}
