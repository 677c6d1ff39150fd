/*
 * Static fields here act as one global blackboard: GameScreen and HelpForm read and write flags
 * and counters such as distance, stageTimer, durationScale, hardMode, helpActive, gameOver and
 * won, so changing a field's meaning affects every class that touches it. The static methods load
 * resources. loadImage and loadImage2D turn a failed load into a null return, loadImageFrames
 * builds numbered paths on top of loadImage2D, loadMesh detaches a mesh from a loaded M3G world,
 * and createSprite wraps an Image2D in an alpha-blended Sprite3D. randomLateralOffset and
 * randomForwardOffset read the shared random field, which must be assigned before either is
 * called.
 */
package Invincible;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Sprite3D;

//shared game state used by classes from the whole application
//and static methods for loading resources
public final class Assets {
  public static float scrollSpeed = 0.01f;
//---Game distance counter---
  public static int distance = 0;
//---set when the player wins---
  public static boolean won = false;
//-----------------------help/control booleans----------------------------------
// speeds
  public static boolean speed1x = false;
  /**
   * HelpForm's SPEED UP command sets exactly one of speed1x, speed2x and speed3x to true on each
   * press; before the first press all three are false.
   */
  public static boolean speed2x = false;
  public static boolean speed3x = false;
// miscellaneous
  public static boolean fireActive = false;
  public static boolean upActive = false;
  public static boolean downActive = false;
  public static boolean turnActive = false;
  //toggled when the HelpForm screen is opened from the keypad and when it is closed
  public static boolean helpActive=false;
//---set when the game is over---
  public static boolean gameOver;
  public static boolean airborne;
  public static boolean turningLocked = false;
  public static boolean shipUnderAttack = false;
  public static boolean chaseCameraOn = false;
  public static boolean movementLocked = false;
  public static boolean shotHit = false;
  public static boolean hawkChaseOver = false;
  public static boolean secondCutScene = false;
  public static boolean clearOfShip = false;
//---handle for changing hardMode---
  public static boolean hardMode=false;
  public static int level = 0;
  /**
   * HelpForm gates its commands on this value: Timing is accepted while it is between 51 and 119
   * (or distance is below 70), and Mode only while it is between 131 and 196.
   */
  public static int stageTimer = 0;
  public static int shotCount = 0;
  public static int escapes=0;
//---definitions for random obstacles---
  public static Random random;
  //---sprite animation etc.---
  private static int spriteFrame=0;
  public static Sprite3D sprite=null;
  // duration of the stages chosen with the Timing command
  public static int durationScale=0;
  
  /**
   * Any exception from createImage is caught and logged and null is returned, so callers must cope
   * with a null image; SplashCanvas.paint does so by filling the screen black.
   */
  public static Image loadImage(String resourcePath) {
    Image image;
    try {
      image = Image.createImage(resourcePath);
    } catch (Exception e) {
      image = null;
      System.out.println("Failed render image" + resourcePath);
    }
    return image;
  }
  
  /**
   * Takes the first root object returned by the M3G Loader and casts it to Image2D; an empty
   * result or a failed cast is caught like a read error, so the method returns null.
   */
  public static javax.microedition.m3g.Image2D loadImage2D(String resourcePath) {
    javax.microedition.m3g.Image2D image = null;
    try {
      javax.microedition.m3g.Object3D[] obj = javax.microedition.m3g.Loader.load(resourcePath);
      image = (javax.microedition.m3g.Image2D)obj[0];
    } catch (Exception e) {
      System.err.println("Failed loading image from " + resourcePath);
    }
    return image;
  }
  public static javax.microedition.m3g.Image2D[] loadImageFrames(String resourcePathPrefix, int count) {
    // six frames are always loaded, count is not used
    final int imgCount = 6;
    javax.microedition.m3g.Image2D[] images = new javax.microedition.m3g.Image2D[imgCount];
    for (int i = 0; i < imgCount; i++) {        
        // A prefix p gives the paths p0.png through p5.png; a frame that fails to load leaves a
        // null slot, which OceanMesh.createTextures skips.
        images[i] = loadImage2D(resourcePathPrefix + i + ".png");
    }
    return images;
  }
  
  /**
   * The id is the user ID passed to World.find. A failed load is not turned into null here: obj
   * stays null and the cast on the World line throws NullPointerException to the caller.
   */
  public static javax.microedition.m3g.Mesh loadMesh(String resourcePath, int id) {
    javax.microedition.m3g.Object3D[] obj = null;
    try {
      obj = javax.microedition.m3g.Loader.load(resourcePath);
    } catch (Exception e) {
      System.err.println("Failed loading Mesh from " + resourcePath);
    }
    javax.microedition.m3g.World world = (javax.microedition.m3g.World)obj[0];
    javax.microedition.m3g.Mesh mesh = (javax.microedition.m3g.Mesh) world.find(id);
    // An M3G node can have only one parent, so the mesh must be detached from the loaded world
    // before another group can add it.
    world.removeChild(mesh);
    mesh.preRotate(-90.0f, 1.0f,0.0f,0.0f);
    return mesh;
  }
  
  /**
   * The first constructor argument makes the sprite scaled, so its size in world units follows the
   * 1,1,1 scale below, and alpha blending lets transparent pixels of the image show the scene
   * behind it.
   */
  public static javax.microedition.m3g.Sprite3D createSprite(String bundlePath) {
  //---creates a Sprite3D instance---
    javax.microedition.m3g.Image2D image = loadImage2D(bundlePath);
    javax.microedition.m3g.Appearance appearance = new javax.microedition.m3g.Appearance();
    javax.microedition.m3g.CompositingMode c_mode = new javax.microedition.m3g.CompositingMode();
    c_mode.setBlending(javax.microedition.m3g.CompositingMode.ALPHA);
    appearance.setCompositingMode(c_mode);
    javax.microedition.m3g.Sprite3D sprite =
    new javax.microedition.m3g.Sprite3D(true, image, appearance);
    sprite.setScale(1f, 1f, 1f);
    return sprite;
  }
  /**
   * Reads only the node's own rendering-enable flag; it does not check parents or whether the node
   * is in view.
   */
  public static boolean isVisible(javax.microedition.m3g.Node node){
    if(true==node.isRenderingEnabled()){
      return true;
    } else return false;
  }
  /**
   * Each of the eight cases is equally likely and gives a magnitude of 9 to 12 on either side, so
   * the result never lies strictly between -9 and 9; for example nextInt returning 4 gives -9.
   */
  public static float randomLateralOffset(){
  	int v=random.nextInt(8);
  	float f=0.0f;
  	switch(v){
  		case 0:
  			f=-11.0f; break;
  		case 1:
  			f=11.0f; break;
  		case 2:
  			f=-10.0f; break;
  		case 3:
  			f=10.0f; break;
  		case 4:
  			f=-9.0f; break;
  		case 5:
  			f=9.0f; break;
  		case 6:
  			f=12.0f; break;
  		case 7:
  			f=-12.0f; break;
  	}
  	return f;
  }
  /**
   * Returns 9, 10, 11 or 12 with equal chance, always positive; for example nextInt returning 2
   * gives 10.
   */
  public static float randomForwardOffset(){
  	int v=random.nextInt(4);
  	float f=0.0f;
  	switch(v){
  		case 0:
  			f=11.0f; break;
  		case 1:
  			f=12.0f; break;
  		case 2:
  			f=10.0f; break;
  		case 3:
  			f=9.0f; break;
  	}
  	return f;
  }

  /**
   * Treats the image as a horizontal strip of frames, each w pixels wide and h high. spriteFrame
   * is one static counter, so every sprite animated through this method shares the same frame
   * position.
   */
  public static void animateSprite(javax.microedition.m3g.Sprite3D sprite, int dframe, int w, int h){
  	// advance the animation frame while the sprite is visible
  	if(true==isVisible(sprite)){
	  	// For frame 3 with w = 64, the crop window starts at x = 192.
	  	sprite.setCrop(spriteFrame*w, 0, w, h);
  		spriteFrame++;
  	}
  	// after ten frames hide the sprite and reset the frame counter
  	if(spriteFrame==10){
  		sprite.setRenderingEnable(false);
  		spriteFrame=0;
  	}
  }
  /**
   * Changes only the Appearance of submesh 0, which must carry a Material; the diffuse value is
   * written to both the ambient and diffuse colours in one call.
   */
  public static void setMeshColor(javax.microedition.m3g.Mesh mesh, int diffuse, int ambient){
    javax.microedition.m3g.Appearance appearance = mesh.getAppearance(0);
    javax.microedition.m3g.Material material = appearance.getMaterial();
    material.setColor(javax.microedition.m3g.Material.AMBIENT | javax.microedition.m3g.Material.DIFFUSE, diffuse);
    appearance.setMaterial(material);
  }
}
