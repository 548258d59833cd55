package unnamed;

/**
 * The levels of the game. Each entry is the energy from which a level starts, one level per 5
 * energy as GameCanvas.getEnergyLevel() counts them; each level has an upgrade slot.
 */
public final class Levels
{
  /**
   * Four levels; entry n is 5 times n, matching the step of 5.
   */
  public static final int[] entries = { 0, 5, 10, 15 };
}
