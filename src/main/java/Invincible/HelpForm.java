/*
 * Replaces GameScreen on the display while the game is paused, and its commands change settings by
 * writing Assets fields rather than calling the game. SPEED UP cycles the three speed flags.
 * Timing cycles durationScale through 1, 10 and 20, but only while distance is below 70 or
 * stageTimer is strictly between 50 and 120; Mode toggles hardMode only while stageTimer is
 * between 131 and 196. A command outside its window matches no branch and is ignored. Back shows
 * GameScreen again, flips helpActive and resumes the loop.
 */
package Invincible;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

//display help screen, and allow speed control
public final class HelpForm extends Form implements CommandListener
{
  private HMSInvincible app;
  private GameScreen gameScreen;
  private Command backCommand;
  private Command speedCommand;
  private Command timingCommand;
  private Command modeCommand;
//---counters cycling through the speed and timing settings---
  private int speedIndex;
  private int timingIndex;
  	
  public HelpForm(HMSInvincible app, GameScreen gameScreen)
  {
    super("Help/About");
    //---get a reference to the MIDlet---
    this.app = app;
    //---get a reference to the GameScreen instance---
    this.gameScreen = gameScreen;
    // Back has type BACK so the device can place it on its back soft key; the other three are
    // SCREEN commands, and all four have priority 0.
    backCommand = new Command("Back", Command.BACK, 0);
    speedCommand = new Command("SPEED UP", Command.SCREEN, 0);
    timingCommand = new Command("Timing", Command.SCREEN, 0);
    modeCommand = new Command("Mode", Command.SCREEN, 0);
    //---add commands to the form---
    addCommand(backCommand);
    addCommand(speedCommand);
    addCommand(timingCommand);
    addCommand(modeCommand);
    //--attach a command listener---
    setCommandListener(this);
    
    //---display the about screen---
    append(new StringItem(null, "                     HELP                                               "
    +"CAUTION: ONLY PORTRAIT VIEW IS SUPPORTED!   "
    +" Four dashes and a dot in the middle corespond to the game keys: "
    +" the dot - FIRE, the top dash - UP the left dash - LEFT and so on. The green color of dashes and the dot "
    +" means that they are active "
    + " PRESS:                 - green FIRE  -  to shoot"
    + "      - green UP  -  to move forward "
    + " - green DOWN  - to move down         - green LEFT or RIGHT  - to turn left or right "
    + "                           At each stage of the game you can control its speed with the command SPEED UP or v."
    + "You can also control duration of 2 stages with control Timing or v or"
    + "=(when Timing is displayed)"
    + "                                                                  "
    +" ABOUT                                                                                    MIDlet-Name: HMS_Invincible          MIDlet-Vendor: sample_vendor     MIDlet-Version: 1.2.0                                                     .")
    );
  }
  public final void commandAction(Command c, Displayable d)
  {
    if (c == speedCommand) {
// allow changing speed of the game
      int ctrl=++speedIndex%3;
      switch(ctrl){
        case 0:
          setTitle("1 x basic speed");  
          Assets.speed1x=true; Assets.speed2x=false; Assets.speed3x=false;
          break;
        case 1:
          setTitle("2 x basic speed");  
          Assets.speed1x=false; Assets.speed2x=true; Assets.speed3x=false;
          break;
        case 2:
          setTitle("3 x basic speed");  
          Assets.speed1x=false; Assets.speed2x=false; Assets.speed3x=true;
          break;
      }
    }
// allow changing time of durations between stages 
    else if ((c == timingCommand) 
      &&((Assets.distance<70)||((Assets.stageTimer<120)&&(Assets.stageTimer>50)))) {
      // The same pre-increment means the first accepted press gives normal (10), then long (20),
      // then short (1).
      int ctrl=++timingIndex%3;
      switch(ctrl){
        case 0:
          setTitle(" short");  
          Assets.durationScale=1;
          break;
        case 1:
          setTitle(" normal ");  
          Assets.durationScale=10;
          break;
        case 2:
          setTitle(" long");  
          Assets.durationScale=20;
          break;
      }
    } 
// allow changing mode between normal and hard difficulty
    else if ((c == modeCommand)&&((Assets.stageTimer>130)&&(Assets.stageTimer<197))) {
      // The assignment inside the condition flips hardMode first, and its new value picks the
      // title, so the first press from easy shows difficult.
      if(Assets.hardMode=!Assets.hardMode){
        setTitle(" difficult");  
      } else {
        setTitle(" easy");  
      }
    } else if (c == backCommand) {
      //---remove backCommand---
      removeCommand(backCommand);
      //---go back to game canvas---
      Display display = Display.getDisplay(app);
      display.setCurrent(gameScreen);
      // toggle the help flag back
      Assets.helpActive = !Assets.helpActive;
      // resumeGame only clears the loop's paused flag and enables Help, so a repeat call from
      // GameScreen.showNotify leaves the same state.
      gameScreen.resumeGame();
    }
  }
}
