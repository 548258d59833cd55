/*
 * Walks the main menu with the keys, as a player would through Phone.press, and checks the page
 * that opens, the scroll position, the switches and their saved record, and the exit. Each test
 * starts fresh at the menu. Stop runs only while the MIDlet is still active, because the exit test
 * ends it itself.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.canvas;

import java.util.HashMap;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.util.ExtendedRecordListener;

/**
 * The main menu's entries, each as a player reaches it with the keys.
 */
public class MenuTest
{
  @Before
  public void startInEnglish() throws Exception
  {
    Phone.startAtTheMenu(Phone.JAD);
  }

  @After
  public void stop()
  {
    if (GameCanvas.isActive(canvas)) {
      Phone.stop();
    }
  }

  private static Object page() throws Exception
  {
    // Reads the menu screen's private page field; -1 is the menu list itself, as the back presses
    // below show.
    return Phone.field(Phone.screen(), MenuItems.class, "page");
  }

  @Test
  public void helpScrollsBetweenItsEnds() throws Exception
  {
    Phone.press(Phone.FIRE);
    assertEquals(0, page());
    // last is the highest scroll position, listCount less visibleRows. It has to be more than one
    // screen so that scrolling has room to show.
    int last = canvas.listCount - canvas.visibleRows;
    assertTrue(last > canvas.visibleRows);
    Phone.press(Phone.UP);
    assertEquals(0, canvas.scrollPos);
    // This makes one more DOWN press than needed, to show that scrolling stops at last.
    for (int i = 0; i <= last; i++) {
      Phone.press(Phone.DOWN);
    }
    assertEquals(last, canvas.scrollPos);
    Phone.press(Phone.UP);
    assertEquals(last - 1, canvas.scrollPos);
    Phone.press(Phone.RIGHT_SOFT);
    assertEquals(-1, page());
  }

  @Test
  public void aboutShowsTheVersionAndBackKeepsTheEntry() throws Exception
  {
    Phone.press(Phone.DOWN);
    Phone.press(Phone.FIRE);
    assertEquals(1, page());
    assertTrue(Phone.field(null, GameCanvas.class, "stringCache").toString().endsWith("Version 1.0.0"));
    // Key -11 backs out of the page and leaves the menu on entry 1.
    Phone.press(-11);
    assertEquals(-1, page());
    assertEquals(1, canvas.getMenuIndex());
  }

  @Test
  public void switchesFlipAndAreKeptForTheNextStart() throws Exception
  {
    Phone.press(Phone.DOWN);
    Phone.press(Phone.DOWN);
    Phone.press(Phone.FIRE);
    Phone.press(Phone.DOWN);
    // After these presses both switches are expected to be off, and bytes 4 and 5 of the settings
    // record to be 0, so the change is saved at once.
    Phone.press(Phone.LEFT_SOFT);
    assertFalse(canvas.isVibrationOn());
    assertFalse(canvas.isMusicOn());
    assertEquals(0, Phone.record("Wol_sett")[4]);
    assertEquals(0, Phone.record("Wol_sett")[5]);
    Phone.press(Phone.UP);
    Phone.press(Phone.FIRE);
    assertTrue(canvas.isVibrationOn());
    Phone.stop();
    // After the restart vibration is on again and music is still off, both read back from the
    // saved record.
    Phone.start(Phone.JAD, false);
    assertTrue(canvas.isVibrationOn());
    assertFalse(canvas.isMusicOn());
  }

  @Test
  public void exitSavesBothRecordsOnceAndEndsTheMidlet() throws Exception
  {
    final HashMap<String, Integer> saves = new HashMap<String, Integer>();
    // Counts adds and changes for each record store name, so a second write to either store during
    // exit would show as 2.
    MIDletBridge.getRecordStoreManager().setRecordListener(new ExtendedRecordListener()
    {
      public void recordEvent(int type, long time, RecordStore rs, int id)
      {
        if ((type == RECORD_ADD) || (type == RECORD_CHANGE)) {
          try
          {
            saves.merge(rs.getName(), 1, Integer::sum);
          }
          catch (Exception e) {}
        }
      }

      public void recordStoreEvent(int type, long time, String name) {}
      public void recordAdded(RecordStore rs, int id) {}
      public void recordChanged(RecordStore rs, int id) {}
      public void recordDeleted(RecordStore rs, int id) {}
    });
    // One DOWN per entry goes past the end, but the index stops at the last entry, the exit.
    for (int i = 0; i < MenuItems.count(); i++) {
      Phone.press(Phone.DOWN);
    }
    assertTrue(canvas.isAtLastPage());
    MIDlet app = GameCanvas.getApp(canvas);
    Phone.press(Phone.FIRE);
    // Waits on the MIDlet's private destroyed flag, then gives the game thread time to stop.
    Phone.until("the MIDlet to end", () -> (Boolean)Phone.field(app, MIDlet.class, "destroyed"));
    Thread.sleep(200);
    assertFalse(GameCanvas.isActive(canvas));
    assertEquals(Integer.valueOf(1), saves.get("Wol_sett"));
    assertEquals(Integer.valueOf(1), saves.get("Wol_data"));
  }
}
