package unnamed;

import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator in this JVM, its record stores kept as files under a home of
 * the tests' own, and presses keys on its canvas as a player would.
 */
final class Phone
{
  static final String JAD = "game.jad";
  static final int UP = -1;
  static final int DOWN = -2;
  static final int LEFT = -3;
  static final int RIGHT = -4;
  static final int FIRE = -5;
  static final int LEFT_SOFT = -6;
  static final int RIGHT_SOFT = -7;
  private static final File HOME = new File("target/phone-home");
  static GameCanvas canvas;

  /**
   * fresh drops the record stores of earlier starts.
   */
  static GameCanvas start(String jad, boolean fresh)
  {
    // Set before each start so the emulator keeps its record stores under HOME.
    System.setProperty("user.home", HOME.getAbsolutePath());
    if (fresh) {
      delete(new File(HOME, ".microemulator"));
    }
    // With file storage the records outlive stop() and are read by the next start.
    Headless.main(new String[] { "--rms", "file", "--usesystemclassloader", "--propertiesjad", jad, "com.ea.wolverine.WolverineApp" });
    canvas = GameCanvas.getInstance();
    return canvas;
  }

  /**
   * A first start with the first theme chosen, up to the menu.
   */
  static void startAtTheMenu(String jad) throws Exception
  {
    start(jad, true);
    untilScreen(LoadingScreen.class);
    // FIRE on the chooser picks the first theme.
    press(FIRE);
    untilScreen(MenuItems.class);
  }

  private static void delete(File f)
  {
    File[] children = f.listFiles();
    // listFiles gives null for a plain or missing file; children go first, since a folder must be
    // empty to delete.
    for (int i = 0; (children != null) && (i < children.length); i++) {
      delete(children[i]);
    }
    f.delete();
  }

  static void stop()
  {
    GameCanvas.getApp(canvas).destroyApp(true);
  }

  static Object field(Object o, Class c, String name) throws Exception
  {
    // getDeclaredField finds only fields declared by c itself, so c must be the declaring class,
    // such as MIDlet for "destroyed".
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  static Object screen() throws Exception
  {
    return field(canvas, GameCanvas.class, "screen");
  }

  static void until(String what, Callable<Boolean> condition) throws Exception
  {
    // Polls every 5 ms and fails after 10 seconds.
    long end = System.currentTimeMillis() + 10000;
    while (!condition.call())
    {
      if (System.currentTimeMillis() > end) {
        fail("timed out waiting for " + what);
      }
      Thread.sleep(5);
    }
  }

  static void untilScreen(final Class c) throws Exception
  {
    // The fade must also be complete, since input waits for it.
    until(c.getName(), () -> c.isInstance(screen()) && !canvas.isFading() && canvas.isFadeComplete());
  }

  /**
   * Waits for the fade to end (input waits for it too), then presses and releases the key a few
   * frames apart.
   */
  static void press(int key) throws Exception
  {
    until("the fade to end", () -> !canvas.isFading());
    canvas.keyPressed(key);
    // The gaps let the game thread see the press in a frame before the release.
    Thread.sleep(100);
    canvas.keyReleased(key);
    Thread.sleep(100);
  }

  static byte[] record(String name) throws Exception
  {
    RecordStore rs = RecordStore.openRecordStore(name, false);
    try
    {
      // The first record added to a store takes id 1.
      return rs.getRecord(1);
    }
    finally
    {
      rs.closeRecordStore();
    }
  }

  static void writeRecord(String name, byte[] data) throws Exception
  {
    RecordStore rs = RecordStore.openRecordStore(name, true);
    // Adds when empty and otherwise overwrites record 1, so the store holds one record.
    if (rs.getNumRecords() == 0) {
      rs.addRecord(data, 0, data.length);
    } else {
      rs.setRecord(1, data, 0, data.length);
    }
    rs.closeRecordStore();
  }

  /**
   * The colour of one pixel of a frame that the canvas paints now.
   */
  static int pixel(int x, int y)
  {
    Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
    canvas.paint(image.getGraphics());
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, x, y, 1, 1);
    // The mask drops the alpha byte.
    return rgb[0] & 0xFFFFFF;
  }
}
