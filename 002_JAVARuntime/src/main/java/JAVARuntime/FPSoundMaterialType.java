package JAVARuntime;

/**
 * The kind of ground a sound material dictionary is for; this game defines none.
 */
public enum FPSoundMaterialType {
}
