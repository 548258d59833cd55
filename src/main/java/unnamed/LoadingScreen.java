package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Screen 1: with parameter 4 the player first chooses a theme (each named in its own text), which
 * is saved; then the sprites of the menu group load, with the progress shown, and the menu follows.
 * It also lays out and draws the text panels of the menu pages.
 */
public final class LoadingScreen
  extends Screen
{
  public static int panelY;
  public static int panelHeight;

  private static final int CHOOSE_THEME = 4;
  private static final int LOADING = 0;
  private static final int LEAVING = 1;
  private static final int MENU_GROUP = 2;
  private static final int FADE_SPEED = 0x080808;
  private static final int CHOOSE_TITLE = 10;
  private int state;
  private int choice;
  private Sprite[] names;
  private int progress;

  public LoadingScreen(GameCanvas canvas, int param)
  {
    super(canvas);
    // Only CHOOSE_THEME means anything here; start() turns any other value into LOADING.
    this.state = param;
  }

  public final void start()
  {
    this.canvas.setVolume(FADE_SPEED);
    this.canvas.fadeIn();
    if (this.state != CHOOSE_THEME)
    {
      beginLoading();
      return;
    }
    this.names = new Sprite[this.canvas.themeCount];
    for (int i = 0; i < this.names.length; i++)
    {
      // Each theme's fonts are loaded in turn to read its name, which leaves the last theme's
      // fonts loaded, so the chosen one is reloaded below.
      GameCanvas.loadFontSet(i);
      this.names[i] = new Sprite(GameCanvas.getThemeName());
    }
    GameCanvas.loadFontSet(this.choice);
    this.canvas.setSoftKeys(0, SELECT);
  }

  private void beginLoading()
  {
    this.state = LOADING;
    this.canvas.setSoftKeys(0, 0);
    this.canvas.getSprites().beginLoading(this.canvas.getGameState());
  }

  public final void handleInput(int flags, int data)
  {
    if (this.state != CHOOSE_THEME) {
      return;
    }
    int key = listKey(flags, data);
    if (key == CHOOSE)
    {
      // The theme is saved before loading, so it sticks even if loading is cut short.
      this.canvas.setThemeIndex((byte)this.choice);
      this.canvas.saveSettings();
      beginLoading();
    }
    else if (key != 0)
    {
      // Adding the length keeps the sum non-negative: with choice 0, key -1 and 3 themes this
      // gives 2.
      this.choice = (this.choice + this.names.length + key) % this.names.length;
      GameCanvas.loadFontSet(this.choice);
    }
  }

  /**
   * Counts the sprites of the menu group that have loaded; once all have and the fade-in is over,
   * fades out to the menu.
   */
  public final void update(int elapsed)
  {
    if (this.state == LOADING)
    {
      int total = 0;
      int loaded = 0;
      for (int i = 0; i < GameCanvas.spriteGroupCount; i++) {
        // spriteGroups holds pairs: a sprite id, then its group bits.
        if ((GameCanvas.spriteGroups[2 * i + 1] & MENU_GROUP) != 0)
        {
          total++;
          // Polled every frame; each call also asks the loader thread for the sprite.
          if (this.canvas.getSprites().loadSprite(this.canvas.getGameState(), GameCanvas.spriteGroups[2 * i])) {
            loaded++;
          }
        }
      }
      // The menu group must hold at least one sprite, else this divides by zero.
      this.progress = loaded * 100 / total;
      // Also waits for the fade-in to end before leaving.
      if ((loaded == total) && (!this.canvas.isFading()))
      {
        // Lets the loader thread end once it has read what was asked for.
        this.canvas.getSprites().endLoading(this.canvas.getGameState());
        this.canvas.fadeOut();
        this.state = LEAVING;
      }
    }
    else if ((this.state == LEAVING) && (!this.canvas.isFading()))
    {
      // The menu is loaded only once the fade-out is over.
      this.canvas.loadScreen(2);
    }
  }

  public final void paint(Graphics g)
  {
    g.setColor(0);
    g.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
    if (this.state == CHOOSE_THEME)
    {
      drawPanel(g, CHOOSE_TITLE, 30, 13, 45, 13, true);
      for (int i = 0; i < this.names.length; i++) {
        // Rows 20 pixels apart from 8 below the panel top; font 1 marks the choice.
        this.canvas.drawTextWithFont((i == this.choice) ? 1 : 2, this.names[i], this.canvas.getHalfWidth(), panelY + 8 + 20 * i, Gfx.HCENTER | Gfx.TOP);
      }
      this.canvas.drawSoftKeys(g, true);
      return;
    }
    this.canvas.drawProgress(g, this.progress);
    this.canvas.drawTextAt(this.canvas.getHalfWidth(), this.canvas.getHalfHeight() + 12);
  }

  /**
   * Not idle while the loader thread still reads sprites that were asked for.
   */
  public final boolean isIdle()
  {
    return (this.state != LOADING) || (!this.canvas.getSprites().isLoading());
  }

  public final void dispose()
  {
    // A screen left while loading still ends the loader.
    if (this.state == LOADING) {
      this.canvas.getSprites().endLoading(this.canvas.getGameState());
    }
  }

  /**
   * The panel under a title centred on titleY: it starts margin pixels below, and ends bottom
   * pixels above the foot of the screen.
   */
  public static void layoutPanel(int titleId, int titleY, int margin, int bottom)
  {
    panelY = titleY + margin;
    // With a screen height of 160, titleY 30, margin 13 and bottom 45: panelY is 43, panelHeight
    // 72.
    panelHeight = GameCanvas.getInstance().getHeight() - bottom - panelY;
  }

  /**
   * Draws the title and, when framed, the panel as a light box from x to the same distance from
   * the right edge.
   */
  public static void drawPanel(Graphics g, int titleId, int titleY, int margin, int bottom, int x, boolean framed)
  {
    GameCanvas canvas = GameCanvas.getInstance();
    layoutPanel(titleId, titleY, margin, bottom);
    canvas.drawText(1, titleId, canvas.getHalfWidth(), titleY, Gfx.HCENTER | Gfx.VCENTER);
    if (framed)
    {
      g.setColor(0xFFFFFF);
      g.fillRect(x, panelY, canvas.getWidth() - 2 * x, panelHeight);
      g.setColor(0x707070);
      // One pixel less than the fill, so the outline lies on its edges.
      g.drawRect(x, panelY, canvas.getWidth() - 2 * x - 1, panelHeight - 1);
    }
  }
}
