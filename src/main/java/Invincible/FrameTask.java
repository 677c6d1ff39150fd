package Invincible;

//timer task for idle timer in SplashCanvas
final class FrameTask extends java.util.TimerTask {
  
  private final SplashCanvas canvas;
  
  FrameTask(SplashCanvas canvas) {
    this.canvas = canvas;
  }
  
  public final void run() {
    // Runs on the timer's own thread, not the UI thread.
    SplashCanvas.onIdleTimeout(canvas);
  }
}
