/*
 * Builds an M3G World holding the player rig's group, a downward light, a tiled sky background,
 * three copies of an animated ocean mesh, a large sea plane, two ship meshes and a volcano, then
 * renders it and draws 2D overlays on top. The host is expected to call updateFrame once per tick
 * and paint to draw, with setInput, fireShots and moveShots passing straight through to PlayerRig.
 * updateFrame increments the shared Assets.distance counter and, together with Assets.stageTimer
 * and the Assets flags, uses it to script sky scrolling, ocean tile recycling, ship motion, camera
 * switching and which rig groups are in the world. paint only reads those shared fields to choose
 * the HUD text and indicators.
 */
package Invincible;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.World;

/**
 * FlightScene
 * -----------
 * Renders the 3D flying level: sets up a world with a scrolling sky background,
 * three repeating ocean tiles, a sea plane, a volcano, the player ship and the
 * escort ship; draws HUD overlays and moves elements each frame.
 */
public final class FlightScene {

    /**
     * Screen size positions the HUD and is also the crop size for the sky background.
     */
    private int screenWidth, screenHeight;
    private Graphics3D graphics3D;
    private World world;
    private Background background;

    private PlayerRig playerRig;
    private Group sceneGroup;
    private OceanMesh ocean;
    /**
     * Row at which the sky crop starts; it grows by one per frame and the REPEAT image mode wraps
     * it, so the sky scrolls without end.
     */
    private int scrollOffset;

    /**
     * Z each ocean tile should sit at after its last recycle. A tile is only moved when its actual
     * Z still equals this value, so a tile placed elsewhere, as in the shipUnderAttack branch, is
     * not recycled.
     */
    private int tile1Z, tile2Z, tile3Z;

    private Mesh volcano, sea, tile1, tile2, tile3, playerShip, escortShip;
    /**
     * Stays null until Assets.distance reaches 75, when updateFrame creates it.
     */
    private Camera chaseCamera;

    public FlightScene(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
        this.graphics3D = Graphics3D.getInstance();
        this.world = new World();

        this.playerRig = new PlayerRig(width, height);
        // The rig's root group is added to the world below, and the rig's own camera is made
        // active, so the world starts out viewed from the rig.
        this.sceneGroup = playerRig.getRoot();

        Image2D oceanFrames[] = Assets.loadImageFrames("/m/m", 6);
        this.ocean = new OceanMesh(oceanFrames, 40);

        world.addChild(sceneGroup);
        world.setActiveCamera(playerRig.getCamera());

        Light light = new Light();
        // A Light defaults to directional mode. Turning it -65 degrees about X tips its beam from
        // straight ahead down toward the ocean.
        light.setOrientation(-65, 1, 0, 0);
        light.setIntensity(1.5f);
        world.addChild(light);

        this.background = new Background();
        Image2D skyImage = Assets.loadImage2D("/sky2.png");
        // Without the sky image the background keeps its default clear colour, and it is still
        // attached to the world.
        if (skyImage != null) {
            background.setImage(skyImage);
            background.setImageMode(Background.REPEAT, Background.REPEAT);
        }
        world.setBackground(background);

        tile1 = ocean.getMesh();
        world.addChild(tile1);
        // The copies share the ocean mesh's appearance, so advancing its texture each frame
        // animates all three tiles. Only the Z offset tells them apart.
        tile2 = (Mesh) tile1.duplicate();
        tile3 = (Mesh) tile1.duplicate();
        // The tiles start 20 units apart along -Z at 0, -20 and -40, matching the tileZ values set
        // at the end of the constructor.
        tile2.setTranslation(0, 0, -20);
        tile3.setTranslation(0, 0, -40);
        world.addChild(tile2);
        world.addChild(tile3);

        sea = Assets.loadMesh("/se.m3g", 1);
        // Scaling X and Y by 100 turns the loaded mesh into a wide plane. It sits at Y -1.2, below
        // the tiles, and updateFrame recentres it under the rig each frame.
        sea.setScale(100, 100, 1);
        sea.translate(0, -1.2f, 0);
        Assets.setMeshColor(sea, 9012, 0);
        world.addChild(sea);

        playerShip = Assets.loadMesh("/aircraftship1.m3g", 1);
        escortShip = Assets.loadMesh("/aircraftship1.m3g", 2);
        // Both ships get the same turn, scale and start point, 6 units behind the origin, so they
        // begin overlapping.
        escortShip.preRotate(180, 0, 1, 0);
        escortShip.setScale(0.2f, 0.2f, 0.2f);
        escortShip.setTranslation(0, -0.70000005f, 6f);
        world.addChild(escortShip);
        playerShip.preRotate(180, 0, 1, 0);
        playerShip.setScale(0.2f, 0.2f, 0.2f);
        playerShip.setTranslation(0, -0.70000005f, 6f);
        world.addChild(playerShip);

        float initialPlayerPosition[] = playerRig.getPosition();
        volcano = Assets.loadMesh("/volcano.m3g", 1);
        Assets.setMeshColor(volcano, 0xFFFFFF, 0);
        // The volcano starts 45 units ahead of the rig on the -Z axis; updateFrame keeps it at
        // that gap.
        volcano.setTranslation(0, 0, initialPlayerPosition[2] - 45);
        world.addChild(volcano);

        scrollOffset = 0;
        tile1Z = 0;
        tile2Z = -20;
        tile3Z = -40;
    }

    /**
     * Draws the 3D world first, then 2D overlays on the same Graphics, so the HUD always lies over
     * the scene. A failure while rendering is printed and ignored, so the overlays are still
     * drawn.
     */
    public final void paint(Graphics g) {
        try {
            graphics3D.bindTarget(g);
            graphics3D.render(world);
            graphics3D.releaseTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }

        g.setColor(0xFF0000);
        // Shown only during the first 49 counts of Assets.distance.
        if (Assets.distance < 50) {
            g.setColor(0xFFFF00);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
            g.drawString("CAUTION: ONLY PORTRAIT", screenWidth / 2, screenHeight / 2 - 50, Graphics.TOP | Graphics.HCENTER);
            g.drawString(" VIEW IS SUPPORTED!", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
        }

        // Four indicators are drawn: a 4-pixel square at the centre for fire, bars at both side
        // edges for turning, and bars at the top and 55 pixels above the bottom for up and down.
        // Each is green when its flag is set and grey otherwise.
        if (Assets.helpActive) {
            if (Assets.fireActive) {
                g.setColor(0x00FF00);
                g.fillRect(screenWidth / 2 - 2, screenHeight / 2 - 2, 4, 4);
            } else {
                g.setColor(0x8A8C85);
                g.fillRect(screenWidth / 2 - 2, screenHeight / 2 - 2, 4, 4);
            }
            if (Assets.turnActive) {
                g.setColor(0x00FF00);
                g.drawLine(5, screenHeight / 2 - 10, 5, screenHeight / 2 + 10);
                g.drawLine(screenWidth - 5, screenHeight / 2 - 10, screenWidth - 5, screenHeight / 2 + 10);
            } else {
                g.setColor(0x8A8C85);
                g.drawLine(5, screenHeight / 2 - 10, 5, screenHeight / 2 + 10);
                g.drawLine(screenWidth - 5, screenHeight / 2 - 10, screenWidth - 5, screenHeight / 2 + 10);
            }
            if (Assets.upActive) {
                g.setColor(0x00FF00);
                g.drawLine(screenWidth / 2 - 10, 5, screenWidth / 2 + 10, 5);
            } else {
                g.setColor(0x8A8C85);
                g.drawLine(screenWidth / 2 - 10, 5, screenWidth / 2 + 10, 5);
            }
            if (Assets.downActive) {
                g.setColor(0x00FF00);
                g.drawLine(screenWidth / 2 - 10, screenHeight - 55, screenWidth / 2 + 10, screenHeight - 55);
            } else {
                g.setColor(0x8A8C85);
                g.drawLine(screenWidth / 2 - 10, screenHeight - 55, screenWidth / 2 + 10, screenHeight - 55);
            }
        }

        // Winning takes precedence over game over. The second win line is drawn 25 pixels above
        // the first.
        if (Assets.won) {
            g.setColor(0x00FF00);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
            g.drawString("- YOU WON ! -", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);

            g.setColor(0xFFFFFF);
            g.drawString("- End of free version -", screenWidth / 2, screenHeight / 2 - 25, Graphics.TOP | Graphics.HCENTER);

        } else if (Assets.gameOver) {
            g.setColor(0xFF0000);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
            g.drawString("GAME OVER", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
        }

        // Both prompts blink. distance % 5 < 3 shows the text on 3 of every 5 frames, for example
        // on distances 70, 71 and 72 but not on 73 and 74. "Timing" and "Mode" are drawn at the
        // same spot, left of centre and 50 pixels above the bottom.
        if ((Assets.distance < 70)||(Assets.stageTimer < 120 && Assets.stageTimer > 50)) {
            if (Assets.distance % 5 < 3) {
                g.setColor(0xFF0000);
                g.drawString("Timing", screenWidth / 2 - 60, screenHeight - 50, Graphics.TOP | Graphics.HCENTER);
                g.setColor(0xFFD021);
            }
        }
        if (Assets.stageTimer > 130 && Assets.stageTimer < 197) {
            if (Assets.distance % 5 < 3) {
                g.setColor(0xFF0000);
                g.drawString("Mode", screenWidth / 2 - 60, screenHeight - 50, Graphics.TOP | Graphics.HCENTER);
                g.setColor(0xFFD021);
            }
        }
    }

    public final void fireShots() {
        playerRig.fireShots();
    }

    public final void moveShots() {
        playerRig.moveShots();
    }

    /**
     * Forwards the directional state to the rig. It takes effect when updateFrame next calls
     * updateScene.
     */
    public final void setInput(boolean left, boolean right, boolean up, boolean down) {
        playerRig.setControls(left, right, up, down);
    }

    /**
     * Advances one tick. Incrementing distance first means every threshold below compares against
     * this frame's count. Updating the rig before reading its position makes the tiles, sea,
     * ships, cameras and volcano follow the rig's new position.
     */
    public final void updateFrame() {
        Assets.distance++;
        playerRig.updateScene();

        // With both image modes set to REPEAT, a crop window that moves down one row per frame
        // shows a continuously scrolling sky.
        background.setCrop(0, scrollOffset, screenWidth, screenHeight);
        scrollOffset += 1;

        float playerShipPosition[] = new float[3];
        playerShip.getTranslation(playerShipPosition);
        float playerRigPosition[] = playerRig.getPosition();
        float playerRigPositionZ = playerRigPosition[2];
        float playerRigPositionX = playerRigPosition[0];
        float playerRigPositionY = playerRigPosition[1];
        // A point 8 units ahead of the rig. A tile is recycled once this point passes 20 units
        // beyond that tile's Z.
        float playerRigPositionZMinimum = playerRigPositionZ - 8.0f;

        float tile1Position[] = new float[3];
        tile1.getTranslation(tile1Position);
        float tile1TranslationZ = tile1Position[2];
        float tile2Position[] = new float[3];
        tile2.getTranslation(tile2Position);
        float tile2TranslationZ = tile2Position[2];
        float tile3Position[] = new float[3];
        tile3.getTranslation(tile3Position);
        float tile3TranslationZ = tile3Position[2];

        // The tiles follow the rig sideways but keep their own height and depth.
        tile1.setTranslation(playerRigPositionX, tile1Position[1], tile1TranslationZ);
        tile2.setTranslation(playerRigPositionX, tile2Position[1], tile2TranslationZ);
        tile3.setTranslation(playerRigPositionX, tile3Position[1], tile3TranslationZ);

        // While the ship is under attack, the tiles cluster around the player ship at its Z, 20
        // units ahead and 20 behind. This usually breaks the equality with tileZ, which stops
        // recycling for them.
        if (Assets.shipUnderAttack) {
            tile1.setTranslation(playerShipPosition[0], 0, playerShipPosition[2]);
            tile2.setTranslation(playerShipPosition[0], playerShipPosition[1], playerShipPosition[2] - 20);
            tile3.setTranslation(playerShipPosition[0], 0, playerShipPosition[2] + 20);
        }

        // Move a tile that has fallen behind the player 60 units ahead
        if (playerRigPositionZMinimum < tile1Z - 20 && tile1TranslationZ == tile1Z) {
            // Jumping 60 units places this tile one slot beyond the farthest of the three
            // 20-unit-spaced tiles. For example, a tile at Z 0 moves to Z -60 when the tiles
            // already sit at -20 and -40.
            tile1.translate(0, 0, -60);
            tile1Z -= 60;
        } else if (playerRigPositionZMinimum < tile2Z - 20 && tile2TranslationZ == tile2Z) {
            tile2.translate(0, 0, -60);
            tile2Z -= 60;
        } else if (playerRigPositionZMinimum < tile3Z - 20 && tile3TranslationZ == tile3Z) {
            tile3.translate(0, 0, -60);
            tile3Z -= 60;
        }

        // Recentring the sea under the rig every frame means its finite plane never runs out
        // ahead.
        sea.setTranslation(playerRigPositionX, -1.2f, playerRigPositionZ);
        ocean.advanceTexture();

        // Above Y 7 the three tiles are hidden, and only the sea plane remains visible below.
        if (playerRigPositionY > 7.0f) {
            tile1.setRenderingEnable(false);
            tile2.setRenderingEnable(false);
            tile3.setRenderingEnable(false);
        }
        else {
            tile1.setRenderingEnable(true);
            tile2.setRenderingEnable(true);
            tile3.setRenderingEnable(true);
        }

        float escortShipPosition[] = new float[3];
        escortShip.getTranslation(escortShipPosition);

        // clearOfShip latches true once the rig is more than 5 units ahead of the player ship
        // while stageTimer is 121 to 189. Nothing here clears it.
        if (Assets.stageTimer > 120 && Assets.stageTimer < 190) {
            if (playerRigPosition[2] - playerShipPosition[2] < -5) {
                Assets.clearOfShip = true;
            }
        }

        // The escort is hidden at distance 9 and shown again at 20. On other frames both ships
        // pitch by 0.09 degrees: forward during the first 100 of every 200 counts and back during
        // the next 100, so they rock slowly.
        if (Assets.distance == 9) {
            escortShip.setRenderingEnable(false);
        }
        else if (Assets.distance == 20) {
            escortShip.setRenderingEnable(true);
        }
        else if (Assets.distance % 200 < 100) {
            playerShip.preRotate(0.09f, 1, 0, 0);
            escortShip.preRotate(0.09f, 1, 0, 0);
        }
        else {
            playerShip.preRotate(-0.09f, 1, 0, 0);
            escortShip.preRotate(-0.09f, 1, 0, 0);
        }

        // At stageTimer 120 both ships drop to 4.2 below the rig. After that, once clearOfShip is
        // set, they are held 4 units behind it at Y -0.7 until 190. Before 120 they only follow
        // the rig's X.
        if (Assets.stageTimer == 120) {
            playerShip.setTranslation(playerRigPosition[0], playerRigPosition[1] - 4.2f, playerRigPosition[2]);
            escortShip.setTranslation(playerRigPosition[0], playerRigPosition[1] - 4.2f, playerRigPosition[2]);
        } else if (Assets.stageTimer > 120 && Assets.clearOfShip) {
            if (Assets.stageTimer < 190 ) {
                playerShip.setTranslation(playerRigPosition[0], -0.7f, playerRigPosition[2] + 4.0f);
                escortShip.setTranslation(playerRigPosition[0], -0.7f, playerRigPosition[2] + 4.0f);
            }
        } else {
            if (Assets.stageTimer < 120) {
                playerShip.setTranslation(playerRigPosition[0], playerShipPosition[1], playerShipPosition[2]);
                escortShip.setTranslation(playerRigPosition[0], escortShipPosition[1], escortShipPosition[2]);
            }
        }

        // Set when the rig is more than 1 unit ahead of the player ship. It is cleared again in
        // the under-attack branch below.
        if (playerRigPosition[2] - playerShipPosition[2] < -1) {
            Assets.airborne = true;
        }

        // Camera choice starts only after distance 75, because chaseCamera is created at the end
        // of the frame where distance equals 75. Its first use is therefore on the next frame.
        if (Assets.distance > 75) {
            if (Assets.shipUnderAttack || Assets.chaseCameraOn) {
                world.setActiveCamera(chaseCamera);
            } else {
                world.setActiveCamera(playerRig.getCamera());
            }

            // Before stageTimer 130 the chase camera rides 4 above and 5 behind the player ship.
            // From 130 to 161 it sits at a fixed height of 3, and its orientation is replaced with
            // a 20-degree downward tilt.
            if (Assets.stageTimer < 130) {
                chaseCamera.setTranslation(playerShipPosition[0], playerShipPosition[1] + 4, playerShipPosition[2] + 5);
            } else if (Assets.stageTimer >= 130 && Assets.stageTimer < 162) {
                chaseCamera.setTranslation(playerShipPosition[0], 3.0f, playerShipPosition[2] + 5);
                chaseCamera.setOrientation(-20, 1, 0, 0);
            }

            if (Assets.shipUnderAttack) {
                if (playerRigPosition[2] - playerShipPosition[2] - 2 < -0.1f) {
                    world.setActiveCamera(chaseCamera);
                }
            }
        }

        if (Assets.distance == 75) {
            // Duplicating the rig camera copies its current projection and transform, so the chase
            // view starts out matching the rig's view.
            chaseCamera = (Camera) playerRig.getCamera().duplicate();
            world.addChild(chaseCamera);
        }

        // Both ships creep 0.01 units along -Z every frame, whatever their other motion.
        playerShip.translate(0, 0, -0.01f);
        escortShip.translate(0, 0, -0.01f);

        // From stageTimer 130 on, while under attack, the escort is hidden and airborne is cleared
        // each frame.
        if (Assets.stageTimer >= 130 && Assets.shipUnderAttack) {
            Assets.airborne = false;
            escortShip.setRenderingEnable(false);
            // stageTimer advances only inside this branch. Because of this, thresholds such as
            // 189 and 140 can only be reached while shipUnderAttack stays on.
            Assets.stageTimer++;

            // If shotCount is below durationScale, the ship rolls and pitches 1 degree per frame
            // while rising and moving forward until 190, and the game ends at 189. If the two are
            // equal, the ship sinks and the game ends at 140. If shotCount exceeds durationScale,
            // neither branch runs.
            if (Assets.shotCount < Assets.durationScale) {
                if (Assets.stageTimer < 190) {
                    playerShip.preRotate(1.0f, 0, 0, 1);
                    playerShip.preRotate(-1.0f, 1, 0, 0);
                    playerShip.translate(0, 0.03f, -0.05f);
                }
                if (Assets.stageTimer == 189) {
                    Assets.gameOver = true;
                }
            }
            else if (Assets.shotCount == Assets.durationScale) {
                // Visible rig sub-meshes are placed in front of the ship and turned 90 degrees
                // about Z. When both are visible, B goes 2 units further ahead than A. When A is
                // not visible, B takes A's spot at 4 units ahead.
                if (Assets.isVisible(playerRig.getSubMeshA()) && Assets.isVisible(playerRig.getSubMeshB())) {
                    playerRig.getSubMeshA().setTranslation(playerShipPosition[0], playerShipPosition[1] + 1, playerShipPosition[2] - 4);
                    playerRig.getSubMeshA().setOrientation(90, 0, 0, 1);
                    playerShip.translate(0, -0.1f, -0.05f);
                    playerRig.getSubMeshB().setTranslation(playerShipPosition[0], playerShipPosition[1] + 1, playerShipPosition[2] - 6);
                    playerRig.getSubMeshB().setOrientation(90, 0, 0, 1);
                } else if (Assets.isVisible(playerRig.getSubMeshA())) {
                    playerRig.getSubMeshA().setTranslation(playerShipPosition[0], playerShipPosition[1] + 1, playerShipPosition[2] - 4);
                    playerRig.getSubMeshA().setOrientation(90, 0, 0, 1);
                    playerShip.translate(0, -0.1f, -0.05f);
                } else {
                    playerRig.getSubMeshB().setTranslation(playerShipPosition[0], playerShipPosition[1] + 1, playerShipPosition[2] - 4);
                    playerRig.getSubMeshB().setOrientation(90, 0, 0, 1);
                    playerShip.translate(0, -0.1f, -0.05f);
                }
                if (Assets.stageTimer == 140) {
                    Assets.gameOver = true;
                }
            }
        }

        // The flyby runs from stageTimer 163: the chase camera jumps to the rig and yaws -10
        // degrees. It then moves forward on 17 frames, from 164 to 180, and back on 16 frames,
        // from 181 to 196.
        if (Assets.secondCutScene) {
            if (Assets.stageTimer == 163) {
                chaseCamera.setTranslation(playerRigPosition[0], playerRigPosition[1], playerRigPosition[2]);
                chaseCamera.postRotate(-10, 0, 1, 0);
            }

            if (Assets.stageTimer > 163 && Assets.stageTimer < 197) {
                // Keeping chaseCameraOn set during the flyby makes the camera choice above select
                // the chase camera on each of these frames.
                Assets.chaseCameraOn = true;

                if (Assets.stageTimer < 181) {
                    // Fly the camera forward
                    chaseCamera.translate(0.3f, 0, -1.1f);
                } else if (Assets.stageTimer > 180) {
                    // Move back along the same path
                    chaseCamera.translate(-0.3f, 0, 1.1f);
                }

            }

            // This ends the flyby by clearing chaseCameraOn, so the active camera goes back to the
            // rig camera on later frames unless shipUnderAttack is set.
            if (Assets.stageTimer == 197) {
                // When the flyby ends, the rig camera is also pitched down by 10 degrees.
                playerRig.getCamera().postRotate(-10, 1, 0, 0);
                Assets.chaseCameraOn = false;
            }
        }

        // The volcano is re-placed every frame at a fixed gap ahead of the rig, so the rig never
        // reaches it. The gap grows from 45 to 55 from stageTimer 198.
        if (Assets.stageTimer < 198) {
            volcano.setTranslation(0, 0, playerRigPosition[2] - 45);
        } else {
            volcano.setTranslation(0, 0, playerRigPosition[2] - 55);
        }

        // The front group is added once at distance 95. It is removed whenever level is 11, and the
        // enemy group is added whenever level is 20, on each frame that holds.
        if (Assets.distance == 95) {
            world.addChild(playerRig.getFrontGroup());
        }
        if (Assets.level == 11) {
            world.removeChild(playerRig.getFrontGroup());
        }
        if (Assets.level == 20) {
            world.addChild(playerRig.getEnemyGroup());
        }
        // The side group is added on each frame of the second cut scene where stageTimer equals
        // 152.
        if (Assets.secondCutScene) {
            if (Assets.stageTimer == 152) {
                world.addChild(playerRig.getSideGroup());
            }
        }
    }
}
