package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The store screen of the main menu: ProductMenu with the product images of the jar.
 */
public final class MoreGamesMenu
  extends ProductMenu
{
  public MoreGamesMenu(GameCanvas canvas, int width, int height)
  {
    super(width, height);
  }

  /**
   * The image /name.png, or null when the jar has none.
   */
  public final Image loadImage(String name)
  {
    try
    {
      // Any IOException, a missing file included, gives null rather than an error.
      return Image.createImage("/" + name + ".png");
    }
    catch (IOException e)
    {
      return null;
    }
  }
}
