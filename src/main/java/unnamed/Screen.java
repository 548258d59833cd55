package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game, driven by GameCanvas: start() once, then handleInput() and update()
 * each frame and paint() each drawn frame, until dispose().
 */
public abstract class Screen
{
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
