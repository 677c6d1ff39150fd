package Invincible;

//realized in GameScreen
//call onAction from Button class
public interface ButtonListener {
  /**
   * actionId is 0 for help, 1 for replay and 2 for exit.
   */
  void onAction(int actionId);
}
