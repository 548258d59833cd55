package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A scroll arrow: shows one animation of the sprite sheet, either looping (the idle arrow) or
 * once for a short time (the arrow flashed by a scroll), after which animating turns false.
 */
public final class Arrow
{
  private static final int SHOW_MILLIS = 200;
  private SpriteSheet sheet;
  private int animation;
  private boolean loop;
  private int timeLeft;
  public boolean animating;

  public Arrow(SpriteSheet sheet)
  {
    this.sheet = sheet;
  }

  public final void setFrame(int animation, boolean loop)
  {
    this.animation = animation;
    this.loop = loop;
    // Restarts the 200 ms countdown, so a scroll during a flash lengthens it instead of ending
    // with the earlier one.
    this.timeLeft = SHOW_MILLIS;
    this.animating = true;
  }

  public final void update(int elapsed)
  {
    // A looping arrow never stops animating; only a one-shot flash counts down.
    if ((this.animating) && (!this.loop))
    {
      this.timeLeft -= elapsed;
      if (this.timeLeft <= 0) {
        this.animating = false;
      }
    }
  }

  public final void draw(Graphics g, int x, int y)
  {
    // Always frame 0 of the animation.
    this.sheet.drawFrame(g, this.animation, 0, x, y);
  }
}
