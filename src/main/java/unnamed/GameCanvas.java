/*
 * Central game canvas: it owns the game state, sprite sheet, upgrades and the current Screen, and
 * connects input, timing, drawing and persistence. Key events from the UI thread are queued as
 * positive (press) or negative (release) flags. Each update(t) call folds that queue into the
 * static inputFlags and inputData, advances any fade, and passes input and the elapsed time to the
 * screen. paint() draws the screen and then the fade overlay on top of it. init() must run before
 * getInstance() returns anything; the constructor loads saved progress and settings from two
 * record stores, builds fonts from resources and blocks until the first sprite groups are loaded.
 */
package unnamed;

import com.ea.wolverine.WolverineApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class GameCanvas
  extends Canvas
{
  /**
   * Used to read the MIDlet-Version property in loadAndMeasure() and to get the Display for
   * vibrate().
   */
  private WolverineApp app;
  
  public final GameState getGameState()
  {
    return gameState;
  }
  
  public SpriteSheet getSprites() {
    return spriteSheet;
  }
  public int getHalfWidth() { return getWidth() >> 1; }
  public int getHalfHeight() { return getHeight() >> 1; }
  
  private GameState gameState = null;
  private SpriteSheet spriteSheet = null;
  private boolean active;
  public boolean started = true;
  public int mode;
  private static GameCanvas instance = null;
  private Thread gameThread = null;
  /**
   * Cleared at the end of every paint() and set through markRepaintPending(), so it can show
   * whether a requested frame has been drawn.
   */
  private boolean repaintPending = false;
  /**
   * Adds up the raw t passed to update(), before the 100 ms cap is applied.
   */
  public static long elapsedMillis = 0L;
  /**
   * Bitmask of keys currently held, using the bits from mapKeyToFlag(). It is static so
   * clearFlags() and resetFlags() work without an instance.
   */
  private static int inputFlags = 0;
  /**
   * Action code taken from the last soft-key flag pressed (4, leftSoftAction or rightSoftAction).
   * It is reset to 0 when any of those three keys is released.
   */
  private static int inputData = 0;
  /**
   * Holds up to 8 key events per frame. A press is stored as its flag and a release as the negated
   * flag; keyPressed() and keyReleased() drop events once it is full.
   */
  private int[] keyQueue;
  private int keyCount;
  public int lastKey = 0;
  private int leftSoftAction;
  private int rightSoftAction;
  private Screen screen;
  private Object fontA;
  private Object fontB;
  private Object fontC;
  private Image fontImageA;
  private Image fontImageB;
  private Image fontImageC;
  
  private static Sprite textBuffer = new Sprite();
  public int themeCount;
  /**
   * Shared read buffer for readResource(). It is non-null only in the constructor and inside
   * openOverlay(), and is set back to null after each use.
   */
  private static byte[] resourceBuffer;
  private int lineCount = 0;
  private static Sprite stringCache;
  /**
   * Filled by Gfx.wrapText(). Index 0 holds the line count, and drawing starts at index 1 plus the
   * first line wanted.
   */
  private static short[] wrappedLines = new short[255];
  private boolean vibrationOn;
  
  
  // pairs of sprite id and the group mask it belongs to
  public static final int[] spriteGroups = { 81, 83886082, 65, 2, 66, 2, 64, 2, 67, 2, 63, 2, 9, 2, 85, 4, 86, 4, 87, 4, 88, 4, 89, 4, 90, 4, 91, 4, 92, 4, 93, 4, 94, 4, 95, 4, 96, 4, 97, 4, 98, 4, 99, 4, 100, 4, 101, 4, 102, 4, 103, 4, 104, 4, 105, 4, 106, 4, 107, 4, 108, 4, 110, 4, 111, 4, 112, 4, 113, 4, 114, 4, 7, 512, 6, 1024, 8, 2048, 24, 8388608, 41, 256, 82, 2097152, 84, 2097152, 83, 2097152, 52, 4097, 43, 4096, 39, 16384, 45, 131072, 49, 1048576, 50, 524288, 48, 65536, 46, 32768, 47, 8192, 68, 4194304, 69, 262144, 10, 262272, 76, 8, 71, 8, 77, 8, 74, 8, 70, 8, 72, 8, 75, 8, 73, 8, 79, 8, 78, 16, 44, 32, 11, 32, 12, 32, 13, 32, 14, 32, 15, 32, 16, 32, 17, 32, 18, 32, 19, 32, 20, 32, 21, 32, 22, 32, 23, 32, 115, 32, 29, 64, 26, 64, 31, 64, 27, 64, 28, 64, 30, 64, 32, 64, 33, 128, 34, 128, 35, 128, 36, 128, 37, 128, 51, 33554432, 109, 128, 7, 128, 0, 0 };
  
  /**
   * Number of id/mask pairs. The closing 0,0 pair is counted too, but its zero mask never matches
   * any group.
   */
  public static final byte spriteGroupCount = (byte)(spriteGroups.length >> 1);
  
  private Hud hud = new Hud();
  
  private boolean fading;
  /**
   * Ranges from 0 to 16777215. It is clamped to those bounds in update() and passed as the overlay
   * colour in paint().
   */
  private int fadeLevel;
  private int fadeStep;
  /**
   * Used only as a multiplier on fade speed in update(), besides its getter and setter.
   */
  private int volume;
  private boolean musicOn;
  private boolean hidden;
  public ProductMenu overlay;
  private int pageTitle;
  public int visibleRows;
  private int listWidth;
  private int listHeight;
  public int listCount;
  public int scrollPos;
  
  public static void init(WolverineApp a)
  {
    instance = new GameCanvas(a);
  }
  

  public static GameCanvas getInstance()
  {
    return instance;
  }
  


  /**
   * The order matters: upgrades need the game state, sprite loading starts before the slow record
   * and font work, and fonts must exist before waitForSpriteGroups() and initArrows() finish
   * setup.
   */
  private GameCanvas(WolverineApp a)
  {
    this.app = a;
    this.active = false;
    
    this.keyQueue = new int[8];
    this.keyCount = 0;
    
    this.gameState = new GameState();
    
    this.spriteSheet = new SpriteSheet();
    
    this.upgrades = new Upgrades(getGameState());
    

    this.spriteSheet.setup(getGameState(), 135269896);
    this.spriteSheet.beginLoading(getGameState());
    
    // Defaults are set first so that they remain if the store is missing or reading fails partway
    // through.
    resetData();
    {
      RecordStore rs = null;
      ByteArrayInputStream bis = null;
      DataInputStream dis = null;
      try
      {
        rs = RecordStore.openRecordStore("Wol_data", false);
        
        byte[] data = rs.getRecord(1);
        
        bis = new ByteArrayInputStream(data);
        dis = new DataInputStream(bis);
        
        // Only records tagged 12 are read. Any other tag makes resetData() restore defaults and
        // saveData() overwrite the record in the current layout.
        int verid = dis.readInt();
        
        if (verid == 12) {

          // The field order must match saveData(): one byte for playerLevel, one byte each for
          // coins, energy and pendingCoins, then two ints for the distances.
          this.playerLevel = dis.readByte();
          coins = dis.readByte();
          energy = dis.readByte();
          pendingCoins = dis.readByte();
          totalDistance = dis.readInt();
          bestDistance = dis.readInt();
        } else {
          resetData();
          saveData();
        }
      }
      catch (RecordStoreNotFoundException exNF)
      {
        resetData();
      }
      catch (Exception ignored) {}
      
      // Each close sits in its own try block. A stream that was never opened, or a close that
      // fails, does not stop the other closes or the record store close.
      try
      {
        dis.close();
      }
      catch (Exception ignored) {}
      try {
        bis.close();
      }
      catch (Exception ignored) {}
      
      if (rs != null)
      {
        try {
          rs.closeRecordStore();
        }
        catch (Exception ignored) {}
      }
    }
    

    {
      RecordStore rs = null;
      ByteArrayInputStream bis = null;
      DataInputStream dis = null;
      try
      {
        rs = RecordStore.openRecordStore("Wol_sett", false);
        
        byte[] data = rs.getRecord(1);
        
        bis = new ByteArrayInputStream(data);
        dis = new DataInputStream(bis);
        
        int verid = dis.readInt();
        
        // Same version tag as the data record. The layout is vibration, music, then theme byte,
        // matching saveSettings().
        if (verid == 12) {
          this.vibrationOn = dis.readBoolean();
          this.musicOn = dis.readBoolean();
          this.themeIndex = dis.readByte();
        } else {
          resetSettings();
          saveSettings();
        }
      }
      catch (RecordStoreNotFoundException exNF)
      {
        resetSettings();
      }
      catch (Exception ignored) {}
      
      try
      {
        dis.close();
      }
      catch (Exception ignored) {}
      try {
        bis.close();
      }
      catch (Exception ignored) {}
      
      if (rs != null)
      {
        try {
          rs.closeRecordStore();
        }
        catch (Exception ignored) {}
      }
    }
    

    // readResource() copies through this buffer, so it must be allocated before any resource is
    // read and kept until the font data is loaded.
    resourceBuffer = new byte[5100];
    
    this.themeCount = Gfx.parseHeader(readResource("/hdr"));
    

    byte themeId = 0;
    
    // A negative result from validateTheme() means the stored theme is unusable. Theme 0 is then
    // loaded, but themeIndex is stored as -1, which cycleTheme() treats as "no theme chosen".
    if ((themeId = (byte)Gfx.validateTheme(this.themeIndex)) >= 0)
    {
      this.themeIndex = themeId;
    }
    else
    {
      themeId = 0;
      this.themeIndex = -1;
    }
    

    loadFontSet(themeId);
    

    String themeStr = "/" + Gfx.getThemePath(themeId);
    

    // The .rff data is read into fresh arrays now, while resourceBuffer still exists. The PNGs are
    // loaded directly through Image.createImage().
    byte[] data1 = readResource(themeStr + "font_l_1.rff");
    byte[] data2 = readResource(themeStr + "font_l_2.rff");
    try
    {
      this.fontImageA = Image.createImage(themeStr + "font_l_1.png");
      this.fontImageB = Image.createImage(themeStr + "font_l_2.png");
      this.fontImageC = Image.createImage(themeStr + "font_l_3.png");
    }
    catch (IOException e)
    {
      // If an image fails, the error is only printed; later images in this block are not loaded
      // and their fields stay null.
      System.out.println("ERR " + e);
    }
    

    // fontA and fontB get the same finish and mode calls. fontC is made from the third image
    // between fontA's setFont and finishFont.
    this.fontA = Gfx.createFont(this.fontImageA, data1);
    Gfx.setFont(this.fontA);
    this.fontC = Gfx.createImageFont(this.fontImageC);
    Gfx.finishFont();
    Gfx.setFontMode(2);
    

    this.fontB = Gfx.createFont(this.fontImageB, data2);
    Gfx.setFont(this.fontB);
    Gfx.finishFont();
    Gfx.setFontMode(2);
    
    // fontA is left selected as the default font, the same font selectFont(0) picks.
    Gfx.setFont(this.fontA);
    

    // The buffer is released here so that it does not hold memory for the rest of the run.
    resourceBuffer = null;
    


    sleepBriefly();
    

    // Blocks until the sprite groups needed at startup are loaded, and only then is loading on the
    // sheet ended.
    waitForSpriteGroups(16777217);
    this.spriteSheet.endLoading(getGameState());
    

    initArrows();
  }
  
  /**
   * Clears held keys and soft-key data so nothing stays pressed while the canvas is hidden. hidden
   * lets showNotify() know that a resume is needed.
   */
  public final void pause()
  {
    resetInputData();
    inputFlags = 0;
    this.upgrades.pause();
    
    if (this.screen != null)
    {
      this.screen.pause();
    }
    
    this.hidden = true;
  }
  
  /**
   * Setting keyCount to 0 drops any key events queued while hidden, before they can reach
   * update().
   */
  public final void resume()
  {
    this.upgrades.resume();
    
    resetInputData();
    

    inputFlags = 0;
    this.keyCount = 0;
    
    this.hidden = false;
  }
  
  public final boolean isHidden()
  {
    return this.hidden;
  }
  
  /**
   * A themeIndex of -1 (no valid theme) opens the loading screen with parameter 4; otherwise it
   * opens with -1.
   */
  public final synchronized void cycleTheme()
  {
    if (this.themeIndex == -1) {
      changeScreen(1, 4);
    } else {
      changeScreen(1, -1);
    }
    

    this.hidden = false;
  }
  
  /**
   * Polls every 20 ms until the screen reports idle, and stops waiting if the sleep throws. Then
   * it disposes the screen and saves settings and progress.
   */
  public final void stop()
  {
    this.active = false;
    
    if (this.screen != null) {
      boolean busy = !this.screen.isIdle();
      while (busy)
      {
        try
        {
          Thread.sleep(20L);
          busy = !this.screen.isIdle();
        }
        catch (Exception ex) {
          busy = false;
        }
      }
      this.screen.dispose();
    }
    

    saveSettings();
    saveData();
    
    sleepBriefly();
  }
  
  /**
   * The fade overlay is drawn after the screen so it covers it. Clearing repaintPending lets
   * isRepaintPending() report that a frame was drawn.
   */
  public final synchronized void paint(Graphics g)
  {
    Gfx.setGraphics(g);
    
    selectFont(0);
    
    // The screen is drawn only while active. stop() and deactivate() clear that flag, and
    // startThread() sets it.
    if ((this.screen != null) && (this.active))
    {
      try
      {
        this.screen.paint(g);
      }
      catch (Throwable e) {
        e.printStackTrace();
      }
    }
    

    if (this.fading)
    {
      this.hud.style = 66;
      this.hud.color = this.fadeLevel;
      this.hud.draw(g);
      
      // The fade ends inside paint(), so the final fade level is drawn once before fading turns
      // false.
      if (isFadeComplete()) {
        this.fading = false;
      }
    }
    this.repaintPending = false;
  }
  

  public final void showNotify()
  {
    // showNotify() resumes only after a pause() set hidden, so a first show without a hide does
    // not call resume().
    if (this.hidden) {
      resume();
    }
  }
  

  public final void hideNotify()
  {
    pause();
  }
  

  /**
   * Marks the canvas active before the thread starts, so paint() draws the screen from the first
   * frame.
   */
  public final void startThread()
  {
    this.active = true;
    this.gameThread = new GameThread(this);
    this.gameThread.start();
  }
  
  /**
   * Each call turns queued key events into inputFlags and inputData, advances the fade or hands
   * input to the screen, then updates the screen and upgrades. Exceptions are swallowed, so a
   * failing frame does not stop later calls.
   */
  public final void update(int t)
  {
    try
    {
      // keys released in this frame are cleared after the frame is handled
      int mask = 0;
      // keyPressed() and keyReleased() add to the queue on the UI thread, so it is read and emptied
      // under the same lock.
      synchronized (this)
      {
        // released keys: negative entries in the queue
        for (int i = this.keyCount - 1; i >= 0; i--)
        {
          if (this.keyQueue[i] < 0)
          {
            // Releases are applied before presses, so a key pressed again in the same frame stays
            // set.
            inputFlags &= ~-this.keyQueue[i];
          
            if (-this.keyQueue[i] == 131072 || -this.keyQueue[i] == 262144 || -this.keyQueue[i] == 524288)
            {
              inputData = 0;
            }
          }
        }
        // pressed keys: positive entries in the queue
        for (int i = this.keyCount - 1; i >= 0; i--)
        {
          // Because presses are applied after releases, a tap whose press and release both land in
          // one frame is still set for this frame. It is then cleared by clearFlags(mask) below.
          if (this.keyQueue[i] > 0)
          {
            inputFlags |= this.keyQueue[i];
          
            if (this.keyQueue[i] == 524288)
            {
              inputData = 4;
            }
            else if (this.keyQueue[i] == 262144)
            {
              inputData = this.leftSoftAction;
            }
            else if (this.keyQueue[i] == 131072)
            {
              inputData = this.rightSoftAction;
            }
          }
        }
        // Collects released bits into mask and sets every queue slot to 0 before the queue is
        // emptied.
        for (int i = 1; i <= 18; i++)
        {
          for (int j = 0; j < this.keyCount; j++)
          {
            if (this.keyQueue[j] < 0) {
              mask |= -this.keyQueue[j];
            }
            else if ((mask == 1 << i) && (this.keyQueue[j] > 0))
            {
              mask &= ~this.keyQueue[j];
            }
          
            this.keyQueue[j] = 0;
          }
        }
      
        this.keyCount = 0;
      }
      
      // elapsed is capped at 100 ms, so a long stall does not make the screen or fade jump. For
      // example, a 250 ms gap is handled as 100.
      int elapsed = t;
      elapsedMillis += elapsed;
      
      if (elapsed > 100) {
        elapsed = 100;
      }
      if (this.screen != null)
      {
        if (this.fading)
        {
          // For example, elapsed 40 gives 40 >> 3 = 5, so the level moves by 5 × volume per call,
          // down when fadeStep is -1 and up when it is 1. With elapsed below 8 it does not move at
          // all.
          this.fadeLevel += this.fadeStep * this.volume * (elapsed >> 3);
          
          if ((this.fadeStep > 0) && (this.fadeLevel >= 16777215)) {
            this.fadeLevel = 16777215;
          } else if ((this.fadeStep < 0) && (this.fadeLevel <= 0)) {
            this.fadeLevel = 0;
          }
        }
        else {
          // While a fade runs, input is not passed to the screen, but the screen is still updated.
          this.screen.handleInput(inputFlags, inputData);
        }
        
        // screen is read again here because handleInput() runs screen code first.
        if (this.screen != null)
        {
          this.screen.update(elapsed);
        }
      }
      if (this.upgrades != null)
      {
        this.upgrades.update(elapsed);
      }
      
      clearFlags(mask);
    }
    catch (Exception ignored) {}
  }
  



  /**
   * Maps key codes to single-bit flags. Fixed codes and the digit, star and pound keys are checked
   * first, then game actions. For example, KEY_NUM2 gives 4 and UP gives 8192, both of which
   * scrollList() treats as "up". Keys that are not mapped give 0, which is never queued.
   */
  private int mapKeyToFlag(int keyCode)
  {
    switch (keyCode)
    {
    case -11: 
      return 524288;
    case -7: 
      return 262144;
    case -6: 
      return 131072;
    case KEY_POUND: 
      return 1024;
    case KEY_STAR: 
      return 2048;
    case KEY_NUM0: 
      return 1;
    case KEY_NUM1: 
      return 2;
    case KEY_NUM2: 
      return 4;
    case KEY_NUM3: 
      return 8;
    case KEY_NUM4: 
      return 16;
    case KEY_NUM5: 
      return 32;
    case KEY_NUM6: 
      return 64;
    case KEY_NUM7: 
      return 128;
    case KEY_NUM8: 
      return 256;
    case KEY_NUM9: 
      return 512;
    }
    
    switch (getGameAction(keyCode))
    {
    case UP: 
      return 8192;
    case LEFT: 
      return 32768;
    case RIGHT: 
      return 65536;
    case DOWN: 
      return 16384;
    case FIRE: 
      return 4096;
    }
    

    return 0;
  }
  
  public final synchronized void keyPressed(int keyCode)
  {
    // While the overlay reports finished, a press is only stored in lastKey and is not queued.
    // Releases are still queued.
    if ((this.overlay != null) && (this.overlay.isFinished()))
    {
      this.lastKey = keyCode;
      return;
    }
    
    int k = mapKeyToFlag(keyCode);
    
    if ((k != 0) && (this.keyCount < this.keyQueue.length))
    {
      this.keyQueue[(this.keyCount++)] = k;
    }
  }
  
  public final void keyRepeated(int keyCode) {}
  
  public final synchronized void keyReleased(int keyCode)
  {
    int k = mapKeyToFlag(keyCode);
    
    if ((k != 0) && (this.keyCount < this.keyQueue.length))
    {
      this.keyQueue[(this.keyCount++)] = (-k);
    }
  }
  
  /**
   * Used by update() to drop released keys, and by list code to use up a key press so that holding
   * a key moves only one step.
   */
  public static void clearFlags(int flags)
  {
    inputFlags &= ~flags;
  }
  
  public static void resetFlags()
  {
    inputFlags = 0;
  }
  
  /**
   * Clears soft-key data and the 524288 flag, which is the flag whose press sets inputData to 4.
   */
  public static void resetInputData()
  {
    inputData = 0;
    clearFlags(524288);
  }
  

  /**
   * Draws a loading indicator centred on the canvas, using frame 238's size as the box, and
   * restores the caller's clip on exit.
   */
  public final void drawProgress(Graphics g, int progress)
  {
    SpriteSheet ss = this.spriteSheet;
    

    int ox = g.getClipX();
    int oy = g.getClipY();
    int ow = g.getClipWidth();
    int oh = g.getClipHeight();
    
    int rw = ss.getFrameWidth(238, 0);
    int rh = ss.getFrameHeight(238, 0);
    
    int rx = getWidth() - rw >> 1;
    int ry = getHeight() - rh >> 1;
    g.setClip(rx, ry, rw, rh);
    
    g.setColor(30, 30, 30);
    g.fillRect(rx, ry, rw, rh);
    
    this.spriteSheet.applyColor(g, 4);
    
    int amount = progress * rh / 100;
    
    // The triangle's legs are progress×rw/100×2 wide and progress×rh/100×2 tall, so the clip box
    // is fully covered from about 50% up. At 25% each leg reaches half the box.
    g.fillTriangle(rx, ry + rh, rx + (progress * rw / 100 << 1), ry + rh, rx, ry + rh - (amount << 1));
    ss.drawFrame(g, 238, 0, rx, ry);
    
    g.setClip(ox, oy, ow, oh);
  }
  
  /**
   * Asks for garbage collection and yields to other threads, for example between unloading and
   * loading resources.
   */
  public static final void sleepBriefly()
  {
    System.gc();
    Thread.yield();
    try
    {
      Thread.sleep(10L);
    }
    catch (InterruptedException ex) {}
  }
  
  public final void loadScreen(int screenId)
  {
    changeScreen(screenId, -1);
  }
  

  /**
   * Disposes the old screen and clears the upgrade selection, then builds and starts the new
   * screen. Id 1 gives LoadingScreen and id 2 gives MenuItems. The fade is reset to idle at full
   * level.
   */
  public final void changeScreen(int screenId, int param)
  {
    if (this.screen != null)
    {
      clearSelection();
      this.screen.dispose();
    }
    this.screen = null;
    
    this.fadeLevel = 16777215;
    this.fadeStep = -1;
    this.fading = false;
    
    sleepBriefly();
    
    switch (screenId)
    {
    case 1: 
      this.screen = new LoadingScreen(this, param);
      break;
    case 2: 
      this.screen = new MenuItems(this, param);
    }
    
    this.screen.start();
    


    // Input is cleared after the new screen starts, so a key held on the old screen does not act
    // on the new one.
    inputFlags = 0;
    resetInputData();
    
    repaint();
  }
  
  /**
   * Draws the string with text id 8 in font 0, centred horizontally with its top at y.
   */
  public final void drawTextAt(int x, int y)
  {
    selectFont(0);
    Gfx.getString(8, textBuffer);
    drawTextBlock(textBuffer, x, y, Gfx.TOP | Gfx.HCENTER);
  }
  
  private void drawTextBlock(Sprite sprite, int x, int y, int anchor)
  {
    if (sprite != null)
    {
      selectFont(0);
      

      if ((anchor & Gfx.VCENTER) != 0) {
        // VCENTER is handled here by moving y up half a font height before drawing.
        y -= Gfx.getFontHeight() >> 1;
      }
      Gfx.drawString(sprite, x, y, anchor);
    }
  }
  
  public final void drawText(int fontId, int key, int x, int y, int anchor)
  {
    if (key >= 0)
    {
      Gfx.getString(key, textBuffer);
      drawTextWithFont(fontId, textBuffer, x, y, anchor);
    }
  }
  
  public final void drawTextWithFont(int fontId, Sprite sprite, int x, int y, int anchor)
  {
    if (sprite != null)
    {
      selectFont(fontId);
      

      if ((anchor & Gfx.VCENTER) != 0) {
        y -= Gfx.getFontHeight() >> 1;
      }
      Gfx.drawString(sprite, x, y, anchor);
    }
  }
  

  public final void drawString(String text, int x, int y, int anchor)
  {
    // A new Sprite replaces the shared textBuffer on each call.
    textBuffer = new Sprite(text);
    drawTextBlock(textBuffer, x, y, anchor);
  }
  
  public final void drawStringFont(String text, int x, int y, int anchor)
  {
    selectFont(0);
    drawString(text, x, y, anchor);
  }
  
  /**
   * Returns a new Sprite with the text copied in, so later loads of other strings do not change
   * it.
   */
  public static Sprite loadString(int textId)
  {
    Sprite result = new Sprite(100, 0);
    result.assign(Gfx.getString(textId, null));
    return result;
  }
  
  /**
   * Any id other than 0, 1 or 2 leaves the current font unchanged.
   */
  public final void selectFont(int fontId)
  {
    switch (fontId)
    {
    case 0: 
      Gfx.setFont(this.fontA);
      break;
    case 1: 
      Gfx.setFont(this.fontB);
      break;
    case 2: 
      Gfx.setFont(this.fontC);
    }
  }
  

  public static void loadFontSet(int fontSetId)
  {
    Gfx.setTheme(fontSetId);
    Gfx.loadTextGroup(2);
    Gfx.loadTextGroup(1);
  }
  
  /**
   * Reads a classpath resource through resourceBuffer and returns a copy trimmed to the bytes
   * read. It returns null if the resource is missing. At most 5100 bytes are kept: once remaining
   * reaches 0, the zero-length read returns 0 and the loop ends.
   */
  private static byte[] readResource(String resourcePath)
  {
    byte[] result = null;
    InputStream stream = null;
    try
    {
      stream = GameCanvas.class.getResourceAsStream(resourcePath);
      
      if (stream != null)
      {
        int bytesRead = 0;
        int totalRead = 0;
        int remaining = 5100;
        
        bytesRead = stream.read(resourceBuffer);
        while (bytesRead > 0)
        {
          totalRead += bytesRead;
          remaining -= bytesRead;
          bytesRead = stream.read(resourceBuffer, totalRead, remaining);
        }
        
        // The result is copied out because the shared buffer is reused and later released.
        result = new byte[totalRead];
        System.arraycopy(resourceBuffer, 0, result, 0, totalRead);
      }
    }
    catch (IOException e) {}
    finally
    {
      if (stream != null) {
        try
        {
          stream.close();
        }
        catch (IOException e) {}
      }
    }
    
    return result;
  }
  

  /**
   * Formats milliseconds as minutes:seconds, with seconds padded to two digits. For example, 65000
   * ms gives "1:05" and a negative value gives "0:00".
   */
  public static Sprite formatTime(long elapsedMs)
  {
    int totalSeconds = (int)(elapsedMs / 1000L);
    totalSeconds = Math.max(0, totalSeconds);
    int minutes = totalSeconds / 60;
    int seconds = totalSeconds % 60;
    return new Sprite(minutes + ":" + (seconds < 10 ? "0" : "") + seconds);
  }
  
  public static String getThemeName()
  {
    return Gfx.getString(4, null).toString();
  }
  
  /**
   * Returns the width of text id textId in the current font.
   */
  public static int measureString(int textId)
  {
    return Gfx.getStringWidth(Gfx.getString(textId, null));
  }
  
  public final int getLineCount()
  {
    return this.lineCount;
  }
  
  /**
   * Text id 57 has the MIDlet-Version property appended. Lines are split at '|' (124) and wrapped
   * to maxWidth. The result is also kept in lineCount for drawLine().
   */
  public final int loadAndMeasure(int textId, int maxWidth)
  {
    this.lineCount = 0;
    
    if (textId <= 0) {
      return 0;
    }
    stringCache = Gfx.getString(textId, null);
    
    if (textId == 57)
    {
      String appVer = this.app.getAppProperty("MIDlet-Version");
      stringCache = stringCache.concat(appVer);
    }
    

    Gfx.wrapText(stringCache, wrappedLines, maxWidth, (short)124);
    this.lineCount = wrappedLines[0];
    return this.lineCount;
  }
  
  /**
   * Wraps an existing Sprite instead of a text id. A null sprite leaves lineCount at 0.
   */
  public final int measureText(Sprite sprite, int maxWidth)
  {
    this.lineCount = 0;
    
    if (sprite == null) {
      return 0;
    }
    stringCache = sprite;
    

    Gfx.wrapText(sprite, wrappedLines, maxWidth, (short)124);
    this.lineCount = wrappedLines[0];
    return this.lineCount;
  }
  
  /**
   * Draws every measured line, starting at wrappedLines index 1.
   */
  public final void drawLine(int x, int y, int anchor)
  {
    Gfx.drawLines(stringCache, wrappedLines, 1, this.lineCount, x, y, anchor);
  }
  

  /**
   * Draws lines firstLine .. firstLine+count-1, limited by the number of lines measured.
   * Bit 2 of the anchor centres the block on y and is then removed so Gfx does not apply it again.
   */
  public final void drawLineClipped(int x, int y, int anchor, int firstLine, int count)
  {
    if ((anchor & Gfx.VCENTER) != 0)
    {
      int offsetY = count * (Gfx.getLineHeight() + Gfx.getFontSpacing()) >> 1;
      y -= offsetY;
      anchor ^= Gfx.VCENTER;
    }
    
    // For example, with 10 lines measured, firstLine 7 and count 5, only 3 lines are drawn.
    int remainingLines = this.lineCount - firstLine;
    count = Math.min(remainingLines, count);
    
    Gfx.drawLines(stringCache, wrappedLines, firstLine + 1, count, x, y, anchor);
  }
  
  /**
   * Stores the actions that update() copies into inputData when the matching soft-key flag is
   * pressed. softKeyIcon() uses them to pick icons.
   */
  public final void setSoftKeys(int leftAction, int rightAction)
  {
    if (leftAction != this.leftSoftAction) {
      this.leftSoftAction = leftAction;
    }
    if (rightAction != this.rightSoftAction) {
      this.rightSoftAction = rightAction;
    }
  }
  
  /**
   * Maps an action code to a frame index in sprite 241. It returns -1 for 0 or an unknown action,
   * which hides that side in drawSoftKeyLabels().
   */
  private static int softKeyIcon(int action)
  {
    switch (action)
    {
    case 0: 
      return -1;
    case 1: 
      return 4;
    case 2: 
      return 2;
    case 4: 
      return 3;
    case 8: 
      return 0;
    case 16: 
      return 0;
    case 64: 
      return 1;
    case 128: 
      return 0;
    case 256: 
      return 1;
    case 512: 
      return 0;
    case 1024: 
      return 3;
    case 4096: 
      return 5;
    }
    
    return -1;
  }
  
  public final void drawSoftKeys(Graphics g, boolean drawBar)
  {
    if (drawBar)
    {
      this.spriteSheet.applyColor(g, 0);
      // Fills a 15-pixel bar along the bottom, the same height drawHudBar() uses.
      g.fillRect(0, getHeight() - 15, getWidth(), 15);
    }
    
    drawSoftKeyLabels(g);
  }
  
  public final void drawSoftKeyLabels(Graphics g)
  {
    // The icon for rightSoftAction goes on frame 242 at leftX, and the icon for leftSoftAction
    // goes on frame 243 at rightX. Both are placed halfLabel + 2 from the edge at y = screen
    // height.
    int rightIcon = softKeyIcon(this.rightSoftAction);
    int leftIcon = softKeyIcon(this.leftSoftAction);
    
    int screenWidth = getWidth();
    int screenHeight = getHeight();
    int labelWidth = this.spriteSheet.getFrameWidth(242, 0);
    int halfLabel = labelWidth >> 1;
    
    int leftX = halfLabel + 2;
    int rightX = screenWidth - leftX;
    
    SpriteSheet ss = this.spriteSheet;
    
    if (rightIcon != -1)
    {
      ss.drawFrame(g, 242, 0, leftX, screenHeight);
      ss.drawFrame(g, 241, rightIcon, leftX, screenHeight);
    }
    
    if (leftIcon != -1)
    {
      ss.drawFrame(g, 243, 0, rightX, screenHeight);
      ss.drawFrame(g, 241, leftIcon, rightX, screenHeight);
    }
  }
  
  /**
   * Blocks until every sprite in a group that shares a bit with groups has loaded, retrying after
   * sleepBriefly().
   */
  private void waitForSpriteGroups(int groups)
  {
    SpriteSheet ss = this.spriteSheet;
    GameState state = getGameState();
    
    for (int i = 0; i < spriteGroupCount; i++)
    {
      if ((spriteGroups[((i << 1) + 1)] & groups) != 0) {
        while (!ss.loadSprite(state, spriteGroups[(i << 1)]))
        {
          sleepBriefly();
        }
      }
    }
  }
  
  /**
   * Unloads sprites whose group matches groups, except those also in keptGroups. A sprite listed
   * under several groups stays loaded if any of them is kept.
   */
  public final void unloadSpriteGroups(int groups, int keptGroups)
  {
    SpriteSheet ss = this.spriteSheet;
    
    for (int i = 0; i < spriteGroupCount; i++)
    {
      if ((spriteGroups[((i << 1) + 1)] & keptGroups) == 0)
      {
        if ((spriteGroups[((i << 1) + 1)] & groups) != 0)
        {
          ss.unloadSprite(spriteGroups[(i << 1)]);
        }
      }
    }
    
    sleepBriefly();
  }
  

  public final void deactivate()
  {
    this.active = false;
  }
  
  /**
   * Does nothing when vibration is off, and any exception from the display is ignored.
   */
  public final void vibrate(int duration)
  {
    try
    {
      if (this.vibrationOn) {
        Display.getDisplay(this.app).vibrate(duration);
      }
    }
    catch (Exception ignored) {}
  }
  

  /**
   * fadeOut() starts at full level and counts down; fadeIn() starts at 0 and counts up. update()
   * moves the level and paint() ends the fade.
   */
  public final void fadeOut()
  {
    this.fadeLevel = 16777215;
    this.fadeStep = -1;
    this.fading = true;
  }
  
  public final void fadeIn()
  {
    this.fadeLevel = 0;
    this.fadeStep = 1;
    this.fading = true;
  }
  
  /**
   * Complete means the level has reached the end in the direction of fadeStep. For example, a
   * level of 0 counts as complete only when fadeStep is negative.
   */
  public final boolean isFadeComplete()
  {
    return ((this.fadeStep > 0) && (this.fadeLevel >= 16777215)) || ((this.fadeStep < 0) && (this.fadeLevel <= 0));
  }
  

  public final boolean isFading()
  {
    return this.fading;
  }
  
  public final boolean isFadingOut()
  {
    return (this.fading) && (this.fadeStep == -1);
  }
  
  public final void setVolume(int vol)
  {
    this.volume = vol;
  }
  
  public final int getVolume()
  {
    return this.volume;
  }
  

  public final void updateHud(int x, int width, int top)
  {
    this.hud.setArea(x, width, top);
  }
  

  final void drawHud(Graphics g, int clipY, int width, int top, int color)
  {
    this.hud.setArea(0, width, top);
    this.hud.style = 66;
    this.hud.color = color;
    this.hud.draw(g);
  }
  

  final void drawHudBar(Graphics g)
  {
    this.hud.setArea(0, getWidth(), getHeight() - 15);
    this.hud.style = 66;
    this.hud.color = 6316128;
    this.hud.draw(g);
  }
  

  /**
   * Builds the overlay and loads its data through a temporary resourceBuffer, which is freed again
   * right after.
   */
  public final void openOverlay()
  {
    this.overlay = new MoreGamesMenu(this, getWidth(), getHeight());
    resourceBuffer = new byte[5100];
    this.overlay.loadData(readResource("/moregames"));
    resourceBuffer = null;
    
    // The overlay receives five fonts by slot. fontC and fontB each appear twice.
    Object[] fontSet = new Object[5];
    fontSet[0] = this.fontC;
    fontSet[1] = this.fontA;
    fontSet[2] = this.fontB;
    fontSet[3] = this.fontC;
    fontSet[4] = this.fontB;
    
    this.overlay.setFonts(fontSet);
  }
  
  /**
   * Lays out the title panel and a list whose width is 26 px less than the screen and whose height
   * is the panelHeight left by layoutPanel().
   */
  public final void showMenuItemLeft(int textId, int titleId)
  {
    this.pageTitle = titleId;
    initArrows();
    
    int x = getWidth() - 26;
    
    LoadingScreen.layoutPanel(this.pageTitle, 86, 13, 81);
    
    initList(x, LoadingScreen.panelHeight, textId);
  }
  
  public final void showMenuItemRight(int textId, int titleId)
  {
    this.pageTitle = titleId;
    initArrows();
    
    int x = getWidth() - 26;
    
    LoadingScreen.layoutPanel(this.pageTitle, 30, 13, 45);
    
    initList(x, LoadingScreen.panelHeight, textId);
  }
  
  public final void drawItemLeft(Graphics g)
  {
    drawText(1, this.pageTitle, 30, 86, Gfx.LEFT | Gfx.VCENTER);
    selectFont(2);
    drawList(g, 13, LoadingScreen.panelY);
  }
  
  public final void drawItemRight(Graphics g)
  {
    LoadingScreen.drawPanel(g, this.pageTitle, 30, 13, 45, 13, true);
    selectFont(2);
    drawList(g, 13, LoadingScreen.panelY);
  }
  
  public final void handleScrollKeys(int flags)
  {
    scrollList(flags);
  }
  
  public final void updateScrollArrows(int elapsed)
  {
    updateArrows(elapsed);
  }
  

  /**
   * New arrows start on their rest frames (227 up, 221 down), and the scroll position is reset to
   * the top.
   */
  public final void initArrows()
  {
    this.downArrow = new Arrow(this.spriteSheet);
    this.upArrow = new Arrow(this.spriteSheet);
    
    this.upArrow.setFrame(227, false);
    this.downArrow.setFrame(221, false);
    
    this.scrollPos = 0;
  }
  
  /**
   * textWidth keeps 12 px of padding from width. visibleRows uses the same 12 px taken from the
   * height.
   */
  public final void initList(int width, int listHeight, int textId)
  {
    this.listWidth = width;
    this.listHeight = listHeight;
    this.textWidth = (width - 12);
    
    loadAndMeasure(textId, this.textWidth);
    

    // For example, listHeight 100 with a line height of 11 gives (100 - 12) / 11 = 8 visible rows.
    this.visibleRows = ((listHeight - 12) / Gfx.getLineHeight());
    this.listCount = this.lineCount;
  }
  

  /**
   * Used for lists of items instead of wrapped text, with a fixed row height of 15 px.
   */
  public final void initFixedList(int width, int listHeight, int itemCount)
  {
    this.listWidth = width;
    this.listHeight = listHeight;
    this.textWidth = (width - 12);
    
    int lineHeight = 15;
    this.visibleRows = ((listHeight - 12) / lineHeight);
    this.listCount = itemCount;
  }
  
  public final void drawList(Graphics g, int x, int y)
  {
    drawScrollBar(g, x, y);
    drawLineClipped(x, y + 6, Gfx.TOP | Gfx.LEFT, this.scrollPos, this.visibleRows);
  }
  
  /**
   * Draws nothing when every row fits. Otherwise the bar sits to the right of the list, between
   * the two arrows.
   */
  public final void drawScrollBar(Graphics g, int x, int y)
  {
    if (this.visibleRows >= this.listCount) {
      return;
    }
    
    SpriteSheet ss = this.spriteSheet;
    
    int listBottom = y + this.listHeight - 4;
    
    int h = ss.getFrameHeight(227, 0);
    int w = ss.getFrameWidth(227, 0);
    
    int barX = x + this.listWidth;
    int barY = y + h;
    int barEnd = listBottom - h;
    int barHeight = barEnd - barY;
    
    // For example, listCount 20, visibleRows 5 and barHeight 100 give a 25 px thumb. scrollPos 10
    // places it 50 px below barY.
    int thumbY = barY + this.scrollPos * barHeight / this.listCount;
    int thumbHeight = this.visibleRows * barHeight / this.listCount;
    if (thumbHeight > barHeight) {
      thumbHeight = barHeight;
    }
    
    ss.applyColor(g, 6);
    g.fillRect(barX, thumbY, w, thumbHeight);
    g.drawRect(barX, barY, w - 1, barHeight - 1);
    
    this.upArrow.draw(g, barX, barY);
    this.downArrow.draw(g, barX, barEnd + 1);
  }
  
  /**
   * Up (8192) or key 2 (4) moves up one row; down (16384) or key 8 (256) moves down one row. The
   * flags are cleared, so each press moves only once. Moving stops at the top, or when the last
   * row is visible.
   */
  public final void scrollList(int flags)
  {
    if ((flags & 0x2004) != 0)
    {
      clearFlags(8196);
      
      if (this.scrollPos > 0)
      {
        this.scrollPos -= 1;
        this.upArrow.setFrame(228, false);
      }
    }
    else if ((flags & 0x4100) != 0)
    {
      clearFlags(16640);
      
      if (this.scrollPos < this.listCount - this.visibleRows)
      {
        this.scrollPos += 1;
        this.downArrow.setFrame(222, false);
      }
    }
  }
  
  /**
   * Scrolls just enough to show itemIndex. For example, with 5 visible rows and scrollPos 0, index
   * 7 gives scrollPos 3.
   */
  public final void clampScroll(int itemIndex)
  {
    if (this.scrollPos > itemIndex)
    {
      this.scrollPos = itemIndex;
      this.upArrow.setFrame(228, false);
    }
    else if (this.scrollPos + this.visibleRows <= itemIndex)
    {
      this.scrollPos = (itemIndex - this.visibleRows + 1);
    }
  }
  
  /**
   * Arrows pressed by scrolling (frames 228 and 222) go back to their rest frames once they are no
   * longer animating.
   */
  public final void updateArrows(int elapsed)
  {
    if (!this.upArrow.animating)
    {
      this.upArrow.setFrame(227, true);
    }
    if (!this.downArrow.animating)
    {
      this.downArrow.setFrame(221, true);
    }
    this.upArrow.update(elapsed);
    this.downArrow.update(elapsed);
  }
  
  public final int getMenuIndex()
  {
    return this.menuIndex;
  }
  
  /**
   * Values past the end are clamped to the last item; negative values are not changed.
   */
  public final void setMenuIndex(int index)
  {
    if (index >= MenuItems.count())
    {
      this.menuIndex = (MenuItems.count() - 1);
    }
    else
    {
      this.menuIndex = index;
    }
  }
  
  public final void setThemeIndex(byte index)
  {
    this.themeIndex = index;
  }
  
  public final byte getThemeIndex()
  {
    return this.themeIndex;
  }
  
  public final boolean isAtLastPage()
  {
    return this.atLastPage;
  }
  
  public final boolean isVibrationOn()
  {
    return this.vibrationOn;
  }
  
  public final boolean isMusicOn()
  {
    return this.musicOn;
  }
  
  public final void setVibrationOn(boolean flag)
  {
    this.vibrationOn = flag;
  }
  
  public final void setMusicOn(boolean flag)
  {
    this.musicOn = flag;
  }
  
  public final byte getPlayerLevel()
  {
    return this.playerLevel;
  }
  
  public final void setPlayerLevel(int level)
  {
    this.playerLevel = ((byte)level);
  }
  
  private void resetSettings()
  {
    this.vibrationOn = true;
    this.musicOn = true;
    this.themeIndex = -1;
  }
  
  /**
   * Restores new-game progress. energy starts at 4, which is still level 0 in getEnergyLevel().
   */
  public final void resetData()
  {
    this.playerLevel = 0;
    
    setMenuIndex(0);
    

    coins = 0;
    energy = 4;
    pendingCoins = 0;
    totalDistance = 0;
    bestDistance = 0;
  }
  
  /**
   * Saves the settings with version tag 12. The first save adds record 1, and later saves
   * overwrite it. It returns false if writing, storing or any close fails.
   */
  public final boolean saveSettings()
  {
    boolean flag = true;
    
    RecordStore rs = null;
    
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(bos);
    try
    {
      dos.writeInt(12);
      dos.writeBoolean(this.vibrationOn);
      dos.writeBoolean(this.musicOn);
      dos.writeByte(this.themeIndex);
      
      byte[] data = bos.toByteArray();
      
      rs = RecordStore.openRecordStore("Wol_sett", true);
      
      if (rs.getNumRecords() == 0)
      {
        rs.addRecord(data, 0, data.length);
      }
      else
      {
        rs.setRecord(1, data, 0, data.length);
      }
    }
    catch (Exception e) {
      flag = false;
    }
    
    try
    {
      dos.close();
    }
    catch (Exception ex) {
      flag = false;
    }
    try
    {
      bos.close();
    }
    catch (Exception ex) {
      flag = false;
    }
    
    if (rs != null)
    {
      try
      {
        rs.closeRecordStore();
      }
      catch (Exception ex) {
        flag = false;
      }
    }
    
    return flag;
  }
  
  /**
   * Saves progress in the layout the constructor reads. It returns false on any failure, including
   * a failed close.
   */
  public final boolean saveData()
  {
    boolean flag = true;
    
    RecordStore rs = null;
    
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(bos);
    try
    {
      dos.writeInt(12);
      dos.writeByte(this.playerLevel);
      
      // Each of these is written as one byte and read back with sign extension, so only values
      // from -128 to 127 survive a round trip.
      dos.writeByte(coins);
      dos.writeByte(energy);
      dos.writeByte(pendingCoins);
      dos.writeInt(totalDistance);
      dos.writeInt(bestDistance);
      
      byte[] data = bos.toByteArray();
      
      rs = RecordStore.openRecordStore("Wol_data", true);
      
      if (rs.getNumRecords() == 0)
      {
        rs.addRecord(data, 0, data.length);
      }
      else
      {
        rs.setRecord(1, data, 0, data.length);
      }
    }
    catch (Exception e) {
      flag = false;
    }
    
    try
    {
      dos.close();
    }
    catch (Exception ex) {
      flag = false;
    }
    try
    {
      bos.close();
    }
    catch (Exception ex) {
      flag = false;
    }
    
    if (rs != null)
    {
      try
      {
        rs.closeRecordStore();
      }
      catch (Exception ex) {
        flag = false;
      }
    }
    
    return flag;
  }
  
  /**
   * Must be called again after menuIndex changes, because isAtLastPage() only returns the stored
   * result.
   */
  public final void updateLastPageFlag()
  {
    this.atLastPage = (this.menuIndex == MenuItems.count() - 1);
  }
  
  /**
   * Distances are stored in units of 1/15 m. For example, 300 gives 20.
   */
  public static int getTotalMeters()
  {
    return totalDistance / 15;
  }
  
  public static int getBestMeters()
  {
    return bestDistance / 15;
  }
  
  /**
   * Every 5 energy is one level, capped at 3. For example, 4 gives 0 and 17 gives 3.
   */
  public static int getEnergyLevel()
  {
    int e = energy / 5;
    if (e > 3) {
      e = 3;
    }
    return e;
  }
  
  public static int getCoins()
  {
    return coins;
  }
  
  public static int coins = 0;
  public static int pendingCoins = 0;
  public static int energy;
  public static int totalDistance = 0;
  public static int bestDistance = 0;
  
  public static int unlockedLevel = -1;
  
  /**
   * Moves pendingCoins into energy. If the level goes up, unlockedLevel holds the new level;
   * otherwise it is -1. For example, energy 9 plus 2 pending changes level 1 to 2 and sets
   * unlockedLevel to 2.
   */
  public static void updateUnlocks()
  {
    unlockedLevel = -1;
    
    int oldEnergyLevel = getEnergyLevel();
    energy += pendingCoins;
    pendingCoins = 0;
    int newEnergyLevel = getEnergyLevel();
    
    if (oldEnergyLevel < newEnergyLevel)
    {
      unlockedLevel = getEnergyLevel();
    }
  }
  
  private byte playerLevel;
  private boolean atLastPage;
  private int menuIndex;
  private byte themeIndex = -1;
  private Upgrades upgrades;
  
  public final Upgrades getUpgrades()
  {
    return this.upgrades;
  }
  
  /**
   * Sets state 1 on one upgrade slot for each Levels entry.
   */
  public final void resetUpgrades()
  {
    int n = Levels.entries.length;
    for (int i = 0; i < n; i++)
    {
      this.upgrades.setState(i, 1);
    }
  }
  
  private int selectedUpgrade = -1;
  
  /**
   * Has an effect only while upgrades are enabled. An upgrade that is already set keeps its first
   * cost, because a repeated call does not overwrite it.
   */
  public final void tryUpgrade(int upgradeId, int cost)
  {
    if (this.upgrades.isEnabled())
    {
      this.selectedUpgrade = upgradeId;
      

      if (!this.upgrades.isSet(this.selectedUpgrade))
      {
        this.upgrades.setState(this.selectedUpgrade, 1);
        this.upgrades.setValue(this.selectedUpgrade, cost);
      }
    }
  }
  
  public final void clearSelection()
  {
    this.selectedUpgrade = -1;
    this.upgrades.clear();
  }
  

  private Arrow upArrow = null;
  private Arrow downArrow = null;
  

  private int textWidth;
  

  /**
   * Static accessors that give package classes access to private canvas state.
   */
  static boolean isActive(GameCanvas canvas)
  {
    return canvas.active;
  }
  
  static boolean isHiddenFlag(GameCanvas canvas)
  {
    return canvas.hidden;
  }
  
  static boolean isRepaintPending(GameCanvas canvas)
  {
    return canvas.repaintPending;
  }
  

  /**
   * Always returns true after setting the flag. paint() clears the flag again.
   */
  static boolean markRepaintPending(GameCanvas canvas)
  {
    canvas.repaintPending = true;
    return true;
  }
  
  static WolverineApp getApp(GameCanvas canvas)
  {
    return canvas.app;
  }
}
