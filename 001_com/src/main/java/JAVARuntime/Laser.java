package JAVARuntime;

/**
 * A laser as a script holds it; its hits come as LaserHit.
 */
@ClassCategory(cat = "Physics")
public final class Laser {
}
