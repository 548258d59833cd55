package unnamed;

/**
 * A piece of text as the game keeps it: the texts of a theme, the strings built for the screen
 * and the lines that Gfx wraps and draws.
 */
public final class Sprite
{
  private StringBuffer text;

  public Sprite()
  {
    this.text = new StringBuffer();
  }

  public Sprite(String text)
  {
    this.text = new StringBuffer(text);
  }

  /**
   * Room for capacity characters, of which the first length are set (to character 0).
   */
  public Sprite(int capacity, int length)
  {
    this.text = new StringBuffer(capacity);
    // The length set is filled with character 0.
    this.text.setLength(length);
  }

  /**
   * Copies the other text into this one, so later changes to either stay apart.
   */
  public final void assign(Sprite other)
  {
    // The text is cleared before the other one is read, so x.assign(x) leaves x empty.
    this.text.setLength(0);
    this.text.append(other.text.toString());
  }

  /**
   * Like String.concat: a new text, and this one is left as it is.
   */
  public final Sprite concat(String tail)
  {
    return new Sprite(this.text.toString() + tail);
  }

  public final String toString()
  {
    return this.text.toString();
  }
}
