package Invincible;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public class HMSInvincible extends javax.microedition.midlet.MIDlet 
{
  private Display display = Display.getDisplay(this);
  private GameScreen gameScreen = null;
  private SplashCanvas splashScreen = null;
  
  public HMSInvincible()
  {
    Image image = Assets.loadImage("/ocean.png");
    //set up the canvas to display the game
    gameScreen = new GameScreen(this);
    // The splash screen hands off to gameScreen, so the game canvas must exist before the splash
    // is built; the delay argument is ignored by SplashCanvas.
    splashScreen = new SplashCanvas(display, gameScreen, image, 1000);
  }
  
  public void startApp()
  {
//---set up canvas showing game title and any other graphics as needed---
    display.setCurrent(splashScreen);
  }
  
  public void pauseApp()
  {
  }
  
  public void destroyApp(boolean unconditional)
  {
//---stops the game and releases any resources used---
    gameScreen.stopGame();
    gameScreen = null;
    splashScreen = null;
    display = null;
  }
}
