package Invincible;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

//full-screen canvas class that handles the user input
public final class GameScreen extends GameCanvas
implements ButtonListener {
  
//---minimum drag distance that counts as steering---
  private static int steerThreshold = 10;
  private HMSInvincible app;
  private FlightScene playfield;
  private GameLoop loop;
  private boolean shotsFired;
  private boolean dragging;
  /**
   * -1 means no press has been recorded yet.
   */
  private int pressX = -1;
  private int pressY = -1;
  private Button helpButton;
  private Button replayButton;
  private Button exitButton;
  
  public GameScreen(HMSInvincible app) {
    //---passing in false indicates the game will not suppress
    // -system events such as keystroke---
    super(false);
    
    //---take up the full screen---
    setFullScreenMode(true);
    initialize(app);
  }
  private void initialize(HMSInvincible app)
  {
    dragging = false;
    Assets.gameOver = false;
    Assets.won = false;
    this.app = app;
    // Canvas size is read here, so it must run after setFullScreenMode.
    playfield = new FlightScene(getWidth(), getHeight());
    loop = new GameLoop( this);
    //---create control buttons---
    helpButton = new Button("/help.png", 0, this, this);
    replayButton = new Button("/replay.png", 1, this, this);
    exitButton = new Button("/exit.png", 2, this, this);
    //--provide controls for game in the ready mode---
    helpButton.setEnabled(true);
    replayButton.setEnabled(false);
    exitButton.setEnabled(true);
    
    shotsFired=false;
  }
  private void update() {
    // Once the game is over or won, the loop is stopped for good and only Replay and Exit remain
    // active.
    if (Assets.gameOver || Assets.won) {
      GameLoop.stopLoop(loop);
      //---disable Help, enable Replay and Exit buttons---
      helpButton.setEnabled(false);
      replayButton.setEnabled(true);
      exitButton.setEnabled(true);
    }
    playfield.updateFrame();
  }

  public final void paint(Graphics g) {
    playfield.paint(g);
    helpButton.draw(g);
    replayButton.draw(g);
    exitButton.draw(g);
  }
  
  public final void startPlay() {
    // Uses Thread.start(), so it works only on a new GameLoop, as restartLevel provides.
    loop.restart();
    helpButton.setEnabled(true);
    exitButton.setEnabled(true);
    replayButton.setEnabled(false);
  }
  private void pauseGame() {
    update();
    GameLoop.pauseLoop(loop);
    // pauseGame calls update(), which stops the loop instead of pausing it when the game is over
    // or won.
    helpButton.setEnabled(false);
  }
  public final void resumeGame() {
    GameLoop.resumeLoop(loop);
    helpButton.setEnabled(true);
  }
  public final void stopGame() {
    //---stops the game---
    GameLoop.stopLoop(loop);
  }
  public final void showNotify() {
    resumeGame();
  }
  public final void hideNotify() {
    pauseGame();
  }
  protected final void renderFrame() {
    paint(getGraphics());
    flushGraphics();
  }
  private void restartLevel() {
    //---clear memory---
    loop = null;
    playfield = null;
    System.gc();
    //---restart the level---
    initialize(app);
    startPlay();
  }
//===========================chooses buttons functions===================
  public final void onAction(int actionId) {
    switch (actionId) {
      
      case 0:
      //---help button pressed---
        HelpForm form = new HelpForm(app, this);
        Display display = Display.getDisplay(app);
        display.setCurrent(form);
        pauseGame();
        break;
        
      case 1:
      //---replay button pressed---
        restartLevel();
        break;
        
      case 2:
      //---exit button pressed---
        app.notifyDestroyed();
        break;
        
      default:
        System.out.println("Unknown softkey type");
      
    }
  }
  protected final void keyPressed(int keyCode) {
    //---handles the soft keys---
    switch(keyCode)
    {
      
        // -7 and -6 are the right and left soft key codes used by this game.
        case -7 : 
          if (exitButton.getEnabled()) {
            app.notifyDestroyed();
          }
        break;
        case -6 : 
//---initial settings for a helpForm---
            if (helpButton.getEnabled()) {      
              HelpForm form = new HelpForm(app, this);
              Display display = Display.getDisplay(app);
              display.setCurrent(form);
              // Paired with the toggle in HelpForm's Back command.
              Assets.helpActive = !Assets.helpActive;
              pauseGame();
            }
            else if (replayButton.getEnabled()) {
              restartLevel();
             }
          
          renderFrame();
        break;   
    }
  }
  protected final void pointerPressed(int x, int y) {
    // Touching after distance 60 fires the shots, the same as FIRE on the keypad.
    if (!dragging && Assets.distance>60) {
    	playfield.fireShots();
    	shotsFired=true;
    }
  	//---save initial press position---
    pressX = x;
    pressY = y;
    //---pass on the pointerPressed event to the buttons on the canvas screen---
    helpButton.onPress(x, y);
		replayButton.onPress(x, y);
		exitButton.onPress(x, y);	  
    renderFrame();
  }
  protected final void pointerDragged(int x, int y) {
    dragging = true;
    //---calculate drag moves---
    int dx = pressX-x;
    int dy = pressY-y;
    // determine steering direction 
    boolean left = false;
    boolean right = false;
    boolean up = false;
    boolean down = false;
    // Only the larger axis counts; a move of 10 pixels or less gives no steering.
    if (Math.abs(dx) > Math.abs(dy)) {
      if (dx > steerThreshold) {
      	left= true;
	      }
	      //---simulates holding the key right---
	      else if (dx < -steerThreshold) {
	      	right = true;
	    }
    }
    else {
      if (dy  > steerThreshold) {
      	up = true;
      }
      //---simulates holding the key down---
      else if (dy < -steerThreshold) {
        down = true;
      }
    }
    playfield.setInput(left, right, up, down);
  }
  protected final void pointerReleased(int x, int y) {
  //---pass on the pointerReleased event to the buttons on the canvas screen---
    helpButton.onRelease(x, y);
		replayButton.onRelease(x, y);
		exitButton.onRelease(x, y);
    dragging = false;
    renderFrame();
  }
  protected final void sizeChanged(int w, int h) {
    final int buttonHeightLandscape = 42;
    int button1X;
    int button1Y;
    //---position the buttons at the bottom of the screen---
    button1X = 0;
    button1Y = h - buttonHeightLandscape;
    helpButton.setPosition(button1X, button1Y);
    // Help and replay share one place; only one of them is enabled at a time.
    replayButton.setPosition(button1X, button1Y);
    exitButton.setPosition(w/2, button1Y);
  }
  static void handleInput(GameScreen screen) {
    // This is true unless the game is both over and won at the same time.
    if (!screen.dragging && (!Assets.gameOver || !Assets.won)) {
        boolean left = false;
        boolean right = false;
        boolean up = false;
        boolean down = false;
        int keyState = screen.getKeyStates();
        //left takes precedence over right, up over down
        if ((keyState & LEFT_PRESSED) != 0) {
          left = true;
        }
        else if ((keyState & RIGHT_PRESSED) != 0) {
          right = true;
        }
        if ((keyState & UP_PRESSED) != 0) {
          up = true;
        }
        else if ((keyState & DOWN_PRESSED) != 0) {
          down = true;
        }
        //firepressed
        if ((keyState & FIRE_PRESSED) != 0&&Assets.distance>60) {
          screen.playfield.fireShots();
          screen.shotsFired=true;
        }
        screen.playfield.setInput(left, right, up, down);
    }
    
    // Once shotsFired is set, moveShots is called every frame after input is handled.
    if(screen.shotsFired){
    	screen.playfield.moveShots();
    }
  }
  static void updateFrame(GameScreen obj) {
    obj.update();
  }
}
