/*
 * MIDlet entry point that shows the game canvas and passes lifecycle events to it. The constructor
 * initialises Gfx and GameCanvas with this MIDlet, and only then does startApp fetch the canvas
 * instance. On the first start it calls cycleTheme and startThread, and later starts only resume a
 * hidden canvas. pauseApp and destroyApp skip the canvas until startApp has set it.
 */
package com.ea.wolverine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Gfx;
import unnamed.GameCanvas;

public final class WolverineApp extends MIDlet
{
  private boolean initialized = false;
  private GameCanvas gameCanvas;
  private Display display;


  public WolverineApp()
  {
      this.initialized = false;
    this.display = Display.getDisplay(this);
    Gfx.init(this);
    GameCanvas.init(this);
  }

  public final void startApp()
  {
    gameCanvas = GameCanvas.getInstance();
    this.gameCanvas.setFullScreenMode(true);
    if (this.display.getCurrent() != this.gameCanvas)
      this.display.setCurrent(this.gameCanvas);
    this.gameCanvas.setFullScreenMode(true);

    if (!this.initialized)
    {
      this.gameCanvas.cycleTheme();
      this.initialized = true;
      this.gameCanvas.startThread();
    }

    if (this.gameCanvas.isHidden())
      this.gameCanvas.resume();
  }

  public final void pauseApp() {
    if(gameCanvas != null) {
      gameCanvas.pause();
    }
  }

  public final void destroyApp(final boolean unconditional) {
    if(gameCanvas != null) {
      gameCanvas.stop();
    }
    notifyDestroyed();
  }
};
