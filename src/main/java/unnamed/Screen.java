package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game, driven by GameCanvas: start() once, then handleInput() and update()
 * each frame and paint() each drawn frame, until dispose().
 */
public abstract class Screen
{
  /**
   * Soft key actions (see GameCanvas.setSoftKeys); key -11 always brings BACK.
   */
  protected static final int BACK = 4;
  protected static final int SELECT = 8;
  protected static final int MOVE_UP = -1;
  protected static final int MOVE_DOWN = 1;
  protected static final int CHOOSE = 2;
  protected GameCanvas canvas;

  protected Screen(GameCanvas canvas)
  {
    this.canvas = canvas;
  }

  public abstract void start();

  public abstract void update(int elapsed);

  public abstract void paint(Graphics g);

  /**
   * flags holds the keys held down; data the action of a soft key (see GameCanvas.setSoftKeys).
   */
  public abstract void handleInput(int flags, int data);

  /**
   * The list key of the frame: up (or 2), down (or 8), or choose (fire, 5 or the select soft
   * key), else 0. Its flags are cleared, so one press acts once.
   */
  protected static int listKey(int flags, int data)
  {
    // The first match wins: up over down, down over choose. Flags of a key not taken stay set for
    // a later frame.
    if ((flags & 0x2004) != 0)
    {
      GameCanvas.clearFlags(0x2004);
      return MOVE_UP;
    }
    if ((flags & 0x4100) != 0)
    {
      GameCanvas.clearFlags(0x4100);
      return MOVE_DOWN;
    }
    if (((flags & 0x1020) != 0) || (data == SELECT))
    {
      GameCanvas.clearFlags(0x1020);
      // Also clears the soft key action, so one select press chooses once.
      GameCanvas.resetInputData();
      return CHOOSE;
    }
    return 0;
  }

  /**
   * The canvas is hidden; the keys it held are already dropped.
   */
  public void pause()
  {
  }

  /**
   * False while the screen has work under way that stopping would cut short.
   */
  public boolean isIdle()
  {
    return true;
  }

  public void dispose()
  {
  }
}
