package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Themes, texts and bitmap fonts. /hdr lists the themes, one folder a line; a theme holds the
 * fonts and two text groups (text_1.txt the game's texts, text_2.txt the store's), each line of
 * which is "id=text" in UTF-8.
 * <p>
 * A font is a strip of glyphs (an image) and its metrics (.rff): byte 0 the glyph height, 1 the
 * spacing between lines, 2 the first character, 3 the number of characters, then the width of
 * each glyph. Texts wrap at spaces and break at '|'.
 */
public final class Gfx
{
  public static final int HCENTER = Graphics.HCENTER;
  public static final int VCENTER = Graphics.VCENTER;
  public static final int LEFT = Graphics.LEFT;
  public static final int RIGHT = Graphics.RIGHT;
  public static final int TOP = Graphics.TOP;
  public static final int BOTTOM = Graphics.BOTTOM;

  public static MIDlet midlet;
  private static Graphics graphics;
  private static String[] themes = new String[0];
  private static int theme;
  private static Hashtable[] texts = new Hashtable[3];

  // Metrics of a font, shared by the fonts made from it: height, spacing, first character, count,
  // gap between glyphs (the mode), then the widths and the x offsets of the glyphs.
  private static final int HEIGHT = 0;
  private static final int SPACING = 1;
  private static final int FIRST = 2;
  private static final int COUNT = 3;
  private static final int MODE = 4;
  private static final int WIDTHS = 5;
  private static Image fontImage;
  private static short[] metrics;

  public static void init(MIDlet m)
  {
    midlet = m;
  }

  public static void setGraphics(Graphics g)
  {
    graphics = g;
  }

  public static short readShort(byte[] data, int pos)
  {
    // Big-endian and signed: bytes 0x01, 0x02 give 258, while 0xFF, 0xFE give -2.
    return (short)((data[pos] << 8) | (data[pos + 1] & 0xFF));
  }

  /**
   * Reads the theme list and returns the number of themes.
   */
  public static int parseHeader(byte[] data)
  {
    // Blank lines are dropped by split(), so the theme count is the number of non-empty lines.
    themes = split(new String(data));
    return themes.length;
  }

  /**
   * The theme itself when /hdr lists it, else -1.
   */
  public static int validateTheme(byte index)
  {
    // A negative byte also gives -1.
    return ((index >= 0) && (index < themes.length)) ? index : -1;
  }

  public static String getThemePath(int index)
  {
    return themes[index] + "/";
  }

  public static void setTheme(int index)
  {
    theme = index;
  }

  public static void loadTextGroup(int group)
  {
    // If the file cannot be read, the table stays empty, so every id of the group then draws as
    // empty text.
    Hashtable table = new Hashtable();
    try
    {
      byte[] data = read("/" + getThemePath(theme) + "text_" + group + ".txt");
      String[] lines = split(new String(data, "UTF-8"));
      for (int i = 0; i < lines.length; i++)
      {
        // Each line must hold '=' with a decimal id before it; otherwise a runtime exception, not
        // an IOException, escapes. Text after the first '=' is kept whole.
        int eq = lines[i].indexOf('=');
        table.put(Integer.valueOf(lines[i].substring(0, eq).trim()), new Sprite(lines[i].substring(eq + 1)));
      }
    }
    catch (IOException e)
    {
      System.out.println("ERR " + e);
    }
    // Replaced even on failure, so no text of the previous theme is left behind.
    texts[group] = table;
  }

  /**
   * The whole of a resource of the jar.
   */
  static byte[] read(String path)
    throws IOException
  {
    InputStream in = Gfx.class.getResourceAsStream(path);
    if (in == null) {
      throw new IOException(path + " not found");
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int n;
    try
    {
      while ((n = in.read(buffer)) > 0) {
        out.write(buffer, 0, n);
      }
    }
    finally
    {
      in.close();
    }
    return out.toByteArray();
  }

  private static String[] split(String s)
  {
    int count = 0;
    // A text of length n has at most n + 1 lines, so the array never overflows.
    String[] lines = new String[s.length() + 1];
    int start = 0;
    while (start < s.length())
    {
      int end = s.indexOf('\n', start);
      if (end < 0) {
        end = s.length();
      }
      // Strips a '\r' before the '\n', so files with either line ending read alike.
      String line = s.substring(start, ((end > start) && (s.charAt(end - 1) == '\r')) ? end - 1 : end);
      if (line.length() > 0) {
        lines[count++] = line;
      }
      start = end + 1;
    }
    String[] result = new String[count];
    System.arraycopy(lines, 0, result, 0, count);
    return result;
  }

  private static Sprite lookup(int group, int id, Sprite buffer)
  {
    // The group must have been loaded, else texts[group] is null. An unknown id gives an empty
    // text.
    Sprite text = (Sprite)texts[group].get(new Integer(id));
    if (text == null) {
      text = new Sprite();
    }
    if (buffer == null) {
      // The text held in the table is returned, so changing it changes what later lookups return.
      return text;
    }
    buffer.assign(text);
    return buffer;
  }

  /**
   * Text id of the game's group; with a buffer the text is copied into it, else the loaded text
   * itself is returned.
   */
  public static Sprite getString(int id, Sprite buffer)
  {
    return lookup(1, id, buffer);
  }

  /**
   * Text id of the store's group, as getString().
   */
  public static Sprite loadSprite(short id, Sprite buffer)
  {
    return lookup(2, id, buffer);
  }

  public static Object createFont(Image image, byte[] data)
  {
    int count = data[COUNT] & 0xFF;
    // Count 3 gives 11 shorts: the widths in 5 to 7, the x offsets in 8 to 10. The mode starts at
    // 0.
    short[] m = new short[WIDTHS + 2 * count];
    for (int i = 0; i < WIDTHS - 1; i++) {
      m[i] = (short)(data[i] & 0xFF);
    }
    for (int i = 0; i < count; i++) {
      // In the .rff data the widths start at byte 4, one before their place in the metrics.
      m[WIDTHS + i] = (short)(data[(WIDTHS - 1) + i] & 0xFF);
    }
    // The x offsets stay 0 until finishFont() runs on this font.
    return new Object[] { image, m };
  }

  /**
   * A font of another image with the metrics of the current font.
   */
  public static Object createImageFont(Image image)
  {
    // The metrics array is shared, so setFontMode() or finishFont() on either font changes both.
    return new Object[] { image, metrics };
  }

  public static void setFont(Object font)
  {
    fontImage = (Image)((Object[])font)[0];
    metrics = (short[])((Object[])font)[1];
  }

  /**
   * Places the glyphs of the current font side by side in its strip.
   */
  public static void finishFont()
  {
    int count = metrics[COUNT];
    int x = 0;
    for (int i = 0; i < count; i++)
    {
      // Widths 4, 6, 5 give offsets 0, 4, 10.
      metrics[WIDTHS + count + i] = (short)x;
      x += metrics[WIDTHS + i];
    }
  }

  /**
   * The gap in pixels between the glyphs of the current font.
   */
  public static void setFontMode(int mode)
  {
    metrics[MODE] = (short)mode;
  }

  /**
   * The height of a line with the spacing under it.
   */
  public static int getFontHeight()
  {
    return metrics[HEIGHT] + metrics[SPACING];
  }

  public static int getFontSpacing()
  {
    return metrics[SPACING];
  }

  public static int getLineHeight()
  {
    return metrics[HEIGHT];
  }

  private static int glyph(char c)
  {
    int i = c - metrics[FIRST];
    // A character outside the font draws as a space, so the font must cover ' '.
    return ((i >= 0) && (i < metrics[COUNT])) ? i : ' ' - metrics[FIRST];
  }

  private static int width(String s, int start, int end)
  {
    int w = 0;
    for (int i = start; i < end; i++) {
      // The mode gap follows every glyph, the last too: widths 4 and 6 with mode 1 give 12.
      w += metrics[WIDTHS + glyph(s.charAt(i))] + metrics[MODE];
    }
    return w;
  }

  public static int getStringWidth(Sprite text)
  {
    String s = text.toString();
    return width(s, 0, s.length());
  }

  /**
   * Draws one line. Vertical centring is left to the caller (GameCanvas moves y itself).
   */
  public static void drawString(Sprite text, int x, int y, int anchor)
  {
    String s = text.toString();
    draw(s, 0, s.length(), x, y, anchor);
  }

  private static void draw(String s, int start, int end, int x, int y, int anchor)
  {
    if ((anchor & HCENTER) != 0) {
      // Halved by a shift, so an odd width leaves the extra pixel right of x.
      x -= width(s, start, end) >> 1;
    } else if ((anchor & RIGHT) != 0) {
      x -= width(s, start, end);
    }
    if ((anchor & BOTTOM) != 0) {
      // BOTTOM takes off the height with its spacing, not the glyph height alone.
      y -= getFontHeight();
    }
    int count = metrics[COUNT];
    for (int i = start; i < end; i++)
    {
      int g = glyph(s.charAt(i));
      int w = metrics[WIDTHS + g];
      // A glyph of width 0 draws nothing but still advances by the mode gap.
      if (w > 0) {
        graphics.drawRegion(fontImage, metrics[WIDTHS + count + g], 0, w, metrics[HEIGHT], 0, x, y, TOP | LEFT);
      }
      x += w + metrics[MODE];
    }
  }

  /**
   * Breaks the text into lines no wider than maxWidth, at spaces and at each separator. Element 0
   * of the result is the number of lines; line n (from 1) runs from element 2n-1 to element 2n.
   */
  public static short[] wrapText(Sprite text, short[] lines, int maxWidth, short separator)
  {
    if (lines == null) {
      // 255 shorts hold at most 127 lines. Positions are shorts, so texts must stay under 32768
      // characters.
      lines = new short[255];
    }
    String s = text.toString();
    int n = 0;
    int start = 0;
    while ((start < s.length()) && (2 * n + 2 < lines.length))
    {
      int end = start;
      int space = -1;
      int w = 0;
      while ((end < s.length()) && (s.charAt(end) != separator))
      {
        w += width(s, end, end + 1);
        // end > start lets every line take at least one character, even one wider than maxWidth,
        // so the loop always moves on.
        if ((w > maxWidth) && (end > start))
        {
          // Breaks at the last space of the line; with none, the word is cut at the character that
          // overflowed.
          if (space > start) {
            end = space;
          }
          break;
        }
        if (s.charAt(end) == ' ') {
          space = end;
        }
        end++;
      }
      n++;
      lines[2 * n - 1] = (short)start;
      lines[2 * n] = (short)end;
      start = end;
      // Only one separator or space is skipped, so a second space starts the next line.
      if ((start < s.length()) && ((s.charAt(start) == separator) || (s.charAt(start) == ' '))) {
        start++;
      }
    }
    lines[0] = (short)n;
    return lines;
  }

  /**
   * Draws count lines of a wrapped text from line first, one font height apart. VCENTER centres
   * the block on y, BOTTOM puts it above y.
   */
  public static void drawLines(Sprite text, short[] lines, int first, int count, int x, int y, int anchor)
  {
    // Three lines of font height 12 move y up by 18.
    if ((anchor & VCENTER) != 0) {
      y -= (count * getFontHeight()) >> 1;
    } else if ((anchor & BOTTOM) != 0) {
      y -= count * getFontHeight();
    }
    String s = text.toString();
    // Line numbers start at 1; first + count - 1 must not pass the count in element 0.
    for (int i = first; i < first + count; i++)
    {
      // Vertical bits are dropped, so draw() does not move each line up again.
      draw(s, lines[2 * i - 1], lines[2 * i], x, y, anchor & (HCENTER | RIGHT | LEFT));
      y += getFontHeight();
    }
  }
}
