package JAVARuntime;

/**
 * A first-person player, as a steps emitter is told which one walks.
 */
public interface IFPPlayer {
}
