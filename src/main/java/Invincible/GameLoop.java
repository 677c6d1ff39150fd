package Invincible;

//a thread that provides the main loop for the game
final class GameLoop extends Thread {
  private final GameScreen screen;
  private boolean stopped;
  private boolean paused;
  GameLoop(GameScreen screen) {
    this.screen = screen;
    this.stopped = false;
    this.paused = false;
  }
  /**
   * Thread.start() may only be called once per thread, so a second restart() on the same loop
   * throws.
   */
  public final void restart() {
    paused = false;
    start();
  }
  public final void run() {
    while (!stopped) {
      try {
        long currentTime = System.currentTimeMillis();
        //---let the game canvas handle player input---
        if (!paused) {
          GameScreen.handleInput(screen);
          //---update the state of the game---
          GameScreen.updateFrame(screen);
          //---redraw the canvas---
          screen.renderFrame();
        }
        //---pause the game for the rest of the frame---
        long sleepTime = 50 - (System.currentTimeMillis() - currentTime);
        // A slow frame gives a negative remainder, and sleep() rejects negative values, so it is
        // clamped to zero.
        Thread.sleep(sleepTime < 0 ? 0 : sleepTime);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }
  static void pauseLoop(GameLoop obj) {
    obj.paused = true;
  }
  static void resumeLoop(GameLoop obj) {
    obj.paused = false;
  }
  /**
   * Ends run() after the current iteration; the thread cannot be restarted afterwards.
   */
  static void stopLoop(GameLoop obj) {
    obj.stopped = true;
  }
}
