/*
 * Runs the main menu as three modes sharing one screen: the entry list, an open text page (page at
 * 0 or above) and the open store (store true). handleInput(), update() and paint() each check the
 * store first, then the page, so only one mode takes the keys, the frame and the drawing. Choosing
 * Help or About sets page and swaps the soft keys to BACK; the switches act and stay on the list.
 * start() picks the entry list from whether the overlay has products, and count() reports its
 * length.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Screen 2, the main menu: Help and About open scrolling text pages, Vibration and Music switch
 * and save the settings, More games (when the JAD sets up a store) opens the store, and Exit ends
 * the MIDlet.
 */
public final class MenuItems
  extends Screen
{
  private static final int HELP = 0;
  private static final int ABOUT = 1;
  private static final int VIBRATION = 2;
  private static final int MUSIC = 3;
  private static final int MORE_GAMES = 4;
  private static final int EXIT = 5;
  /**
   * Text id of each entry; a switch shows the next id while it is on.
   */
  private static final int[] labels = { 20, 21, 22, 24, 26, 27 };
  private static final int HELP_TEXT = 31;
  private static final int ABOUT_TEXT = 57;
  private static final int VIBRATION_MILLIS = 200;
  private static final int[] withStore = { HELP, ABOUT, VIBRATION, MUSIC, MORE_GAMES, EXIT };
  private static final int[] withoutStore = { HELP, ABOUT, VIBRATION, MUSIC, EXIT };
  /**
   * Static, so count() gives the list picked by the most recent start(); before any start it is
   * the five entries without the store.
   */
  private static int[] entries = withoutStore;
  /**
   * -1 while the list shows; else the entry, HELP or ABOUT, whose page is open.
   */
  private int page = -1;
  private boolean store;

  public MenuItems(GameCanvas canvas, int param)
  {
    super(canvas);
  }

  public static int count()
  {
    return entries.length;
  }

  public final void start()
  {
    if (this.canvas.overlay == null) {
      this.canvas.openOverlay();
    }
    entries = this.canvas.overlay.hasProducts() ? withStore : withoutStore;
    this.canvas.setMenuIndex(this.canvas.getMenuIndex());
    this.canvas.updateLastPageFlag();
    this.canvas.setSoftKeys(0, SELECT);
    this.canvas.fadeIn();
  }

  public final void handleInput(int flags, int data)
  {
    if (this.store) {
      return;
    }
    if (this.page >= 0)
    {
      this.canvas.handleScrollKeys(flags);
      if (data == BACK)
      {
        // Clears the BACK action before the list takes the keys again, so one press acts once.
        GameCanvas.resetInputData();
        this.page = -1;
        this.canvas.setSoftKeys(0, SELECT);
      }
      return;
    }
    int index = this.canvas.getMenuIndex();
    int key = listKey(flags, data);
    // Up stops at the first entry; down stops where the canvas reports the last page, which
    // updateLastPageFlag() refreshes after every key.
    if ((key == MOVE_UP) && (index > 0)) {
      this.canvas.setMenuIndex(index - 1);
    } else if ((key == MOVE_DOWN) && (!this.canvas.isAtLastPage())) {
      this.canvas.setMenuIndex(index + 1);
    } else if (key == CHOOSE) {
      choose(entries[index]);
    }
    this.canvas.updateLastPageFlag();
  }

  private void choose(int entry)
  {
    // Help and About break out to open their page; every other entry returns and leaves the list
    // showing.
    switch (entry)
    {
    case HELP: 
      this.canvas.showMenuItemRight(HELP_TEXT, labels[HELP]);
      break;
    case ABOUT: 
      this.canvas.showMenuItemLeft(ABOUT_TEXT, labels[ABOUT]);
      break;
    case VIBRATION: 
      this.canvas.setVibrationOn(!this.canvas.isVibrationOn());
      this.canvas.saveSettings();
      this.canvas.vibrate(VIBRATION_MILLIS);
      return;
    case MUSIC: 
      this.canvas.setMusicOn(!this.canvas.isMusicOn());
      this.canvas.saveSettings();
      return;
    case MORE_GAMES: 
      // Drops any key still held in lastKey so it is not passed to the store on its first update.
      this.canvas.lastKey = 0;
      this.canvas.overlay.loadResources();
      this.store = true;
      return;
    case EXIT: 
      GameCanvas.getApp(this.canvas).destroyApp(true);
      return;
    }
    this.page = entry;
    this.canvas.setSoftKeys(BACK, 0);
  }

  /**
   * While the store is open it gets the raw keys that the canvas keeps in lastKey.
   */
  public final void update(int elapsed)
  {
    if (this.store)
    {
      // Each raw key goes to the overlay once, then lastKey is cleared.
      int key = this.canvas.lastKey;
      if (key != 0)
      {
        this.canvas.lastKey = 0;
        this.canvas.overlay.handleKey(key);
      }
      this.canvas.overlay.update();
      this.store = this.canvas.overlay.isFinished();
    }
    else if (this.page >= 0)
    {
      this.canvas.updateScrollArrows(elapsed);
    }
  }

  public final void paint(Graphics g)
  {
    if (this.store)
    {
      this.canvas.overlay.paint(g);
      return;
    }
    int width = this.canvas.getWidth();
    if (this.page >= 0)
    {
      g.setColor(0xFFFFFF);
      g.fillRect(0, 0, width, this.canvas.getHeight());
      // Help draws with drawItemRight() and About with drawItemLeft(), matching how choose()
      // showed them.
      if (this.page == HELP) {
        this.canvas.drawItemRight(g);
      } else {
        this.canvas.drawItemLeft(g);
      }
    }
    else
    {
      g.setColor(0);
      g.fillRect(0, 0, width, this.canvas.getHeight());
      for (int i = 0; i < entries.length; i++)
      {
        int entry = entries[i];
        // A switch that is on draws the next text id, so Vibration on shows 23 instead of 22.
        // Entries stand 20 pixels apart from y 50, so the fifth sits at y 130; the selected one
        // uses font 1.
        boolean on = ((entry == VIBRATION) && (this.canvas.isVibrationOn())) || ((entry == MUSIC) && (this.canvas.isMusicOn()));
        this.canvas.drawText((i == this.canvas.getMenuIndex()) ? 1 : 0, labels[entry] + (on ? 1 : 0), width >> 1, 50 + 20 * i, Gfx.HCENTER | Gfx.TOP);
      }
    }
    this.canvas.drawSoftKeys(g, true);
  }
}
