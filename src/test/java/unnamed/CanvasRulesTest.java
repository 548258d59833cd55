/*
 * Drives the running game's canvas through MicroEmulator, using the Phone helpers, and checks its
 * rules one at a time against numbers it sets and reads back. Each test starts from a fresh record
 * store at the main menu and destroys the MIDlet when it ends, so saved progress from one test
 * does not reach the next. Tests that step frames by hand hide the canvas first, so update calls
 * come only from the test and each call is exactly one frame.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.canvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The canvas's rules as the running MIDlet joins them: saved progress, pause and resume, the key
 * queue, the fade, the progress rules, the upgrades and the text wrapping.
 */
public class CanvasRulesTest
{
  @Before
  public void startAtTheMenu() throws Exception
  {
    Phone.startAtTheMenu(Phone.JAD);
  }

  @After
  public void stop()
  {
    Phone.stop();
  }

  /**
   * Hides the canvas, so the game thread waits and the test steps the frames itself.
   */
  private static void holdTheGameThread() throws Exception
  {
    canvas.hideNotify();
    Thread.sleep(100);
  }

  @Test
  public void progressSavedByOneStartIsReadByTheNext() throws Exception
  {
    canvas.setPlayerLevel(2);
    GameCanvas.coins = 7;
    GameCanvas.energy = 12;
    GameCanvas.pendingCoins = 3;
    GameCanvas.totalDistance = 300;
    GameCanvas.bestDistance = 451;
    Phone.stop();
    // Coins are zeroed after the stop, so the 7 read back below can only come from the saved
    // record and not from the static field left in the JVM.
    GameCanvas.coins = 0;
    Phone.start(Phone.JAD, false);
    assertEquals(2, canvas.getPlayerLevel());
    assertEquals(7, GameCanvas.getCoins());
    // Worked numbers: energy 12 is expected to read as level 2, and the distances 300 and 451 as
    // 20 and 30 meters.
    assertEquals(2, GameCanvas.getEnergyLevel());
    assertEquals(3, GameCanvas.pendingCoins);
    assertEquals(20, GameCanvas.getTotalMeters());
    assertEquals(30, GameCanvas.getBestMeters());
  }

  @Test
  public void dataOfAnotherFormatIsResetAndRewritten() throws Exception
  {
    Phone.stop();
    // The record is in a format the canvas does not accept, so on start it is expected to replace
    // it with one in its own format and keep no coins.
    Phone.writeRecord("Wol_data", new byte[] { 0, 0, 0, 11, 9, 9, 9, 9, 0, 0, 0, 9, 0, 0, 0, 9 });
    Phone.start(Phone.JAD, false);
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(Phone.record("Wol_data")));
    assertEquals(12, in.readInt());
    assertEquals(0, in.readByte());
    assertEquals(0, in.readByte());
    assertEquals(4, in.readByte());
    assertEquals(0, GameCanvas.getCoins());
  }

  @Test
  public void keysPressedWhileHiddenAreDroppedAndTheGameGoesOn() throws Exception
  {
    MenuItems menu = (MenuItems)Phone.screen();
    // While the canvas is hidden, the press and release are dropped rather than queued, so after
    // the pause and resume the menu index is still 0.
    canvas.hideNotify();
    canvas.keyPressed(Phone.DOWN);
    canvas.keyReleased(Phone.DOWN);
    GameCanvas.getApp(canvas).pauseApp();
    GameCanvas.getApp(canvas).startApp();
    Thread.sleep(200);
    assertFalse(canvas.isHidden());
    assertEquals(0, canvas.getMenuIndex());
    // Counting GameThread instances checks that the resume did not start a second game loop beside
    // the first.
    int threads = 0;
    for (Thread t : Thread.getAllStackTraces().keySet()) {
      threads += (t instanceof GameThread) ? 1 : 0;
    }
    assertEquals(1, threads);
    Phone.press(Phone.DOWN);
    assertEquals(1, canvas.getMenuIndex());
    // The same object shows that the resume kept the existing menu screen and did not build a new
    // one.
    assertTrue(menu == Phone.screen());
  }

  @Test
  public void keyQueueHoldsAFramesEventsUpToEightAndCarriesSoftKeyActions() throws Exception
  {
    holdTheGameThread();
    // Pressed and released in one frame: held for that frame only.
    canvas.keyPressed(Phone.DOWN);
    canvas.keyReleased(Phone.DOWN);
    canvas.update(40);
    // Two frames but one step: the key counts as held only in the first frame, so the index goes
    // from 0 to 1 and not to 2.
    canvas.update(40);
    assertEquals(1, canvas.getMenuIndex());
    // Events past the eighth of a frame are dropped.
    for (int i = 0; i < 8; i++) {
      canvas.keyPressed('0');
    }
    // The eight presses of '0' fill the frame's queue, so this DOWN is lost and the index stays at
    // 1.
    canvas.keyPressed(Phone.DOWN);
    canvas.update(40);
    assertEquals(1, canvas.getMenuIndex());
    // The left soft key brings the select action, key -11 always the back action (4).
    canvas.keyPressed(Phone.UP);
    canvas.update(40);
    canvas.keyPressed(Phone.LEFT_SOFT);
    canvas.update(40);
    // Page 0 is entry 0's page, opened by the select action once UP has moved the index back to 0.
    assertEquals(0, Phone.field(Phone.screen(), MenuItems.class, "page"));
    canvas.keyPressed(-11);
    canvas.update(40);
    assertEquals(-1, Phone.field(Phone.screen(), MenuItems.class, "page"));
  }

  @Test
  public void fadeStopsAtItsBoundAndEndsOnTheNextPaint() throws Exception
  {
    holdTheGameThread();
    canvas.fadeOut();
    // A long stall moves the fade by at most 100 ms.
    canvas.update(5000);
    assertFalse(canvas.isFadeComplete());
    // Forty frames of 100 ms add up to 4000 ms, which finishes a fade that the 5000 ms frame could
    // move by only 100 ms.
    for (int i = 0; i < 40; i++) {
      canvas.update(100);
    }
    assertTrue(canvas.isFadeComplete());
    // The fade is complete but still flagged as fading; only the paint that follows clears the
    // flag.
    assertTrue(canvas.isFading());
    canvas.paint(Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics());
    assertFalse(canvas.isFading());
  }

  @Test
  public void progressRulesAtTheirEdges() throws Exception
  {
    GameCanvas.totalDistance = 299;
    // 299 is expected to give 19 meters where 300 gave 20, so a partial meter is dropped.
    assertEquals(19, GameCanvas.getTotalMeters());
    GameCanvas.energy = 14;
    assertEquals(2, GameCanvas.getEnergyLevel());
    GameCanvas.energy = 100;
    // Energy far above the level-2 range is expected to stop at level 3.
    assertEquals(3, GameCanvas.getEnergyLevel());
    GameCanvas.energy = 9;
    GameCanvas.pendingCoins = 1;
    // With energy 9 and one pending coin, the first call unlocks level 2 and uses up the coin; the
    // second call, with the same inputs, is expected to give -1.
    GameCanvas.updateUnlocks();
    assertEquals(2, GameCanvas.unlockedLevel);
    assertEquals(0, GameCanvas.pendingCoins);
    GameCanvas.pendingCoins = 1;
    GameCanvas.updateUnlocks();
    assertEquals(-1, GameCanvas.unlockedLevel);
    // A negative time shows as zero, and 65999 ms shows as 1:05 because the part second is
    // dropped.
    assertEquals("0:00", GameCanvas.formatTime(-5000).toString());
    assertEquals("1:05", GameCanvas.formatTime(65999).toString());
    // An index past the end is held at the last entry.
    canvas.setMenuIndex(50);
    assertEquals(MenuItems.count() - 1, canvas.getMenuIndex());
  }

  @Test
  public void anUpgradeIsMarkedOnceAndNotWhilePaused() throws Exception
  {
    Upgrades upgrades = canvas.getUpgrades();
    // Slot 1 is set at cost 50, and clearSelection is then expected to unset it.
    canvas.tryUpgrade(1, 50);
    assertTrue(upgrades.isSet(1));
    canvas.clearSelection();
    assertFalse(upgrades.isSet(1));
    canvas.pause();
    canvas.tryUpgrade(2, 50);
    assertFalse(upgrades.isSet(2));
    canvas.resume();
    // resetUpgrades is expected to set every slot, one for each of Levels.entries, rather than
    // clear them.
    canvas.resetUpgrades();
    for (int i = 0; i < Levels.entries.length; i++) {
      assertTrue(upgrades.isSet(i));
    }
  }

  @Test
  public void textsWrapToTheWidthAndBreakAtTheSeparator() throws Exception
  {
    canvas.selectFont(2);
    // Text 31 is loaded in font 2 and wrapped to 138 pixels; the call returns the number of lines.
    int lines = canvas.loadAndMeasure(31, 138);
    String text = Phone.field(null, GameCanvas.class, "stringCache").toString();
    short[] breaks = (short[])Phone.field(null, GameCanvas.class, "wrappedLines");
    assertTrue(lines > 10);
    int empty = 0;
    for (int i = 1; i <= lines; i++)
    {
      // Line i runs in stringCache from wrappedLines[2i-1] to wrappedLines[2i], so the loop reads
      // the bounds from index 1 up.
      String line = text.substring(breaks[2 * i - 1], breaks[2 * i]);
      // The '|' separator forces a line break and is never kept inside a line.
      assertEquals(-1, line.indexOf('|'));
      assertTrue(line, Gfx.getStringWidth(new Sprite(line)) <= 138);
      empty += line.length() == 0 ? 1 : 0;
    }
    // Exactly four of the wrapped lines are expected to be empty.
    assertEquals(4, empty);
  }
}
