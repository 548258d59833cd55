/*
 * Opens the more-games store from menu entry 4 and checks browsing through the products, a
 * confirmed buy, and that the entry disappears when the JAD's store setup is missing or unknown.
 * Stop runs only while the MIDlet is still active, because a confirmed buy ends it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.canvas;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Test;

/**
 * More games: the store that the JAD's MG_* properties set up, opened from the menu.
 */
public class StoreTest
{
  @After
  public void stop()
  {
    if (GameCanvas.isActive(canvas)) {
      Phone.stop();
    }
  }

  private static void openStore() throws Exception
  {
    Phone.startAtTheMenu(Phone.JAD);
    // Four DOWN presses reach menu index 4, the store entry; leaving the store keeps that index,
    // so UP later lands on 3.
    for (int i = 0; i < 4; i++) {
      Phone.press(Phone.DOWN);
    }
    Phone.press(Phone.FIRE);
    assertTrue(canvas.overlay.isFinished());
  }

  private static Object store(String field) throws Exception
  {
    return Phone.field(canvas.overlay, ProductMenu.class, field);
  }

  @Test
  public void productsWrapBothWaysWithTheButtonsOfTheirLinks() throws Exception
  {
    openStore();
    assertEquals(0, store("selectedIndex"));
    assertEquals(Boolean.TRUE, store("showBuy"));
    // The selection wraps over three products: two RIGHT presses from 1 give 0, and LEFT from 0
    // gives 2. Only the first shows the buy button, and the second shows the showCat one.
    Phone.press(Phone.RIGHT);
    assertEquals(1, store("selectedIndex"));
    assertEquals(Boolean.FALSE, store("showBuy"));
    assertEquals(Boolean.TRUE, store("showCat"));
    Phone.press(Phone.RIGHT);
    Phone.press(Phone.RIGHT);
    assertEquals(0, store("selectedIndex"));
    Phone.press(Phone.LEFT);
    assertEquals(2, store("selectedIndex"));
    assertEquals(1, store("selectedProduct"));
    Phone.press(Phone.RIGHT_SOFT);
    assertFalse(canvas.overlay.isFinished());
    assertEquals(Boolean.FALSE, Phone.field(Phone.screen(), MenuItems.class, "store"));
    Phone.press(Phone.UP);
    assertEquals(3, canvas.getMenuIndex());
  }

  @Test
  public void confirmedBuyOpensTheProductsLinkAndEndsTheGame() throws Exception
  {
    openStore();
    Phone.press(Phone.FIRE);
    // FIRE on a product moves the store to state 1, where LEFT_SOFT confirms the buy.
    assertEquals(1, store("state"));
    PrintStream out = System.out;
    // The emulator prints the URL it is asked to open, so System.out is swapped for a buffer to
    // catch it. The finally block puts it back even if the press fails.
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try
    {
      Phone.press(Phone.LEFT_SOFT);
    }
    finally
    {
      System.setOut(out);
    }
    assertTrue(printed.toString(), printed.toString().contains("handle the following URL: http://localhost/buy/PUZ"));
    assertEquals(Boolean.TRUE, Phone.field(GameCanvas.getApp(canvas), MIDlet.class, "destroyed"));
  }

  @Test
  public void missingOrUnknownStoreSetupHidesTheEntry() throws Exception
  {
    String jad = new String(Files.readAllBytes(new File(Phone.JAD).toPath()), "UTF-8");
    // Two setups: one with the MG_Impl line removed and one naming a value other than wapstatic.
    // Each is written under target and started fresh.
    String[] setups = { jad.replace("MG_Impl: wapstatic\n", ""), jad.replace("MG_Impl: wapstatic", "MG_Impl: other") };
    for (int i = 0; i < setups.length; i++)
    {
      File file = new File("target/store" + i + ".jad");
      Files.write(file.toPath(), setups[i].getBytes("UTF-8"));
      Phone.startAtTheMenu(file.getPath());
      assertFalse(canvas.overlay.hasProducts());
      // Without products the menu is expected to list 5 entries.
      assertEquals(5, MenuItems.count());
      Phone.stop();
    }
  }
}
