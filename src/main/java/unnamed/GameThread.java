package unnamed;

/**
 * The game loop. While the canvas is active and shown it moves the game on by the time gone since
 * the last step, and asks for a new frame only once the last one has been drawn. The canvas stops
 * being active when the MIDlet is destroyed (GameCanvas.stop()), and the loop ends with it.
 */
public final class GameThread
  extends Thread
{
  private static final int FRAME_MILLIS = 40;
  private GameCanvas canvas;

  public GameThread(GameCanvas canvas)
  {
    this.canvas = canvas;
  }

  public final void run()
  {
    long last = System.currentTimeMillis();
    while (GameCanvas.isActive(this.canvas))
    {
      long now = System.currentTimeMillis();
      if (!GameCanvas.isHiddenFlag(this.canvas))
      {
        this.canvas.update((int)(now - last));
        // A repaint is asked for only when none is pending, so frames are never queued faster than
        // they are drawn.
        if ((!GameCanvas.isRepaintPending(this.canvas)) && (GameCanvas.markRepaintPending(this.canvas))) {
          this.canvas.repaint();
        }
      }
      // Set even while hidden, so the time spent hidden is never passed to update().
      last = now;
      try
      {
        // A fixed 40 ms sleep after the work, so steps are at least 40 ms apart; elapsed carries
        // the real gap.
        Thread.sleep(FRAME_MILLIS);
      }
      catch (InterruptedException e) {}
    }
  }
}
