package unnamed;

/**
 * One slot per level (Levels.entries): a slot is set once an upgrade is chosen, and holds its
 * cost. Nothing can be chosen while the game is paused.
 */
public final class Upgrades
{
  /**
   * The level count fixes both arrays, so a slot must lie from 0 to Levels.entries.length - 1.
   */
  private int[] states;
  private int[] values;
  private boolean paused;

  public Upgrades(GameState state)
  {
    this.states = new int[Levels.entries.length];
    this.values = new int[Levels.entries.length];
  }

  public final void pause()
  {
    this.paused = true;
  }

  public final void resume()
  {
    this.paused = false;
  }

  /**
   * The slots have no timed part: a set slot keeps its cost until clear().
   */
  public final void update(int elapsed)
  {
  }

  public final void setState(int slot, int state)
  {
    this.states[slot] = state;
  }

  /**
   * Only this reports the pause; the setters here write their slot whether paused or not.
   */
  public final boolean isEnabled()
  {
    return !this.paused;
  }

  public final boolean isSet(int slot)
  {
    // Any nonzero state counts as set, and clear() puts every slot back to 0.
    return this.states[slot] != 0;
  }

  public final void setValue(int slot, int value)
  {
    this.values[slot] = value;
  }

  public final void clear()
  {
    // States and values share one length, so one loop clears both.
    for (int i = 0; i < this.states.length; i++)
    {
      this.states[i] = 0;
      this.values[i] = 0;
    }
  }
}
