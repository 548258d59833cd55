package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.canvas;

import org.junit.After;
import org.junit.Test;

/**
 * The start: the theme choice on a first start, the loading screen with its progress, the menu in
 * the chosen theme's texts, and the saved choice on the next start.
 */
public class StartTest
{
  @After
  public void stop()
  {
    Phone.stop();
  }

  private static boolean isChoosing() throws Exception
  {
    // LoadingScreen state 4 is taken as the theme choice.
    return Integer.valueOf(4).equals(Phone.field(Phone.screen(), LoadingScreen.class, "state"));
  }

  @Test
  public void firstStartChoosesThemeLoadsAndNextStartKeepsIt() throws Exception
  {
    Phone.start(Phone.JAD, true);
    Phone.untilScreen(LoadingScreen.class);
    assertTrue(isChoosing());
    assertEquals("Choose your language", Gfx.getString(10, null).toString());
    Phone.press(Phone.DOWN);
    // DOWN moves the choice to the second theme, and string 10 follows it at once.
    assertEquals("Choisissez votre langue", Gfx.getString(10, null).toString());
    Phone.press(Phone.FIRE);
    // The progress bar at the middle of the screen is filled from its bottom left corner.
    final boolean[] progressDrawn = new boolean[1];
    Phone.until("the menu", () -> {
      // Sampled on each poll, since the bar shows only while loading.
      int rgb = Phone.pixel(canvas.getHalfWidth() - 58, canvas.getHalfHeight() + 3);
      // Red above 0x80 and blue below 0x40 count as the bar's colour.
      progressDrawn[0] |= (rgb >> 16) > 0x80 && (rgb & 0xFF) < 0x40;
      return (Phone.screen() instanceof MenuItems) && !canvas.isFading();
    });
    assertTrue(progressDrawn[0]);
    assertEquals(1, canvas.getThemeIndex());
    // Byte 6 of the settings record holds the chosen theme, 1.
    assertEquals(1, Phone.record("Wol_sett")[6]);
    assertEquals("Aide", Gfx.getString(20, null).toString());
    assertEquals(6, MenuItems.count());

    Phone.stop();
    Phone.start(Phone.JAD, false);
    assertTrue(!isChoosing());
    Phone.untilScreen(MenuItems.class);
    assertEquals(1, canvas.getThemeIndex());
    assertEquals("Aide", Gfx.getString(20, null).toString());
  }

  @Test
  public void savedThemeThatHdrDoesNotListAsksAgain() throws Exception
  {
    Phone.start(Phone.JAD, true);
    Phone.stop();
    // Theme 5 at byte 6 is not listed in the hdr, so the choice is asked for again.
    Phone.writeRecord("Wol_sett", new byte[] { 0, 0, 0, 12, 1, 1, 5 });
    Phone.start(Phone.JAD, false);
    assertEquals(-1, canvas.getThemeIndex());
    assertTrue(isChoosing());
  }
}
