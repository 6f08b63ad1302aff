package JAVARuntime;

/**
 * A dictionary from a ground's sound material to its step sounds, as a steps emitter collects it.
 */
public interface IFPSoundDic {
}
