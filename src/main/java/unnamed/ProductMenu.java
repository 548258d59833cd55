/*
 * Runs a menu that lists products named in application properties and lets the user open a buy or
 * cat URI for each one. loadData parses a binary table of product IDs and resource IDs, and
 * loadConfig matches the MG_PRODUCTS property against those IDs. loadResources then loads the
 * sprites and selects the first entry. After that, callers pass key codes to handleKey, which
 * collects action bits, and update applies them to a three-state machine: browsing, confirming a
 * link, and a message screen. paint draws the current state, and selectProduct redoes the layout
 * whenever the entry changes. Subclasses supply images through loadImage.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public abstract class ProductMenu
{
  /**
   * Action bits set by handleKey and cleared at the end of every update: 1 is key -1 or digit 2, 2
   * is key -2 or digit 8, 4 is key -3 or digit 4, 8 is key -4 or digit 6, 16 is key -5 or digit 5,
   * 32 is key -6, and 64 is key -7.
   */
  private int keyFlags = 0;
  private boolean showSoftKeys = true;
  private Sprite leftSoftKey = null;
  private Sprite rightSoftKey = null;
  private MIDlet midlet = null;
  private Object[] fonts = null;
  private boolean finished = false;
  private Image topImage = null;
  private int selectedIndex = 0;
  private int selectedProduct = 0;
  private String pendingUrl = null;
  /**
   * 0 means the buy button has focus, 1 means the cat button has focus, and 2 means neither button
   * is shown, which also hides the left soft key.
   */
  private int focusIndex = 0;
  private boolean showBuy = true;
  private boolean showCat = true;
  private String[] productIds = null;
  private short[] iconIds = null;
  private short[] catButtonIds = null;
  private short[] catIconIds = null;
  /**
   * One entry per listed item: an index into productIds, or -1 for a LOG entry; buyUris and
   * catUris are indexed in parallel with it.
   */
  private int[] productSlots = null;
  private String[] buyUris = null;
  private String[] catUris = null;
  /**
   * 0 means nothing to show, 1 comes from "static", 2 from "wap" and 3 from "wapstatic" in the
   * MG_Impl property, matched without regard to case.
   */
  private int mode = 0;
  /**
   * 0 is browsing, 1 waits for confirmation before opening pendingUrl, and 2 shows the titleFrames
   * message until key -7 is pressed.
   */
  private int state = 0;
  private boolean showTicker = false;
  private short[] titleFrames = null;
  private short[] confirmFrames = null;
  private short[] textFrames = null;
  private Sprite catSprite = null;
  private Sprite productSprite = null;
  private Sprite catButtonSprite = null;
  private int tickerHeight = 0;
  private int buttonWidth = 0;
  /**
   * Counts down from 6 to 0 on each browsing paint and then wraps, so the arrows shift by animTick
   * >> 1, which is 0 to 3 pixels.
   */
  private int animTick = 6;
  private int productY = 0;
  private int productCenterY = 0;
  private int textY = 0;
  private int buyY = 0;
  private int catY = 0;
  private int softKeyBarHeight = 0;
  private short[] frameIds = new short[11];
  /**
   * Indices 0 to 4 hold message texts and the LOG entry's labels, 5 to 8 the soft key labels, 9
   * the ticker text and 10 the buy button label, as used by paint and update.
   */
  private Sprite[] sprites = new Sprite[11];
  private int height = -1;
  private int width = -1;

  public abstract Image loadImage(String name);

  public ProductMenu(int width, int height)
  {
    this.width = width;
    this.height = height;
  }

  /**
   * loadData must already have filled frameIds and productIds, and setFonts must be set, before
   * this runs.
   */
  public final void loadResources()
  {
    // A zero count in loadConfig sets mode to 0, so when hasProducts is true there is at least one
    // slot, which selectProduct(0) needs because it reads productSlots[0].
    if (this.productSlots == null) {
      this.loadConfig();
    }
    for (int i = 0; i < this.sprites.length; i++) {
      this.sprites[i] = Gfx.loadSprite(this.frameIds[i], null);
    }
    this.selectedIndex = 0;
    // While this flag is true, handleKey records keys; key -7 on the browsing screen clears it,
    // after which isFinished returns false.
    this.finished = true;
    this.state = 0;
    this.selectProduct(0);
    Gfx.setFont(this.fonts[0]);
    this.titleFrames = Gfx.wrapText(this.sprites[0], null, this.width - 10, (short)124);
    this.confirmFrames = Gfx.wrapText(this.sprites[4], null, this.width - 10, (short)124);
  }

  public final void update()
  {
    switch (this.state) {
      case 0: {
        // Only one action is taken per update, in this order: previous, next, focus toggle, leave,
        // activate. For example, with 3 slots, going back from index 0 wraps to 2 and going
        // forward from 2 wraps to 0.
        if (((this.keyFlags & 0x804) != 0) && (this.productSlots.length > 0)) {
          this.selectedIndex--;
          if (this.selectedIndex < 0) {
            this.selectedIndex = (this.productSlots.length - 1);
          }
          this.selectedProduct = this.productSlots[this.selectedIndex];
          this.selectProduct(this.selectedIndex);
          break;
        }
        if (((this.keyFlags & 0x2008) != 0) && (this.productSlots.length > 0)) {
          this.selectedIndex++;
          this.selectedIndex %= this.productSlots.length;
          this.selectedProduct = this.productSlots[this.selectedIndex];
          this.selectProduct(this.selectedIndex);
          break;
        }
        // Keys 1 and 2 switch focus only when both buttons are visible; with a single button the
        // focus set by selectProduct stays as it is.
        if ((((this.keyFlags & 0x201) != 0) || ((this.keyFlags & 0x8002) != 0)) && (this.productSlots.length > 0) && (this.showBuy) && (this.showCat)) {
          if (this.focusIndex == 1) {
            this.focusIndex = 0;
          } else {
            this.focusIndex = 1;
          }
          break;
        }
        if ((this.keyFlags & 0x80040) != 0) {
          this.finished = false; break;
        }
        // Bits 16 and 32 activate the focused button. Focus 2 falls through both checks, so
        // nothing happens when no button is shown.
        if ((this.keyFlags & 0x1030) == 0) break;
        if (this.focusIndex == 0) {
          this.pendingUrl = this.buyUris[this.selectedIndex];
          this.leftSoftKey = this.sprites[7];
          this.rightSoftKey = this.sprites[8];
          this.state = 1; break;
        }
        if (this.focusIndex != 1) break;
        // Static mode, or wapstatic with an empty cat URI, has no link to open and shows the
        // message screen instead.
        if ((this.mode == 1) || ((this.mode == 3) && ((this.catUris[this.selectedIndex] == null) || (this.catUris[this.selectedIndex].compareTo("") == 0)))) {
          this.leftSoftKey = null;
          this.rightSoftKey = this.sprites[6];
          this.state = 2;
        }
        else {
          this.leftSoftKey = this.sprites[7];
          this.rightSoftKey = this.sprites[8];
          this.pendingUrl = this.catUris[this.selectedIndex];
          this.state = 1;
        }
        break;
      }

      case 1: {
        if ((this.keyFlags & 0x80040) != 0) {
          this.leftSoftKey = this.sprites[5];
          this.rightSoftKey = this.sprites[6];
          this.state = 0;
        }
        else if ((this.keyFlags & 0x20) != 0) {
          // Open the chosen link, then quit the application
          try {
            this.midlet.platformRequest(this.pendingUrl);
          } catch (Exception e) {}
          try {
            this.midlet.notifyDestroyed();
          } catch (Exception e) {}
        }

        break;
      }

      case 2: {
        if ((this.keyFlags & 0x80040) != 0) {
          this.leftSoftKey = this.sprites[5];
          this.rightSoftKey = this.sprites[6];
          this.state = 0;
        }
      }
    }

    // Clearing the bits here means that keys pressed since the last update are used at most once,
    // even if they were not acted on.
    this.keyFlags = 0;
  }

  public final boolean isFinished() {
    return this.finished;
  }

  public final void paint(Graphics g) {
    // Each frame clears the whole screen first, because every state redraws its content from
    // scratch.
    g.setClip(0, 0, this.width, this.height);
    g.setColor(16777215);
    g.fillRect(0, 0, this.width, this.height);
    Gfx.setGraphics(g);
    switch (this.state) {
      case 0: {
        this.animTick -= 1;
        if (this.animTick < 0) {
          this.animTick = 6;
        }
        if (this.showTicker) {
          g.setColor(19855);
          Gfx.setFont(this.fonts[4]);
          g.fillRect(0, 0, this.width, this.tickerHeight);
          Gfx.drawString(this.sprites[9], this.width >> 1, 1, Gfx.HCENTER | Gfx.TOP);
        }
        if (this.topImage != null) {
          g.drawImage(this.topImage, this.width >> 1, this.productY, Gfx.HCENTER | Gfx.TOP);
          if (this.productSlots.length > 1) {
            // The shift binds more loosely than the subtraction, so the arrows sit a quarter of
            // the free width from each edge. With width 176 and a 96-pixel image the gap is 20, so
            // the left arrow is at 16 and the right one at 160, before the animation offset.
            drawLeftArrow(g, (this.width - this.topImage.getWidth() >> 2) - 4, this.productCenterY);
            drawRightArrow(g, this.width - (this.width - this.topImage.getWidth() >> 2) + 4, this.productCenterY);
          }
          Gfx.setFont(this.fonts[0]);
          Gfx.drawLines(this.catSprite, this.textFrames, 1, this.textFrames[0], this.width >> 1, this.textY, Gfx.HCENTER | Gfx.TOP);
        } else {
          Gfx.setFont(this.fonts[0]);
          Gfx.drawString(this.productSprite, this.width >> 1, this.productY, Gfx.HCENTER | Gfx.TOP);
          Gfx.drawLines(this.catSprite, this.textFrames, 1, this.textFrames[0], this.width >> 1, this.textY, Gfx.HCENTER | Gfx.TOP);
          if (this.productSlots.length > 1) {
            drawLeftArrow(g, 1, this.productCenterY);
            drawRightArrow(g, this.width - 1, this.productCenterY);
          }
        }
        if (this.showBuy) {
          drawButton(g, this.buyY, this.buttonWidth, this.sprites[10], this.focusIndex == 0);
        }
        if (this.showCat) {
          drawButton(g, this.catY, this.buttonWidth, this.catButtonSprite, this.focusIndex == 1);
        }

        break;
      }

      case 1: {
        Gfx.setFont(this.fonts[0]);
        // The y value is (height - softKeyBarHeight) >> 1, the middle of the area above the soft
        // key bar.
        Gfx.drawLines(this.sprites[4], this.confirmFrames, 1, this.confirmFrames[0], this.width >> 1, this.height - this.softKeyBarHeight >> 1, Gfx.HCENTER | Gfx.VCENTER);
        break;
      }

      case 2: {
        Gfx.setFont(this.fonts[0]);
        Gfx.drawLines(this.sprites[0], this.titleFrames, 1, this.titleFrames[0], this.width >> 1, this.height - this.softKeyBarHeight >> 1, Gfx.HCENTER | Gfx.VCENTER);
      }
    }

    if (this.showSoftKeys) {
      Gfx.setFont(this.fonts[3]);
      if (this.leftSoftKey != null) {
        // The labels are anchored at their bottom, offset by the font spacing, so that they sit on
        // the bottom edge of the screen.
        Gfx.drawString(this.leftSoftKey, 2, this.height + Gfx.getFontSpacing() - 2, Gfx.LEFT | Gfx.BOTTOM);
      }
      if (this.rightSoftKey != null)
        Gfx.drawString(this.rightSoftKey, this.width - 2, this.height + Gfx.getFontSpacing() - 2, Gfx.RIGHT | Gfx.BOTTOM);
    }
  }

  public final void setFonts(Object[] fonts)
  {
    this.fonts = fonts;
  }

  /**
   * Keys arriving while the menu is inactive are dropped, and other keys add no bit. The return
   * value is always 0.
   */
  public final byte handleKey(int key) {
    if (this.finished) {
      // Map device key codes and the number pad to action flags
      int flag;
      if (key == -1) {
        flag = 1;
      } else if (key == -2) {
        flag = 2;
      } else if (key == -3) {
        flag = 4;
      } else if (key == -4) {
        flag = 8;
      } else if (key == -5) {
        flag = 16;
      } else if (key == -6) {
        flag = 32;
      } else if (key == -7) {
        flag = 64;
      } else {
        byte digit = (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) ? (byte)(key - Canvas.KEY_NUM0) : (byte)-1;
        if (digit == 5) {
          flag = 16;
        } else if (digit == 2) {
          flag = 1;
        } else if (digit == 8) {
          flag = 2;
        } else if (digit == 4) {
          flag = 4;
        } else if (digit == 6) {
          flag = 8;
        } else {
          flag = 0;
        }
      }
      this.keyFlags |= flag;
    }
    return 0;
  }

  public final void loadData(byte[] data)
  {
    // Byte 0 is skipped and byte 1 holds the entry count n. Then come n strings, each prefixed by
    // a length byte, followed by three tables of n two-byte values and finally one two-byte frame
    // ID for each of the 11 sprites.
    int pos = 1;
    pos++;
    int n = data[1];
    this.productIds = new String[n];
    this.iconIds = new short[n];
    this.catButtonIds = new short[n];
    this.catIconIds = new short[n];
    int len = 0;
    for (int i = 0; i < n; i++) {
      len = data[(pos++)];
      this.productIds[i] = new String(data, pos, len);
      pos += len;
    }
    // Three consecutive tables of n shorts each
    int s1 = n << 1;
    // The tables are read side by side at offsets 0, 2n and 4n from the same position. For
    // example, with n = 2 the loop advances 4 bytes and pos += 8 skips the remaining 8, for 12
    // bytes in all.
    int s2 = n << 2;
    for (int i = 0; i < n; i++) {
      this.iconIds[i] = Gfx.readShort(data, pos);
      this.catButtonIds[i] = Gfx.readShort(data, pos + s1);
      this.catIconIds[i] = Gfx.readShort(data, pos + s2);
      pos += 2;
    }
    pos += s2;
    for (int i = 0; i < this.sprites.length; i++) {
      this.frameIds[i] = Gfx.readShort(data, pos);
      pos += 2;
    }
  }

  public final boolean hasProducts()
  {
    if (this.productSlots == null) {
      // The config is read lazily; when MG_Impl is missing or unknown, productSlots stays null, so
      // every call reads it again.
      loadConfig();
    }
    return this.mode != 0;
  }


  private void loadConfig()
  {
    this.midlet = Gfx.midlet;
    String impl;
    if ((impl = getProperty("MG_Impl")) == null)
    {
      this.mode = 0;
      return;
    }
    String lower;
    if (!(lower = impl.toLowerCase()).equals("static")) {
      if (lower.equals("wap")) {
        this.mode = 2;
      }
      else if (lower.equals("wapstatic")) {
        this.mode = 3;
      }
      else {
        this.mode = 0;
        return;
      }
    }
    else {
      this.mode = 1;
    }
    // Needs productIds from loadData, because the matching loops read it.
    String products;
    if (((products = getProperty("MG_PRODUCTS")) != null) && (products.length() != 0))
    {
      int count = 0;
      int lastIndex = -1;
      // The first pass only counts LOG entries and known IDs, so that the arrays can be sized
      // before they are filled.
      do {
        String productId;
        int index;
        if ((index = products.indexOf(',', lastIndex + 1)) == -1) {
          productId = products.substring(lastIndex + 1);
        } else {
          productId = products.substring(lastIndex + 1, index);
        }
        lastIndex = index;
        if (productId.equals("LOG"))
        {
          count++;
        } else {
          boolean matched = false;
          for (int i = 0; i < this.productIds.length; i++) {
            if (this.productIds[i].equals(productId)) {
              matched = true;
              break;
            }
          }
          if (matched) {
            count++;
          }
        }
      } while (lastIndex != -1);
      if (count == 0) {
        this.mode = 0;
      }
      // With an empty count this still creates empty arrays, so update sees a length of 0 and
      // ignores navigation.
      this.productSlots = new int[count];
      this.buyUris = new String[count];
      this.catUris = new String[count];
      lastIndex = -1;
      // The second pass walks the same list again; for "A,X,LOG" where only A is known, the slots
      // become [index of A, -1].
      for (int i = 0; i < this.productSlots.length; i++) {
        String productId;
        int index;
        if ((index = products.indexOf(',', lastIndex + 1)) == -1) {
          productId = products.substring(lastIndex + 1);
        } else {
          productId = products.substring(lastIndex + 1, index);
        }
        lastIndex = index;
        if (productId.equals("LOG"))
        {
          this.productSlots[i] = -1;
          this.buyUris[i] = null;
          // A LOG entry never gets a buy URI, only its own cat URI.
          this.catUris[i] = getProperty("MG_CATURI_" + "LOG");
          if (this.catUris[i] != null) {
            this.catUris[i] = this.catUris[i].trim();
          }
        } else {
          this.productSlots[i] = -2;
          this.buyUris[i] = null;
          this.catUris[i] = null;
          for (int j = 0; j < this.productIds.length; j++) {
            if (this.productIds[j].equals(productId)) {
              this.productSlots[i] = j;
              this.buyUris[i] = getProperty("MG_BUYURI_" + productId);
              this.catUris[i] = getProperty("MG_CATURI_" + productId);
              if (this.buyUris[i] != null) {
                this.buyUris[i] = this.buyUris[i].trim();
              }
              if (this.catUris[i] != null) {
                this.catUris[i] = this.catUris[i].trim();
              }
              break;
            }
          }
          // Unknown product: reuse this slot for the next entry
          if (this.productSlots[i] == -2)
            i--;
        }
      }
    }
    else {
      this.mode = 0;
    }
  }

  private String getProperty(String key) {
    return this.midlet.getAppProperty(key);
  }

  private void selectProduct(int index) {
    // Loads the resources for the entry, picks which buttons are shown and where the focus starts
    // depending on the mode, and then lays the screen out again, because the button labels and
    // text change its height.
    this.selectedProduct = this.productSlots[index];
    if (this.selectedProduct != -1) {
      this.topImage = loadImage(this.productIds[this.selectedProduct]);
      this.catSprite = Gfx.loadSprite(this.catIconIds[this.selectedProduct], null);
      this.catButtonSprite = Gfx.loadSprite(this.catButtonIds[this.selectedProduct], null);
      this.productSprite = Gfx.loadSprite(this.iconIds[this.selectedProduct], null);
      switch (this.mode) {
        case 1: 
          this.showBuy = false;
          this.showCat = true;
          this.focusIndex = 1;
          break;
        case 2: 
          // In wap mode each button appears only when its URI is non-empty; with neither, focus
          // becomes 2.
          this.showBuy = ((this.buyUris[index] != null) && (this.buyUris[index].compareTo("") != 0));
          this.showCat = ((this.catUris[index] != null) && (this.catUris[index].compareTo("") != 0));
          if (this.showBuy) {
            this.focusIndex = 0;
          } else if (this.showCat) {
            this.focusIndex = 1;
          } else {
            this.focusIndex = 2;
          }
          break;
        case 3: 
          this.showCat = true;
          // In wapstatic mode the cat button is always shown, even without a URI, and leads to the
          // message screen in update.
          if ((this.buyUris[index] != null) && (this.buyUris[index].compareTo("") != 0)) {
            this.showBuy = true;
            this.focusIndex = 0;
          } else {
            this.showBuy = false;
            this.focusIndex = 1;
          }
      }
    } else {
      this.topImage = loadImage("LOG");
      this.catSprite = this.sprites[1];
      this.catButtonSprite = this.sprites[2];
      this.productSprite = this.sprites[3];
      this.showBuy = false;
      if ((this.mode == 2) && ((this.catUris[index] == null) || (this.catUris[index].compareTo("") == 0))) {
        this.showCat = false;
        this.focusIndex = 2;
      } else {
        this.showCat = true;
        this.focusIndex = 1;
      }
    }
    if (this.focusIndex != 2)
      this.leftSoftKey = this.sprites[5];
    else {
      this.leftSoftKey = null;
    }
    this.rightSoftKey = this.sprites[6];
    // Starts at four fifths of the width (for example 704 / 5 = 140 for width 176) and grows if
    // either label plus 12 pixels of padding and one line height is wider.
    this.buttonWidth = (this.width << 2) / 5;
    // Lay out the screen from the bottom up
    int top = this.height;
    this.softKeyBarHeight = 0;
    if (this.showSoftKeys) {
      Gfx.setFont(this.fonts[3]);
      this.softKeyBarHeight = (Gfx.getFontHeight() - Gfx.getFontSpacing());
      top -= this.softKeyBarHeight;
    }
    top -= 2;
    if (this.showCat) {
      top -= 5;
      if (this.focusIndex == 1) {
        Gfx.setFont(this.fonts[2]);
      } else {
        Gfx.setFont(this.fonts[1]);
      }
      top -= (Gfx.getFontHeight() - Gfx.getFontSpacing());
      this.catY = top;
      int max;
      // Both buttons share this width, so the wider label sets the width for both.
      if ((max = 6 + Gfx.getStringWidth(this.catButtonSprite) + 6 + (Gfx.getFontHeight() - Gfx.getFontSpacing())) > this.buttonWidth) {
        this.buttonWidth = max;
      }
    }
    if (this.showBuy) {
      top -= 5;
      if (this.focusIndex == 0) {
        Gfx.setFont(this.fonts[2]);
      } else {
        Gfx.setFont(this.fonts[1]);
      }
      top -= (Gfx.getFontHeight() - Gfx.getFontSpacing());
      this.buyY = top;
      int max;
      if ((max = 6 + Gfx.getStringWidth(this.sprites[10]) + 6 + (Gfx.getFontHeight() - Gfx.getFontSpacing())) > this.buttonWidth) {
        this.buttonWidth = max;
      }
    }
    if ((this.showCat) && (this.showBuy)) {
      top -= 2;
      // With both buttons shown, the buy button moves up 2 more pixels so that the two do not
      // touch.
      this.buyY = top;
    }
    top -= 2;
    if (this.topImage != null) {
      Gfx.setFont(this.fonts[0]);
      this.textFrames = Gfx.wrapText(this.catSprite, null, this.width - 2, (short)124);
      // The text block is its line count times the font height, minus one spacing, and the image
      // sits directly above it.
      this.textY = (top - (this.textFrames[0] * Gfx.getFontHeight() - Gfx.getFontSpacing()));
      this.productY = (this.textY - this.topImage.getHeight());
      this.productCenterY = (this.productY + (this.topImage.getHeight() >> 1));
    } else {
      Gfx.setFont(this.fonts[0]);
      this.textFrames = Gfx.wrapText(this.catSprite, null, this.width - 7, (short)124);
      this.textY = (top - this.textFrames[0] * Gfx.getFontHeight());
      this.productY = (this.textY - Gfx.getFontHeight());
      this.productCenterY = (this.productY + (Gfx.getFontHeight() - Gfx.getFontSpacing() >> 1));
    }
    // Space left above the product
    int spare = this.productY;
    // Keeps one pixel above the content; the ticker is shown only if a full line plus 2 pixels
    // fits in what is left.
    spare--;
    Gfx.setFont(this.fonts[4]);
    this.tickerHeight = (Gfx.getFontHeight() - Gfx.getFontSpacing() + 1 + 1);
    if (spare >= this.tickerHeight) {
      this.showTicker = true;
      spare -= this.tickerHeight;
    } else {
      this.showTicker = false;
    }
    if (spare > 0) {
      // Spread the remaining space between the blocks
      int topGap = spare * 3 / 10;
      int textGap = spare >> 2;
      int buttonGap = spare >> 2;
      this.productY -= spare - topGap;
      this.productCenterY -= spare - topGap;
      this.textY -= spare - topGap - textGap;
      this.buyY -= spare - topGap - textGap - buttonGap;
      this.catY -= spare - topGap - textGap - buttonGap;
    }
  }

  private void drawLeftArrow(Graphics g, int x, int y) {
    x += (this.animTick >> 1);
    g.setColor(19855);
    // Fills a triangle whose point is at x and which widens to 17 pixels at x + 8, then draws its
    // outline in a second colour.
    for (int h = 0; h <= 8; h++) {
      g.drawLine(x + h, y - h, x + h, y + h);
    }
    g.setColor(7314887);
    g.drawLine(x, y, x + 8, y - 8);
    g.drawLine(x, y, x + 8, y + 8);
    g.drawLine(x + 8, y - 8, x + 8, y + 8);
  }

  private void drawRightArrow(Graphics g, int x, int y) {
    x -= (this.animTick >> 1);
    g.setColor(19855);
    for (int h = 0; h <= 8; h++) {
      // Mirror image of drawLeftArrow: the point is at x and the triangle widens towards x - 8.
      g.drawLine(x - h, y - h, x - h, y + h);
    }
    g.setColor(7314887);
    g.drawLine(x, y, x - 8, y - 8);
    g.drawLine(x, y, x - 8, y + 8);
    g.drawLine(x - 8, y - 8, x - 8, y + 8);
  }

  private void drawButton(Graphics g, int y, int buttonWidth, Sprite icon, boolean focused)
  {
    // With identical fonts the focus is shown by a marker instead
    boolean inverse = false;
    if (focused) {
      Gfx.setFont(this.fonts[2]);
      if (this.fonts[2] == this.fonts[1])
        inverse = true;
    }
    else {
      Gfx.setFont(this.fonts[1]);
    }
    int h = Gfx.getFontHeight() - Gfx.getFontSpacing();
    // The 5 extra pixels add padding around one line of text.
    int height = 3 + h + 2;
    // Centres a button of width buttonWidth.
    int x = this.width - buttonWidth >> 1;
    g.setColor(0);
    // The inner fill is one pixel narrower and shorter, which leaves a one-pixel edge of colour 0
    // on the right and bottom. The lines drawn next add an edge along the top and left.
    g.fillRect(x, y, buttonWidth, height);
    g.setColor(19855);
    g.fillRect(x, y, buttonWidth - 1, height - 1);
    g.setColor(7314887);
    g.drawLine(x + 1, y + 1, x + buttonWidth - 2, y + 1);
    g.drawLine(x + 1, y + 1, x + 1, y + height - 2 - 1);
    if (inverse) {
      g.setColor(16777215);
      int bx = x + (h >> 1) + 3;
      int by = y + (height >> 1);
      // The marker is a triangle with its point at bx that widens to the left, one vertical line
      // per step, to half the line height.
      for (int i = 0; i <= (h >> 1) - 1; i++) {
        g.drawLine(bx - i, by - i, bx - i, by + i);
      }

    }

    Gfx.drawString(icon, this.width >> 1, y + 2, Gfx.TOP | Gfx.HCENTER);
  }
};
