package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A shade laid over part of the screen: the fades and the bar behind the soft keys. color is a
 * grey level (0 to 16777215, read from its low byte): 16777215 leaves the screen as it is, 0 makes
 * it black. Style 66 shades; any other style fills the area with color.
 */
public final class Hud
{
  public int style;
  public int color;
  private int x = 0;
  private int width = 4096;
  private int top = 0;
  private int[] row;

  /**
   * The area runs from x for width pixels, and from top down to the bottom of the clip.
   */
  public final void setArea(int x, int width, int top)
  {
    this.x = x;
    this.width = width;
    this.top = top;
  }

  public final void draw(Graphics g)
  {
    int left = Math.max(this.x, g.getClipX());
    // The default width of 4096 covers the whole clip.
    int right = Math.min(this.x + this.width, g.getClipX() + g.getClipWidth());
    int bottom = g.getClipY() + g.getClipHeight();
    if ((right <= left) || (bottom <= this.top)) {
      return;
    }
    if (this.style != 66)
    {
      g.setColor(this.color);
      g.fillRect(left, this.top, right - left, bottom - this.top);
      return;
    }
    // The row only grows, and it is reused from frame to frame.
    if ((this.row == null) || (this.row.length < right - left)) {
      this.row = new int[right - left];
    }
    // Low byte 0x80 gives alpha 127 over black pixels: about half dark.
    int shade = (255 - (this.color & 0xFF)) << 24;
    for (int i = 0; i < this.row.length; i++) {
      this.row[i] = shade;
    }
    for (int y = Math.max(this.top, g.getClipY()); y < bottom; y++) {
      // One row per line of the clip, each blended because processAlpha is true.
      g.drawRGB(this.row, 0, right - left, left, y, right - left, 1, true);
    }
  }
}
