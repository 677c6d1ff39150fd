/*
 * Shows the background image centred, or a black screen if it is null, until a key press, a touch
 * or the idle timer starts the game. showNotify schedules a one-shot FrameTask idleDelay
 * milliseconds later, and startGame cancels that timer before switching the Display to GameScreen
 * and starting its loop.
 */
package Invincible;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

//canvas to display a splash screen
public final class SplashCanvas extends GameCanvas {
  private GameScreen gameScreen;
  private Display display;
  private Image background;
  private int idleDelay;
  private Timer timer;
  public SplashCanvas(Display display, GameScreen gameScreen, Image backgroundImage, int idleDelay) {
    super(false);
    this.display = display;
    this.gameScreen = gameScreen;
    this.background = backgroundImage;
    // The delay is fixed at 1000 ms, so the game starts by itself one second after the canvas is
    // shown.
    this.idleDelay = 1000;
    //---take up the full screen---
    setFullScreenMode(true);
  }
  public final void paint(Graphics g) {
    if (null != background) {
      g.drawImage(background, getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
    }
    else {
      g.setColor(0, 0, 0);
      g.fillRect(0, 0, getWidth(), getHeight());
    }
  }
  protected final void pointerPressed(int x, int y) {
    startGame();
  }
  protected final void keyPressed(int keyCode) {
    startGame();
  }
  private void startIdleTimer() {
    try {
      timer = new Timer();
      //---starts the game if idle---
      timer.schedule(new FrameTask(this), idleDelay);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Each showing creates a new Timer, and startGame cancels only the one stored most recently.
   */
  protected final void showNotify() {
    startIdleTimer();
  }
  private void startGame() {
    repaint();
    // Cancels the idle timer so its task cannot start the game a second time.
    timer.cancel();
    repaint();
    display.setCurrent(gameScreen);
    gameScreen.startPlay();
  }
  static void onIdleTimeout(SplashCanvas obj) {
    obj.startGame();
  }
}
