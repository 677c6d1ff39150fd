/*
 * Runs a scripted M3G scene around a root Group that carries the camera and a player mesh, one
 * updateScene call per frame. Progress is held in static Assets fields such as distance, level,
 * stageTimer, shotCount and many flags, and these fields choose the phase. The phases are an intro
 * that builds models one per distance value and then one per level, a frontGroup encounter, a hawk
 * chase, a fight at stageTimer 130, two cut scenes, and a cop chase at 198. setControls stores
 * held directions, and fireShots and moveShots read the same phase values to show, reset and move
 * the shots. Most steps call refreshPosition first so they can place meshes relative to the rig's
 * world position.
 */
package Invincible;

import java.util.Random;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.Transform;

public final class PlayerRig {

    /**
     * Held-direction flags written by setControls and read on the next updateScene call. Left and
     * right take precedence over forward and back when moving, and between stageTimer 121 and 130
     * these flags also choose how fast the cops spin.
     */
    private boolean leftHeld = false;
    private boolean rightHeld = false;
    private boolean forwardHeld = false;
    private boolean backHeld = false;
    /**
     * Scratch transform shared by refreshPosition, mirrorYaw and updateScene. Each use overwrites
     * it, so no step may expect it to keep a value from an earlier step.
     */
    private Transform tempTransform = new Transform();
    /**
     * Receives a transform as a row-major 4x4 matrix, so indices 3, 7 and 11 hold the X, Y and Z
     * translation.
     */
    private float[] matrixBuffer = new float[16];
    /**
     * World position of root as of the last refreshPosition call. Readers normally refresh first.
     * The downActive test near the end of updateScene uses whatever an earlier step of the same
     * call left here.
     */
    private float posX;
    private float posY;
    private float posZ;
    /**
     * Accumulates the same 3 degree yaw steps as yawAngle but no translation. getForwardVector
     * rotates the -Z axis through it, and mirrorYaw resets it to identity.
     */
    private Transform rotationTransform = new Transform();
    /**
     * Z gap between a cop-chase group and the player, recorded when updateCopChase launches a
     * missile sprite. Half of it is the depth where the chaser stops climbing and starts falling.
     * Both chase pairs write it, so the latest launch wins.
     */
    private float gapDistance = 0.0F;
    /**
     * Heading in degrees applied to root by turn steps. It stays within plus or minus 90, or 30 in
     * the stageTimer 198 chase, and mirrorYaw negates it.
     */
    private float yawAngle;
    private Group root;
    private Camera camera;
    /**
     * Replaced by a newly loaded mesh at stageTimer 91 and again at 166. The old one is removed
     * from root first, so root holds one player mesh at a time.
     */
    private Mesh player;
    /**
     * Created at distance 50, reloaded at stageTimer 95 and detached at 172. rightShot is built
     * afterwards by duplicating it, so it carries leftShot's transform plus an X shift.
     */
    private Mesh leftShot;
    private Mesh rightShot;
    /**
     * Null until stageTimer 93 and 94, and reloaded at 168 and 170. The cop spin from tick 121 and
     * the copTwo flight in moveShots both rely on stageTimer having passed these ticks.
     */
    private Mesh copOne;
    private Mesh copTwo;
    /**
     * frontGroup exists from distance 60 but joins root only at level 12. sideGroup is created at
     * level 13 and enemyGroup at level 14.
     */
    private Group frontGroup;
    private Group sideGroup;
    private Group enemyGroup;
    /**
     * These fields hold different models in each phase. For example, trailerMesh is loaded at
     * distance 65, again at level 12 and again at stageTimer 150. The 130 fight reads subMeshA,
     * firstMesh, subMeshB and ringMesh under its own local names.
     */
    private Mesh trailerMesh;
    private Mesh hawkMesh;
    private Mesh firstMesh;
    private Mesh ringMesh;
    private Mesh subMeshA;
    private Mesh subMeshB;
    /**
     * Created during the intro as children of root. Some are moved into enemyGroup or sideGroup
     * between stageTimer 176 and 182, after which their translations are relative to those groups.
     */
    private Sprite3D ballSprite;
    private Sprite3D shotSprite;
    private Sprite3D fireSprite;
    private Sprite3D ppSprite;

    /**
     * Frame index shared by every sprite animated through animateSprite, wrapping at 10. Each
     * visible sprite advances it, so two visible sprites in one call show consecutive frames.
     */
    private int spriteFrame;
    /**
     * Counts level-0 calls in which firstMesh is past the threshold. Only the value 3 has an
     * effect.
     */
    private int depthCounter;
    /**
     * Crop frame for fireSprite during the stageTimer 198 chase, running 0 to 9. Reaching 10 hides
     * the sprite and restarts the count at 0.
     */
    private int spriteCrop;

    /**
     * Builds root with the camera and player, and resets the shared Assets fields that this class
     * reads so that each phase starts from its first step. width and height only set the aspect
     * ratio. A zero height gives an infinite or NaN float aspect.
     */
    public PlayerRig(int width, int height) {
        float aspect = (float) width / (float) height;
        camera = new Camera();
        // 70 degree vertical field of view. Anything nearer than 0.1 or farther than 50 units from
        // the camera is clipped.
        camera.setPerspective(70.0F, aspect, 0.1F, 50.0F);

        float pitch = -3.0F;
        // The camera keeps this 3 degree downward tilt for the whole run. Later code moves and
        // turns root but never touches the camera's own transform.
        camera.postRotate(pitch, 1.0F, 0.0F, 0.0F);

        // tempTransform is still identity here, so root starts at exactly (0, 2.5, 9). Later
        // forward movement postTranslates from this point.
        tempTransform.postTranslate(0.0F, 2.5F, 9.0F);

        root = new Group();
        root.setTransform(tempTransform);
        root.addChild(camera);

        player = Assets.loadMesh("/h2.m3g", 1);
        root.addChild(player);

        // The scale and offset put the model below and just ahead of the camera. The 180 degree
        // turn is reversed later by the 9 degree steps at distance 30 to 49 in updateScene.
        player.preRotate(180.0F, 0.0F, 1.0F, 0.0F);
        player.setScale(0.04F, 0.04F, 0.04F);
        player.translate(-0.1F, -1.3F, -1.8F);

        yawAngle = 0.0F;
        spriteFrame = 0;
        depthCounter = 0;
        spriteCrop = 0;
        // Every phase test in updateScene keys off these counters and flags, so they are cleared
        // before the first frame.
        Assets.distance = 0;
        Assets.speed1x = false;
        Assets.speed2x = false;
        Assets.speed3x = false;
        Assets.fireActive = false;
        Assets.upActive = false;
        Assets.downActive = false;
        Assets.turnActive = false;
        Assets.helpActive = false;
        Assets.airborne = false;
        Assets.turningLocked = false;
        Assets.shipUnderAttack = false;
        Assets.chaseCameraOn = false;
        Assets.movementLocked = false;
        Assets.shotHit = false;
        Assets.hawkChaseOver = false;
        Assets.secondCutScene = false;
        Assets.clearOfShip = false;
        Assets.level = 0;
        Assets.stageTimer = 0;
        Assets.shotCount = 0;
        // Base step per call. updateScene sets it to 0.02 or 0.03 from the speed flags, and most
        // movement in this class is a multiple of it.
        Assets.scrollSpeed = 0.01F;
        Assets.random = new Random();
        // Hit count that ends the hawk chase and switches the stageTimer 130 fight into its
        // closing stage.
        Assets.durationScale = 10;
        Assets.hardMode = false;
        Assets.escapes = 0;
    }

    public final Group getRoot() {
        return root;
    }

    public final Camera getCamera() {
        return camera;
    }

    /**
     * Null until updateScene has run at distance 60.
     */
    public final Group getFrontGroup() {
        return frontGroup;
    }

    /**
     * Null until the intro has reached level 14.
     */
    public final Group getEnemyGroup() {
        return enemyGroup;
    }

    /**
     * Shows the shot meshes by phase. stageTimer values other than below 130, exactly 130 and
     * exactly 198 leave them untouched.
     */
    public final void fireShots() {
        if (Assets.stageTimer < 130) {
            // Shows both shots only while the player is visible and the hawk chase has not ended.
            // moveShot hides them when they reset, and this re-shows them on the next call.
            if (Assets.distance > 60 && Assets.airborne && !Assets.hawkChaseOver) {
                showWithPlayer(leftShot, player);
                showWithPlayer(rightShot, player);
            }
        } else if (Assets.stageTimer == 130) {
            // In the fight, shots start only after clearOfShip is set. The same condition turns
            // fireActive on in updateScene.
            if (Assets.clearOfShip) {
                showWithPlayerInFight(leftShot, player);
                showWithPlayerInFight(rightShot, player);
            }
        } else if (Assets.stageTimer == 198) {
            // Relaunches copTwo from the point where moveShots last parked it, (0, -1.4, 1.0), and
            // shows the shot sprite small, just ahead of root.
            if (!Assets.isVisible(copTwo)) {
                copTwo.setRenderingEnable(true);
                shotSprite.setScale(1.0F, 0.5F, 1.0F);
                shotSprite.setTranslation(0.0F, 0.5F, -4.5F);
                shotSprite.setRenderingEnable(true);
            }
        }
    }

    /**
     * Counterpart of fireShots for each phase. This method moves projectiles and parks them hidden
     * when they go too far or shotHit is set, and fireShots shows them again.
     */
    public final void moveShots() {
        if (Assets.stageTimer < 130) {
            // The opposite offsets put the two shots 0.1 to either side of the player when they
            // respawn.
            moveShot(leftShot, 0.1F);
            moveShot(rightShot, -0.1F);
        } else if (Assets.stageTimer == 130) {
            // Dropping shots respawn 0.4 to either side of the player.
            moveDroppingShot(leftShot, 0.4F);
            moveDroppingShot(rightShot, -0.4F);
        } else if (Assets.stageTimer == 198) {
            PlayerRig rig = this;
            refreshPosition();
            float[] pos = new float[3];
            rig.player.getTranslation(pos);
            float[] pos2 = new float[3];
            rig.copTwo.getTranslation(pos2);
            // Only the Z offset counts. At scrollSpeed 0.01, starting from Z 1.0 and moving 0.5
            // per call, copTwo reads under 10 on the first 22 calls and rises 0.2 each time. It
            // then falls, and the reset below fires on the 44th call, when it reads Z -20.5.
            float distance = Math.abs(pos2[2]);
            // shotHit also parks copTwo early. copOne returns to its starting offset at the same
            // moment.
            if (distance > 20.0F || Assets.shotHit) {
                rig.copTwo.setRenderingEnable(false);
                rig.copTwo.setTranslation(0.0F, -1.4F, 1.0F);
                rig.copOne.setTranslation(0.0F, -1.0F, -0.1F);
            }

            // copOne moves +0.01 on Z while copTwo climbs and -0.01 while it falls. Over 22
            // climbing and 21 falling calls that nets +0.01, which the reset then clears.
            if (Assets.isVisible(rig.copTwo)) {
                if (distance < 10.0F) {
                    rig.copTwo.translate(0.0F, 20.0F * Assets.scrollSpeed, 0.0F);
                    rig.copOne.translate(0.0F, 0.0F, 1.0F * Assets.scrollSpeed);
                } else {
                    rig.copTwo.translate(0.0F, -20.0F * Assets.scrollSpeed, 0.0F);
                    rig.copOne.translate(0.0F, 0.0F, -1.0F * Assets.scrollSpeed);
                }

                rig.copTwo.translate(0.0F, 0.0F, -50.0F * Assets.scrollSpeed);
            }
        }
    }

    /**
     * Null until the intro has reached level 13.
     */
    public final Group getSideGroup() {
        return sideGroup;
    }

    /**
     * Only stores the flags. Nothing moves until updateScene reads them.
     */
    public final void setControls(boolean left, boolean right, boolean forward, boolean back) {
        leftHeld = left;
        rightHeld = right;
        forwardHeld = forward;
        backHeld = back;
    }

    // Reads the world-space translation of the root from its composite transform.
    private void refreshPosition() {
        root.getCompositeTransform(tempTransform);
        tempTransform.get(matrixBuffer);
        // Translation column of the row-major matrix.
        posX = matrixBuffer[3];
        posY = matrixBuffer[7];
        posZ = matrixBuffer[11];
    }

    /**
     * Advances the scene by one frame. Later blocks see the Assets changes made by earlier blocks
     * in the same call, so the order of the blocks below is part of the behaviour.
     */
    public final void updateScene() {
        // Turning takes precedence: forward or back applies only when neither left nor right is
        // held. It also needs distance past 70 and movementLocked off.
        if (!leftHeld && !rightHeld) {
            if ((forwardHeld || backHeld) && !Assets.movementLocked && Assets.distance > 70) {
                PlayerRig rig = this;
                // tempTransform is reloaded from root's local transform, so postTranslate moves
                // along root's current heading. With yaw 90, a forward step goes along -X rather
                // than -Z.
                refreshPosition();
                rig.root.getTransform(rig.tempTransform);
                if (rig.forwardHeld) {
                    if (Assets.stageTimer < 130) {
                        // At scrollSpeed 0.01, a forward step moves 0.5 along the heading and 0.2
                        // up while posY is under 4.6. Starting from 2.5, the climb runs for about
                        // 11 calls.
                        rig.tempTransform.postTranslate(0.0F, 0.0F, 50.0F * -Assets.scrollSpeed);
                        if (rig.posY < 4.6F) {
                            rig.tempTransform.postTranslate(0.0F, 20.0F * Assets.scrollSpeed, 0.0F);
                        }
                    } else if (Assets.stageTimer == 130) {
                        // At stageTimer 130 the rig moves 0.3 per call. Until clearOfShip is set,
                        // it sinks toward height 1.5; after that it climbs toward 2.0.
                        rig.tempTransform.postTranslate(0.0F, 0.0F, -30.0F * Assets.scrollSpeed);
                        if (!Assets.clearOfShip) {
                            if (rig.posY > 1.5F) {
                                rig.tempTransform.postTranslate(0.0F, -10.0F * Assets.scrollSpeed, 0.0F);
                            }
                        } else if (rig.posY < 2.0F) {
                            rig.tempTransform.postTranslate(0.0F, 5.0F * Assets.scrollSpeed, 0.0F);
                        }
                    } else if (Assets.stageTimer == 198 && !Assets.secondCutScene) {
                        // In the stageTimer 198 chase, forward is a slow 0.1 per call. During the
                        // second cut scene it does nothing.
                        rig.tempTransform.postTranslate(0.0F, 0.0F, 10.0F * -Assets.scrollSpeed);
                    }
                } else if (Assets.stageTimer == 130 && rig.posY > 1.4F && Assets.clearOfShip) {
                    rig.tempTransform.postTranslate(0.0F, -10.0F * Assets.scrollSpeed, 0.0F);
                }

                rig.root.setTransform(rig.tempTransform);
            }
        } else if (!(!Assets.airborne || Assets.turningLocked)) {
            PlayerRig rig = this;
            if (Assets.stageTimer != 198 || Assets.secondCutScene) {
                // Yaw moves in 3 degree steps from 0, so it stops exactly at plus or minus 90.
                // During the stageTimer 198 chase with secondCutScene off, the limit is plus or
                // minus 30.
                if (rig.leftHeld && rig.yawAngle < 90.0F) {
                    rig.rotationTransform.postRotate(3.0F, 0.0F, 1.0F, 0.0F);
                    rig.yawAngle = rig.yawAngle + 3.0F;
                } else if (rig.rightHeld && rig.yawAngle > -90.0F) {
                    rig.rotationTransform.postRotate(-3.0F, 0.0F, 1.0F, 0.0F);
                    rig.yawAngle = rig.yawAngle - 3.0F;
                }
            } else if (rig.leftHeld && rig.yawAngle < 30.0F) {
                rig.rotationTransform.postRotate(3.0F, 0.0F, 1.0F, 0.0F);
                rig.yawAngle = rig.yawAngle + 3.0F;
            } else if (rig.rightHeld && rig.yawAngle > -30.0F) {
                rig.rotationTransform.postRotate(-3.0F, 0.0F, 1.0F, 0.0F);
                rig.yawAngle = rig.yawAngle - 3.0F;
            }

            if (rig.yawAngle >= 360.0F) {
                rig.yawAngle -= 360.0F;
            } else if (rig.yawAngle <= -360.0F) {
                rig.yawAngle += 360.0F;
            }

            // The transform is rebuilt from the world position and the absolute yawAngle. After a
            // turn step, any rotation left by mirrorYaw is replaced and the heading equals
            // yawAngle.
            rig.refreshPosition();
            rig.tempTransform.setIdentity();
            rig.tempTransform.postTranslate(rig.posX, rig.posY, rig.posZ);
            rig.tempTransform.postRotate(rig.yawAngle, 0.0F, 1.0F, 0.0F);
            rig.root.setTransform(rig.tempTransform);
        }

        root.getTransform(tempTransform);
        // Drift of 0.01 per call along root's heading. It runs in every phase, even while
        // movementLocked is set.
        tempTransform.postTranslate(0.0F, 0.0F, -0.01F);
        root.setTransform(tempTransform);

        // Intro sequence: scene objects are created one per frame while the distance counter advances.
        if (Assets.level < 22) {
            // Between distance 10 and 19 the player rises 0.07 per call, and between 20 and 29 it
            // moves 0.12 toward the camera. At one call per distance value, each ten-value band
            // totals 0.7 and 1.2.
            if (Assets.distance > 9 && Assets.distance < 20) {
                player.translate(0.0F, 0.07F, 0.0F);
            }

            if (Assets.distance > 19 && Assets.distance < 30) {
                player.translate(0.0F, 0.0F, 0.12F);
            }

            if (Assets.distance > 29 && Assets.distance < 50) {
                // Over the twenty values 30 to 49, at one call per value, the 9 degree steps add
                // up to 180 degrees and reverse the constructor's turn. Meanwhile the model slides
                // 0.03 per call along -Z.
                player.preRotate(9.0F, 0.0F, 1.0F, 0.0F);
                player.translate(-0.0F, 0.0F, -0.030000001F);
            }

            PlayerRig rig2 = this;
            // The rig position read here is used at levels 14 and 19 to place the enlarged copies
            // relative to where the rig is now.
            refreshPosition();

            // Each asset is created on exactly one distance value. Order matters: 50 must come
            // before 55 because rightShot duplicates leftShot. 60 must come before 65 and 70
            // because trailerMesh and firstMesh are added to frontGroup.
            if (Assets.distance == 50) {
                // Both shots begin hidden. fireShots shows them once distance passes 60 and the
                // player is airborne.
                leftShot = Assets.loadMesh("/r23.m3g", 1);
                leftShot.setRenderingEnable(false);
                leftShot.setScale(0.08F, 0.08F, 0.08F);
                leftShot.preRotate(-90.0F, 0.0F, 1.0F, 0.0F);
                leftShot.translate(-0.2F, -0.74999994F, -1.8F);
                root.addChild(leftShot);
            }

            if (Assets.distance == 55) {
                // duplicate carries leftShot's scale, rotation and translation, so only the 0.4 X
                // shift is added to separate the two shots.
                rightShot = (Mesh) leftShot.duplicate();
                rightShot.translate(0.4F, 0.0F, 0.0F);
                rightShot.setRenderingEnable(false);
                root.addChild(rightShot);
            }

            if (Assets.distance == 57) {
                ballSprite = Assets.createSprite("/oo.png");
                ballSprite.setRenderingEnable(false);
                ballSprite.setScale(2.0F, 1.6F, 1.6F);
                ballSprite.translate(-0.2F, -1.6F, -0.8F);
                root.addChild(ballSprite);
            }

            if (Assets.distance == 60) {
                // frontGroup starts 3.8 up and 30 ahead. The level-0 encounter reads and moves it
                // before it is attached to root at level 12.
                frontGroup = new Group();
                frontGroup.setTranslation(0.0F, 3.8F, -30.0F);
            }

            if (Assets.distance == 62) {
                fireSprite = Assets.createSprite("/TT.png");
                fireSprite.setRenderingEnable(false);
                fireSprite.setScale(6.0F, 6.0F, 6.0F);
                root.addChild(fireSprite);
            }

            if (Assets.distance == 65) {
                // At level 0 the group holds trailerMesh and firstMesh. firstMesh starts hidden
                // and is shown when the group comes within reach of the threshold.
                trailerMesh = Assets.loadMesh("/b5.m3g", 1);
                trailerMesh.setScale(0.4F, 0.4F, 0.4F);
                frontGroup.addChild(trailerMesh);
            }

            if (Assets.distance == 67) {
                shotSprite = Assets.createSprite("/shotE.png");
                shotSprite.setRenderingEnable(false);
                shotSprite.setScale(6.0F, 6.0F, 6.0F);
                root.addChild(shotSprite);
            }

            if (Assets.distance == 70) {
                firstMesh = Assets.loadMesh("/firstM.m3g", 1);
                firstMesh.setScale(0.18F, 0.18F, 0.18F);
                firstMesh.preRotate(-90.0F, 0.0F, 1.0F, 0.0F);
                firstMesh.preRotate(-90.0F, 0.0F, 0.0F, 1.0F);
                firstMesh.setTranslation(0.0F, -0.1F, 0.0F);
                firstMesh.setRenderingEnable(false);
                frontGroup.addChild(firstMesh);
            }

            // level rises by one per call while frontGroup reads hidden and the player reads
            // visible, so each level-keyed step below runs on exactly one call. Level 21 shows
            // frontGroup again, which stops the climb.
            if (Assets.distance > 70 && !Assets.isVisible(frontGroup) && Assets.isVisible(player)) {
                Assets.level++;
                // Levels 1 to 9 drop the level-0 models. Levels 12 to 21 then spread the new loads
                // over separate calls.
                if (Assets.level < 10) {
                    frontGroup.removeChild(trailerMesh);
                    trailerMesh = null;
                    frontGroup.removeChild(firstMesh);
                    firstMesh = null;
                }

                // Must come before level 19, which duplicates this trailerMesh into subMeshA.
                if (Assets.level == 12) {
                    root.addChild(frontGroup);
                    trailerMesh = Assets.loadMesh("/mig.m3g", 1);
                    trailerMesh.preRotate(180.0F, 0.0F, 1.0F, 0.0F);
                    trailerMesh.setScale(0.2F, 0.2F, 0.2F);
                    trailerMesh.setRenderingEnable(false);
                    frontGroup.addChild(trailerMesh);
                }

                // sideGroup must exist before level 16 adds ringMesh to it, and hawkMesh must
                // exist before level 14 duplicates it.
                if (Assets.level == 13) {
                    sideGroup = new Group();
                    root.addChild(sideGroup);
                    hawkMesh = Assets.loadMesh("/hawk1.m3g", 1);
                    hawkMesh.setScale(0.2F, 0.2F, 0.2F);
                    hawkMesh.preRotate(-90.0F, 0.0F, 1.0F, 0.0F);
                    hawkMesh.setRenderingEnable(false);
                    sideGroup.addChild(hawkMesh);
                }

                if (Assets.level == 14) {
                    enemyGroup = new Group();
                    // A copy of hawkMesh scaled up 4 times, placed 12 left, 0.3 down and 27 ahead
                    // of the rig position read above.
                    subMeshB = (Mesh) hawkMesh.duplicate();
                    subMeshB.setTranslation(rig2.posX - 12.0F, rig2.posY - 0.3F, rig2.posZ - 27.0F);
                    subMeshB.scale(4.0F, 4.0F, 4.0F);
                    subMeshB.setRenderingEnable(true);
                    enemyGroup.addChild(subMeshB);
                }

                if (Assets.level == 16) {
                    ringMesh = Assets.loadMesh("/R1.m3g", 1);
                    ringMesh.setScale(0.2F, 0.2F, 0.2F);
                    ringMesh.preRotate(90.0F, 0.0F, 1.0F, 0.0F);
                    ringMesh.setTranslation(0.0F, 0.0F, 0.0F);
                    ringMesh.setRenderingEnable(false);
                    sideGroup.addChild(ringMesh);
                }

                if (Assets.level == 18) {
                    firstMesh = Assets.loadMesh("/miss1.m3g", 1);
                    firstMesh.setScale(0.4F, 0.4F, 0.4F);
                    firstMesh.preRotate(180.0F, 0.0F, 1.0F, 0.0F);
                    firstMesh.setTranslation(0.0F, 0.0F, 0.0F);
                    firstMesh.setRenderingEnable(false);
                    frontGroup.addChild(firstMesh);
                }

                if (Assets.level == 19) {
                    // Counterpart of subMeshB on the other side, 12 right and 30 ahead, copied
                    // from the level-12 trailerMesh.
                    subMeshA = (Mesh) trailerMesh.duplicate();
                    subMeshA.setTranslation(rig2.posX + 12.0F, rig2.posY - 0.3F, rig2.posZ - 30.0F);
                    subMeshA.setRenderingEnable(true);
                    subMeshA.scale(4.0F, 4.0F, 4.0F);
                    enemyGroup.addChild(subMeshA);
                }

                if (Assets.level == 20) {
                    ppSprite = Assets.createSprite("/pp.png");
                    ppSprite.setRenderingEnable(false);
                    root.addChild(ppSprite);
                }

                if (Assets.level == 21) {
                    // Puts the groups 12 to each side and about 30 ahead and shows them. This ends
                    // the level climb and meets the level-above-20 test that starts the hawk
                    // chase. The hawk models start hidden, and updateHawkChase shows them when
                    // their group comes near.
                    frontGroup.setTranslation(12.0F, -0.3F, -27.0F);
                    sideGroup.setTranslation(-12.0F, -0.3F, -32.0F);
                    frontGroup.setRenderingEnable(true);
                    sideGroup.setRenderingEnable(true);
                    trailerMesh.setRenderingEnable(false);
                    hawkMesh.setRenderingEnable(false);
                }
            }
        }

        // Everything below needs distance past 70, by which point the intro has created
        // frontGroup, firstMesh, leftShot and the sprites.
        if (Assets.distance > 70) {
            // Level-0 encounter. frontGroup and its firstMesh approach toward thresholdZ, and a
            // shot must hit the group before firstMesh has stayed past the threshold for three
            // calls.
            if (Assets.isVisible(frontGroup) && Assets.level == 0) {
                PlayerRig rig = this;
                refreshPosition();
                float[] playerPos = new float[3];
                rig.player.getTranslation(playerPos);
                float[] shotPos = new float[3];
                rig.leftShot.getTranslation(shotPos);
                float[] groupPos = new float[3];
                float[] firstMeshPos = new float[3];
                rig.firstMesh.getTranslation(firstMeshPos);
                rig.frontGroup.getTranslation(groupPos);
                // thresholdZ falls as distance grows. At distance 100 and scrollSpeed 0.01 it is 6
                // - 1.0 = 5.0, and at scrollSpeed 0.02 it is 4.0.
                float thresholdZ = 6.0F - (Assets.distance * Assets.scrollSpeed);
                // Heights and depths stack root, player and leftShot offsets, so leftShot's
                // translation is treated as relative to the player. The group uses its own
                // translation alone.
                float playerY = rig.posY + playerPos[1];
                float playerZ = rig.posZ + playerPos[2];
                float shotY = playerY + shotPos[1];
                float shotZ = playerZ + shotPos[2];
                float groupX = groupPos[0];
                float groupY = groupPos[1];
                float groupZ = groupPos[2];
                float firstMeshY = groupPos[1] + firstMeshPos[1];
                float firstMeshZ = groupPos[2] + firstMeshPos[2];
                float hitHalfHeight;

                // Faster settings narrow the vertical hit window: half-height 0.9 at base speed,
                // 0.6 with speed2x and 0.3 with speed3x. speed2x wins if both are set.
                if (Assets.speed2x) {
                    hitHalfHeight = 0.6F;
                } else if (Assets.speed3x) {
                    hitHalfHeight = 0.3F;
                } else {
                    hitHalfHeight = 0.9F;
                }

                // shotHit is cleared every call and set only on a hit, so it stays true for one
                // call. moveShot uses it to respawn its mesh.
                Assets.shotHit = false;
                if (firstMeshZ > thresholdZ + 1.0F) {
                    // Counts calls beyond the threshold. gameOver is set only on the call where the
                    // count becomes exactly 3; later calls keep counting without setting it again.
                    rig.depthCounter = rig.depthCounter + 1;
                    if (rig.depthCounter == 3) {
                        Assets.gameOver = true;
                    }
                }

                // firstMesh appears and shipUnderAttack is set once the group is within 8 of the
                // threshold. With thresholdZ 5.0, that means a group Z above -3.0.
                if (groupPos[2] > thresholdZ - 8.0F) {
                    rig.firstMesh.setRenderingEnable(true);
                    Assets.shipUnderAttack = true;
                }

                // A hit hides frontGroup, which raises level on the next call through the level
                // block above. It also sets movementLocked, which blocks forward and back movement
                // and clears upActive.
                if (Assets.isVisible(rig.leftShot) && Assets.isVisible(rig.frontGroup) && groupPos[2] < thresholdZ - 8.5F && shotY > groupY - hitHalfHeight && shotY < groupY + hitHalfHeight && shotZ < groupZ && playerZ > groupZ + 3.0F) {
                    // The fire sprite is placed at the group, 2.5 lower and 2 farther ahead.
                    rig.fireSprite.setTranslation(groupX, groupY - 2.5F, groupZ - 2.0F);
                    rig.fireSprite.setRenderingEnable(true);
                    rig.frontGroup.setRenderingEnable(false);
                    Assets.shotHit = true;
                    Assets.movementLocked = true;
                }

                if (Assets.isVisible(rig.frontGroup)) {
                    // The group advances 0.3 per call with speed1x and 0.4 otherwise, and stops 2
                    // past the threshold. These fixed steps do not scale with scrollSpeed.
                    if (groupPos[2] < thresholdZ + 2.0F) {
                        if (Assets.speed1x) {
                            rig.frontGroup.translate(0.0F, 0.0F, 0.29999998F);
                        } else {
                            rig.frontGroup.translate(0.0F, 0.0F, 0.39999998F);
                        }
                    }

                    // firstMesh moves forward and sinks toward Y -2.7 at 0.03 or 0.04 per call, on
                    // top of the group's own motion.
                    if (Assets.isVisible(rig.firstMesh)) {
                        if (Assets.speed1x) {
                            if (firstMeshZ < thresholdZ + 2.0F) {
                                rig.firstMesh.translate(0.0F, 0.0F, 0.03F);
                            }

                            if (firstMeshY > -2.7F) {
                                rig.firstMesh.translate(0.0F, -0.03F, 0.0F);
                            }
                        } else {
                            if (firstMeshZ < thresholdZ + 2.0F) {
                                rig.firstMesh.translate(0.0F, 0.0F, 0.04F);
                            }

                            if (firstMeshY > -2.7F) {
                                rig.firstMesh.translate(0.0F, -0.04F, 0.0F);
                            }
                        }
                    }
                }

                // Steering stays off for the whole encounter. The hawk-chase block below clears it
                // again.
                Assets.turningLocked = true;
            }

            // Runs on each call while the level-21 groups are shown. Both pairs add to
            // Assets.shotCount, so hits on either count toward ending the chase.
            if (Assets.isVisible(frontGroup) && Assets.level > 20 && !Assets.secondCutScene) {
                PlayerRig rig2 = this;
                Assets.turningLocked = false;
                rig2.updateHawkChase(rig2.hawkMesh, rig2.ringMesh, rig2.subMeshB, rig2.sideGroup);
                rig2.updateHawkChase(rig2.trailerMesh, rig2.firstMesh, rig2.subMeshA, rig2.frontGroup);
            }

            // First scripted sequence: stageTimer advances by one per call from 1 to 130 while
            // hawkChaseOver is set. updateHawkChase sets hawkChaseOver when the hit count reaches
            // durationScale.
            if (Assets.hawkChaseOver && Assets.stageTimer < 130) {
                PlayerRig rig2 = this;
                refreshPosition();
                float[] playerPos = new float[3];
                rig2.player.getTranslation(playerPos);
                float playerX = playerPos[0];
                float playerY = playerPos[1];
                float playerZ = playerPos[2];

                // The counter is incremented before the tick tests, so the first pass handles tick
                // 1 and tick 130 is the last tick handled here.
                Assets.stageTimer = Assets.stageTimer + 1;
                if (Assets.stageTimer < 11 && Assets.stageTimer == 1) {
                    rig2.player.preRotate(3.0F, 0.0F, 0.0F, 1.0F);
                }

                // Rolls -3 degrees on ticks 12 to 21, 30 degrees in total, then +3 on ticks 23 to
                // 32, rocking the model back.
                if (Assets.stageTimer > 11 && Assets.stageTimer < 22) {
                    rig2.player.preRotate(-3.0F, 0.0F, 0.0F, 1.0F);
                }

                if (Assets.stageTimer > 22 && Assets.stageTimer < 33) {
                    rig2.player.preRotate(3.0F, 0.0F, 0.0F, 1.0F);
                }

                // Ticks 34 to 69 add 5 degrees of yaw each, 36 ticks or 180 degrees. Ticks 61 to
                // 69 also roll 10 degrees each, 90 degrees in total.
                if (Assets.stageTimer > 33 && Assets.stageTimer < 70) {
                    rig2.player.preRotate(5.0F, 0.0F, 1.0F, 0.0F);
                    if (Assets.stageTimer > 60) {
                        rig2.player.preRotate(10.0F, 0.0F, 0.0F, 1.0F);
                    }
                }

                if (Assets.stageTimer == 70) {
                    rig2.mirrorYaw();
                }

                // Ticks 71 to 89 pull the player toward X 0 by scrollSpeed per tick. They also
                // sink it 0.02 per tick while it is above -3.2, and move it 0.2 per tick toward
                // the camera while its Z is under 1.3.
                if (Assets.stageTimer > 70 && Assets.stageTimer < 90) {
                    if (playerX < 0.0F) {
                        rig2.player.translate(Assets.scrollSpeed, 0.0F, 0.0F);
                    } else if (playerX > 0.0F) {
                        rig2.player.translate(-Assets.scrollSpeed, 0.0F, 0.0F);
                    }

                    if (playerY > -3.2F) {
                        rig2.player.translate(0.0F, -2.0F * Assets.scrollSpeed, 0.0F);
                    }

                    if (playerZ < 1.3F) {
                        rig2.player.translate(0.0F, 0.0F, 20.0F * Assets.scrollSpeed);
                    }
                }

                if (Assets.stageTimer > 90 && Assets.stageTimer < 120) {
                    Assets.chaseCameraOn = true;

                    // The player, both cops and both shots are replaced on separate ticks
                    // 91..97. rightShot at 97 duplicates the leftShot loaded at 95 and scaled at
                    // 96, so these ticks must stay in this order.
                    if (Assets.stageTimer == 91) {
                        rig2.root.removeChild(rig2.player);
                        rig2.player = null;
                        rig2.player = Assets.loadMesh("/cop.m3g", 1);
                        rig2.root.addChild(rig2.player);
                    }

                    if (Assets.stageTimer == 92) {
                        rig2.player.setScale(0.04F, 0.04F, 0.04F);
                        rig2.player.preRotate(180.0F, 0.0F, 1.0F, 0.0F);
                        rig2.player.translate(0.0F, -0.3F, -0.8F);
                        rig2.player.setRenderingEnable(false);
                    }

                    if (Assets.stageTimer == 93) {
                        rig2.copOne = Assets.loadMesh("/cop.m3g", 2);
                        rig2.root.addChild(rig2.copOne);
                        rig2.copOne.setScale(0.04F, 0.04F, 0.04F);
                        rig2.copOne.translate(0.0F, -0.3F, -0.8F);
                        rig2.copOne.setRenderingEnable(false);
                    }

                    if (Assets.stageTimer == 94) {
                        rig2.copTwo = Assets.loadMesh("/cop.m3g", 2);
                        rig2.root.addChild(rig2.copTwo);
                        rig2.copTwo.setScale(0.03F, 0.03F, 0.03F);
                        rig2.copTwo.translate(0.0F, -0.3F, -1.1F);
                        rig2.copTwo.setRenderingEnable(false);
                    }

                    if (Assets.stageTimer == 95) {
                        rig2.root.removeChild(rig2.leftShot);
                        rig2.leftShot = null;
                        rig2.leftShot = Assets.loadMesh("/eM.m3g", 1);
                        rig2.leftShot.setRenderingEnable(false);
                        rig2.root.addChild(rig2.leftShot);
                    }

                    if (Assets.stageTimer == 96) {
                        rig2.leftShot.setScale(0.3F, 0.3F, 0.3F);
                        rig2.leftShot.translate(-0.4F, -1.0F, -1.4F);
                    }

                    if (Assets.stageTimer == 97) {
                        rig2.root.removeChild(rig2.rightShot);
                        rig2.rightShot = (Mesh) rig2.leftShot.duplicate();
                        rig2.root.addChild(rig2.rightShot);
                        rig2.rightShot.translate(0.8F, 0.0F, 0.0F);
                    }

                    // Runs on ticks 99 and 100. It empties and detaches the intro groups, then
                    // shows the new player and both cops.
                    if (Assets.stageTimer > 98 && Assets.stageTimer < 101) {
                        rig2.frontGroup.removeChild(rig2.trailerMesh);
                        rig2.trailerMesh = null;
                        rig2.frontGroup.removeChild(rig2.firstMesh);
                        rig2.firstMesh = null;
                        rig2.sideGroup.removeChild(rig2.hawkMesh);
                        rig2.hawkMesh = null;
                        rig2.sideGroup.removeChild(rig2.ringMesh);
                        rig2.ringMesh = null;
                        rig2.enemyGroup.removeChild(rig2.subMeshA);
                        rig2.subMeshA = null;
                        rig2.enemyGroup.removeChild(rig2.subMeshB);
                        rig2.subMeshB = null;
                        rig2.root.removeChild(rig2.frontGroup);
                        rig2.root.removeChild(rig2.sideGroup);
                        rig2.player.setRenderingEnable(true);
                        rig2.copOne.setRenderingEnable(true);
                        rig2.copTwo.setRenderingEnable(true);
                    }

                    if (Assets.stageTimer == 102) {
                        // From tick 102, enemyGroup holds the fight targets, placed relative to
                        // the posZ read at the top of this block.
                        rig2.subMeshA = Assets.loadMesh("/sub.m3g", 1);
                        rig2.subMeshA.setScale(1.2F, 1.2F, 1.2F);
                        rig2.subMeshA.preRotate(180.0F, 0.0F, 1.0F, 0.0F);
                        rig2.subMeshA.setTranslation(-5.0F, -0.5F, -38.7F + rig2.posZ);
                        rig2.enemyGroup.addChild(rig2.subMeshA);
                    }

                    if (Assets.stageTimer == 104) {
                        rig2.subMeshB = (Mesh) rig2.subMeshA.duplicate();
                        rig2.subMeshB.translate(15.0F, 0.0F, -17.0F);
                        rig2.enemyGroup.addChild(rig2.subMeshB);
                    }

                    if (Assets.stageTimer == 106) {
                        // firstMesh and ringMesh start hidden. The 130 fight shows them as its
                        // ring decoy and chaser.
                        rig2.firstMesh = Assets.loadMesh("/sub.m3g", 2);
                        rig2.firstMesh.setScale(0.8F, 0.8F, 0.8F);
                        rig2.firstMesh.preRotate(180.0F, 0.0F, 1.0F, 0.0F);
                        rig2.firstMesh.setTranslation(-5.0F, 0.0F, -36.7F + rig2.posZ);
                        rig2.firstMesh.setRenderingEnable(false);
                        rig2.enemyGroup.addChild(rig2.firstMesh);
                    }

                    if (Assets.stageTimer == 108) {
                        rig2.ringMesh = Assets.loadMesh("/sub.m3g", 3);
                        rig2.ringMesh.setScale(0.8F, 0.8F, 0.8F);
                        rig2.ringMesh.preRotate(180.0F, 0.0F, 1.0F, 0.0F);
                        rig2.ringMesh.preRotate(90.0F, 1.0F, 0.0F, 0.0F);
                        rig2.ringMesh.setTranslation(5.0F, 1.0F, -44.7F + rig2.posZ);
                        rig2.ringMesh.setRenderingEnable(false);
                        rig2.enemyGroup.addChild(rig2.ringMesh);
                    }

                    if (Assets.stageTimer == 110) {
                        // Swaps images on the existing sprites instead of creating new ones, so
                        // fireSprite and shotSprite keep their places under root.
                        Image2D image = Assets.loadImage2D("/buble.png");
                        rig2.fireSprite.setImage(image);
                        rig2.fireSprite.setScale(10.0F, 10.0F, 10.0F);
                    }

                    if (Assets.stageTimer == 112) {
                        Image2D image = Assets.loadImage2D("/th.png");
                        rig2.shotSprite.setImage(image);
                        rig2.shotSprite.setScale(10.0F, 10.0F, 10.0F);
                    }

                    if (Assets.stageTimer == 114) {
                        Appearance appearance = new Appearance();
                        Material material = new Material();
                        material.setColor(Material.AMBIENT | Material.DIFFUSE, 16776961);
                        appearance.setMaterial(material);
                        rig2.subMeshA.setAppearance(1, appearance);
                    }
                }

                if (Assets.stageTimer == 120) {
                    Assets.chaseCameraOn = false;
                }

                // Clearing movementLocked and turningLocked re-enables movement and steering for
                // the stageTimer 130 fight.
                if (Assets.stageTimer == 130) {
                    Assets.movementLocked = false;
                    Assets.turningLocked = false;
                }
            }

            // The chase animates two sprites with 100x100 frames, and other phases animate
            // ballSprite with 80x80 frames. Only visible sprites advance the shared frame counter.
            if (Assets.stageTimer == 198 && !Assets.secondCutScene) {
                animateSprite(ballSprite, 10, 100, 100);
                animateSprite(Assets.sprite, 10, 100, 100);
            } else {
                animateSprite(ballSprite, 10, 80, 80);
            }

            // ppSprite is created at level 20, so this call needs level past 20.
            if (Assets.level > 20) {
                Assets.animateSprite(ppSprite, 10, 100, 100);
            }

            Assets.animateSprite(shotSprite, 10, 100, 80);
            Assets.animateSprite(fireSprite, 10, 80, 80);

            // Ticks 121 to 130 spin the cops in place: -30 and -60 degrees per call for forward,
            // left or right; +30 and +60 for back alone; otherwise 1 and 2. The spin continues
            // through the fight because stageTimer stays at 130 there.
            if (Assets.stageTimer > 120 && Assets.stageTimer < 131) {
                PlayerRig rig = this;
                if (!(!forwardHeld && !leftHeld && !rightHeld)) {
                    rig.copOne.preRotate(-30.0F, 0.0F, 1.0F, 0.0F);
                    rig.copTwo.preRotate(-60.0F, 0.0F, 1.0F, 0.0F);
                } else if (rig.backHeld) {
                    rig.copOne.preRotate(30.0F, 0.0F, 1.0F, 0.0F);
                    rig.copTwo.preRotate(60.0F, 0.0F, 1.0F, 0.0F);
                } else {
                    rig.copOne.preRotate(1.0F, 0.0F, 1.0F, 0.0F);
                    rig.copTwo.preRotate(2.0F, 0.0F, 1.0F, 0.0F);
                }

                // enemyGroup is shown here before the fight reads its children.
                enemyGroup.setRenderingEnable(true);
                // The fight runs on each call while stageTimer stays at 130. Only the end step
                // below moves the counter on.
                if (Assets.stageTimer == 130) {
                    Mesh hawkDecoy = subMeshA;
                    Mesh ringDecoy = firstMesh;
                    Mesh weapon = subMeshB;
                    Mesh chaser = ringMesh;

                    rig.refreshPosition();
                    // Steering is possible again from tick 130, so the shot's X must follow the
                    // heading. At yaw 0, forwardX is 0 and adds no shift.
                    float[] dir = rig.getForwardVector();
                    float forwardX = dir[0];
                    float[] playerPos = new float[3];
                    rig.player.getTranslation(playerPos);
                    float[] shotPos = new float[3];
                    rig.leftShot.getTranslation(shotPos);
                    float playerX = playerPos[0] + rig.posX;
                    float playerY = playerPos[1] + rig.posY;
                    float playerZ = playerPos[2] + rig.posZ;
                    // The shot position in world space is 0.6 below and 1.1 ahead of the
                    // player, plus leftShot's own offset. X is shifted by its depth times the
                    // forward vector's X, so it follows the rig's heading.
                    float shotY = playerY - 0.6F + shotPos[1];
                    float shotZ = playerZ - 1.1F + shotPos[2];
                    float shotDepth = Math.abs(shotPos[2]);
                    float shotX = playerX + 0.4F + shotPos[0] + shotDepth * forwardX;
                    float[] hawkPos = new float[3];
                    hawkDecoy.getTranslation(hawkPos);
                    float hawkX = hawkPos[0];
                    float hawkY = hawkPos[1];
                    float hawkZ = hawkPos[2];
                    float[] ringDecoyPos = new float[3];
                    ringDecoy.getTranslation(ringDecoyPos);
                    float decoyX = ringDecoyPos[0];
                    float decoyY = ringDecoyPos[1];
                    float decoyZ = ringDecoyPos[2];
                    float[] weaponPos = new float[3];
                    weapon.getTranslation(weaponPos);
                    float weaponX = weaponPos[0];
                    float weaponZ = weaponPos[2];
                    float[] chaserPos = new float[3];
                    chaser.getTranslation(chaserPos);
                    float chaserX = chaserPos[0];
                    float chaserY = chaserPos[1];
                    float chaserZ = chaserPos[2];

                    // With both targets hidden the fight ends: stageTimer moves to 131 and
                    // secondCutScene is set, which starts the second sequence below.
                    if (!Assets.isVisible(hawkDecoy) && !Assets.isVisible(weapon)) {
                        Assets.movementLocked = true;
                        Assets.airborne = false;
                        Assets.turningLocked = true;
                        rig.leftShot.setRenderingEnable(false);
                        rig.rightShot.setRenderingEnable(false);
                        Assets.secondCutScene = true;
                        Assets.stageTimer = Assets.stageTimer + 1;
                        Assets.shotCount = 0;
                    }

                    // Once shotCount reaches durationScale (10), the decoy and chaser are withdrawn
                    // and the remaining targets close in. shipUnderAttack set here stops their
                    // approach further down.
                    if (Assets.shotCount == Assets.durationScale) {
                        if (Assets.isVisible(ringDecoy)) {
                            rig.mirrorYaw();
                        }

                        ringDecoy.setRenderingEnable(false);
                        chaser.setRenderingEnable(false);
                        if (Assets.isVisible(hawkDecoy)) {
                            if (hawkZ > rig.posZ - 5.0F) {
                                Assets.shipUnderAttack = true;
                            }
                        } else if (Assets.isVisible(weapon) && weaponZ > rig.posZ - 5.0F) {
                            Assets.shipUnderAttack = true;
                        }
                    }

                    // The chaser coming within 0.2 of the player in X and Y, at 2 to 3 units
                    // ahead, hides the player and cops and locks steering.
                    if (chaserX > playerX - 0.2F && chaserX < playerX + 0.2F && chaserY > playerY - 0.2F && chaserY < playerY + 0.2F && chaserZ < playerZ - 2.0F
                            && chaserZ > playerZ - 3.0F) {
                        if (Assets.isVisible(rig.player)) {
                            rig.player.setRenderingEnable(false);
                        }

                        rig.copOne.setRenderingEnable(false);
                        rig.copTwo.setRenderingEnable(false);
                        chaser.setRenderingEnable(false);
                        Assets.turningLocked = true;
                    }

                    // The ring decoy coming within 15 units ahead of the player, or 7 once
                    // clearOfShip is set, also hides the player and cops.
                    if (Assets.isVisible(ringDecoy) && ((!Assets.clearOfShip && decoyZ > playerZ - 15.0F) || (Assets.clearOfShip && decoyZ > playerZ - 7.0F))) {
                        Assets.shipUnderAttack = true;
                        rig.player.setRenderingEnable(false);
                        rig.copOne.setRenderingEnable(false);
                        rig.copTwo.setRenderingEnable(false);
                    }

                    // Closing stage after the tenth decoy hit. A surviving target touching the
                    // player hides it. A shot within 2.8 in X, below Y 0, and 4.2 to 8 units short
                    // of a target on Z destroys that target.
                    if (Assets.shotCount == Assets.durationScale) {
                        if (Assets.isVisible(rig.player)) {
                            if (Assets.isVisible(weapon) && playerX < weaponX + 1.8F && playerX > weaponX - 1.8F && shotZ > weaponZ - 3.0F && shotZ < weaponZ - 2.2F) {
                                rig.player.setRenderingEnable(false);
                                rig.copOne.setRenderingEnable(false);
                                rig.copTwo.setRenderingEnable(false);
                            }

                            if (Assets.isVisible(hawkDecoy) && playerX < hawkX + 1.8F && playerX > hawkX - 1.8F && playerZ > hawkZ - 3.0F && shotZ < hawkZ - 2.2F) {
                                rig.player.setRenderingEnable(false);
                                rig.copOne.setRenderingEnable(false);
                                rig.copTwo.setRenderingEnable(false);
                            }
                        }

                        if (Assets.isVisible(rig.leftShot)) {
                            if (Assets.isVisible(weapon) && shotX < weaponX + 2.8F && shotX > weaponX - 2.8F && shotY < 0.0F && shotZ < weaponZ + 8.0F
                                    && shotZ > weaponZ + 4.2F) {
                                rig.fireSprite.setTranslation(weaponX, 0.0F, playerZ - 7.0F);
                                rig.fireSprite.setRenderingEnable(true);
                                weapon.setRenderingEnable(false);
                            }

                            if (Assets.isVisible(hawkDecoy) && shotX < hawkX + 2.8F && shotX > hawkX - 2.8F && shotY < 0.0F && shotZ < hawkZ + 8.0F
                                    && shotZ > hawkZ + 4.2F) {
                                rig.fireSprite.setTranslation(hawkX, 0.0F, playerZ - 7.0F);
                                rig.fireSprite.setRenderingEnable(true);
                                hawkDecoy.setRenderingEnable(false);
                            }
                        }
                    }

                    // Each decoy hit adds one to shotCount, sets shotHit, and parks the decoy
                    // hidden at the hawk's position until the respawn step below.
                    if (Assets.isVisible(rig.leftShot) && Assets.isVisible(ringDecoy) && shotX < decoyX + 2.8F && shotX > decoyX - 2.8F && shotY < 0.0F
                            && shotZ < decoyZ + 8.0F && shotZ > decoyZ + 4.2F) {
                        Assets.shotCount = Assets.shotCount + 1;
                        Assets.shotHit = true;
                        rig.fireSprite.setTranslation(decoyX, 0.0F, playerZ - 7.0F);
                        rig.fireSprite.setRenderingEnable(true);
                        ringDecoy.setRenderingEnable(false);
                        ringDecoy.setTranslation(hawkX, hawkY, hawkZ);
                    }

                    // When the hawk gets within 25 of the rig, the decoy reappears 25 ahead of the
                    // rig in the hawk's lane, and the hawk jumps 25 farther out at a random X.
                    if (Assets.shotCount < Assets.durationScale && hawkZ > rig.posZ - 25.0F) {
                        ringDecoy.setTranslation(hawkX, -0.08F, rig.posZ - 25.0F);
                        ringDecoy.setRenderingEnable(true);
                        hawkDecoy.setTranslation(Assets.randomLateralOffset(), -0.5F, hawkZ - 25.0F);
                    }

                    // With the weapon within 0.5 of the player in X and no chaser out, the chaser
                    // launches from the weapon's depth at the player's position, and the weapon
                    // jumps 30 ahead at a random X.
                    if (Assets.shotCount < Assets.durationScale && weaponX > playerX - 0.5F && weaponX < playerX + 0.5F && Assets.isVisible(rig.player) && !Assets.isVisible(chaser)) {
                        chaser.setRenderingEnable(true);
                        chaser.setTranslation(playerX, playerY, weaponZ);
                        weapon.setTranslation(Assets.randomLateralOffset(), 0.0F, playerZ - 30.0F);
                    }

                    // After the count, a target shrinks to 0.6, flattens to Y 0, and homes on the
                    // rig at 0.04 across and 0.1 forward per call until shipUnderAttack is set.
                    // Before the count, the weapon instead tracks the player's X at 0.4 per call.
                    if (Assets.isVisible(weapon) && Assets.shotCount == Assets.durationScale && !Assets.shipUnderAttack) {
                        weapon.setTranslation(weaponX, 0.0F, weaponZ);
                        weapon.setScale(0.6F, 0.6F, 0.6F);
                        if (weaponX < rig.posX) {
                            weapon.translate(4.0F * Assets.scrollSpeed, 0.0F, 0.0F);
                        } else if (weaponX > rig.posX) {
                            weapon.translate(-4.0F * Assets.scrollSpeed, 0.0F, 0.0F);
                        }

                        if (weaponZ < rig.posZ + 10.0F) {
                            weapon.translate(0.0F, 0.0F, 10.0F * Assets.scrollSpeed);
                        }
                    } else if (Assets.isVisible(weapon) && Assets.shotCount < Assets.durationScale && !Assets.isVisible(chaser) && Assets.isVisible(rig.player)) {
                        if (weaponX < playerX) {
                            weapon.translate(40.0F * Assets.scrollSpeed, 0.0F, 0.0F);
                        } else if (weaponX > playerX) {
                            weapon.translate(-40.0F * Assets.scrollSpeed, 0.0F, 0.0F);
                        }
                    }

                    // The chaser is hidden once it is 2 past the player. Until then it moves 0.4
                    // per call toward the camera.
                    if (chaserZ > playerZ + 2.0F) {
                        chaser.setRenderingEnable(false);
                    }

                    if (Assets.isVisible(chaser) && chaserZ < playerZ + 3.0F) {
                        chaser.translate(0.0F, 0.0F, 40.0F * Assets.scrollSpeed);
                    }

                    if (Assets.isVisible(hawkDecoy) && Assets.shotCount == Assets.durationScale && !Assets.shipUnderAttack) {
                        hawkDecoy.setTranslation(hawkX, 0.0F, hawkZ);
                        hawkDecoy.setScale(0.6F, 0.6F, 0.6F);
                        if (hawkX < rig.posX) {
                            hawkDecoy.translate(4.0F * Assets.scrollSpeed, 0.0F, 0.0F);
                        } else if (hawkX > rig.posX) {
                            hawkDecoy.translate(-4.0F * Assets.scrollSpeed, 0.0F, 0.0F);
                        }

                        if (hawkZ + rig.posZ < rig.posZ + 10.0F) {
                            hawkDecoy.translate(0.0F, 0.0F, 10.0F * Assets.scrollSpeed);
                        }
                    } else if (Assets.isVisible(hawkDecoy) && Assets.shotCount < Assets.durationScale) {
                        if (Assets.clearOfShip) {
                            if (hawkX < rig.posX) {
                                hawkDecoy.translate(4.0F * Assets.scrollSpeed, 0.0F, 0.0F);
                            } else if (hawkX > rig.posX) {
                                hawkDecoy.translate(-4.0F * Assets.scrollSpeed, 0.0F, 0.0F);
                            }

                            if (hawkZ < rig.posZ + 2.0F) {
                                hawkDecoy.translate(0.0F, 0.0F, 20.0F * Assets.scrollSpeed);
                            }
                        } else {
                            if (hawkX < rig.posX) {
                                hawkDecoy.translate(4.0F * Assets.scrollSpeed, 0.0F, 0.0F);
                            } else if (hawkX > rig.posX) {
                                hawkDecoy.translate(-4.0F * Assets.scrollSpeed, 0.0F, 0.0F);
                            }

                            if (hawkZ < rig.posZ + 2.0F) {
                                hawkDecoy.translate(0.0F, 0.0F, 20.0F * Assets.scrollSpeed);
                            }
                        }
                    }

                    // The ring decoy spins 5 degrees per call, tracks the rig's X, and closes at
                    // 0.1 per call. Once the player is hidden it closes faster: with clearOfShip
                    // an extra 0.3 applies at any depth, and without it an extra 0.2 applies only
                    // while it is still closing.
                    if (Assets.isVisible(ringDecoy)) {
                        if (Assets.clearOfShip) {
                            if (decoyX < rig.posX) {
                                ringDecoy.translate(4.0F * Assets.scrollSpeed, 0.0F, 0.0F);
                            } else if (decoyX > rig.posX) {
                                ringDecoy.translate(-4.0F * Assets.scrollSpeed, 0.0F, 0.0F);
                            }

                            ringDecoy.preRotate(5.0F, 0.0F, 0.0F, 1.0F);
                            if (decoyZ < rig.posZ + 2.0F) {
                                ringDecoy.translate(0.0F, 0.0F, 10.0F * Assets.scrollSpeed);
                            }

                            if (!Assets.isVisible(rig.player)) {
                                ringDecoy.translate(0.0F, 0.0F, 30.0F * Assets.scrollSpeed);
                            }
                        } else {
                            if (decoyX < rig.posX) {
                                ringDecoy.translate(4.0F * Assets.scrollSpeed, 0.0F, 0.0F);
                            } else if (decoyX > rig.posX) {
                                ringDecoy.translate(-4.0F * Assets.scrollSpeed, 0.0F, 0.0F);
                            }

                            ringDecoy.preRotate(5.0F, 0.0F, 0.0F, 1.0F);
                            if (decoyZ < rig.posZ + 2.0F) {
                                ringDecoy.translate(0.0F, 0.0F, 10.0F * Assets.scrollSpeed);
                                if (!Assets.isVisible(rig.player)) {
                                    ringDecoy.translate(0.0F, 0.0F, 20.0F * Assets.scrollSpeed);
                                }
                            }
                        }
                    }

                    // Cleared before returning, so a decoy hit does not carry into the next call.
                    Assets.shotHit = false;
                }
            }

            // Second scripted sequence, one step per tick from 131 to 198. stageTimer advances only
            // while secondCutScene is set. Tick 198 clears secondCutScene, which hands over to the
            // chase branch below on the next call.
            if (Assets.stageTimer > 130 && Assets.secondCutScene) {
                PlayerRig rig2 = this;
                refreshPosition();
                // The counter is incremented first, so this block handles ticks 132 to 198. Tick
                // 131 was set by the fight's end step.
                Assets.stageTimer++;

                if (Assets.stageTimer < 160) {
                    if (Assets.stageTimer == 132) {
                        rig2.mirrorYaw();
                    }

                    // Through tick 159 the cops keep spinning, and all three models move back 0.05
                    // per tick, 1.4 in total over 28 ticks.
                    rig2.copOne.preRotate(-30.0F, 0.0F, 1.0F, 0.0F);
                    rig2.copTwo.preRotate(-60.0F, 0.0F, 1.0F, 0.0F);
                    rig2.player.translate(0.0F, 0.0F, 0.05F);
                    rig2.copOne.translate(0.0F, 0.0F, 0.05F);
                    rig2.copTwo.translate(0.0F, 0.0F, 0.05F);
                }

                if (Assets.stageTimer == 160) {
                    rig2.player.setRenderingEnable(false);
                    rig2.copOne.setRenderingEnable(false);
                    rig2.copTwo.setRenderingEnable(false);
                }

                // Ticks 150 to 182 rebuild the chase cast a few ticks apart. The duplicates made
                // on ticks 162 and 164 copy meshes loaded on 150, 154 and 158, so those loads must
                // stay earlier.
                if (Assets.stageTimer == 150) {
                    rig2.trailerMesh = Assets.loadMesh("/ME1.m3g", 1);
                    rig2.trailerMesh.setScale(0.3F, 0.3F, 0.3F);
                    rig2.trailerMesh.preRotate(1.0F, 1.0F, 0.0F, 0.0F);
                    rig2.sideGroup.setTranslation(5.0F, 2.2F, -20.0F + rig2.posZ);
                    rig2.sideGroup.addChild(rig2.trailerMesh);
                }

                if (Assets.stageTimer == 154) {
                    rig2.hawkMesh = Assets.loadMesh("/ME1.m3g", 2);
                    rig2.hawkMesh.setScale(0.3F, 0.3F, 0.3F);
                    rig2.hawkMesh.preRotate(1.0F, 1.0F, 0.0F, 0.0F);
                    rig2.sideGroup.addChild(rig2.hawkMesh);
                }

                if (Assets.stageTimer == 158) {
                    rig2.enemyGroup.removeChild(rig2.firstMesh);
                    rig2.firstMesh = null;
                    rig2.firstMesh = Assets.loadMesh("/ME1.m3g", 3);
                    rig2.firstMesh.setScale(0.2F, 0.2F, 0.2F);
                    rig2.firstMesh.setRenderingEnable(false);
                    rig2.sideGroup.addChild(rig2.firstMesh);
                }

                // From tick 161 hawkMesh spins 15 degrees per tick, and from tick 163 subMeshB
                // spins 10. updateCopChase keeps both spins going during the chase.
                if (Assets.stageTimer > 160) {
                    rig2.hawkMesh.preRotate(15.0F, 0.0F, 1.0F, 0.0F);
                }

                if (Assets.stageTimer > 162) {
                    rig2.subMeshB.preRotate(10.0F, 0.0F, 1.0F, 0.0F);
                }

                // Tick 164 also places enemyGroup 7 left, 2.2 up and 25 ahead of posZ, while
                // sideGroup was placed 5 right, 2.2 up and 20 ahead on tick 150.
                if (Assets.stageTimer == 164) {
                    rig2.enemyGroup.removeChild(rig2.subMeshA);
                    rig2.subMeshA = null;
                    rig2.subMeshA = (Mesh) rig2.trailerMesh.duplicate();
                    rig2.enemyGroup.setTranslation(-7.0F, 2.2F, -25.0F + rig2.posZ);
                    rig2.enemyGroup.addChild(rig2.subMeshA);
                }

                if (Assets.stageTimer == 162) {
                    rig2.enemyGroup.removeChild(rig2.subMeshB);
                    rig2.subMeshB = null;
                    rig2.subMeshB = (Mesh) rig2.hawkMesh.duplicate();
                    rig2.enemyGroup.addChild(rig2.subMeshB);
                }

                if (Assets.stageTimer == 164) {
                    rig2.enemyGroup.removeChild(rig2.ringMesh);
                    rig2.ringMesh = null;
                    rig2.ringMesh = (Mesh) rig2.firstMesh.duplicate();
                    rig2.enemyGroup.addChild(rig2.ringMesh);
                    rig2.ringMesh.setRenderingEnable(false);
                }

                if (Assets.stageTimer == 166) {
                    rig2.root.removeChild(rig2.player);
                    rig2.player = null;
                    rig2.player = Assets.loadMesh("/lH.m3g", 1);
                    rig2.player.setScale(0.15F, 0.15F, 0.15F);
                    rig2.player.preRotate(180.0F, 0.0F, 1.0F, 0.0F);
                    rig2.player.setTranslation(0.0F, -1.0F, -0.1F);
                    rig2.root.addChild(rig2.player);
                }

                if (Assets.stageTimer == 168) {
                    rig2.root.removeChild(rig2.copOne);
                    rig2.copOne = null;
                    rig2.copOne = Assets.loadMesh("/lH.m3g", 2);
                    rig2.copOne.setScale(0.15F, 0.15F, 0.15F);
                    rig2.copOne.preRotate(180.0F, 0.0F, 1.0F, 0.0F);
                    rig2.copOne.setTranslation(0.0F, -1.0F, -0.1F);
                    rig2.root.addChild(rig2.copOne);
                }

                if (Assets.stageTimer == 170) {
                    rig2.root.removeChild(rig2.copTwo);
                    rig2.copTwo = null;
                    rig2.copTwo = Assets.loadMesh("/lH.m3g", 3);
                    rig2.copTwo.setScale(0.25F, 0.25F, 0.25F);
                    rig2.copTwo.preRotate(180.0F, 0.0F, 1.0F, 0.0F);
                    rig2.copTwo.setTranslation(0.0F, -1.4F, 1.0F);
                    rig2.copTwo.setRenderingEnable(false);
                    rig2.root.addChild(rig2.copTwo);
                }

                if (Assets.stageTimer == 172) {
                    rig2.root.removeChild(rig2.leftShot);
                    rig2.leftShot = null;
                    rig2.root.removeChild(rig2.rightShot);
                    rig2.rightShot = null;
                }

                if (Assets.stageTimer == 174) {
                    rig2.shotSprite.setImage(Assets.loadImage2D("/shotE.png"));
                }

                // Moving the sprites into the groups makes the positions that updateCopChase sets
                // on them relative to those groups.
                if (Assets.stageTimer == 176) {
                    rig2.root.removeChild(rig2.fireSprite);
                    rig2.enemyGroup.addChild(rig2.fireSprite);
                    rig2.fireSprite.setImage(Assets.loadImage2D("/enemF.png"));
                }

                if (Assets.stageTimer == 178) {
                    rig2.root.removeChild(rig2.ppSprite);
                    rig2.sideGroup.addChild(rig2.ppSprite);
                    rig2.ppSprite.setImage(Assets.loadImage2D("/enemF.png"));
                }

                if (Assets.stageTimer == 180) {
                    rig2.root.removeChild(rig2.ballSprite);
                    rig2.enemyGroup.addChild(rig2.ballSprite);
                    rig2.ballSprite.setScale(6.0F, 6.0F, 6.0F);
                    rig2.ballSprite.setImage(Assets.loadImage2D("/balrogF.png"));
                    rig2.ballSprite.setRenderingEnable(false);
                }

                if (Assets.stageTimer == 182) {
                    // Assets.sprite becomes the blast sprite of the sideGroup chase pair. It is
                    // created hidden and shown only by updateCopChase.
                    Assets.sprite = Assets.createSprite("/balrogF.png");
                    Assets.sprite.setScale(6.0F, 6.0F, 6.0F);
                    Assets.sprite.setRenderingEnable(false);
                    rig2.sideGroup.addChild(Assets.sprite);
                }

                // Restores steering, movement and airborne. With secondCutScene cleared, the flag
                // code below turns fireActive on in this same call, and the next call enters the
                // chase branch.
                if (Assets.stageTimer == 198) {
                    Assets.movementLocked = false;
                    Assets.airborne = true;
                    Assets.turningLocked = false;
                    Assets.secondCutScene = false;
                }
            } else if (Assets.stageTimer == 198 && !Assets.secondCutScene) {
                // Two chase pairs run on each call. sideGroup leads with firstMesh and resets 9
                // ahead of the rig, while enemyGroup leads with ringMesh and resets 6 ahead. The
                // pairs share escapes and gapDistance.
                updateCopChase(sideGroup, firstMesh, 4.0F, ppSprite, Assets.sprite);
                updateCopChase(enemyGroup, ringMesh, 1.0F, fireSprite, ballSprite);
                PlayerRig rig = this;
                // fireSprite is cropped along a strip of 100-pixel frames, one frame per call, and
                // hidden after the tenth frame.
                if (Assets.isVisible(fireSprite)) {
                    rig.fireSprite.setCrop(rig.spriteCrop * 100, 0, 100, 100);
                    rig.spriteCrop++;
                }

                if (rig.spriteCrop == 10) {
                    rig.fireSprite.setRenderingEnable(false);
                    rig.spriteCrop = 0;
                }
            }
        }

        PlayerRig rig2 = this;
        // These flags report which controls have an effect, using the same conditions as the input
        // handling at the top of this method.
        if (Assets.airborne && !Assets.turningLocked) {
            Assets.turnActive = true;
        } else {
            Assets.turnActive = false;
        }

        if (Assets.distance > 70 && !Assets.movementLocked) {
            Assets.upActive = true;
        } else {
            Assets.upActive = false;
        }

        // downActive changes only at stageTimer 130 and keeps its last value in other phases.
        if (Assets.stageTimer == 130) {
            // Same test as the back-held descent, using posY as last refreshed during this call.
            if (!(rig2.posY > 1.4F && Assets.clearOfShip)) {
                Assets.downActive = false;
            } else {
                Assets.downActive = true;
            }
        }

        // Same condition under which fireShots shows the shots before tick 130.
        if (Assets.stageTimer < 130) {
            if (!(Assets.distance > 60 && Assets.airborne)) {
                Assets.fireActive = false;
            } else if (!Assets.hawkChaseOver) {
                Assets.fireActive = true;
            } else {
                Assets.fireActive = false;
            }
        }

        // This chain can override the value set above. During the second cut scene fire is always
        // off, and at tick 198 outside it fire is always on.
        if (Assets.stageTimer == 130 && Assets.clearOfShip) {
            if (Assets.airborne) {
                Assets.fireActive = true;
            } else {
                Assets.fireActive = false;
            }
        } else if (Assets.secondCutScene) {
            Assets.fireActive = false;
        } else if (Assets.stageTimer == 198) {
            Assets.fireActive = true;
        }

        // Set last, so a change to the speed flags affects movement from the next call on. speed2x
        // is tested first and wins if both are set.
        if (Assets.speed2x) {
            Assets.scrollSpeed = 0.02F;
            return;
        }

        if (Assets.speed3x) {
            Assets.scrollSpeed = 0.03F;
            return;
        }

        Assets.scrollSpeed = 0.01F;
    }

    private void mirrorYaw() {
        // If the composite transform already carries the current yaw from a turn step,
        // post-rotating by the negated yaw cancels it. With yawAngle 30, root ends facing straight
        // ahead while yawAngle now reads -30. Resetting rotationTransform makes getForwardVector
        // return (0, 0, -1) until more turn steps.
        root.getCompositeTransform(tempTransform);
        yawAngle = -yawAngle;
        tempTransform.postRotate(yawAngle, 0.0F, 1.0F, 0.0F);
        root.setTransform(tempTransform);
        rotationTransform.setIdentity();
    }

    /**
     * Refreshes first and returns a new array on each call.
     */
    public final float[] getPosition() {
        refreshPosition();
        return new float[]{posX, posY, posZ};
    }

    private float[] getForwardVector() {
        // W is 0, so only the rotation applies. At identity the result is (0, 0, -1), and after 30
        // left steps (90 degrees about Y) it is (-1, 0, 0).
        float[] forward = new float[]{0.0F, 0.0F, -1.0F, 0.0F};
        rotationTransform.transform(forward);
        return new float[]{forward[0], forward[1], forward[2]};
    }

    /**
     * Shows a hidden shot only while the player is visible, so no shot appears once the player has
     * been hidden.
     */
    private static void showWithPlayer(Mesh mesh, Mesh player) {
        if (!Assets.isVisible(mesh)) {
            if (Assets.isVisible(player)) {
                mesh.setRenderingEnable(true);
            }
        }
    }

    private static void showWithPlayerInFight(Mesh mesh, Mesh player) {
        if (!Assets.isVisible(mesh)) {
            if (Assets.isVisible(player)) {
                mesh.setRenderingEnable(true);
            }
        }
    }

    /**
     * Respawns the mesh at the player with a side offset (+0.1 and -0.1 for the pair) once it is
     * over 30 units out or shotHit is set. The respawn hides it until fireShots shows it
     * again. It travels 1.5 units per call at base speed, so it resets after about 21 calls.
     * ballSprite follows the same path.
     */
    private void moveShot(Mesh mesh, float xOffset) {
        refreshPosition();
        float[] playerPos = new float[3];
        player.getTranslation(playerPos);
        float[] meshPos = new float[3];
        mesh.getTranslation(meshPos);
        float distance = Math.abs(meshPos[2]);

        if (distance > 30.0F || Assets.shotHit) {
            mesh.setRenderingEnable(false);
            mesh.setTranslation(playerPos[0] + xOffset, playerPos[1], playerPos[2]);
            // ballSprite resets with either shot, placed 0.15 left, 1 below and 0.5 ahead of the
            // player.
            ballSprite.setRenderingEnable(false);
            ballSprite.setTranslation(playerPos[0] - 0.15F, playerPos[1] - 1.0F, playerPos[2] - 0.5F);
        }

        if (Assets.isVisible(mesh)) {
            mesh.translate(0.0F, 0.0F, -Assets.scrollSpeed * 150.0F);
            // Both moveShot calls in moveShots move ballSprite. When both shots are visible it
            // advances 3.0 per moveShots call at base speed, while each shot moves 1.5.
            ballSprite.translate(0.0F, 0.0F, -Assets.scrollSpeed * 150.0F);
        }
    }

    /**
     * Fight-phase shot. It respawns 0.6 below and 1.1 ahead of the player with a side offset, then
     * flies 0.8 forward and drops 0.1 per call at scrollSpeed 0.01. It resets past 20 on Z, when
     * its height plus posY falls below -0.5, or on shotHit.
     */
    private void moveDroppingShot(Mesh mesh, float xOffset) {
        refreshPosition();
        float[] playerPos = new float[3];
        player.getTranslation(playerPos);
        float[] meshPos = new float[3];
        mesh.getTranslation(meshPos);
        float distance = Math.abs(meshPos[2]);

        if (distance > 20.0F || this.posY + meshPos[1] < -0.5F || Assets.shotHit) {
            mesh.setRenderingEnable(false);
            mesh.setTranslation(playerPos[0] + xOffset, playerPos[1] - 0.6F, playerPos[2] - 1.1F);
        }

        if (Assets.isVisible(mesh)) {
            mesh.translate(0.0F, 0.0F, -Assets.scrollSpeed * 80.0F);
            mesh.translate(0.0F, -10.0F * Assets.scrollSpeed, 0.0F);
        }
    }

    /**
     * Returns whatever the field holds now. It is replaced at level 19 and at stageTimer 102 and
     * 164, and reads null between tick 99 and tick 102.
     */
    public final Mesh getSubMeshA() {
        return subMeshA;
    }

    public final Mesh getSubMeshB() {
        return subMeshB;
    }

    /**
     * One chase pair. The group approaches and drifts, launches its lead mesh once it is more than
     * 6 units to the side, and counts an escape each time that mesh passes the player.
     */
    private void updateCopChase(Group group, Mesh chaser, float chaseOffset, Sprite3D missileSprite, Sprite3D blast) {
        refreshPosition();
        float[] forward = getForwardVector();
        float forwardX = forward[0];
        float[] playerPos = new float[3];
        player.getTranslation(playerPos);
        float[] copPos = new float[3];
        copTwo.getTranslation(copPos);
        float playerOffset = Math.abs(playerPos[2]);
        // The player's X is shifted by its depth times the heading's X. At yaw 90 (forwardX -1), a
        // player at Z -0.1 moves 0.1 toward -X.
        float playerWorldX = playerPos[0] + posX + playerOffset * forwardX;
        float playerWorldY = playerPos[1] + posY;
        float playerWorldZ = playerPos[2] + posZ;
        // copTwo's offset is added onto the player's world position, so it is treated as relative
        // to the player, with the same heading shift.
        float copWorldY = playerWorldY + copPos[1];
        float copWorldZ = playerWorldZ + copPos[2];
        float copOffset = Math.abs(copPos[2]);
        float copWorldX = playerWorldX + copPos[0] + copOffset * forwardX;
        float[] groupPos = new float[3];
        group.getTranslation(groupPos);
        float groupOffsetX = groupPos[0];
        float groupOffsetY = groupPos[1];
        float groupOffsetZ = groupPos[2];
        float[] chaserPos = new float[3];
        chaser.getTranslation(chaserPos);
        float chaserY = chaserPos[1] + groupPos[1];
        float chaserZ = chaserPos[2] + groupPos[2];
        float[] blastScale = new float[3];
        blast.getScale(blastScale);

        // While the rig sits exactly at X 0 this runs on every call, and both chase pairs call it.
        if (posX == 0.0F) {
            mirrorYaw();
        }

        // Checked before this call's possible increment below, so the flag is set one call after
        // escapes reaches 3.
        if (Assets.escapes >= 3) {
            Assets.won = true;
        }

        // While the cop overlaps the group, the blast sprite grows 10 percent in Y per call. From
        // a scale of 6 it passes 10 after 6 calls (6 x 1.1^6 is about 10.6). The scale is read
        // before growth, so the group is hidden on the following call.
        if (copWorldX < groupOffsetX + 1.0F && copWorldX > groupOffsetX - 1.0F && copWorldY < 0.0F && copWorldZ < groupOffsetZ + 3.0F && copWorldZ > groupOffsetZ - 3.0F) {
            // Positions are written relative to the rig by subtracting posX, posY and posZ from
            // the group's translation.
            blast.setTranslation(groupOffsetX - posX, groupOffsetY - posY, groupOffsetZ - posZ);
            blast.setRenderingEnable(true);
            blast.scale(1.0F, 1.1F, 1.0F);
        }

        if (blastScale[1] > 10.0F) {
            blast.setScale(12.0F, 15.0F, 12.0F);
            group.setRenderingEnable(false);
        }

        if (Assets.hardMode) {
            // In hard mode, a chaser between 1 and 2.5 units ahead of the player and within -0.8
            // to +1.5 of its height shows the hit sprite and raises level. This repeats on each
            // call while the chaser stays in that box.
            if (Assets.isVisible(chaser) && chaserZ > playerWorldZ - 2.5 && chaserZ < playerWorldZ - 1.0F && chaserY < playerWorldY + 1.5F && chaserY > playerWorldY - 0.8) {
                shotSprite.setScale(1.0F, 1.0F, 1.0F);
                shotSprite.setTranslation(0.0F, -1.0F, -1.0F);
                shotSprite.setRenderingEnable(true);
                Assets.level++;
            }

            // Once level passes 22 it rises by one per call, and gameOver is set on the call where
            // it equals 30.
            if (Assets.level > 22) {
                Assets.level++;
            }

            if (Assets.level == 30) {
                Assets.gameOver = true;
            }
        }

        // A launch needs the group more than 6 units to either side of the player. The missile
        // sprite is placed only on the call that shows the chaser, 6 to the left or 5 to the right
        // of the player, and gapDistance captures the remaining depth.
        if (groupOffsetX < playerWorldX - 6.0F || groupOffsetX > playerWorldX + 6.0F) {
            if (!Assets.isVisible(chaser)) {
                if (groupOffsetX < playerWorldX) {
                    missileSprite.setTranslation(playerWorldX - 6.0F - posX, groupOffsetY, groupOffsetZ - posZ + 1.0F);
                } else {
                    missileSprite.setTranslation(playerWorldX + 5.0F - posX, groupOffsetY, groupOffsetZ - posZ + 1.0F);
                }

                missileSprite.setScale(10.0F, 10.0F, 10.0F);
                missileSprite.setRenderingEnable(true);
                gapDistance = Math.abs(groupOffsetZ) - Math.abs(playerWorldZ);
            }

            chaser.setRenderingEnable(true);
        }

        // The chaser has passed the player: reset it in front of the player.
        if (chaserZ > playerWorldZ) {
            chaser.setRenderingEnable(false);
            chaser.setTranslation(0.0F, 0.0F, 0.0F);
            // A player exactly at X 0 puts the group 1 to the left. With the group left of the
            // player, the drift below carries it farther left, where an equal X would have sent it
            // right.
            if (playerWorldX == 0.0F) {
                group.setTranslation(playerWorldX - 1.0F, groupOffsetY, posZ - 5.0F - chaseOffset);
            } else {
                group.setTranslation(playerWorldX, groupOffsetY, posZ - 5.0F - chaseOffset);
            }

            blast.setTranslation(playerWorldX - posX, groupOffsetY - posY, groupOffsetZ - posZ);
            // Each pass counts once. With two pairs, escapes can rise by two in one updateScene
            // call.
            Assets.escapes++;
        }

        if (Assets.isVisible(chaser)) {
            // Lateral speed scales with lateral gap over depth. With the group 8 to the side and
            // 16 deeper, zRatio is 2, and the chaser moves 32 / 2 x 0.01 = 0.16 across per call.
            float lateralGap = Math.abs(groupOffsetX - playerWorldX);
            float zDelta = Math.abs(groupOffsetZ) - Math.abs(playerWorldZ);
            float zRatio = zDelta / lateralGap;
            float chaserDepth = Math.abs(chaserPos[2]);
            if (chaserZ < playerWorldZ + 1.0F) {
                chaser.translate(0.0F, 0.0F, 30.0F * Assets.scrollSpeed);
            }

            if (groupOffsetX > playerWorldX) {
                chaser.translate(-32.0F / zRatio * Assets.scrollSpeed, 0.0F, 0.0F);
            } else if (groupOffsetX < playerWorldX) {
                chaser.translate(32.0F / zRatio * Assets.scrollSpeed, 0.0F, 0.0F);
            }

            // The chaser climbs 0.07 per call until its depth inside the group reaches half of
            // gapDistance, then falls 0.12 per call, so its arc peaks halfway.
            if (chaserDepth < gapDistance / 2.0F) {
                chaser.translate(0.0F, 7.0F * Assets.scrollSpeed, 0.0F);
            } else {
                chaser.translate(0.0F, -12.0F * Assets.scrollSpeed, 0.0F);
            }
        }

        // With no chaser out, the group backs off 0.15 per call until it is 30 ahead of the
        // player, and drifts 0.1 per call away from the player's X until the gap passes 6 and the
        // next launch fires.
        if (!Assets.isVisible(chaser)) {
            if (groupOffsetZ > playerWorldZ - 30.0F) {
                group.translate(0.0F, 0.0F, -15.0F * Assets.scrollSpeed);
            }

            if (groupOffsetX < playerWorldX) {
                group.translate(-10.0F * Assets.scrollSpeed, 0.0F, 0.0F);
            } else if (groupOffsetX >= playerWorldX) {
                group.translate(10.0F * Assets.scrollSpeed, 0.0F, 0.0F);
            }
        }

        blast.setTranslation(groupOffsetX - posX, groupOffsetY - posY, groupOffsetZ - posZ);
        // These spins and the 0.01 drift run on every call. With both pairs active, they happen
        // twice per updateScene call: 30 degrees for hawkMesh and 0.02 for each group.
        hawkMesh.preRotate(15.0F, 0.0F, 1.0F, 0.0F);
        subMeshB.preRotate(10.0F, 0.0F, 1.0F, 0.0F);
        enemyGroup.translate(0.0F, 0.0F, -0.01F);
        sideGroup.translate(0.0F, 0.0F, -0.01F);
    }

    /**
     * One pair of the hawk chase. movementLocked is set on every call, which keeps forward and back
     * movement off for the whole phase. When the shared hit count reaches durationScale, both
     * groups and enemyGroup are hidden and hawkChaseOver is set, which starts the stageTimer
     * sequence in updateScene.
     */
    private void updateHawkChase(Mesh hawk, Mesh ring, Mesh sub, Group group) {
        // Tested before this call's hit check, so the chase ends on the next updateHawkChase call
        // after the count reaches durationScale, which may be the other pair's call in the same
        // frame. shotCount is reset here for the 130 fight.
        if (Assets.shotCount >= Assets.durationScale) {
            frontGroup.setRenderingEnable(false);
            sideGroup.setRenderingEnable(false);
            enemyGroup.setRenderingEnable(false);
            Assets.shotCount = 0;
            Assets.turningLocked = true;
            Assets.hawkChaseOver = true;
        }

        Assets.movementLocked = true;
        refreshPosition();
        float[] playerPos = new float[3];
        player.getTranslation(playerPos);
        float[] shotPos = new float[3];
        leftShot.getTranslation(shotPos);
        float[] groupPos = new float[3];
        float[] ringPos = new float[3];
        float[] meshPos = new float[3];
        float[] forward = getForwardVector();
        sub.getTranslation(meshPos);
        ring.getTranslation(ringPos);
        group.getTranslation(groupPos);
        // The player position here is its local translation inside root. Only the hit test below
        // adds posX to compare against the sub.
        float playerWorldX = playerPos[0];
        float playerWorldY = playerPos[1];
        float playerWorldZ = playerPos[2];
        float groupWorldX = groupPos[0];
        float groupWorldZ = groupPos[2];
        float ringWorldX = groupPos[0] + ringPos[0];
        float ringWorldZ = groupPos[2] + ringPos[2];
        float meshWorldX = meshPos[0];
        float meshWorldY = meshPos[1];
        float meshWorldZ = meshPos[2];
        float shotWorldZ = playerWorldZ + shotPos[2];
        float shotDepth = Math.abs(shotPos[2]);
        float shotWorldX = playerWorldX + shotPos[0] + shotDepth * forward[0];
        Assets.shotHit = false;
        // Within 10 units of the player, a group swaps its sub for its hawk and ring, which starts
        // the ring's run at the player.
        if (Assets.isVisible(group) && groupWorldZ > playerWorldZ - 10.0F) {
            ring.setRenderingEnable(true);
            sub.setRenderingEnable(false);
            hawk.setRenderingEnable(true);
        }

        // A hit needs the shot within 0.7 of the sub in X and less than 3 past the group on Z. The
        // pair respawns 30 ahead of the player, using randomForwardOffset as is when the sub's X
        // is negative and negated otherwise, and the sub is shown again.
        if (Assets.isVisible(sub) && Assets.isVisible(this.leftShot) && shotWorldX + this.posX < meshWorldX + 0.7F && shotWorldX + this.posX > meshWorldX - 0.7F && shotWorldZ < groupWorldZ + 3.0F) {
            shotSprite.setTranslation(shotWorldX - meshWorldX, meshWorldY - 2.5F, meshWorldZ - 2.0F);
            shotSprite.setRenderingEnable(true);
            Assets.shotCount = Assets.shotCount + 1;
            float randomForward = Assets.randomForwardOffset();
            if (meshWorldX < 0.0F) {
                group.setTranslation(randomForward, playerWorldY, playerWorldZ - 30.0F);
                sub.setTranslation(randomForward + this.posX, playerWorldY + this.posY, playerWorldZ - 30.0F);
            } else {
                group.setTranslation(-randomForward, playerWorldY, playerWorldZ - 30.0F);
                sub.setTranslation(-randomForward + this.posX, playerWorldY + this.posY, playerWorldZ - 30.0F);
            }

            ring.setRenderingEnable(false);
            sub.setRenderingEnable(true);
            hawk.setRenderingEnable(false);
            Assets.shotHit = true;
        }

        // The ring coming within 1 unit of the player hides the player and ends the game.
        if (Assets.isVisible(player) && ringWorldZ > playerWorldZ - 1.0F) {
            player.setRenderingEnable(false);
            Assets.gameOver = true;
        }

        // The ring closes 0.4 per call and tracks the player's X at 0.16 per call.
        if (Assets.isVisible(ring)) {
            if (ringWorldZ < playerWorldZ + 1.0F) {
                ring.translate(0.0F, 0.0F, 40.0F * Assets.scrollSpeed);
            }

            if (ringWorldX < playerWorldX) {
                ring.translate(16.0F * Assets.scrollSpeed, 0.0F, 0.0F);
            }

            if (ringWorldX > playerWorldX) {
                ring.translate(-16.0F * Assets.scrollSpeed, 0.0F, 0.0F);
            }
        }

        // Group and sub move together, 0.2 closer and 0.1 toward the player's X per call, so the
        // sub stays aligned with its group while both are shown.
        if (Assets.isVisible(group) && Assets.isVisible(player)) {
            if (groupWorldZ < playerWorldZ + 1.0F) {
                group.translate(0.0F, 0.0F, 20.0F * Assets.scrollSpeed);
                sub.translate(0.0F, 0.0F, 20.0F * Assets.scrollSpeed);
            }

            if (groupWorldX < playerWorldX) {
                group.translate(10.0F * Assets.scrollSpeed, 0.0F, 0.0F);
                sub.translate(10.0F * Assets.scrollSpeed, 0.0F, 0.0F);
            }

            if (groupWorldX > playerWorldX) {
                group.translate(-10.0F * Assets.scrollSpeed, 0.0F, 0.0F);
                sub.translate(-10.0F * Assets.scrollSpeed, 0.0F, 0.0F);
            }
        }

        // The sub also drifts 0.01 per call on its own, whether shown or not.
        sub.translate(0.0F, 0.0F, -0.01F);
    }

    private void animateSprite(Sprite3D sprite, int frameCount, int frameWidth, int frameHeight) {
        // The crop steps along a horizontal strip; frame 3 with 100-wide frames starts at X 300.
        // Hidden sprites are skipped and do not advance the counter.
        if (Assets.isVisible(sprite)) {
            sprite.setCrop(this.spriteFrame * frameWidth, 0, frameWidth, frameHeight);
            this.spriteFrame = this.spriteFrame + 1;
            this.spriteFrame = this.spriteFrame % 10;
        }
    }
}
