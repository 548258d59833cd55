package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's images. A sprite (an id of GameCanvas.spriteGroups) is the image /id.png; between
 * beginLoading() and endLoading() a loader thread reads the sprites asked for, so loadSprite() can
 * be polled. The frames that the canvas draws are animations placed in those images.
 */
public final class SpriteSheet
  implements Runnable
{
  /**
   * Per animation: id, sprite, x and y in the sprite, frame width and height (the frames stand side
   * by side), and the point of the frame that is drawn at the given position.
   */
  private static final short[] animations = {
    221, 81, 0, 0, 7, 5, 0, 0,      // scroll arrow down
    222, 81, 7, 0, 7, 5, 0, 0,      // scroll arrow down, flashed
    227, 81, 14, 0, 7, 5, 0, 5,     // scroll arrow up
    228, 81, 21, 0, 7, 5, 0, 5,     // scroll arrow up, flashed
    238, 81, 0, 5, 120, 10, 0, 0,   // progress bar frame
    241, 81, 0, 15, 11, 11, 5, 11,  // soft key icons, one frame per icon
    242, 81, 66, 15, 15, 15, 7, 15, // soft key back, left
    243, 81, 81, 15, 15, 15, 7, 15  // soft key back, right
  };

  /**
   * Colours by index: 0 the soft key bar, 4 the progress fill, 6 the scroll bar.
   */
  private static final int[] colors = { 0x202020, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xE0A000, 0xFFFFFF, 0x707070 };

  private Image[] images;
  private boolean[] loaded;
  private boolean[] requested;
  private int residentGroups;
  private Thread loader;

  /**
   * Sprites of the resident groups stay loaded when unloadSprite() is asked to drop them.
   */
  public final void setup(GameState state, int residentGroups)
  {
    this.residentGroups = residentGroups;
    int size = 0;
    for (int i = 0; i < GameCanvas.spriteGroups.length; i += 2) {
      // Ids index the arrays directly: ids 81 and 90 give 91 slots. Sprite 81 of the animations
      // must be listed too.
      size = Math.max(size, GameCanvas.spriteGroups[i] + 1);
    }
    this.images = new Image[size];
    this.loaded = new boolean[size];
    this.requested = new boolean[size];
  }

  public final synchronized void beginLoading(GameState state)
  {
    // At most one loader thread; a second call while one runs starts nothing.
    if (this.loader == null)
    {
      this.loader = new Thread(this);
      this.loader.start();
    }
  }

  /**
   * The loader thread ends once it has read every sprite asked for.
   */
  public final synchronized void endLoading(GameState state)
  {
    this.loader = null;
    // Wakes the loader so it sees it is no longer current and ends once no request is left.
    notifyAll();
  }

  /**
   * True once the sprite is loaded. Without a loader thread the sprite is read at once.
   */
  public final boolean loadSprite(GameState state, int id)
  {
    synchronized (this)
    {
      // With a loader the sprite is only asked for, and its present state is returned. Without one
      // it is read on the calling thread, which waits for the read.
      if ((this.loaded[id]) || (this.loader != null))
      {
        this.requested[id] = true;
        notifyAll();
        return this.loaded[id];
      }
    }
    read(id);
    return true;
  }

  /**
   * True while a sprite asked for is not read yet; the loader thread reads it even once the game
   * loop has stopped.
   */
  public final boolean isLoading()
  {
    return nextRequested() >= 0;
  }

  /**
   * The first sprite asked for and not read yet, or -1.
   */
  private synchronized int nextRequested()
  {
    for (int i = 0; i < this.requested.length; i++) {
      if ((this.requested[i]) && (!this.loaded[i])) {
        return i;
      }
    }
    return -1;
  }

  public final void run()
  {
    while (true)
    {
      int id;
      synchronized (this)
      {
        id = nextRequested();
        if (id < 0)
        {
          // Ends only with nothing left to read and when it is no longer the current loader; a
          // newer loader leaves this one to end.
          if (this.loader != Thread.currentThread()) {
            return;
          }
          try
          {
            // A timed wait, so requests are checked again even when no notify arrives.
            wait(50L);
          }
          catch (InterruptedException e) {}
          continue;
        }
      }
      // Read outside the lock, so loadSprite() polls need not wait for decoding.
      read(id);
    }
  }

  /**
   * A sprite that cannot be read counts as loaded, with nothing to draw, so no wait hangs on it.
   */
  private void read(int id)
  {
    Image image = null;
    try
    {
      byte[] data = Gfx.read("/" + id + ".png");
      image = Image.createImage(data, 0, data.length);
    }
    catch (Exception e)
    {
      System.out.println("ERR " + e);
    }
    synchronized (this)
    {
      this.images[id] = image;
      this.loaded[id] = true;
    }
  }

  public final synchronized void unloadSprite(int id)
  {
    for (int i = 0; i < GameCanvas.spriteGroups.length; i += 2) {
      // An id is kept if any of its entries has a resident group bit.
      if ((GameCanvas.spriteGroups[i] == id) && ((GameCanvas.spriteGroups[i + 1] & this.residentGroups) != 0)) {
        return;
      }
    }
    this.images[id] = null;
    this.loaded[id] = false;
    // Clearing the request keeps the loader from reading the sprite again.
    this.requested[id] = false;
  }

  private static int find(int animation)
  {
    for (int i = 0; i < animations.length; i += 8) {
      if (animations[i] == animation) {
        return i;
      }
    }
    throw new IllegalArgumentException("animation " + animation);
  }

  public final int getFrameWidth(int animation, int frame)
  {
    // Every frame of an animation has the same size, so frame is not used.
    return animations[find(animation) + 4];
  }

  public final int getFrameHeight(int animation, int frame)
  {
    return animations[find(animation) + 5];
  }

  public final void drawFrame(Graphics g, int animation, int frame, int x, int y)
  {
    int a = find(animation);
    Image image = this.images[animations[a + 1]];
    // A sprite not loaded, or one that failed to read, draws nothing.
    if (image != null)
    {
      int w = animations[a + 4];
      // Frame n sits n widths right of the first. Icon frame 2 of 241 is read from x 22, and its
      // top left lands 5 left of and 11 above the given point.
      g.drawRegion(image, animations[a + 2] + frame * w, animations[a + 3], w, animations[a + 5], 0, x - animations[a + 6], y - animations[a + 7], Graphics.TOP | Graphics.LEFT);
    }
  }

  public final void applyColor(Graphics g, int index)
  {
    // Index 0 to 6.
    g.setColor(colors[index]);
  }
}
