/*
 * Runs and draws a five-reel slot machine on a 5 by 5 symbol grid, plus a spin-to-win wheel round,
 * through static state shared with pCanvas, pData and pDevice. drawReels is the per-frame entry
 * point and dispatches on pCanvas.screenState. In state 3 it steps the reels, rebuilds
 * pData.visibleGrid, scores three paylines once every reel has stopped, credits the win, applies
 * the outcome picked by pCanvas.ladderRung and draws the board. Rung 5 switches to state 4, where
 * a circling arrow pays 1 to 8 credits. resetGame must run while screenState is 3 to set the
 * starting state.
 */
package project;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds almost all machine state in static fields, so instances share one game. drawReels,
 * setSparkleLayout, spawnDropTiles and the two drawing helpers are instance methods, but they read
 * and write only static data plus the Graphics passed in. Every pixel position is a multiple of
 * pDevice.tileWidth and pDevice.tileHeight, with the symbol grid drawn one tile in from the
 * top-left corner.
 */
public class pMain {

    private int frameCounter = 0;

    /**
     * Set by resetGame through loadMachineImage and replaced by the Spin2Win image when rung 5
     * starts the wheel round; it stays null if either load throws IOException.
     */
    public static Image machineImage = null;
    /**
     * One sheet holds every tile, laid out eight tiles per row, so tile number n sits at sheet row
     * n / 8 and column n % 8; drawCell and drawTileFrame depend on that layout.
     */
    public static Image spritesImage = null;
    /**
     * Drawn by drawStatusPanel only when the screen is taller than it is wide.
     */
    public static Image statusPanelImage = null;

    public static int selectedTile = 0;
    public static int cursorRow = 0;
    public static int cursorCol = 0;

    public static int lastScore = 0;
    public static int lastBonus = 0;

    public static int[] boardCells = null;

    /**
     * Each reel's strip position, kept in 0..7 by the wrap step in drawReels; resetGame draws a
     * random start for each reel.
     */
    public static int reelPos0 = 0;
    public static int reelPos1 = 0;
    public static int reelPos2 = 0;
    public static int reelPos3 = 0;
    public static int reelPos4 = 0;

    /**
     * Base number of frames a reel keeps moving; reel i stops once its timer exceeds reelStopDelay
     * + 5 * i, so with 15 the reels advance 15, 20, 25, 30 and 35 times and stop left to right.
     */
    public static int reelStopDelay = 15;

    /**
     * Frames each reel has moved in the current spin; counted only while its moving flag is set
     * and zeroed at the frame the reel stops.
     */
    public static int reelTimer0 = 0;
    public static int reelTimer1 = 0;
    public static int reelTimer2 = 0;
    public static int reelTimer3 = 0;
    public static int reelTimer4 = 0;

    /**
     * While a reel's flag is set drawReels steps its position each unpaused frame and shows spin
     * symbols in its column; the flag clears itself when the timer runs out.
     */
    public static boolean reelMoving0 = false;
    public static boolean reelMoving1 = false;
    public static boolean reelMoving2 = false;
    public static boolean reelMoving3 = false;
    public static boolean reelMoving4 = false;

    /**
     * Cleared on reset and again every time a stopped spin is scored.
     */
    public static boolean reelHeld0 = false;
    public static boolean reelHeld1 = false;
    public static boolean reelHeld2 = false;
    public static boolean reelHeld3 = false;
    public static boolean reelHeld4 = false;
    /**
     * Set when the ladder outcome lands on rung 2 or 4; this class only sets it and resetGame
     * clears it.
     */
    public static boolean offerPending = false;
    /**
     * Set when a scored spin pays anything; while it stays set, the rung outcome block in
     * drawReels cannot run, so the outcome waits until the flag is cleared.
     */
    public static boolean ladderRunning = false;
    /**
     * Must be false for a stop to be scored, and scoring sets it, so one stop is scored once even
     * though drawReels runs every frame.
     */
    public static boolean spinFinished = false;
    /**
     * Lets the ladder outcome apply only once per scored spin: scoring clears it and the outcome
     * block sets it.
     */
    public static boolean resultHandled = false;

    /**
     * Set only when all five middle-row cells show symbol 7, the 250-credit line; cleared at the
     * start of each scoring pass.
     */
    public static boolean jackpotHit = false;
    public static int pendingScore = 0;
    public static boolean resultPending = false;

    /**
     * Shared generator behind nextRandom, used for reel start positions, drop columns and the
     * wheel stop.
     */
    public static Random random = new Random();

    /**
     * Pixel coordinates reused while drawing the marker, lamp and sparkle tiles in drawReels.
     */
    private static int scratchX = 0;
    private static int scratchY = 0;
    /**
     * The five cells of the payline being scored, left to right; each of the three lines refills
     * them before its checks run.
     */
    private static int scratchCell0 = 0;
    private static int scratchCell1 = 0;
    private static int scratchCell2 = 0;
    private static int scratchCell3 = 0;
    private static int scratchCell4 = 0;

    public static int bonusCounter = 0;
    public static int edition = 1;

    /**
     * A non-zero value draws that reel's marker tile (16 to 20) in the row below the grid;
     * drawReels zeroes all five each frame while any reel moves.
     */
    public static int reelOffered0 = 0;
    public static int reelOffered1 = 0;
    public static int reelOffered2 = 0;
    public static int reelOffered3 = 0;
    public static int reelOffered4 = 0;
    /**
     * A non-zero value lights one lamp in the column right of the grid, lamp 1 at the bottom tile
     * row 5 and lamp 5 at the top tile row 1.
     */
    public static int ladderLamp1 = 0;
    public static int ladderLamp2 = 0;
    public static int ladderLamp3 = 0;
    public static int ladderLamp4 = 0;
    public static int ladderLamp5 = 0;

    /**
     * Sparkle slot flags set by setSparkleLayout for the cells of the winning line; only resetGame
     * clears them.
     */
    public static int sparkleActive0 = 0;
    public static int sparkleActive1 = 0;
    public static int sparkleActive2 = 0;
    public static int sparkleActive3 = 0;
    public static int sparkleActive4 = 0;
    /**
     * Pixel position of each sparkle slot, a whole number of tiles taken from the grid cell it
     * marks.
     */
    public static int sparkleX0 = 0;
    public static int sparkleY0 = 0;
    public static int sparkleX1 = 0;
    public static int sparkleY1 = 0;
    public static int sparkleX2 = 0;
    public static int sparkleY2 = 0;
    public static int sparkleX3 = 0;
    public static int sparkleY3 = 0;
    public static int sparkleX4 = 0;
    public static int sparkleY4 = 0;

    /**
     * blinkToggle flips every unpaused state-3 frame and blinkOn flips every second frame, so
     * sparkles show for two frames and hide for two.
     */
    public static boolean blinkToggle = false;
    public static boolean blinkOn = false;

    /**
     * Falling-tile flags; spawnDropTiles sets one per credit won, up to five, and updateDrops
     * clears each once it falls off the bottom.
     */
    public static int dropActive0 = 0;
    public static int dropActive1 = 0;
    public static int dropActive2 = 0;
    public static int dropActive3 = 0;
    public static int dropActive4 = 0;
    /**
     * Pixel position of each falling tile; x is random across the screen width and y starts one
     * tile above the top edge.
     */
    public static int dropX0 = 0;
    public static int dropY0 = 0;
    public static int dropX1 = 0;
    public static int dropY1 = 0;
    public static int dropX2 = 0;
    public static int dropY2 = 0;
    public static int dropX3 = 0;
    public static int dropY3 = 0;
    public static int dropX4 = 0;
    public static int dropY4 = 0;
    /**
     * Animation frame of each falling tile, cycled through 0..3 by updateDrops; the start values
     * 0, 1, 3, 0, 2 keep the five out of step.
     */
    public static int dropFrame0 = 0;
    public static int dropFrame1 = 0;
    public static int dropFrame2 = 0;
    public static int dropFrame3 = 0;
    public static int dropFrame4 = 0;

    /**
     * Wheel arrow state for screen state 4: arrowIndex picks one of eight positions and
     * arrowX/arrowY hold that position's pixel coordinates for the current screen width.
     */
    public static int arrowVisible = 0;
    public static int arrowX = 0;
    public static int arrowY = 0;
    public static int arrowIndex = 0;

    /**
     * spin2WinActive runs the wheel, spin2WinTimer counts its frames, and spin2WinDone tells the
     * next resetGame to keep the balance earned in the wheel round.
     */
    public static boolean spin2WinActive = false;
    public static int spin2WinTimer = 0;
    public static boolean spin2WinDone = false;

    static {
        // Loaded once when the class initializes; a failed load is ignored and leaves the image
        // null.
        try {
            spritesImage = Image.createImage("/Sprites.png");
        } catch (IOException ex) {
        }
        try {
            statusPanelImage = Image.createImage("/StatusPanel.png");
        } catch (IOException ex) {
        }
    }

    /**
     * Puts reels, timers, flags and effects into their start state for a new round; it changes
     * nothing unless pCanvas.screenState is already 3, so after a wheel round the state must go
     * back to 3 before this call.
     */
    public static void resetGame() {
        if (pCanvas.screenState == 3) {
            loadMachineImage();

            // After a wheel round the balance and last win are kept; in any other reset the
            // balance restarts at 10 credits and the win at 0.
            if (!spin2WinDone) {
                pCanvas.creditBalance = 10;
                pCanvas.jackpotAmount = 0;
            }
            pCanvas.winFlag = false;
            pCanvas.paused = false;
            pCanvas.showingOverlay = false;
            pCanvas.quitPrompt = false;
            pCanvas.blinkTimer = pCanvas.blinkPeriod;

            // Random strip positions 0..7 give each new round a different opening board.
            reelPos0 = nextRandom(8);
            reelPos1 = nextRandom(8);
            reelPos2 = nextRandom(8);
            reelPos3 = nextRandom(8);
            reelPos4 = nextRandom(8);

            reelTimer0 = 0;
            reelTimer1 = 0;
            reelTimer2 = 0;
            reelTimer3 = 0;
            reelTimer4 = 0;

            reelMoving0 = false;
            reelMoving1 = false;
            reelMoving2 = false;
            reelMoving3 = false;
            reelMoving4 = false;

            reelHeld0 = false;
            reelHeld1 = false;
            reelHeld2 = false;
            reelHeld3 = false;
            reelHeld4 = false;

            reelOffered0 = 0;
            reelOffered1 = 0;
            reelOffered2 = 0;
            reelOffered3 = 0;
            reelOffered4 = 0;
            ladderLamp1 = 0;
            ladderLamp2 = 0;
            ladderLamp3 = 0;
            ladderLamp4 = 0;
            ladderLamp5 = 0;

            sparkleActive0 = 0;
            sparkleActive1 = 0;
            sparkleActive2 = 0;
            sparkleActive3 = 0;
            sparkleActive4 = 0;

            dropActive0 = 0;
            dropActive1 = 0;
            dropActive2 = 0;
            dropActive3 = 0;
            dropActive4 = 0;
            // Same staggered frames that spawnDropTiles uses, so each drop starts on the same
            // frame whichever path set it.
            dropFrame0 = 0;
            dropFrame1 = 1;
            dropFrame2 = 3;
            dropFrame3 = 0;
            dropFrame4 = 2;

            offerPending = false;
            ladderRunning = false;
            pCanvas.ladderTicks = 0;
            pCanvas.offersMade = false;
            // Keeps scoring and winFlag off until the first spin, since a board that never spun
            // would otherwise be scored as soon as drawReels sees every reel stopped.
            pCanvas.beforeFirstSpin = true;
            pCanvas.gameOverFlag = false;

            arrowIndex = 0;
            spin2WinActive = false;
            spin2WinTimer = 0;
            // Cleared only after the check above has read it, so just the reset right after a
            // wheel round keeps the balance.
            spin2WinDone = false;

            // The ladder starts at rung 1, the rung whose outcome takes the win back.
            pCanvas.ladderRung = 1;
            pCanvas.helpScroll = 0;
        }
    }

    /**
     * Drops the old reference before loading so the previous image can be collected first; if the
     * load throws, the field stays null.
     */
    public static void loadMachineImage() {
        machineImage = null;
        try {
            machineImage = Image.createImage("/Machine.png");
        } catch (IOException ex) {
        }
    }

    /**
     * Per-frame update and draw. States 1 and 2 draw only the status panel, state 3 runs the
     * reels, scoring and board drawing, state 4 runs the wheel, and any other state draws nothing.
     * The game-logic steps are skipped while pCanvas.paused is set, but the board is still drawn.
     */
    public void drawReels(Graphics graphics) {
        if (pCanvas.screenState == 1) {
            drawStatusPanel(graphics);
            return;
        }
        if (pCanvas.screenState == 2) {
            drawStatusPanel(graphics);
            return;
        }
        if (pCanvas.screenState == 3) {
            // Every timer, position, scoring and blink update below is frozen while paused, so a
            // paused game keeps showing its last board.
            if (!pCanvas.paused) {
                // Each reel's timer is counted and checked before positions move, so on its
                // stopping frame a reel does not advance and its column shows strip symbols at
                // once. Example: reel 1 stops when its timer reaches 21, after 20 steps.
                if (reelMoving0) {
                    reelTimer0++;
                }
                if (reelTimer0 > reelStopDelay + (0 * 5)) {
                    reelTimer0 = 0;
                    reelMoving0 = false;
                }
                if (reelMoving1) {
                    reelTimer1++;
                }
                if (reelTimer1 > reelStopDelay + (1 * 5)) {
                    reelTimer1 = 0;
                    reelMoving1 = false;
                }
                if (reelMoving2) {
                    reelTimer2++;
                }
                if (reelTimer2 > reelStopDelay + (2 * 5)) {
                    reelTimer2 = 0;
                    reelMoving2 = false;
                }
                if (reelMoving3) {
                    reelTimer3++;
                }
                if (reelTimer3 > reelStopDelay + (3 * 5)) {
                    reelTimer3 = 0;
                    reelMoving3 = false;
                }
                if (reelMoving4) {
                    reelTimer4++;
                }
                if (reelTimer4 > reelStopDelay + (4 * 5)) {
                    reelTimer4 = 0;
                    reelMoving4 = false;
                }

                // Reels 0, 2 and 4 step forward and reels 1 and 3 step backward, so neighbouring
                // reels roll in opposite directions.
                if (reelMoving0) {
                    reelPos0++;
                }
                if (reelMoving1) {
                    reelPos1--;
                }
                if (reelMoving2) {
                    reelPos2++;
                }
                if (reelMoving3) {
                    reelPos3--;
                }
                if (reelMoving4) {
                    reelPos4++;
                }

                // Wraps each position back into 0..7; a step is only ever one, so 8 becomes 0 and
                // -1 becomes 7.
                if (reelPos0 > 7) {
                    reelPos0 = 0;
                } else if (reelPos0 < 0) {
                    reelPos0 = 7;
                }
                if (reelPos1 > 7) {
                    reelPos1 = 0;
                } else if (reelPos1 < 0) {
                    reelPos1 = 7;
                }
                if (reelPos2 > 7) {
                    reelPos2 = 0;
                } else if (reelPos2 < 0) {
                    reelPos2 = 7;
                }
                if (reelPos3 > 7) {
                    reelPos3 = 0;
                } else if (reelPos3 < 0) {
                    reelPos3 = 7;
                }
                if (reelPos4 > 7) {
                    reelPos4 = 0;
                } else if (reelPos4 < 0) {
                    reelPos4 = 7;
                }

                // Here row selects the reel, which is a screen column, and col is the screen row,
                // so cell [screenRow * 5 + reel] gets reelSymbols[reel + (reelPos + screenRow) *
                // 5], a strip table interleaving all five reels. Positions up to 7 plus rows up to
                // 4 mean reelSymbols needs at least 60 entries. Example: reel 2 at position 6,
                // screen row 3 reads reelSymbols[2 + 9 * 5] = reelSymbols[47].
                for (int row = 0; row < 5; row++) {
                    for (int col = 0; col < 5; col++) {
                        switch (row) {
                            case 0:
                                pData.visibleGrid[(col * 5) + row] = pData.reelSymbols[row + ((reelPos0 + col) * 5)];
                                break;
                            case 1:
                                pData.visibleGrid[(col * 5) + row] = pData.reelSymbols[row + ((reelPos1 + col) * 5)];
                                break;
                            case 2:
                                pData.visibleGrid[(col * 5) + row] = pData.reelSymbols[row + ((reelPos2 + col) * 5)];
                                break;
                            case 3:
                                pData.visibleGrid[(col * 5) + row] = pData.reelSymbols[row + ((reelPos3 + col) * 5)];
                                break;
                            case 4:
                                pData.visibleGrid[(col * 5) + row] = pData.reelSymbols[row + ((reelPos4 + col) * 5)];
                                break;
                        }
                    }
                }

                // Columns still moving are then overwritten with blur symbols from
                // spinSymbols[reelPos + row], which needs at least 12 entries; stopped columns
                // keep the strip symbols written above.
                for (int row = 0; row < 5; row++) {
                    if (reelMoving0) {
                        pData.visibleGrid[(row * 5) + 0] = pData.spinSymbols[reelPos0 + row];
                    }
                    if (reelMoving1) {
                        pData.visibleGrid[(row * 5) + 1] = pData.spinSymbols[reelPos1 + row];
                    }
                    if (reelMoving2) {
                        pData.visibleGrid[(row * 5) + 2] = pData.spinSymbols[reelPos2 + row];
                    }
                    if (reelMoving3) {
                        pData.visibleGrid[(row * 5) + 3] = pData.spinSymbols[reelPos3 + row];
                    }
                    if (reelMoving4) {
                        pData.visibleGrid[(row * 5) + 4] = pData.spinSymbols[reelPos4 + row];
                    }
                }

                // Scoring waits until every reel has stopped, so one late reel holds back the
                // whole result.
                if (!(reelMoving0 || reelMoving1 || reelMoving2 || reelMoving3 || reelMoving4)) {
                    // beforeFirstSpin blocks scoring of the opening board, and spinFinished makes
                    // each stop score once.
                    if (!pCanvas.beforeFirstSpin && !spinFinished) {
                        int column = 0;
                        int count = 0;
                        // The win is rebuilt from zero each spin, so the middle row below can
                        // assign it and the diagonals add to it.
                        jackpotHit = false;
                        pCanvas.jackpotAmount = 0;
                        reelHeld0 = false;
                        reelHeld1 = false;
                        reelHeld2 = false;
                        reelHeld3 = false;
                        reelHeld4 = false;

                        // middle row
                        scratchCell0 = pData.visibleGrid[(2 * 5) + 0];
                        scratchCell1 = pData.visibleGrid[(2 * 5) + 1];
                        scratchCell2 = pData.visibleGrid[(2 * 5) + 2];
                        scratchCell3 = pData.visibleGrid[(2 * 5) + 3];
                        scratchCell4 = pData.visibleGrid[(2 * 5) + 4];

                        // Only runs starting at the leftmost cell count, matched longest first.
                        // For symbols 0 to 6 a run of n pays symbol + n - 1: a row of 3, 3, 3, 5,
                        // 1 hits the three-of-3 branch for 5 credits. A pair in cells 1 and 2 pays
                        // nothing. column records the payline (1 for this row) and count the run
                        // length for setSparkleLayout.
                        if (scratchCell0 == 0 && scratchCell1 == 0 && scratchCell2 == 0 && scratchCell3 == 0 && scratchCell4 == 0) {
                            pCanvas.jackpotAmount = 4;
                            column = 1;
                            count = 5;
                        } else if (scratchCell0 == 0 && scratchCell1 == 0 && scratchCell2 == 0 && scratchCell3 == 0) {
                            pCanvas.jackpotAmount = 3;
                            column = 1;
                            count = 4;
                        } else if (scratchCell0 == 0 && scratchCell1 == 0 && scratchCell2 == 0) {
                            pCanvas.jackpotAmount = 2;
                            column = 1;
                            count = 3;
                        } else if (scratchCell0 == 0 && scratchCell1 == 0) {
                            pCanvas.jackpotAmount = 1;
                            column = 1;
                            count = 2;
                        } else if (scratchCell0 == 1 && scratchCell1 == 1 && scratchCell2 == 1 && scratchCell3 == 1 && scratchCell4 == 1) {
                            pCanvas.jackpotAmount = 5;
                            column = 1;
                            count = 5;
                        } else if (scratchCell0 == 1 && scratchCell1 == 1 && scratchCell2 == 1 && scratchCell3 == 1) {
                            pCanvas.jackpotAmount = 4;
                            column = 1;
                            count = 4;
                        } else if (scratchCell0 == 1 && scratchCell1 == 1 && scratchCell2 == 1) {
                            pCanvas.jackpotAmount = 3;
                            column = 1;
                            count = 3;
                        } else if (scratchCell0 == 1 && scratchCell1 == 1) {
                            pCanvas.jackpotAmount = 2;
                            column = 1;
                            count = 2;
                        } else if (scratchCell0 == 2 && scratchCell1 == 2 && scratchCell2 == 2 && scratchCell3 == 2 && scratchCell4 == 2) {
                            pCanvas.jackpotAmount = 6;
                            column = 1;
                            count = 5;
                        } else if (scratchCell0 == 2 && scratchCell1 == 2 && scratchCell2 == 2 && scratchCell3 == 2) {
                            pCanvas.jackpotAmount = 5;
                            column = 1;
                            count = 4;
                        } else if (scratchCell0 == 2 && scratchCell1 == 2 && scratchCell2 == 2) {
                            pCanvas.jackpotAmount = 4;
                            column = 1;
                            count = 3;
                        } else if (scratchCell0 == 2 && scratchCell1 == 2) {
                            pCanvas.jackpotAmount = 3;
                            column = 1;
                            count = 2;
                        } else if (scratchCell0 == 3 && scratchCell1 == 3 && scratchCell2 == 3 && scratchCell3 == 3 && scratchCell4 == 3) {
                            pCanvas.jackpotAmount = 7;
                            column = 1;
                            count = 5;
                        } else if (scratchCell0 == 3 && scratchCell1 == 3 && scratchCell2 == 3 && scratchCell3 == 3) {
                            pCanvas.jackpotAmount = 6;
                            column = 1;
                            count = 4;
                        } else if (scratchCell0 == 3 && scratchCell1 == 3 && scratchCell2 == 3) {
                            pCanvas.jackpotAmount = 5;
                            column = 1;
                            count = 3;
                        } else if (scratchCell0 == 3 && scratchCell1 == 3) {
                            pCanvas.jackpotAmount = 4;
                            column = 1;
                            count = 2;
                        } else if (scratchCell0 == 4 && scratchCell1 == 4 && scratchCell2 == 4 && scratchCell3 == 4 && scratchCell4 == 4) {
                            pCanvas.jackpotAmount = 8;
                            column = 1;
                            count = 5;
                        } else if (scratchCell0 == 4 && scratchCell1 == 4 && scratchCell2 == 4 && scratchCell3 == 4) {
                            pCanvas.jackpotAmount = 7;
                            column = 1;
                            count = 4;
                        } else if (scratchCell0 == 4 && scratchCell1 == 4 && scratchCell2 == 4) {
                            pCanvas.jackpotAmount = 6;
                            column = 1;
                            count = 3;
                        } else if (scratchCell0 == 4 && scratchCell1 == 4) {
                            pCanvas.jackpotAmount = 5;
                            column = 1;
                            count = 2;
                        } else if (scratchCell0 == 5 && scratchCell1 == 5 && scratchCell2 == 5 && scratchCell3 == 5 && scratchCell4 == 5) {
                            pCanvas.jackpotAmount = 9;
                            column = 1;
                            count = 5;
                        } else if (scratchCell0 == 5 && scratchCell1 == 5 && scratchCell2 == 5 && scratchCell3 == 5) {
                            pCanvas.jackpotAmount = 8;
                            column = 1;
                            count = 4;
                        } else if (scratchCell0 == 5 && scratchCell1 == 5 && scratchCell2 == 5) {
                            pCanvas.jackpotAmount = 7;
                            column = 1;
                            count = 3;
                        } else if (scratchCell0 == 5 && scratchCell1 == 5) {
                            pCanvas.jackpotAmount = 6;
                            column = 1;
                            count = 2;
                        } else if (scratchCell0 == 6 && scratchCell1 == 6 && scratchCell2 == 6 && scratchCell3 == 6 && scratchCell4 == 6) {
                            pCanvas.jackpotAmount = 10;
                            column = 1;
                            count = 5;
                        } else if (scratchCell0 == 6 && scratchCell1 == 6 && scratchCell2 == 6 && scratchCell3 == 6) {
                            pCanvas.jackpotAmount = 9;
                            column = 1;
                            count = 4;
                        } else if (scratchCell0 == 6 && scratchCell1 == 6 && scratchCell2 == 6) {
                            pCanvas.jackpotAmount = 8;
                            column = 1;
                            count = 3;
                        } else if (scratchCell0 == 6 && scratchCell1 == 6) {
                            pCanvas.jackpotAmount = 7;
                            column = 1;
                            count = 2;
                        } else if (scratchCell0 == 7 && scratchCell1 == 7 && scratchCell2 == 7 && scratchCell3 == 7 && scratchCell4 == 7) {
                            // Symbol 7 has its own scale of 5, 10, 25 and 250, and five of them on
                            // this row is the only case that sets jackpotHit.
                            pCanvas.jackpotAmount = 250;
                            column = 1;
                            count = 5;
                            jackpotHit = true;
                        } else if (scratchCell0 == 7 && scratchCell1 == 7 && scratchCell2 == 7 && scratchCell3 == 7) {
                            pCanvas.jackpotAmount = 25;
                            column = 1;
                            count = 4;
                        } else if (scratchCell0 == 7 && scratchCell1 == 7 && scratchCell2 == 7) {
                            pCanvas.jackpotAmount = 10;
                            column = 1;
                            count = 3;
                        } else if (scratchCell0 == 7 && scratchCell1 == 7) {
                            pCanvas.jackpotAmount = 5;
                            column = 1;
                            count = 2;
                        }

                        // diagonal from bottom left to top right
                        scratchCell0 = pData.visibleGrid[(4 * 5) + 0];
                        scratchCell1 = pData.visibleGrid[(3 * 5) + 1];
                        scratchCell2 = pData.visibleGrid[(2 * 5) + 2];
                        scratchCell3 = pData.visibleGrid[(1 * 5) + 3];
                        scratchCell4 = pData.visibleGrid[(0 * 5) + 4];

                        // Same run rules as the middle row, but each diagonal adds to the total,
                        // so one stop can pay several lines. It overwrites column and count only
                        // when it matches, giving 2 for this bottom-left to top-right line.
                        if (scratchCell0 == 0 && scratchCell1 == 0 && scratchCell2 == 0 && scratchCell3 == 0 && scratchCell4 == 0) {
                            pCanvas.jackpotAmount += 4;
                            column = 2;
                            count = 5;
                        } else if (scratchCell0 == 0 && scratchCell1 == 0 && scratchCell2 == 0 && scratchCell3 == 0) {
                            pCanvas.jackpotAmount += 3;
                            column = 2;
                            count = 4;
                        } else if (scratchCell0 == 0 && scratchCell1 == 0 && scratchCell2 == 0) {
                            pCanvas.jackpotAmount += 2;
                            column = 2;
                            count = 3;
                        } else if (scratchCell0 == 0 && scratchCell1 == 0) {
                            pCanvas.jackpotAmount += 1;
                            column = 2;
                            count = 2;
                        } else if (scratchCell0 == 1 && scratchCell1 == 1 && scratchCell2 == 1 && scratchCell3 == 1 && scratchCell4 == 1) {
                            pCanvas.jackpotAmount += 5;
                            column = 2;
                            count = 5;
                        } else if (scratchCell0 == 1 && scratchCell1 == 1 && scratchCell2 == 1 && scratchCell3 == 1) {
                            pCanvas.jackpotAmount += 4;
                            column = 2;
                            count = 4;
                        } else if (scratchCell0 == 1 && scratchCell1 == 1 && scratchCell2 == 1) {
                            pCanvas.jackpotAmount += 3;
                            column = 2;
                            count = 3;
                        } else if (scratchCell0 == 1 && scratchCell1 == 1) {
                            pCanvas.jackpotAmount += 2;
                            column = 2;
                            count = 2;
                        } else if (scratchCell0 == 2 && scratchCell1 == 2 && scratchCell2 == 2 && scratchCell3 == 2 && scratchCell4 == 2) {
                            pCanvas.jackpotAmount += 6;
                            column = 2;
                            count = 5;
                        } else if (scratchCell0 == 2 && scratchCell1 == 2 && scratchCell2 == 2 && scratchCell3 == 2) {
                            pCanvas.jackpotAmount += 5;
                            column = 2;
                            count = 4;
                        } else if (scratchCell0 == 2 && scratchCell1 == 2 && scratchCell2 == 2) {
                            pCanvas.jackpotAmount += 4;
                            column = 2;
                            count = 3;
                        } else if (scratchCell0 == 2 && scratchCell1 == 2) {
                            pCanvas.jackpotAmount += 3;
                            column = 2;
                            count = 2;
                        } else if (scratchCell0 == 3 && scratchCell1 == 3 && scratchCell2 == 3 && scratchCell3 == 3 && scratchCell4 == 3) {
                            pCanvas.jackpotAmount += 7;
                            column = 2;
                            count = 5;
                        } else if (scratchCell0 == 3 && scratchCell1 == 3 && scratchCell2 == 3 && scratchCell3 == 3) {
                            pCanvas.jackpotAmount += 6;
                            column = 2;
                            count = 4;
                        } else if (scratchCell0 == 3 && scratchCell1 == 3 && scratchCell2 == 3) {
                            pCanvas.jackpotAmount += 5;
                            column = 2;
                            count = 3;
                        } else if (scratchCell0 == 3 && scratchCell1 == 3) {
                            pCanvas.jackpotAmount += 4;
                            column = 2;
                            count = 2;
                        } else if (scratchCell0 == 4 && scratchCell1 == 4 && scratchCell2 == 4 && scratchCell3 == 4 && scratchCell4 == 4) {
                            pCanvas.jackpotAmount += 8;
                            column = 2;
                            count = 5;
                        } else if (scratchCell0 == 4 && scratchCell1 == 4 && scratchCell2 == 4 && scratchCell3 == 4) {
                            pCanvas.jackpotAmount += 7;
                            column = 2;
                            count = 4;
                        } else if (scratchCell0 == 4 && scratchCell1 == 4 && scratchCell2 == 4) {
                            pCanvas.jackpotAmount += 6;
                            column = 2;
                            count = 3;
                        } else if (scratchCell0 == 4 && scratchCell1 == 4) {
                            pCanvas.jackpotAmount += 5;
                            column = 2;
                            count = 2;
                        } else if (scratchCell0 == 5 && scratchCell1 == 5 && scratchCell2 == 5 && scratchCell3 == 5 && scratchCell4 == 5) {
                            pCanvas.jackpotAmount += 9;
                            column = 2;
                            count = 5;
                        } else if (scratchCell0 == 5 && scratchCell1 == 5 && scratchCell2 == 5 && scratchCell3 == 5) {
                            pCanvas.jackpotAmount += 8;
                            column = 2;
                            count = 4;
                        } else if (scratchCell0 == 5 && scratchCell1 == 5 && scratchCell2 == 5) {
                            pCanvas.jackpotAmount += 7;
                            column = 2;
                            count = 3;
                        } else if (scratchCell0 == 5 && scratchCell1 == 5) {
                            pCanvas.jackpotAmount += 6;
                            column = 2;
                            count = 2;
                        } else if (scratchCell0 == 6 && scratchCell1 == 6 && scratchCell2 == 6 && scratchCell3 == 6 && scratchCell4 == 6) {
                            pCanvas.jackpotAmount += 10;
                            column = 2;
                            count = 5;
                        } else if (scratchCell0 == 6 && scratchCell1 == 6 && scratchCell2 == 6 && scratchCell3 == 6) {
                            pCanvas.jackpotAmount += 9;
                            column = 2;
                            count = 4;
                        } else if (scratchCell0 == 6 && scratchCell1 == 6 && scratchCell2 == 6) {
                            pCanvas.jackpotAmount += 8;
                            column = 2;
                            count = 3;
                        } else if (scratchCell0 == 6 && scratchCell1 == 6) {
                            pCanvas.jackpotAmount += 7;
                            column = 2;
                            count = 2;
                        } else if (scratchCell0 == 7 && scratchCell1 == 7 && scratchCell2 == 7 && scratchCell3 == 7 && scratchCell4 == 7) {
                            // Five sevens on a diagonal pay 100 rather than the 250 of the middle
                            // row, and jackpotHit stays as the middle row left it.
                            pCanvas.jackpotAmount += 100;
                            column = 2;
                            count = 5;
                        } else if (scratchCell0 == 7 && scratchCell1 == 7 && scratchCell2 == 7 && scratchCell3 == 7) {
                            pCanvas.jackpotAmount += 25;
                            column = 2;
                            count = 4;
                        } else if (scratchCell0 == 7 && scratchCell1 == 7 && scratchCell2 == 7) {
                            pCanvas.jackpotAmount += 10;
                            column = 2;
                            count = 3;
                        } else if (scratchCell0 == 7 && scratchCell1 == 7) {
                            pCanvas.jackpotAmount += 5;
                            column = 2;
                            count = 2;
                        }

                        // diagonal from top left to bottom right
                        scratchCell0 = pData.visibleGrid[(0 * 5) + 0];
                        scratchCell1 = pData.visibleGrid[(1 * 5) + 1];
                        scratchCell2 = pData.visibleGrid[(2 * 5) + 2];
                        scratchCell3 = pData.visibleGrid[(3 * 5) + 3];
                        scratchCell4 = pData.visibleGrid[(4 * 5) + 4];

                        // Top-left to bottom-right line, recorded as column 3. All three lines
                        // share the centre cell visibleGrid[12], so a centre symbol can count
                        // toward more than one win.
                        if (scratchCell0 == 0 && scratchCell1 == 0 && scratchCell2 == 0 && scratchCell3 == 0 && scratchCell4 == 0) {
                            pCanvas.jackpotAmount += 4;
                            column = 3;
                            count = 5;
                        } else if (scratchCell0 == 0 && scratchCell1 == 0 && scratchCell2 == 0 && scratchCell3 == 0) {
                            pCanvas.jackpotAmount += 3;
                            column = 3;
                            count = 4;
                        } else if (scratchCell0 == 0 && scratchCell1 == 0 && scratchCell2 == 0) {
                            pCanvas.jackpotAmount += 2;
                            column = 3;
                            count = 3;
                        } else if (scratchCell0 == 0 && scratchCell1 == 0) {
                            pCanvas.jackpotAmount += 1;
                            column = 3;
                            count = 2;
                        } else if (scratchCell0 == 1 && scratchCell1 == 1 && scratchCell2 == 1 && scratchCell3 == 1 && scratchCell4 == 1) {
                            pCanvas.jackpotAmount += 5;
                            column = 3;
                            count = 5;
                        } else if (scratchCell0 == 1 && scratchCell1 == 1 && scratchCell2 == 1 && scratchCell3 == 1) {
                            pCanvas.jackpotAmount += 4;
                            column = 3;
                            count = 4;
                        } else if (scratchCell0 == 1 && scratchCell1 == 1 && scratchCell2 == 1) {
                            pCanvas.jackpotAmount += 3;
                            column = 3;
                            count = 3;
                        } else if (scratchCell0 == 1 && scratchCell1 == 1) {
                            pCanvas.jackpotAmount += 2;
                            column = 3;
                            count = 2;
                        } else if (scratchCell0 == 2 && scratchCell1 == 2 && scratchCell2 == 2 && scratchCell3 == 2 && scratchCell4 == 2) {
                            pCanvas.jackpotAmount += 6;
                            column = 3;
                            count = 5;
                        } else if (scratchCell0 == 2 && scratchCell1 == 2 && scratchCell2 == 2 && scratchCell3 == 2) {
                            pCanvas.jackpotAmount += 5;
                            column = 3;
                            count = 4;
                        } else if (scratchCell0 == 2 && scratchCell1 == 2 && scratchCell2 == 2) {
                            pCanvas.jackpotAmount += 4;
                            column = 3;
                            count = 3;
                        } else if (scratchCell0 == 2 && scratchCell1 == 2) {
                            pCanvas.jackpotAmount += 3;
                            column = 3;
                            count = 2;
                        } else if (scratchCell0 == 3 && scratchCell1 == 3 && scratchCell2 == 3 && scratchCell3 == 3 && scratchCell4 == 3) {
                            pCanvas.jackpotAmount += 7;
                            column = 3;
                            count = 5;
                        } else if (scratchCell0 == 3 && scratchCell1 == 3 && scratchCell2 == 3 && scratchCell3 == 3) {
                            pCanvas.jackpotAmount += 6;
                            column = 3;
                            count = 4;
                        } else if (scratchCell0 == 3 && scratchCell1 == 3 && scratchCell2 == 3) {
                            pCanvas.jackpotAmount += 5;
                            column = 3;
                            count = 3;
                        } else if (scratchCell0 == 3 && scratchCell1 == 3) {
                            pCanvas.jackpotAmount += 4;
                            column = 3;
                            count = 2;
                        } else if (scratchCell0 == 4 && scratchCell1 == 4 && scratchCell2 == 4 && scratchCell3 == 4 && scratchCell4 == 4) {
                            pCanvas.jackpotAmount += 8;
                            column = 3;
                            count = 5;
                        } else if (scratchCell0 == 4 && scratchCell1 == 4 && scratchCell2 == 4 && scratchCell3 == 4) {
                            pCanvas.jackpotAmount += 7;
                            column = 3;
                            count = 4;
                        } else if (scratchCell0 == 4 && scratchCell1 == 4 && scratchCell2 == 4) {
                            pCanvas.jackpotAmount += 6;
                            column = 3;
                            count = 3;
                        } else if (scratchCell0 == 4 && scratchCell1 == 4) {
                            pCanvas.jackpotAmount += 5;
                            column = 3;
                            count = 2;
                        } else if (scratchCell0 == 5 && scratchCell1 == 5 && scratchCell2 == 5 && scratchCell3 == 5 && scratchCell4 == 5) {
                            pCanvas.jackpotAmount += 9;
                            column = 3;
                            count = 5;
                        } else if (scratchCell0 == 5 && scratchCell1 == 5 && scratchCell2 == 5 && scratchCell3 == 5) {
                            pCanvas.jackpotAmount += 8;
                            column = 3;
                            count = 4;
                        } else if (scratchCell0 == 5 && scratchCell1 == 5 && scratchCell2 == 5) {
                            pCanvas.jackpotAmount += 7;
                            column = 3;
                            count = 3;
                        } else if (scratchCell0 == 5 && scratchCell1 == 5) {
                            pCanvas.jackpotAmount += 6;
                            column = 3;
                            count = 2;
                        } else if (scratchCell0 == 6 && scratchCell1 == 6 && scratchCell2 == 6 && scratchCell3 == 6 && scratchCell4 == 6) {
                            pCanvas.jackpotAmount += 10;
                            column = 3;
                            count = 5;
                        } else if (scratchCell0 == 6 && scratchCell1 == 6 && scratchCell2 == 6 && scratchCell3 == 6) {
                            pCanvas.jackpotAmount += 9;
                            column = 3;
                            count = 4;
                        } else if (scratchCell0 == 6 && scratchCell1 == 6 && scratchCell2 == 6) {
                            pCanvas.jackpotAmount += 8;
                            column = 3;
                            count = 3;
                        } else if (scratchCell0 == 6 && scratchCell1 == 6) {
                            pCanvas.jackpotAmount += 7;
                            column = 3;
                            count = 2;
                        } else if (scratchCell0 == 7 && scratchCell1 == 7 && scratchCell2 == 7 && scratchCell3 == 7 && scratchCell4 == 7) {
                            pCanvas.jackpotAmount += 100;
                            column = 3;
                            count = 5;
                        } else if (scratchCell0 == 7 && scratchCell1 == 7 && scratchCell2 == 7 && scratchCell3 == 7) {
                            pCanvas.jackpotAmount += 25;
                            column = 3;
                            count = 4;
                        } else if (scratchCell0 == 7 && scratchCell1 == 7 && scratchCell2 == 7) {
                            pCanvas.jackpotAmount += 10;
                            column = 3;
                            count = 3;
                        } else if (scratchCell0 == 7 && scratchCell1 == 7) {
                            pCanvas.jackpotAmount += 5;
                            column = 3;
                            count = 2;
                        }

                        // Only the last line that matched is passed on, since each match
                        // overwrites column and count. Example: middle row 4, 4, 6 and bottom-left
                        // diagonal 7, 7 pay 5 + 5 = 10 credits, but only the two diagonal cells
                        // sparkle. With no match column stays 0 and no sparkle slot is set.
                        setSparkleLayout(column, count);
                        // Called while every reel is stopped, so its guard lets it spawn one drop
                        // per credit won, up to five, whenever the total is positive.
                        spawnDropTiles();

                        // Holding ladderRunning keeps the rung outcome below from applying in this
                        // same frame.
                        if (pCanvas.jackpotAmount > 0 && !ladderRunning) {
                            ladderRunning = true;
                        }

                        // The win is credited before the rung outcome, which can then take it
                        // back, pay it again or start the wheel.
                        pCanvas.creditBalance += pCanvas.jackpotAmount;
                        spinFinished = true;
                        resultHandled = false;
                    }
                } else {
                    // While any reel moves, the offer markers under the grid are hidden by zeroing
                    // all five.
                    reelOffered0 = 0;
                    reelOffered1 = 0;
                    reelOffered2 = 0;
                    reelOffered3 = 0;
                    reelOffered4 = 0;
                }


                // Runs once per winning spin, and only after ladderRunning has been cleared; a
                // spin that paid nothing never reaches it, because jackpotAmount must be positive.
                if (!resultHandled && spinFinished && pCanvas.jackpotAmount > 0 && !ladderRunning) {
                    switch (pCanvas.ladderRung) {
                        case 1:
                            // Rung 1 takes the win back and stores its negative, so a 5-credit win
                            // leaves the balance where it was and jackpotAmount at -5.
                            pCanvas.creditBalance -= pCanvas.jackpotAmount;
                            pCanvas.jackpotAmount = 0 - pCanvas.jackpotAmount;
                            break;
                        case 2:
                            // Rungs 2 and 4 pay nothing more here; they only raise offerPending.
                            offerPending = true;
                            break;
                        case 3:
                            // Rung 3 pays the win a second time and then doubles the recorded win,
                            // so a 6-credit win adds 12 credits in all and leaves jackpotAmount at
                            // 12; the new drops are spawned from the doubled amount.
                            pCanvas.creditBalance += pCanvas.jackpotAmount;
                            pCanvas.jackpotAmount += pCanvas.jackpotAmount;
                            spawnDropTiles();
                            break;
                        case 4:
                            offerPending = true;
                            break;
                        case 5:
                            // Rung 5 swaps the machine image for the wheel image, moves to screen
                            // state 4 and starts the wheel round with its frame count at zero.
                            machineImage = null;
                            try {
                                machineImage = Image.createImage("/Spin2Win.png");
                            } catch (IOException ex) {
                            }
                            pCanvas.screenState = 4;
                            pCanvas.spinSoundPending = true;
                            spin2WinActive = true;
                            spin2WinTimer = 0;
                            break;
                    }
                    // Set for every rung, so the outcome never repeats for the same spin.
                    resultHandled = true;
                    pCanvas.offersMade = false;
                }


            }

            // The record is updated every state-3 frame, paused or not, so any credit change is
            // caught.
            if (pCanvas.creditBalance > pCanvas.highCredit) {
                pCanvas.highCredit = pCanvas.creditBalance;
            }

            // Board cells go at tile (col + 1, row + 1), leaving a one-tile border, and the grid
            // index is row * 5 + col, matching how the grid was filled above.
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 5; col++) {
                    drawCell(graphics, col + 1, row + 1, pData.visibleGrid[(row * 5) + col]);
                }
            }

            // winFlag is set once all reels stop with credits left after the first spin; nothing
            // in this method clears it.
            if (!reelMoving0 && !reelMoving1 && !reelMoving2 && !reelMoving3 && !reelMoving4 && pCanvas.creditBalance > 0 && !pCanvas.beforeFirstSpin) {
                pCanvas.winFlag = true;
            }

            // Offer markers sit in tile row 6, directly below the five grid columns, using tiles
            // 16 to 20 for reels 0 to 4.
            scratchY = pDevice.tileHeight * 6;
            if (reelOffered0 > 0) {
                scratchX = pDevice.tileWidth * 1;
                drawTileFrame(graphics, scratchX, scratchY, 16, 0);
            }
            if (reelOffered1 > 0) {
                scratchX = pDevice.tileWidth * 2;
                drawTileFrame(graphics, scratchX, scratchY, 17, 0);
            }
            if (reelOffered2 > 0) {
                scratchX = pDevice.tileWidth * 3;
                drawTileFrame(graphics, scratchX, scratchY, 18, 0);
            }
            if (reelOffered3 > 0) {
                scratchX = pDevice.tileWidth * 4;
                drawTileFrame(graphics, scratchX, scratchY, 19, 0);
            }
            if (reelOffered4 > 0) {
                scratchX = pDevice.tileWidth * 5;
                drawTileFrame(graphics, scratchX, scratchY, 20, 0);
            }

            // Ladder lamps share tile column 6 to the right of the grid; lamp 1 is at the bottom
            // in row 5 with tile 21 and lamp 5 at the top in row 1 with tile 25.
            scratchX = pDevice.tileWidth * 6;
            if (ladderLamp5 > 0) {
                scratchY = pDevice.tileHeight * 1;
                drawTileFrame(graphics, scratchX, scratchY, 25, 0);
            }
            if (ladderLamp4 > 0) {
                scratchY = pDevice.tileHeight * 2;
                drawTileFrame(graphics, scratchX, scratchY, 24, 0);
            }
            if (ladderLamp3 > 0) {
                scratchY = pDevice.tileHeight * 3;
                drawTileFrame(graphics, scratchX, scratchY, 23, 0);
            }
            if (ladderLamp2 > 0) {
                scratchY = pDevice.tileHeight * 4;
                drawTileFrame(graphics, scratchX, scratchY, 22, 0);
            }
            if (ladderLamp1 > 0) {
                scratchY = pDevice.tileHeight * 5;
                drawTileFrame(graphics, scratchX, scratchY, 21, 0);
            }

            // Every active sparkle uses tile 26 and is drawn only while blinkOn is set, so all
            // sparkles flash together.
            if (sparkleActive0 > 0 && blinkOn) {
                drawTileFrame(graphics, sparkleX0, sparkleY0, 26, 0);
            }
            if (sparkleActive1 > 0 && blinkOn) {
                drawTileFrame(graphics, sparkleX1, sparkleY1, 26, 0);
            }
            if (sparkleActive2 > 0 && blinkOn) {
                drawTileFrame(graphics, sparkleX2, sparkleY2, 26, 0);
            }
            if (sparkleActive3 > 0 && blinkOn) {
                drawTileFrame(graphics, sparkleX3, sparkleY3, 26, 0);
            }
            if (sparkleActive4 > 0 && blinkOn) {
                drawTileFrame(graphics, sparkleX4, sparkleY4, 26, 0);
            }

            // blinkOn flips only when blinkToggle has just turned true, which is every second
            // unpaused frame; setSparkleLayout sets both flags so a new win starts visible.
            if (!pCanvas.paused) {
                blinkToggle = !blinkToggle;
                if (blinkToggle) {
                    blinkOn = !blinkOn;
                }
            }

            // Drawn last, after the board's last clip, so the panel sets its own clip.
            drawStatusPanel(graphics);
            return;
        }
        // The wheel round runs while spin2WinActive is set and unpaused; once it ends the arrow
        // and panel are still drawn each frame.
        if (pCanvas.screenState == 4) {
            if (spin2WinActive && !pCanvas.paused) {
                // The arrow moves one position per frame, wrapping after 7, and the index rises
                // before its coordinates are looked up.
                arrowVisible = 1;
                arrowIndex++;
                if (arrowIndex > 7) {
                    arrowIndex = 0;
                }

                // Fixed pixel coordinates for each of the eight positions exist for screen widths
                // 128, 176, 240 and 352 only; at any other width arrowX and arrowY keep their last
                // values.
                if (pDevice.screenWidth == 128) {
                    switch (arrowIndex) {
                        case 0:
                            arrowX = 60;
                            arrowY = 35;
                            break;
                        case 1:
                            arrowX = 78;
                            arrowY = 43;
                            break;
                        case 2:
                            arrowX = 86;
                            arrowY = 61;
                            break;
                        case 3:
                            arrowX = 78;
                            arrowY = 79;
                            break;
                        case 4:
                            arrowX = 61;
                            arrowY = 88;
                            break;
                        case 5:
                            arrowX = 43;
                            arrowY = 79;
                            break;
                        case 6:
                            arrowX = 35;
                            arrowY = 60;
                            break;
                        case 7:
                            arrowX = 44;
                            arrowY = 43;
                            break;
                    }
                } else if (pDevice.screenWidth == 176) {
                    switch (arrowIndex) {
                        case 0:
                            arrowX = 83;
                            arrowY = 48;
                            break;
                        case 1:
                            arrowX = 107;
                            arrowY = 59;
                            break;
                        case 2:
                            arrowX = 118;
                            arrowY = 84;
                            break;
                        case 3:
                            arrowX = 107;
                            arrowY = 108;
                            break;
                        case 4:
                            arrowX = 83;
                            arrowY = 120;
                            break;
                        case 5:
                            arrowX = 60;
                            arrowY = 108;
                            break;
                        case 6:
                            arrowX = 48;
                            arrowY = 83;
                            break;
                        case 7:
                            arrowX = 60;
                            arrowY = 60;
                            break;
                    }
                } else if (pDevice.screenWidth == 240) {
                    switch (arrowIndex) {
                        case 0:
                            arrowX = 113;
                            arrowY = 66;
                            break;
                        case 1:
                            arrowX = 145;
                            arrowY = 81;
                            break;
                        case 2:
                            arrowX = 160;
                            arrowY = 115;
                            break;
                        case 3:
                            arrowX = 145;
                            arrowY = 147;
                            break;
                        case 4:
                            arrowX = 113;
                            arrowY = 164;
                            break;
                        case 5:
                            arrowX = 82;
                            arrowY = 147;
                            break;
                        case 6:
                            arrowX = 66;
                            arrowY = 113;
                            break;
                        case 7:
                            arrowX = 82;
                            arrowY = 82;
                            break;
                    }
                } else if (pDevice.screenWidth == 352) {
                    switch (arrowIndex) {
                        case 0:
                            arrowX = 166;
                            arrowY = 96;
                            break;
                        case 1:
                            arrowX = 214;
                            arrowY = 118;
                            break;
                        case 2:
                            arrowX = 236;
                            arrowY = 168;
                            break;
                        case 3:
                            arrowX = 214;
                            arrowY = 216;
                            break;
                        case 4:
                            arrowX = 166;
                            arrowY = 240;
                            break;
                        case 5:
                            arrowX = 120;
                            arrowY = 216;
                            break;
                        case 6:
                            arrowX = 96;
                            arrowY = 166;
                            break;
                        case 7:
                            arrowX = 120;
                            arrowY = 120;
                            break;
                    }
                }

                // A new random delay of 0..15 is drawn each frame, so the wheel can stop from
                // frame 21 on and must stop by frame 36, when the count exceeds the largest limit
                // of 35.
                spin2WinTimer++;
                int randomDelay = nextRandom(16);
                if (spin2WinTimer > (20 + randomDelay)) {
                    // Each position pays its index plus one; an arrow stopped at position 5 pays 6
                    // credits.
                    switch (arrowIndex) {
                        case 0:
                            pCanvas.jackpotAmount = 1;
                            break;
                        case 1:
                            pCanvas.jackpotAmount = 2;
                            break;
                        case 2:
                            pCanvas.jackpotAmount = 3;
                            break;
                        case 3:
                            pCanvas.jackpotAmount = 4;
                            break;
                        case 4:
                            pCanvas.jackpotAmount = 5;
                            break;
                        case 5:
                            pCanvas.jackpotAmount = 6;
                            break;
                        case 6:
                            pCanvas.jackpotAmount = 7;
                            break;
                        case 7:
                            pCanvas.jackpotAmount = 8;
                            break;
                    }
                    // The wheel prize is added to whatever balance the reels left, and resetGame
                    // keeps it because spin2WinDone is set below.
                    pCanvas.creditBalance += pCanvas.jackpotAmount;
                    if (pCanvas.jackpotAmount > 9) {
                        pCanvas.jackpotAmount = 9;
                    }
                    // Clearing spin2WinActive freezes the arrow and timer, so the last arrow
                    // position stays on screen.
                    spin2WinActive = false;
                    spin2WinDone = true;
                }
            }
            // The arrow is hidden only before the wheel's first frame, when spin2WinTimer is still
            // zero.
            if (arrowVisible > 0 && spin2WinTimer > 0) {
                drawTileFrame(graphics, arrowX, arrowY, 31, 0);
            }
            drawStatusPanel(graphics);
            return;
        }
    }

    /**
     * Gives a value in 0..bound-1. The shifts keep the low 31 bits, so nextInt returning -3
     * becomes 2147483645, and % 8 gives 5. A bound of zero throws ArithmeticException.
     */
    public static int nextRandom(int bound) {
        // clear the sign bit so the result is never negative
        return (random.nextInt() << 1 >>> 1) % bound;
    }

    /**
     * Marks the cells of one winning line for sparkles: column 1 is the middle row, 2 the
     * bottom-left to top-right diagonal and 3 the top-left to bottom-right diagonal, and count (2
     * to 5) is how many leading cells matched. Any other column or count sets no sparkle, and
     * slots outside count are left unchanged, never cleared.
     */
    public void setSparkleLayout(int column, int count) {
        // Both blink flags start true so the sparkles show on the first frame after a win.
        blinkToggle = true;
        blinkOn = true;
        switch (column) {
            // The middle grid row is tile row 3, since the grid starts one tile down, and sparkles
            // run left to right from tile column 1.
            case 1:
                switch (count) {
                    case 2:
                        sparkleActive0 = 1;
                        sparkleActive1 = 1;
                        sparkleX0 = pDevice.tileWidth * 1;
                        sparkleY0 = pDevice.tileHeight * 3;
                        sparkleX1 = pDevice.tileWidth * 2;
                        sparkleY1 = pDevice.tileHeight * 3;
                        break;
                    case 3:
                        sparkleActive0 = 1;
                        sparkleActive1 = 1;
                        sparkleActive2 = 1;
                        sparkleX0 = pDevice.tileWidth * 1;
                        sparkleY0 = pDevice.tileHeight * 3;
                        sparkleX1 = pDevice.tileWidth * 2;
                        sparkleY1 = pDevice.tileHeight * 3;
                        sparkleX2 = pDevice.tileWidth * 3;
                        sparkleY2 = pDevice.tileHeight * 3;
                        break;
                    case 4:
                        sparkleActive0 = 1;
                        sparkleActive1 = 1;
                        sparkleActive2 = 1;
                        sparkleActive3 = 1;
                        sparkleX0 = pDevice.tileWidth * 1;
                        sparkleY0 = pDevice.tileHeight * 3;
                        sparkleX1 = pDevice.tileWidth * 2;
                        sparkleY1 = pDevice.tileHeight * 3;
                        sparkleX2 = pDevice.tileWidth * 3;
                        sparkleY2 = pDevice.tileHeight * 3;
                        sparkleX3 = pDevice.tileWidth * 4;
                        sparkleY3 = pDevice.tileHeight * 3;
                        break;
                    case 5:
                        sparkleActive0 = 1;
                        sparkleActive1 = 1;
                        sparkleActive2 = 1;
                        sparkleActive3 = 1;
                        sparkleActive4 = 1;
                        sparkleX0 = pDevice.tileWidth * 1;
                        sparkleY0 = pDevice.tileHeight * 3;
                        sparkleX1 = pDevice.tileWidth * 2;
                        sparkleY1 = pDevice.tileHeight * 3;
                        sparkleX2 = pDevice.tileWidth * 3;
                        sparkleY2 = pDevice.tileHeight * 3;
                        sparkleX3 = pDevice.tileWidth * 4;
                        sparkleY3 = pDevice.tileHeight * 3;
                        sparkleX4 = pDevice.tileWidth * 5;
                        sparkleY4 = pDevice.tileHeight * 3;
                        break;
                }
                break;
            // The rising diagonal starts at the bottom-left cell, tile (1, 5), and climbs one tile
            // up for each tile right, ending at (5, 1) for a five-cell run.
            case 2:
                switch (count) {
                    case 2:
                        sparkleActive0 = 1;
                        sparkleActive1 = 1;
                        sparkleX0 = pDevice.tileWidth * 1;
                        sparkleY0 = pDevice.tileHeight * 5;
                        sparkleX1 = pDevice.tileWidth * 2;
                        sparkleY1 = pDevice.tileHeight * 4;
                        break;
                    case 3:
                        sparkleActive0 = 1;
                        sparkleActive1 = 1;
                        sparkleActive2 = 1;
                        sparkleX0 = pDevice.tileWidth * 1;
                        sparkleY0 = pDevice.tileHeight * 5;
                        sparkleX1 = pDevice.tileWidth * 2;
                        sparkleY1 = pDevice.tileHeight * 4;
                        sparkleX2 = pDevice.tileWidth * 3;
                        sparkleY2 = pDevice.tileHeight * 3;
                        break;
                    case 4:
                        sparkleActive0 = 1;
                        sparkleActive1 = 1;
                        sparkleActive2 = 1;
                        sparkleActive3 = 1;
                        sparkleX0 = pDevice.tileWidth * 1;
                        sparkleY0 = pDevice.tileHeight * 5;
                        sparkleX1 = pDevice.tileWidth * 2;
                        sparkleY1 = pDevice.tileHeight * 4;
                        sparkleX2 = pDevice.tileWidth * 3;
                        sparkleY2 = pDevice.tileHeight * 3;
                        sparkleX3 = pDevice.tileWidth * 4;
                        sparkleY3 = pDevice.tileHeight * 2;
                        break;
                    case 5:
                        sparkleActive0 = 1;
                        sparkleActive1 = 1;
                        sparkleActive2 = 1;
                        sparkleActive3 = 1;
                        sparkleActive4 = 1;
                        sparkleX0 = pDevice.tileWidth * 1;
                        sparkleY0 = pDevice.tileHeight * 5;
                        sparkleX1 = pDevice.tileWidth * 2;
                        sparkleY1 = pDevice.tileHeight * 4;
                        sparkleX2 = pDevice.tileWidth * 3;
                        sparkleY2 = pDevice.tileHeight * 3;
                        sparkleX3 = pDevice.tileWidth * 4;
                        sparkleY3 = pDevice.tileHeight * 2;
                        sparkleX4 = pDevice.tileWidth * 5;
                        sparkleY4 = pDevice.tileHeight * 1;
                        break;
                }
                break;
            // The falling diagonal starts at tile (1, 1) and drops one tile per column, reaching
            // (5, 5) for a five-cell run.
            case 3:
                switch (count) {
                    case 2:
                        sparkleActive0 = 1;
                        sparkleActive1 = 1;
                        sparkleX0 = pDevice.tileWidth * 1;
                        sparkleY0 = pDevice.tileHeight * 1;
                        sparkleX1 = pDevice.tileWidth * 2;
                        sparkleY1 = pDevice.tileHeight * 2;
                        break;
                    case 3:
                        sparkleActive0 = 1;
                        sparkleActive1 = 1;
                        sparkleActive2 = 1;
                        sparkleX0 = pDevice.tileWidth * 1;
                        sparkleY0 = pDevice.tileHeight * 1;
                        sparkleX1 = pDevice.tileWidth * 2;
                        sparkleY1 = pDevice.tileHeight * 2;
                        sparkleX2 = pDevice.tileWidth * 3;
                        sparkleY2 = pDevice.tileHeight * 3;
                        break;
                    case 4:
                        sparkleActive0 = 1;
                        sparkleActive1 = 1;
                        sparkleActive2 = 1;
                        sparkleActive3 = 1;
                        sparkleX0 = pDevice.tileWidth * 1;
                        sparkleY0 = pDevice.tileHeight * 1;
                        sparkleX1 = pDevice.tileWidth * 2;
                        sparkleY1 = pDevice.tileHeight * 2;
                        sparkleX2 = pDevice.tileWidth * 3;
                        sparkleY2 = pDevice.tileHeight * 3;
                        sparkleX3 = pDevice.tileWidth * 4;
                        sparkleY3 = pDevice.tileHeight * 4;
                        break;
                    case 5:
                        sparkleActive0 = 1;
                        sparkleActive1 = 1;
                        sparkleActive2 = 1;
                        sparkleActive3 = 1;
                        sparkleActive4 = 1;
                        sparkleX0 = pDevice.tileWidth * 1;
                        sparkleY0 = pDevice.tileHeight * 1;
                        sparkleX1 = pDevice.tileWidth * 2;
                        sparkleY1 = pDevice.tileHeight * 2;
                        sparkleX2 = pDevice.tileWidth * 3;
                        sparkleY2 = pDevice.tileHeight * 3;
                        sparkleX3 = pDevice.tileWidth * 4;
                        sparkleY3 = pDevice.tileHeight * 4;
                        sparkleX4 = pDevice.tileWidth * 5;
                        sparkleY4 = pDevice.tileHeight * 5;
                        break;
                }
                break;
        }
    }

    /**
     * Starts up to five falling tiles, one per credit in pCanvas.jackpotAmount, so a 3-credit win
     * starts drops 0, 1 and 2 and any win of 5 or more starts all five. Restarting a drop that is
     * already falling moves it back to the top.
     */
    public void spawnDropTiles() {
        // Nothing starts for a zero or negative win or while any reel moves, which leaves
        // winPending unchanged too.
        if (pCanvas.jackpotAmount <= 0 || reelMoving0 || reelMoving1 || reelMoving2 || reelMoving3 || reelMoving4) {
            return;
        }
        if (pCanvas.jackpotAmount > 0) {
            dropActive0 = 1;
            dropFrame0 = 0;
            // The bound screenWidth + 1 - tileWidth keeps the whole tile on screen: x falls in
            // 0..screenWidth - tileWidth, for example 0..112 on a 128-pixel screen with 16-pixel
            // tiles. The tile must not be wider than the screen, or the bound is zero or less.
            dropX0 = nextRandom((pDevice.screenWidth + 1) - pDevice.tileWidth);
            // Starting one tile above the top edge lets each drop slide into view.
            dropY0 = -pDevice.tileHeight;
        }
        if (pCanvas.jackpotAmount > 1) {
            dropActive1 = 1;
            dropFrame1 = 1;
            dropX1 = nextRandom((pDevice.screenWidth + 1) - pDevice.tileWidth);
            dropY1 = -pDevice.tileHeight;
        }
        if (pCanvas.jackpotAmount > 2) {
            dropActive2 = 1;
            dropFrame2 = 3;
            dropX2 = nextRandom((pDevice.screenWidth + 1) - pDevice.tileWidth);
            dropY2 = -pDevice.tileHeight;
        }
        if (pCanvas.jackpotAmount > 3) {
            dropActive3 = 1;
            dropFrame3 = 0;
            dropX3 = nextRandom((pDevice.screenWidth + 1) - pDevice.tileWidth);
            dropY3 = -pDevice.tileHeight;
        }
        if (pCanvas.jackpotAmount > 4) {
            dropActive4 = 1;
            dropFrame4 = 2;
            dropX4 = nextRandom((pDevice.screenWidth + 1) - pDevice.tileWidth);
            dropY4 = -pDevice.tileHeight;
        }
        // Set whenever at least one drop starts.
        pCanvas.winPending = true;
    }

    /**
     * Moves every active drop down by its own speed and cycles its frame through 0..3. A drop
     * stops once its top edge is past the bottom of the screen, for example after 33 calls for a
     * drop starting at -16 on a 208-pixel screen, when y reaches 215.
     */
    public static void updateDrops() {
        int step = 7;
        // Screens 260 pixels or taller get twice the step, so drops cross a tall screen in a
        // similar number of frames.
        if (pDevice.screenHeight >= 260) {
            step *= 2;
        }
        if (dropActive0 > 0) {
            dropFrame0++;
            if (dropFrame0 > 3) {
                dropFrame0 = 0;
            }
            // Drops 0 and 4 fall at step, 1 and 3 at step + 1 and drop 2 at step + 2, so they
            // drift apart as they fall.
            dropY0 += step;
            if (dropY0 > pDevice.screenHeight) {
                dropActive0 = 0;
            }
        }
        if (dropActive1 > 0) {
            dropFrame1++;
            if (dropFrame1 > 3) {
                dropFrame1 = 0;
            }
            dropY1 += step + 1;
            if (dropY1 > pDevice.screenHeight) {
                dropActive1 = 0;
            }
        }
        if (dropActive2 > 0) {
            dropFrame2++;
            if (dropFrame2 > 3) {
                dropFrame2 = 0;
            }
            dropY2 += step + 2;
            if (dropY2 > pDevice.screenHeight) {
                dropActive2 = 0;
            }
        }
        if (dropActive3 > 0) {
            dropFrame3++;
            if (dropFrame3 > 3) {
                dropFrame3 = 0;
            }
            dropY3 += step + 1;
            if (dropY3 > pDevice.screenHeight) {
                dropActive3 = 0;
            }
        }
        if (dropActive4 > 0) {
            dropFrame4++;
            if (dropFrame4 > 3) {
                dropFrame4 = 0;
            }
            dropY4 += step;
            if (dropY4 > pDevice.screenHeight) {
                dropActive4 = 0;
            }
        }
    }

    /**
     * Draws sprite tile + offset at pixel (x, y). The sheet row is the sum shifted right by 3 and
     * the column is what remains, so tile 26 is row 3, column 2. The clip limits drawing to one
     * tile, and the whole sheet is drawn shifted so only that cell shows. The clip stays set after
     * the call, so the next drawing must set its own.
     */
    public void drawTileFrame(Graphics graphics, int x, int y, int tile, int offset) {
        int cellRow = (tile + offset) >> 3;
        int cellCol = tile + offset - (cellRow << 3);
        graphics.setClip(x, y, pDevice.tileWidth, pDevice.tileHeight);
        graphics.drawImage(spritesImage, x - (cellCol * pDevice.tileWidth), y - (cellRow * pDevice.tileHeight), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Like drawTileFrame, but x and y are grid positions in tiles rather than pixels, so cell (3,
     * 2) shows at pixel (3 * tileWidth, 2 * tileHeight). A symbol over 7 wraps onto the next sheet
     * row, for example symbol 9 comes from row 1, column 1.
     */
    public void drawCell(Graphics graphics, int x, int y, int tile) {
        int tileRow = tile >> 3;
        int tileCol = tile - (tileRow << 3);
        graphics.setClip(x * pDevice.tileWidth, y * pDevice.tileHeight, pDevice.tileWidth, pDevice.tileHeight);
        graphics.drawImage(spritesImage, (x * pDevice.tileWidth) - (tileCol * pDevice.tileWidth), (y * pDevice.tileHeight) - (tileRow * pDevice.tileHeight), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The panel goes in the strip directly below a square play area as tall as the screen is wide,
     * at y = screenWidth with height pDevice.panelHeight; on a screen that is not taller than wide
     * nothing is drawn.
     */
    public void drawStatusPanel(Graphics graphics) {
        if (pDevice.screenHeight > pDevice.screenWidth) {
            graphics.setClip(0, pDevice.screenWidth, pDevice.screenWidth, pDevice.panelHeight);
            graphics.drawImage(statusPanelImage, 0, pDevice.screenWidth, Graphics.TOP | Graphics.LEFT);
        }
    }
}
