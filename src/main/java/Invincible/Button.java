/*
 * A touch button that fills half the screen width across the bottom 42 pixels: action 2 takes the
 * right half and every other action the left half. GameScreen forwards pointer presses and
 * releases to onPress and onRelease. onAction fires only when both the press and the release fall
 * inside this button's rectangle, and a disabled button is not drawn and ignores input.
 */
package Invincible;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//button controls
public class Button {
  private Image icon;
  private ButtonListener listener;
  private final int action;
  private boolean enabled = true;
  private int left = 0;
  private int top = 0;
  private int width = 0;
  private int height = 0;
  private boolean pressed;
  public Button(String imageResourcePath, int action, Canvas canvas,
  ButtonListener listener) {
    this.action = action;
    this.listener = listener;
    this.icon = Assets.loadImage(imageResourcePath);
    this.width = canvas.getWidth()/2;
    this.height = 42;
    // On a 240x320 screen, width is 120 and top is 278, so exit covers x 120 to 240 while help and
    // replay share x 0 to 120.
    this.left = action == 2 ? width : 0;
    this.top = canvas.getHeight() - height;
  }
  public final void draw(Graphics g) {
    if (enabled) {
      g.drawImage(icon, left + width/2, top + height/2+10, Graphics.HCENTER
      | Graphics.VCENTER);
    }
  }
  public final void onPress(int x, int y) {
    if (enabled) {
      pressed = contains(x, y);
    }
  }
  public final void onRelease(int x, int y) {
    if (!enabled) {
      return;
    }
    if (pressed && contains(x, y)) { //when button is touched in its area
      listener.onAction(action); //call onAction() realized in GameScreen
    }
    pressed = false;
  }
  private boolean contains(int x, int y) {
    // All bounds are exclusive, so a touch exactly on an edge pixel misses the button.
    return ((x>left) && (x<(left + width)) && (y>top) && (y<(top + height)));
  }
  public final boolean getEnabled() {
    return enabled;
  }
  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
  public final void setPosition(int left, int top) {
    this.left = left;
    this.top = top;
  }
}
