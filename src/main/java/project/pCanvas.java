/*
 * Runs a slot-machine style game on a MIDP canvas. A background thread calls updateState and
 * repaints about every 80 ms, and keyPressed changes the static state that both of those read.
 * screenState picks the screen: -2 and -1 are logos, 0 is the title menu, 1 help, 2 a text page, 3
 * the spin screen and 4 the reel-stop screen. On the logo and title screens, showingOverlay means
 * "load this screen's image on the next tick"; on the game screens it means a prompt overlay.
 * Painting screens 3 and 4 also advances game logic (reel offers, the ladder lamp, falling tiles),
 * so that logic only moves while frames are painted and the game is unpaused. Sound goes through
 * one MMAPI Player that playMedia replaces, startPlayback starts and closePlayer releases.
 */
package project;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/*
 * Main canvas class for the game.
 * Handles screen rendering, input handling, and game loop.
 */

public class pCanvas extends Canvas implements Runnable {

    // Reference to parent MIDlet
    private final pMIDlet midlet;

    // Game thread
    private volatile Thread thread = null;

    // Initialization flag
    private static boolean initialized = false;

    // Frame ready flag
    public static boolean frameReady = true;

    // Menu variables
    private int menuIndex = 0;
    /**
     * There are four menu rows. keyPressed clamps menuIndex to 0..menuCount-1, which is 0..3, and
     * its select switch handles indexes 0 to 3.
     */
    private int menuCount = 4;

    // Timer counter for logos
    private int frameCounter = 0;

    // Text positions for menu
    private static int textX;
    /**
     * drawScreen recomputes textX and textY from the device model on every title frame. The four
     * rows and the highlight box are placed as offsets from this origin, so changing a layout
     * means changing only that model's case.
     */
    private static int textY;

    // Current screen state
    public static int screenState = -2;

    // Text scrolling position
    public static int scrollX = pDevice.screenWidth;

    // Player stats
    public static int highCredit = 0;
    /**
     * When true and no jackpot, pause or overlay applies, drawCreditInfo shows the WIN$ line with
     * jackpotAmount instead of CR$. Starting a new spin clears it.
     */
    public static boolean winFlag = false;
    /**
     * Stored unscaled and multiplied by multiplier only while it is drawn. Screen 3 clamps it to
     * 0..999999 on each frame, and each spin takes one from it.
     */
    public static int creditBalance = 0;
    /**
     * Stored unscaled like creditBalance. Game over on screen 3 also requires this to be zero or
     * below.
     */
    public static int jackpotAmount = 0;

    // No spin yet on the machine screen
    public static boolean beforeFirstSpin = false;

    // Game over flag
    public static boolean gameOverFlag = false;

    // Timing variables
    public static int blinkPeriod = 35;
    /**
     * Starts at blinkPeriod and is set back to it when a round starts from the menu or from screen
     * 4. Each call to drawCenteredText, drawLowerText or drawTextAtY lowers it by one.
     */
    public static int blinkTimer = blinkPeriod;

    // Pause state
    public static boolean paused = false;

    // Show overlay flag
    public static boolean showingOverlay = true;

    // Quit prompt flag (also up at game over)
    public static boolean quitPrompt = false;

    // Sound pending flag
    public static boolean spinSoundPending = true;

    // Game object reference
    public pMain game = null;

    // Timer tracking variables
    public static long elapsedMillis = 0L;
    public static long lastTickMillis = 0L;
    public static long deadlineMillis = 0L;

    // Help scroll position
    public static int helpScroll = 0;

    // Current font
    public static Font currentFont;

    // Feature ladder: the lit rung (1 lose, 2 hold, 3 double, 4 nudge, 5 Spin2Win), its direction and ticks
    private static boolean countingDown = false;
    /**
     * Rung lit by advanceLadderLamp, kept within 1..5. Once the lamp stops, keyPressed reads it to
     * decide whether number keys hold an offered reel (rung 2) or nudge it (rung 4). Other rungs
     * leave those keys without effect.
     */
    public static int ladderRung = 1;
    /**
     * Counts lamp steps in the current run. It goes back to 0 when the run stops, so the next run
     * counts from zero.
     */
    public static int ladderTicks = 0;

    // Reels offered to hold or nudge
    public static boolean offersMade = false;

    // Credit multiplier
    public static int multiplier = 5;

    // Background gradient variables
    public static boolean gradientReversed = false;
    /**
     * Red component of the text-page gradient, stepped by 15 per row. It is static, so each frame
     * continues from where the last one ended and the pattern drifts. The text-page menu entry
     * resets it.
     */
    public static int gradientRed = 0;
    /**
     * Has no initializer, so it starts at 0. It moves by one whenever the red component wraps,
     * bouncing between 0 and 255; gradientReversed holds the direction.
     */
    public static int gradientBlue;

    // Pause period tracking
    public static long pauseStartMillis = 0L;
    public static long pauseEndMillis = 0L;

    // Glow color for text
    public static int glowColor = 160;

    // Scrolling text position
    public static int titleX = 0;

    // Result handling
    public static boolean winPending = false;

    // Audio settings
    public static boolean audioEnabled = true;
    /**
     * Toggled by the star key. When false, the level is forced to 0 at the toggle and again each
     * time startPlayback starts a clip; volumeLevel keeps the level to restore.
     */
    public static boolean volumeOn = true;

    // Bonus flag
    public static boolean bonusFlag = false;

    // Audio objects
    private Player player;
    /**
     * Taken from each new player in playMedia. It is null when the player offers no volume
     * control, and then star-key toggles and setVolume change nothing audible.
     */
    public static VolumeControl volumeControl;
    /**
     * Level applied while sound is on. setVolume updates it only when audio is enabled and a
     * player exists.
     */
    private static int volumeLevel = 33;

    // Constructor
    public pCanvas(pMIDlet midlet) {
        this.midlet = midlet;
        // initialized is static and set only here. keyPressed and keyReleased ignore events until
        // some canvas has been constructed.
        initialized = true;
    }

    // Start the game thread
    public synchronized void startGame() {
        // Full screen mode
        if (pDevice.model != 8 && pDevice.model != 10) {
            // Full-screen mode is requested on every device model except 8 and 10; those two keep
            // the normal screen layout.
            setFullScreenMode(true);
        }
       
        // run compares Thread.currentThread() with this field, so storing the new thread here
        // before starting it is what keeps its loop alive. A second startGame replaces the field,
        // and the earlier loop ends at its next check.
        thread = new Thread(this);
        thread.start();
        // game is the pMain instance whose drawReels the help, text-page and both game screens
        // call, so it must be set before those screens are shown.
        game = new pMain();
    }

    // Release game resources
    public synchronized void releaseResources() {
        // Setting thread to null makes run's loop condition false at its next check, which ends
        // the game loop. Being synchronized on this, it also waits for any draw or update already
        // in progress.
        game = null;
        thread = null;
        // The background, sprite sheet, status panel, font and random source held in static fields
        // are dropped. Drawing the game screens afterwards needs them loaded again.
        pMain.machineImage = null;
        pMain.spritesImage = null;
        pMain.statusPanelImage = null;
        currentFont = null;
        pMain.random = null;
    }
    
    // Main game loop
    public void run() {
        // Captured once so the loop can tell whether it is still the current game thread. After
        // startGame or releaseResources replaces the field, this loop ends.
        Thread localThread = Thread.currentThread();

        try {
            while (localThread == thread) {
                long now = System.currentTimeMillis();

                // While paused, updateState is skipped, so logo timers and one-shot sounds wait.
                // The screen is still repainted each frame, so the pause label and prompts stay
                // visible.
                if (!paused) {
                    updateState();
                }

                // repaint followed by serviceRepaints makes paint finish before the frame time is
                // measured. Nothing is painted while the canvas is not shown, so the per-frame
                // logic inside drawScreen also stops then.
                if (isShown()) {
                    repaint(0, 0, pDevice.screenWidth, pDevice.screenHeight);
                    serviceRepaints();
                }

                // elapsed covers the state update and the paint of this frame together.
                long elapsed = System.currentTimeMillis() - now;

                // Cap at around 12 FPS
                if (elapsed < 80L) {
                    // wait needs the monitor of this, the same one the synchronized methods hold.
                    // Waiting releases it so they can run during the pause. For example, a frame
                    // that took 30 ms waits 50 ms, giving an 80 ms period of roughly 12.5 frames
                    // per second.
                    synchronized (this) {
                        wait(80L - elapsed);
                    }
                } else {
                    // A frame that already took 80 ms or more does not wait; it only yields before
                    // the next frame.
                    Thread.yield();
                }
            }
        } catch (InterruptedException ex) {
        }
    }

    // Update game state and handle logo transitions
    private synchronized void updateState() {
        // Enable audio only for the matching edition
        if (pDevice.edition == pMain.edition) {
            // Audio is re-evaluated on every unpaused tick. If a playMedia failure cleared
            // audioEnabled, it is switched back on at the next tick as long as the editions match.
            audioEnabled = true;
        } else {
            audioEnabled = false;
        }

        // Show publisher logo
        if (screenState == -2 && showingOverlay) {
            // Load publisher logo image
            pMain.machineImage = null;
            // If the image cannot be read, machineImage stays null and drawScreen simply draws no
            // background.
            try {
                pMain.machineImage = Image.createImage("/PublisherLogo.png");
            } catch (IOException ex) {
            }
            // Clearing the flag sends later ticks to the counting branch, so the image is loaded
            // only once per logo.
            showingOverlay = false;

            // Show rainbow engine logo
        } else if (screenState == -2 && !showingOverlay) {
            frameCounter++;
            // 30 ticks at about 80 ms each keep the publisher logo up for roughly 2.4 seconds, not
            // counting paused time.
            if (frameCounter >= 30) {
                showingOverlay = true;
                frameCounter = 0;
                // The check below is a separate if, not part of this else chain. With
                // showingOverlay already true, the engine logo is loaded in this same tick.
                screenState = -1;
            }
        }

        // Same load-once pattern as the publisher logo: load the image, then clear the flag so the
        // counting branch takes over.
        if (screenState == -1 && showingOverlay) {
            // Load rainbow engine logo image
            pMain.machineImage = null;
            try {
                pMain.machineImage = Image.createImage("/RainbowEngineLogo.png");
            } catch (IOException ex) {
            }
            showingOverlay = false;

            // Show title screen
        } else if (screenState == -1 && !showingOverlay) {
            frameCounter++;
            // frameCounter is not reset on entering this branch from the publisher logo
            // transition, so it counts on from 0 as left there.
            if (frameCounter >= 30) {
                // Raising the flag together with screenState 0 makes the next tick run the title
                // setup branch below.
                showingOverlay = true;
                screenState = 0;
            }
        } else if (screenState == 0 && showingOverlay) {
            // Load title screen image
            pMain.machineImage = null;
            try {
                pMain.machineImage = Image.createImage("/TitleScreen.png");
            } catch (IOException ex) {
            }
            // setVolume records and applies the level only when a player already exists. On the
            // first title visit none does, and startPlayback applies volumeLevel anyway.
            setVolume(volumeLevel);
            playMedia("/Title.mid", (byte) 0);
            // A loop count of -1 makes the MMAPI player repeat the title tune until it is stopped.
            // Starting a game and choosing exit both call stopPlayback.
            startPlayback(-1);
            titleX = 0;
            // Restarts the high-credit banner from the right edge each time the title is set up.
            scrollX = pDevice.screenWidth;
            // Cleared so this setup runs once per entry. Leaving a game screen through the quit
            // prompt sets the flag again, so the title music restarts then. Returning from help or
            // the text page keeps it false, so the tune is not restarted.
            showingOverlay = false;
        }

        // Play win sound once
        if (screenState == 3 && winPending) {
            // Runs only on screen 3 with winPending set. The win tune plays once and the flag is
            // cleared here so it is not restarted on every tick.
            playMedia("/Win.mid", (byte) 0);
            startPlayback(1);
            winPending = false;

            // Play spin sound once
        } else if (screenState == 4 && spinSoundPending) {
            // spinSoundPending starts true, so the first pass through screen 4 plays this tune
            // once. It is cleared here to keep later ticks from replaying it.
            playMedia("/Spin.mid", (byte) 0);
            startPlayback(1);
            spinSoundPending = false;
        }
    }

    // Paint override
    public void paint(Graphics g) {
        // paint forwards to the synchronized drawScreen, so painting never runs at the same time
        // as updateState on this canvas.
        drawScreen(g);
    }

    // Main screen drawing method
    private synchronized void drawScreen(Graphics g) {
        // Cover the strip below the drawing area on device model 9
        if (pDevice.model == 9) {
            // On device model 9, a 16-pixel strip just below screenHeight is filled black before
            // anything else is drawn.
            g.setColor(0x000000);
            g.fillRect(0, pDevice.screenHeight, pDevice.screenWidth, 16);
        }

        // Reset clipping
        if (screenState == 3 || screenState == 4) {
            // The game screens begin with a clip of screenWidth by screenWidth. Screen 4 widens it
            // to the full screen after its reels are drawn, and every text helper sets a
            // full-screen clip of its own.
            g.setClip(0, 0, pDevice.screenWidth, pDevice.screenWidth);
        } else {
            g.setClip(0, 0, pDevice.screenWidth, pDevice.screenHeight);
        }
        

        // Draw main background image
        if (pMain.machineImage != null) {
            // machineImage holds whichever logo, title or help image was last loaded, or null. It
            // is drawn with its top-left corner at 0,0 under everything else.
            g.drawImage(pMain.machineImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        // Show edition text on publisher logo
        if (screenState == -2 && !showingOverlay) {
            // The caption appears only on the matching edition and only while the publisher logo
            // is counting down. It is centred on x = screenWidth / 2, 2 pixels from the top, in
            // grey.
            if (pDevice.edition == pMain.edition) {
                currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                g.setFont(currentFont);
                // Font color
                drawTextWithColor(g, getMenuText(pData.logoCaption),
                        pDevice.screenWidth >> 1, 2, 0x888888);
            }
        }

        // --- TITLE SCREEN MENU ---
        if (screenState == 0 && !showingOverlay) {
            // The banner sets its own bold font and full clip, so the menu font is chosen only
            // after it.
            drawScrollingBanner(g);

            currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            g.setFont(currentFont);

            // Highlight and text colors per platform
            switch (pDevice.model) {
                // Model 1 puts the menu 59 pixels above the bottom with rows 13 pixels apart. With
                // menuIndex 2, the 15-pixel highlight starts at screenHeight - 59 + 26.
                case 1:
                    // x1,  y1,  x2,  y2,
                    textX = 1;
                    textY = pDevice.screenHeight - 59;
                    // Selection box
                    drawHighlight(g, textX - 1, textY + (menuIndex * 13), 108, 15);
                    // Shadow text
                    g.setColor(0x000000);
                    // The black copies sit one pixel left of and one pixel below the white ones
                    // drawn next, which gives each entry a drop shadow.
                    g.drawString(getMenuText(pData.menuStart), textX + 2, textY + 1, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuHelp), textX + 2, textY + 14, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuTextPage), textX + 2, textY + 27, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuExit), textX + 2, textY + 40, Graphics.LEFT | Graphics.TOP);
                    // Normal text
                    g.setColor(0xffffff);
                    g.drawString(getMenuText(pData.menuStart), textX + 3, textY + 0, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuHelp), textX + 3, textY + 13, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuTextPage), textX + 3, textY + 26, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuExit), textX + 3, textY + 39, Graphics.LEFT | Graphics.TOP);
                    break;
                // Model 2 uses the same scheme with 14-pixel rows and text 9 and 10 pixels in from
                // textX. The highlight starts one pixel above its row.
                case 2:
                    textX = 1;
                    textY = pDevice.screenHeight - 62;
                    drawHighlight(g, textX - 1, textY - 1 + (menuIndex * 14), 98, 14);
                    g.setColor(0x000000);
                    g.drawString(getMenuText(pData.menuStart), textX + 9, textY + 1, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuHelp), textX + 9, textY + 15, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuTextPage), textX + 9, textY + 29, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuExit), textX + 9, textY + 43, Graphics.LEFT | Graphics.TOP);
                    g.setColor(0xffffff);
                    g.drawString(getMenuText(pData.menuStart), textX + 10, textY + 0, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuHelp), textX + 10, textY + 14, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuTextPage), textX + 10, textY + 28, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuExit), textX + 10, textY + 42, Graphics.LEFT | Graphics.TOP);
                    break;
                // Model 3 uses a fixed top of 152 instead of one measured from screenHeight. The
                // highlight is drawn two pixels below each row's top.
                case 3:
                    textX = 1;
                    textY = 152;
                    drawHighlight(g, textX - 1, textY + (menuIndex * 14) + 2, 98, 14);
                    g.setColor(0x000000);
                    g.drawString(getMenuText(pData.menuStart), textX + 9, textY + 1, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuHelp), textX + 9, textY + 15, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuTextPage), textX + 9, textY + 29, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuExit), textX + 9, textY + 43, Graphics.LEFT | Graphics.TOP);
                    g.setColor(0xffffff);
                    g.drawString(getMenuText(pData.menuStart), textX + 10, textY + 0, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuHelp), textX + 10, textY + 14, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuTextPage), textX + 10, textY + 28, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuExit), textX + 10, textY + 42, Graphics.LEFT | Graphics.TOP);
                    break;
                // Model 4 spaces rows 16 pixels apart from a fixed top of 242. The 124-pixel
                // highlight starts three pixels below each row's top.
                case 4:
                    textX = 1;
                    textY = 242;
                    drawHighlight(g, textX - 1, textY + 3 + (menuIndex * 16), 124, 15);
                    g.setColor(0x000000);
                    g.drawString(getMenuText(pData.menuStart), textX + 9, textY + 1, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuHelp), textX + 9, textY + 17, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuTextPage), textX + 9, textY + 33, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuExit), textX + 9, textY + 49, Graphics.LEFT | Graphics.TOP);
                    g.setColor(0xffffff);
                    g.drawString(getMenuText(pData.menuStart), textX + 10, textY + 0, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuHelp), textX + 10, textY + 16, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuTextPage), textX + 10, textY + 32, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuExit), textX + 10, textY + 48, Graphics.LEFT | Graphics.TOP);
                    break;
                // Model 5 uses the model 2 spacing with a fixed top of 144.
                case 5:
                    textX = 1;
                    textY = 144;
                    drawHighlight(g, textX - 1, textY - 1 + (menuIndex * 14), 98, 14);
                    g.setColor(0x000000);
                    g.drawString(getMenuText(pData.menuStart), textX + 9, textY + 1, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuHelp), textX + 9, textY + 15, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuTextPage), textX + 9, textY + 29, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuExit), textX + 9, textY + 43, Graphics.LEFT | Graphics.TOP);
                    g.setColor(0xffffff);
                    g.drawString(getMenuText(pData.menuStart), textX + 10, textY + 0, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuHelp), textX + 10, textY + 14, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuTextPage), textX + 10, textY + 28, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuExit), textX + 10, textY + 42, Graphics.LEFT | Graphics.TOP);
                    break;
                // Model 6 uses 23-pixel row spacing and a 24-pixel highlight. For menuIndex 3 the
                // box starts at 310 - 1 + 69 = 378.
                case 6:
                    textX = 1;
                    textY = 310;
                    drawHighlight(g, textX - 1, textY - 1 + (menuIndex * 23), 212, 24);
                    g.setColor(0x000000);
                    g.drawString(getMenuText(pData.menuStart), textX + 9, textY + 1, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuHelp), textX + 9, textY + 23, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuTextPage), textX + 9, textY + 45, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuExit), textX + 9, textY + 67, Graphics.LEFT | Graphics.TOP);
                    g.setColor(0xffffff);
                    g.drawString(getMenuText(pData.menuStart), textX + 10, textY + 0, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuHelp), textX + 10, textY + 22, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuTextPage), textX + 10, textY + 44, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuExit), textX + 10, textY + 66, Graphics.LEFT | Graphics.TOP);
                    break;
                // Model 7 spaces rows 16 pixels apart from 128. Its 17-pixel highlight starts one
                // pixel below each row's top (-1 + 2).
                case 7:
                    textX = 1;
                    textY = 128;
                    drawHighlight(g, textX - 1, textY - 1 + (menuIndex * 16) + 2, 98, 17);
                    g.setColor(0x000000);
                    g.drawString(getMenuText(pData.menuStart), textX + 9, textY + 1, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuHelp), textX + 9, textY + 17, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuTextPage), textX + 9, textY + 33, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuExit), textX + 9, textY + 49, Graphics.LEFT | Graphics.TOP);
                    g.setColor(0xffffff);
                    g.drawString(getMenuText(pData.menuStart), textX + 10, textY + 0, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuHelp), textX + 10, textY + 16, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuTextPage), textX + 10, textY + 32, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuExit), textX + 10, textY + 48, Graphics.LEFT | Graphics.TOP);
                    break;
                // Model 8 spaces rows 21 pixels apart from 168 with a 150 by 22 highlight.
                case 8:
                    currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                    textX = 1;
                    textY = 168;
                    drawHighlight(g, textX - 1, textY - 1 + (menuIndex * 21) + 2, 150, 22);
                    g.setColor(0x000000);
                    g.drawString(getMenuText(pData.menuStart), textX + 9, textY + 1, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuHelp), textX + 9, textY + 22, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuTextPage), textX + 9, textY + 43, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuExit), textX + 9, textY + 64, Graphics.LEFT | Graphics.TOP);
                    g.setColor(0xffffff);
                    g.drawString(getMenuText(pData.menuStart), textX + 10, textY + 0, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuHelp), textX + 10, textY + 21, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuTextPage), textX + 10, textY + 42, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuExit), textX + 10, textY + 63, Graphics.LEFT | Graphics.TOP);
                    break;
                // Model 9 spaces rows 15 pixels apart from 128, with the highlight two pixels
                // below each row's top.
                case 9:
                    textX = 1;
                    textY = 128;
                    drawHighlight(g, textX - 1, textY + (menuIndex * 15) + 2, 98, 15);
                    g.setColor(0x000000);
                    g.drawString(getMenuText(pData.menuStart), textX + 9, textY + 1, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuHelp), textX + 9, textY + 16, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuTextPage), textX + 9, textY + 31, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuExit), textX + 9, textY + 46, Graphics.LEFT | Graphics.TOP);
                    g.setColor(0xffffff);
                    g.drawString(getMenuText(pData.menuStart), textX + 10, textY + 0, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuHelp), textX + 10, textY + 15, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuTextPage), textX + 10, textY + 30, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuExit), textX + 10, textY + 45, Graphics.LEFT | Graphics.TOP);
                    break;
                // Model 10 repeats the model 1 layout, measured from the bottom of the screen.
                case 10:
                    textX = 1;
                    textY = pDevice.screenHeight - 59;
                    drawHighlight(g, textX - 1, textY + (menuIndex * 13), 108, 15);
                    g.setColor(0x000000);
                    g.drawString(getMenuText(pData.menuStart), textX + 2, textY + 1, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuHelp), textX + 2, textY + 14, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuTextPage), textX + 2, textY + 27, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuExit), textX + 2, textY + 40, Graphics.LEFT | Graphics.TOP);
                    g.setColor(0xffffff);
                    g.drawString(getMenuText(pData.menuStart), textX + 3, textY + 0, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuHelp), textX + 3, textY + 13, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuTextPage), textX + 3, textY + 26, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuExit), textX + 3, textY + 39, Graphics.LEFT | Graphics.TOP);
                    break;
                // Model 11 repeats the model 3 layout.
                case 11:
                    textX = 1;
                    textY = 152;
                    drawHighlight(g, textX - 1, textY + (menuIndex * 14) + 2, 98, 14);
                    g.setColor(0x000000);
                    g.drawString(getMenuText(pData.menuStart), textX + 9, textY + 1, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuHelp), textX + 9, textY + 15, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuTextPage), textX + 9, textY + 29, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuExit), textX + 9, textY + 43, Graphics.LEFT | Graphics.TOP);
                    g.setColor(0xffffff);
                    g.drawString(getMenuText(pData.menuStart), textX + 10, textY + 0, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuHelp), textX + 10, textY + 14, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuTextPage), textX + 10, textY + 28, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuExit), textX + 10, textY + 42, Graphics.LEFT | Graphics.TOP);
                    break;
                // Model 12 repeats the model 4 layout with a top of 220 instead of 242.
                case 12:
                    textX = 1;
                    textY = 220;
                    drawHighlight(g, textX - 1, textY + 3 + (menuIndex * 16), 124, 15);
                    g.setColor(0x000000);
                    g.drawString(getMenuText(pData.menuStart), textX + 9, textY + 1, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuHelp), textX + 9, textY + 17, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuTextPage), textX + 9, textY + 33, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuExit), textX + 9, textY + 49, Graphics.LEFT | Graphics.TOP);
                    g.setColor(0xffffff);
                    g.drawString(getMenuText(pData.menuStart), textX + 10, textY + 0, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuHelp), textX + 10, textY + 16, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuTextPage), textX + 10, textY + 32, Graphics.LEFT | Graphics.TOP);
                    g.drawString(getMenuText(pData.menuExit), textX + 10, textY + 48, Graphics.LEFT | Graphics.TOP);
                    break;
            }

            // --- HELP SCREEN ---
        } else if (screenState == 1) {
            currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            // The help screen draws the loaded help image as background, then the reels from game
            // over it.
            g.setFont(currentFont);

            // Draw player's reels
            game.drawReels(g);

            // --- GRADIENT TEXT SCREEN ---
        } else if (screenState == 2) {
            currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setFont(currentFont);
            // Gradient background
            for (int i = 0; i < pDevice.screenWidth; i++) {
                // Green follows the row index, capped at 255, so it brightens down the screen.
                int val = i;
                if (val > 255) {
                    val = 255;
                }
                g.setColor(gradientRed, val, gradientBlue);
                g.fillRect(0, i, pDevice.screenWidth, 1);
                // Red runs 0, 15, ..., 240. Adding 15 to 240 gives 255, which resets red to 0 and
                // steps blue, so blue moves once every 17 rows.
                gradientRed += 15;
                if (gradientRed >= 255) {
                    gradientRed = 0;
                    // Blue rises to 255, then falls back to 0, then rises again, with
                    // gradientReversed flipping at each end.
                    if (!gradientReversed) {
                        gradientBlue++;
                        if (gradientBlue >= 255) {
                            gradientBlue = 255;
                            gradientReversed = true;
                        }
                    } else {
                        gradientBlue--;
                        if (gradientBlue <= 0) {
                            gradientBlue = 0;
                            gradientReversed = false;
                        }
                    }
                }
            }

            // Draw slot reels
            game.drawReels(g);
            int helpY = pDevice.tileHeight >> 2;
            // Each line goes through drawTextAtY, which centres it horizontally with a black
            // outline.
            drawTextAtY(g, getHelpText(pData.pageLine1), helpY + (0 * pDevice.tileHeight));
            drawTextAtY(g, getHelpText(pData.pageLine2), helpY + (1 * pDevice.tileHeight));
            drawTextAtY(g, getHelpText(pData.pageLine3), helpY + (2 * pDevice.tileHeight));
            drawTextAtY(g, getHelpText(pData.pageLine4), helpY + (3 * pDevice.tileHeight));
            drawTextAtY(g, getHelpText(pData.pageLine5), helpY + (4 * pDevice.tileHeight));
            drawTextAtY(g, getHelpText(pData.pageLine6), helpY + (5 * pDevice.tileHeight));
            drawTextAtY(g, getHelpText(pData.pageLine7), helpY + (6 * pDevice.tileHeight));
            drawTextAtY(g, getHelpText(pData.pageLine8), helpY + (7 * pDevice.tileHeight));


            // --- MAIN GAME SCREEN (SPIN) ---
        } else if (screenState == 3) {
            currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setFont(currentFont);

            // Offer selection and the ladder lamp advance here during painting rather than in
            // updateState, and only while unpaused. They step once per painted frame.
            if (!paused) {
                // offerPending is raised by the game logic in pMain. offerReels clears it once its
                // choice is made.
                if (pMain.offerPending) {
                    offerReels(); // random column selection
                }
                // Each frame while ladderRunning is true moves the lamp one rung;
                // advanceLadderLamp clears the flag when the run ends.
                if (pMain.ladderRunning) {
                    advanceLadderLamp(); // the lamp runs up and down the ladder
                }
            }

            game.drawReels(g);

            // Keeps the balance within 0..999999 before the game-over test and the display use it.
            if (creditBalance < 0) {
                creditBalance = 0;
            }
            if (creditBalance > 999999) {
                creditBalance = 999999;
            }

            // Game over needs no credits, no jackpot and all five reels stopped, so a spin already
            // under way finishes first.
            if (creditBalance == 0 && jackpotAmount <= 0 && !pMain.reelMoving0 && !pMain.reelMoving1
                    && !pMain.reelMoving2 && !pMain.reelMoving3 && !pMain.reelMoving4) {
                gameOverFlag = true;
                showingOverlay = true;
                // quitPrompt lets a soft-right press return straight to the title. Clearing paused
                // keeps the pause label away, so the game-over text shows instead.
                quitPrompt = true;
                paused = false;
            }
            // Shows the credit, win, jackpot or high-credit line in the status area, scaled by
            // multiplier.
            drawCreditInfo(g);  // Draw player's total credit/bet
            // resultPending is cleared on every painted frame of this screen. Starting a round
            // sets it, so spin and pause keys are ignored until the first game frame has been
            // drawn.
            pMain.resultPending = false;


            // Screen coordinates per platform
            switch (pDevice.model) {
                // Each device model gets its own label font and positions. Models 1 and 10 measure
                // the label row from the screen bottom, and the others use fixed y values.
                case 1:
                    currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                    g.setFont(currentFont);
                    // The pause label shows only without an overlay. With the overlay up, the left
                    // label needs a positive balance, while the right label is drawn regardless.
                    if (!showingOverlay && paused) {
                        drawShadowedText(g, getMenuText(pData.pausedLabel),
                                4, pDevice.screenHeight - Font.SIZE_SMALL - 3);
                    }
                    if (showingOverlay) {
                        if (creditBalance > 0) {
                            // Drawing info text shadow
                            drawShadowedText(g, getMenuText(pData.overlayLeftLabel),
                                    4, pDevice.screenHeight - Font.SIZE_SMALL - 3);
                        }
                        // Drawing right label text shadow
                        drawShadowedText(g, getMenuText(pData.overlayRightLabel),
                                pDevice.screenWidth - 30 - 3, pDevice.screenHeight - Font.SIZE_SMALL - 3);
                    }
                    break;
                // Model 2 puts labels at y 137, with the right label at screenWidth - 35.
                case 2:
                    currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                    g.setFont(currentFont);
                    if (!showingOverlay && paused) {
                        drawShadowedText(g, getMenuText(pData.pausedLabel), 6, 137);
                    }
                    if (showingOverlay) {
                        if (creditBalance > 0) {
                            drawShadowedText(g, getMenuText(pData.overlayLeftLabel), 6, 137);
                        }
                        drawShadowedText(g, getMenuText(pData.overlayRightLabel), pDevice.screenWidth - 36 + 1, 137);
                    }
                    break;
                // Models 3 to 12 use a larger font with labels 8 pixels in from the left. Each
                // model's right label sits its own distance from the right edge.
                case 3:
                    currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
                    g.setFont(currentFont);
                    if (!showingOverlay && paused) {
                        drawShadowedText(g, getMenuText(pData.pausedLabel), 8, 189);
                    }
                    if (showingOverlay) {
                        if (creditBalance > 0) {
                            drawShadowedText(g, getMenuText(pData.overlayLeftLabel), 8, 189);
                        }
                        drawShadowedText(g, getMenuText(pData.overlayRightLabel), pDevice.screenWidth - 50 + 1, 189);
                    }
                    break;
                case 4:
                    currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
                    g.setFont(currentFont);
                    if (!showingOverlay && paused) {
                        drawShadowedText(g, getMenuText(pData.pausedLabel), 8, 267);
                    }
                    if (showingOverlay) {
                        if (creditBalance > 0) {
                            drawShadowedText(g, getMenuText(pData.overlayLeftLabel), 8, 267);
                        }
                        drawShadowedText(g, getMenuText(pData.overlayRightLabel), pDevice.screenWidth - 62 + 1, 267);
                    }
                    break;
                case 5:
                    currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
                    g.setFont(currentFont);
                    if (!showingOverlay && paused) {
                        drawShadowedText(g, getMenuText(pData.pausedLabel), 8, 185);
                    }
                    if (showingOverlay) {
                        if (creditBalance > 0) {
                            drawShadowedText(g, getMenuText(pData.overlayLeftLabel), 8, 185);
                        }
                        drawShadowedText(g, getMenuText(pData.overlayRightLabel), pDevice.screenWidth - 50 + 1, 185);
                    }
                    break;
                case 6:
                    currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
                    g.setFont(currentFont);
                    if (!showingOverlay && paused) {
                        drawShadowedText(g, getMenuText(pData.pausedLabel), 8, 370);
                    }
                    if (showingOverlay) {
                        if (creditBalance > 0) {
                            drawShadowedText(g, getMenuText(pData.overlayLeftLabel), 8, 370);
                        }
                        drawShadowedText(g, getMenuText(pData.overlayRightLabel), pDevice.screenWidth - 84 + 1, 370);
                    }
                    break;
                case 7:
                    currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
                    g.setFont(currentFont);
                    if (!showingOverlay && paused) {
                        drawShadowedText(g, getMenuText(pData.pausedLabel), 8, 181);
                    }
                    if (showingOverlay) {
                        if (creditBalance > 0) {
                            drawShadowedText(g, getMenuText(pData.overlayLeftLabel), 8, 181);
                        }
                        drawShadowedText(g, getMenuText(pData.overlayRightLabel), pDevice.screenWidth - 40 + 1, 181);
                    }
                    break;
                case 8:
                    currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
                    g.setFont(currentFont);
                    if (!showingOverlay && paused) {
                        drawShadowedText(g, getMenuText(pData.pausedLabel), 8, 239);
                    }
                    if (showingOverlay) {
                        if (creditBalance > 0) {
                            drawShadowedText(g, getMenuText(pData.overlayLeftLabel), 8, 239);
                        }
                        drawShadowedText(g, getMenuText(pData.overlayRightLabel), pDevice.screenWidth - 54 + 1, 239);
                    }
                    break;
                case 9:
                    currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
                    g.setFont(currentFont);
                    if (!showingOverlay && paused) {
                        drawShadowedText(g, getMenuText(pData.pausedLabel), 8, 183);
                    }
                    if (showingOverlay) {
                        if (creditBalance > 0) {
                            drawShadowedText(g, getMenuText(pData.overlayLeftLabel), 8, 183);
                        }
                        drawShadowedText(g, getMenuText(pData.overlayRightLabel), pDevice.screenWidth - 50 + 1, 183);
                    }
                    break;

                case 10:
                    currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                    g.setFont(currentFont);
                    if (!showingOverlay && paused) {
                        drawShadowedText(g, getMenuText(pData.pausedLabel),
                                4, pDevice.screenHeight - Font.SIZE_SMALL - 3);
                    }
                    if (showingOverlay) {
                        if (creditBalance > 0) {
                            // Drawing info text shadow
                            drawShadowedText(g, getMenuText(pData.overlayLeftLabel),
                                    4, pDevice.screenHeight - Font.SIZE_SMALL - 3);
                        }
                        // Drawing right label text shadow
                        drawShadowedText(g, getMenuText(pData.overlayRightLabel),
                                pDevice.screenWidth - 30 - 3, pDevice.screenHeight - Font.SIZE_SMALL - 3);
                    }
                    break;
                case 11:
                    currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
                    g.setFont(currentFont);
                    if (!showingOverlay && paused) {
                        drawShadowedText(g, getMenuText(pData.pausedLabel), 8, 185);
                    }
                    if (showingOverlay) {
                        if (creditBalance > 0) {
                            drawShadowedText(g, getMenuText(pData.overlayLeftLabel), 8, 185);
                        }
                        drawShadowedText(g, getMenuText(pData.overlayRightLabel), pDevice.screenWidth - 50 + 1, 185);
                    }
                    break;
                case 12:
                    currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
                    g.setFont(currentFont);
                    if (!showingOverlay && paused) {
                        drawShadowedText(g, getMenuText(pData.pausedLabel), 8, 261);
                    }
                    if (showingOverlay) {
                        if (creditBalance > 0) {
                            drawShadowedText(g, getMenuText(pData.overlayLeftLabel), 8, 261);
                        }
                        drawShadowedText(g, getMenuText(pData.overlayRightLabel), pDevice.screenWidth - 50 + 1, 261);
                    }
                    break;
            }

            // With the overlay up and no credits, the centred text is the game-over message.
            // Otherwise, while quitPrompt is set, the quit prompt is drawn.
            if (showingOverlay && creditBalance <= 0) {
                // Game over text
                drawCenteredText(g, getMenuText(pData.gameOverText));
            } else if (quitPrompt) {
                // Draw overlay prompt text
                drawCenteredText(g, getMenuText(pData.overlayPrompt));
            }

            // Draw the falling tiles
            drawDropTiles(g);


            // --- MAIN GAME SCREEN (REEL STOP) ---
        } else if (screenState == 4) {
            // Screen 4 shows the reels after a feature has stopped them and, once it is done, the
            // Spin2Win amount and a prompt to spin again.
            currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setFont(currentFont);

            // Draw reels
            game.drawReels(g);

            // Restores the full-screen clip after the reels, since this screen began with a
            // screenWidth-square clip.
            g.setClip(0, 0, pDevice.screenWidth, pDevice.screenHeight);

            // Draw bonus text
            if (pMain.spin2WinDone) {
                // Draw the won amount
                drawJackpotBanner(g);              
                // The amount and the prompt appear only after spin2WinDone is set, the same flag
                // that lets spin keys start a new round here.
                drawLowerText(g, getMenuText(pData.spinResultPrompt));
            }

            // Screen coordinates per platform
            switch (pDevice.model) {
                // Same per-model label placement as screen 3.
                case 1:
                    currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                    g.setFont(currentFont);
                    if (!showingOverlay && paused) {
                        drawShadowedText(g, getMenuText(pData.pausedLabel),
                                4, pDevice.screenHeight - Font.SIZE_SMALL - 3);
                    }
                    if (showingOverlay) {
                        if (creditBalance > 0) {
                            // Drawing info text shadow
                            drawShadowedText(g, getMenuText(pData.overlayLeftLabel),
                                    4, pDevice.screenHeight - Font.SIZE_SMALL - 3);
                        }
                        // Drawing right label text shadow
                        drawShadowedText(g, getMenuText(pData.overlayRightLabel),
                                pDevice.screenWidth - 30 - 3, pDevice.screenHeight - Font.SIZE_SMALL - 3);
                    }
                    break;
                case 2:
                    currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                    g.setFont(currentFont);
                    if (!showingOverlay && paused) {
                        drawShadowedText(g, getMenuText(pData.pausedLabel), 6, 137);
                    }
                    if (showingOverlay) {
                        if (creditBalance > 0) {
                            drawShadowedText(g, getMenuText(pData.overlayLeftLabel), 6, 137);
                        }
                        drawShadowedText(g, getMenuText(pData.overlayRightLabel), pDevice.screenWidth - 36 + 1, 137);
                    }
                    break;
                case 3:
                    currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
                    g.setFont(currentFont);
                    if (!showingOverlay && paused) {
                        drawShadowedText(g, getMenuText(pData.pausedLabel), 8, 189);
                    }
                    if (showingOverlay) {
                        if (creditBalance > 0) {
                            drawShadowedText(g, getMenuText(pData.overlayLeftLabel), 8, 189);
                        }
                        drawShadowedText(g, getMenuText(pData.overlayRightLabel), pDevice.screenWidth - 50 + 1, 189);
                    }
                    break;
                case 4:
                    currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
                    g.setFont(currentFont);
                    if (!showingOverlay && paused) {
                        drawShadowedText(g, getMenuText(pData.pausedLabel), 8, 267);
                    }
                    if (showingOverlay) {
                        if (creditBalance > 0) {
                            drawShadowedText(g, getMenuText(pData.overlayLeftLabel), 8, 267);
                        }
                        drawShadowedText(g, getMenuText(pData.overlayRightLabel), pDevice.screenWidth - 62 + 1, 267);
                    }
                    break;
                case 5:
                    currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
                    g.setFont(currentFont);
                    if (!showingOverlay && paused) {
                        drawShadowedText(g, getMenuText(pData.pausedLabel), 8, 185);
                    }
                    if (showingOverlay) {
                        if (creditBalance > 0) {
                            drawShadowedText(g, getMenuText(pData.overlayLeftLabel), 8, 185);
                        }
                        drawShadowedText(g, getMenuText(pData.overlayRightLabel), pDevice.screenWidth - 50 + 1, 185);
                    }
                    break;
                case 6:
                    currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
                    g.setFont(currentFont);
                    if (!showingOverlay && paused) {
                        drawShadowedText(g, getMenuText(pData.pausedLabel), 8, 370);
                    }
                    if (showingOverlay) {
                        if (creditBalance > 0) {
                            drawShadowedText(g, getMenuText(pData.overlayLeftLabel), 8, 370);
                        }
                        drawShadowedText(g, getMenuText(pData.overlayRightLabel), pDevice.screenWidth - 84 + 1, 370);
                    }
                    break;
                case 7:
                    currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
                    g.setFont(currentFont);
                    if (!showingOverlay && paused) {
                        drawShadowedText(g, getMenuText(pData.pausedLabel), 8, 181);
                    }
                    if (showingOverlay) {
                        if (creditBalance > 0) {
                            drawShadowedText(g, getMenuText(pData.overlayLeftLabel), 8, 181);
                        }
                        drawShadowedText(g, getMenuText(pData.overlayRightLabel), pDevice.screenWidth - 40 + 1, 181);
                    }
                    break;
                case 8:
                    currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
                    g.setFont(currentFont);
                    if (!showingOverlay && paused) {
                        drawShadowedText(g, getMenuText(pData.pausedLabel), 8, 239);
                    }
                    if (showingOverlay) {
                        if (creditBalance > 0) {
                            drawShadowedText(g, getMenuText(pData.overlayLeftLabel), 8, 239);
                        }
                        drawShadowedText(g, getMenuText(pData.overlayRightLabel), pDevice.screenWidth - 54 + 1, 239);
                    }
                    break;
                case 9:
                    currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
                    g.setFont(currentFont);
                    if (!showingOverlay && paused) {
                        drawShadowedText(g, getMenuText(pData.pausedLabel), 8, 183);
                    }
                    if (showingOverlay) {
                        if (creditBalance > 0) {
                            drawShadowedText(g, getMenuText(pData.overlayLeftLabel), 8, 183);
                        }
                        drawShadowedText(g, getMenuText(pData.overlayRightLabel), pDevice.screenWidth - 50 + 1, 183);
                    }
                    break;
                case 10:
                    currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                    g.setFont(currentFont);
                    if (!showingOverlay && paused) {
                        drawShadowedText(g, getMenuText(pData.pausedLabel),
                                4, pDevice.screenHeight - Font.SIZE_SMALL - 3);
                    }
                    if (showingOverlay) {
                        if (creditBalance > 0) {
                            // Drawing info text shadow
                            drawShadowedText(g, getMenuText(pData.overlayLeftLabel),
                                    4, pDevice.screenHeight - Font.SIZE_SMALL - 3);
                        }
                        // Drawing right label text shadow
                        drawShadowedText(g, getMenuText(pData.overlayRightLabel),
                                pDevice.screenWidth - 30 - 3, pDevice.screenHeight - Font.SIZE_SMALL - 3);
                    }
                    break;
                case 11:
                    currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
                    g.setFont(currentFont);
                    if (!showingOverlay && paused) {
                        drawShadowedText(g, getMenuText(pData.pausedLabel), 8, 185);
                    }
                    if (showingOverlay) {
                        if (creditBalance > 0) {
                            drawShadowedText(g, getMenuText(pData.overlayLeftLabel), 8, 185);
                        }
                        drawShadowedText(g, getMenuText(pData.overlayRightLabel), pDevice.screenWidth - 50 + 1, 185);
                    }
                    break;
                case 12:
                    currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
                    g.setFont(currentFont);
                    if (!showingOverlay && paused) {
                        drawShadowedText(g, getMenuText(pData.pausedLabel), 8, 261);
                    }
                    if (showingOverlay) {
                        if (creditBalance > 0) {
                            drawShadowedText(g, getMenuText(pData.overlayLeftLabel), 8, 261);
                        }
                        drawShadowedText(g, getMenuText(pData.overlayRightLabel), pDevice.screenWidth - 50 + 1, 261);
                    }
                    break;
            }

            // Only the quit prompt is checked here; screen 4 has no game-over text.
            if (quitPrompt) {
                drawCenteredText(g, getMenuText(pData.overlayPrompt));
            }
            // Falling tiles are drawn last so they appear on top of labels and prompts.
            drawDropTiles(g);
        }
    }

    // Draw the active drop tiles
    public void drawDropTiles(Graphics g) {
        // Draw first tile
        if (pMain.dropActive0 > 0) {
            // Each of five slots is drawn when its active counter is above zero, using sprite
            // index 27 plus that slot's frame.
            drawTile(g, pMain.dropX0, pMain.dropY0, 27, pMain.dropFrame0);
        }
        // Draw second tile
        if (pMain.dropActive1 > 0) {
            drawTile(g, pMain.dropX1, pMain.dropY1, 27, pMain.dropFrame1);
        }
        // Draw third tile
        if (pMain.dropActive2 > 0) {
            drawTile(g, pMain.dropX2, pMain.dropY2, 27, pMain.dropFrame2);
        }
        // Draw fourth tile
        if (pMain.dropActive3 > 0) {
            drawTile(g, pMain.dropX3, pMain.dropY3, 27, pMain.dropFrame3);
        }
        // Draw fifth tile
        if (pMain.dropActive4 > 0) {
            drawTile(g, pMain.dropX4, pMain.dropY4, 27, pMain.dropFrame4);
        }
        // updateDrops advances the tile animation once per painted frame of screens 3 and 4, and
        // not at all while paused.
        if (!paused) {
            pMain.updateDrops();
        }
    }

    // Draw a tile from a sprite sheet with 8 tiles per row
    public void drawTile(Graphics g, int x, int y, int baseIndex, int frame) {
        // The sheet holds eight tiles per row. Index 27 with frame 2 gives 29, so row = 29 >> 3 =
        // 3 and col = 29 - 24 = 5.
        int row = (baseIndex + frame) >> 3;
        // The clip set next limits drawing to one tile at (x, y). Shifting the whole sheet left by
        // col tiles and up by row tiles puts the wanted tile under that window. The clip stays set
        // afterwards, which is why the text helpers reset it.
        int col = (baseIndex + frame) - (row << 3);

        // Clip to tile size
        g.setClip(x, y, pDevice.tileWidth, pDevice.tileHeight);

        // Draw sprite
        g.drawImage(pMain.spritesImage, x - (col * pDevice.tileWidth), y - (row * pDevice.tileHeight), 
                Graphics.TOP | Graphics.LEFT);
    }

    // Draw a highlight box with border
    private static void drawHighlight(Graphics g, int x, int y, int width, int height) {
        // Border color
        g.setColor(0xff0000);
        // Fill rect
        g.fillRect(x, y, width, height);
        // Inner color
        g.setColor(0xff6600);
        // Draw inside
        g.fillRect(x + 1, y + 1, width - 2, height - 2);
    }

    // Randomly pick which columns can be selected
    public static void offerReels() {
        // While offersMade is true, further calls do nothing, so the offer stays fixed until a
        // spin, hold or nudge clears the flag.
        if (!offersMade) {
            // Clear all selection flags
            pMain.reelOffered0 = 0;
            pMain.reelOffered1 = 0;
            pMain.reelOffered2 = 0;
            pMain.reelOffered3 = 0;
            pMain.reelOffered4 = 0;
            // Randomly offer reels
            pMain.reelOffered0 = pMain.nextRandom(2);
            // Each reel gets an independent nextRandom(2) draw; a reel counts as offered when its
            // value is above zero.
            pMain.reelOffered1 = pMain.nextRandom(2);
            pMain.reelOffered2 = pMain.nextRandom(2);
            pMain.reelOffered3 = pMain.nextRandom(2);
            pMain.reelOffered4 = pMain.nextRandom(2);
            // Fallback: ensure at least some offers
            if ((pMain.reelOffered0 == 0) && (pMain.reelOffered1 == 0)
                    && (pMain.reelOffered2 == 0) && (pMain.reelOffered3 == 0) && (pMain.reelOffered4 == 0)) {
                // If all five draws came out zero, reels 0 and 2 are offered, so an all-zero draw
                // still leaves two reels to choose from.
                pMain.reelOffered0 = 1;
                pMain.reelOffered2 = 1;
            }
            // Clearing offerPending stops drawScreen from calling this again until the game logic
            // raises it once more.
            pMain.offerPending = false;
            offersMade = true;
        }
    }

    // Move the ladder's lamp one rung, then stop it after 30 to 35 ticks
    public static void advanceLadderLamp() {
        // Clear all flags
        pMain.ladderLamp1 = 0;
        // All five lamps are cleared first, so exactly one is lit after the switch below.
        pMain.ladderLamp2 = 0;
        pMain.ladderLamp3 = 0;
        pMain.ladderLamp4 = 0;
        pMain.ladderLamp5 = 0;

        // The direction flips at each end, and the end rung is clamped, so it stays lit for two
        // ticks in a row. From rung 5 going up, 6 is clamped back to 5, then the lamp falls 4, 3,
        // 2, 1, and 1 repeats before it climbs again.
        if (!countingDown) {
            // Moving right
            ladderRung++;
            if (ladderRung > 5) {
                ladderRung = 5;
                countingDown = !countingDown;  // flip direction
            }
        } else {
            // Moving left
            ladderRung--;
            if (ladderRung < 1) {
                ladderRung = 1;
                countingDown = !countingDown;  // flip direction
            }
        }

        // Set active flag
        switch (ladderRung) {
            case 1:
                pMain.ladderLamp1 = 1;
                break;
            case 2:
                pMain.ladderLamp2 = 1;
                break;
            case 3:
                pMain.ladderLamp3 = 1;
                break;
            case 4:
                pMain.ladderLamp4 = 1;
                break;
            case 5:
                pMain.ladderLamp5 = 1;
                break;
        }
        
        // One tick is counted per lamp step, which is one painted frame of screen 3 while
        // unpaused.
        ladderTicks++;
        // A new random offset is drawn on every tick, so the stop threshold can change from tick
        // to tick rather than being fixed for the whole run.
        int extra = pMain.nextRandom(6);
        // Number of ticks per cycle
        if (ladderTicks >= 30 + extra) {
            // ladderRung is left on the rung reached here, which decides whether the number keys
            // hold or nudge until the lamp runs again.
            ladderTicks = 0;
            pMain.ladderRunning = false;
        }
    }

    // Draw top scrolling high credit banner
    private static void drawScrollingBanner(Graphics g) {
        currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(currentFont);

        // Clears any narrower clip left by earlier drawing, so the banner can scroll across the
        // full width.
        g.setClip(0, 0, pDevice.screenWidth, pDevice.screenHeight);

        int baseY = 2;

        // titleX follows scrollX with a two-pixel margin, so the text enters from the right edge
        // and leaves past the left.
        titleX = 2 + scrollX;
        // Black shadow text
        g.setColor(0x000000);
        // Eight black copies one pixel to each side of the text form an outline. The amount shown
        // is highCredit times multiplier.
        g.drawString("Best High Credit $ " + (highCredit * multiplier), titleX - 1, baseY - 1, Graphics.TOP | Graphics.LEFT);
        g.drawString("Best High Credit $ " + (highCredit * multiplier), titleX, baseY - 1, Graphics.TOP | Graphics.LEFT);
        g.drawString("Best High Credit $ " + (highCredit * multiplier), titleX + 1, baseY - 1, Graphics.TOP | Graphics.LEFT);
        g.drawString("Best High Credit $ " + (highCredit * multiplier), titleX - 1, baseY, Graphics.TOP | Graphics.LEFT);
        g.drawString("Best High Credit $ " + (highCredit * multiplier), titleX + 1, baseY, Graphics.TOP | Graphics.LEFT);
        g.drawString("Best High Credit $ " + (highCredit * multiplier), titleX - 1, baseY + 1, Graphics.TOP | Graphics.LEFT);
        g.drawString("Best High Credit $ " + (highCredit * multiplier), titleX, baseY + 1, Graphics.TOP | Graphics.LEFT);
        g.drawString("Best High Credit $ " + (highCredit * multiplier), titleX + 1, baseY + 1, Graphics.TOP | Graphics.LEFT);
        // Glowing gray main text
        g.setColor(glowColor, glowColor, glowColor);
        g.drawString("Best High Credit $ " + (highCredit * multiplier), titleX, baseY, Graphics.TOP | Graphics.LEFT);
        // Brightness steps 160, 176, ..., 240, then 256 exceeds 255 and wraps to 160. That gives
        // six grey shades that repeat every six frames.
        glowColor += 0x10;

        if (glowColor > 255) {
            glowColor = 0xa0;
        }

        // The banner moves left 2 pixels per frame. Once it passes -screenWidth it jumps back to
        // the right edge, so a full pass across a 176-pixel screen takes 176 frames.
        scrollX -= 2;
        if (scrollX < -pDevice.screenWidth) {
            scrollX = pDevice.screenWidth;
        }
    }

    // Draw credit display
    public static void drawCreditInfo(Graphics g) {
        int offsetY = 0;
        if (pDevice.model == 7) {
            offsetY = 3;
        }

        currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(currentFont);

        g.setClip(0, 0, pDevice.screenWidth, pDevice.screenHeight);

        // White color
        g.setColor(0xffffff);

        // The values are scaled in place only for drawing and divided back at the end. Integer
        // division restores them exactly while each product fits in an int, and multiplier must
        // not be zero. Example: multiplier 5 and creditBalance 12 show CR$ 60, then the balance
        // goes back to 12.
        highCredit *= multiplier;
        creditBalance *= multiplier;
        jackpotAmount *= multiplier;

        // Draw game over or hi score
        if ((creditBalance == 0 && jackpotAmount <= 0 && gameOverFlag) || paused || showingOverlay) {
            // The first matching case wins. Game over, pause or overlay shows the high credit;
            // otherwise a jackpot shows JACKPOT$, no win shows CR$, and a win shows WIN$.
            g.drawString("HI$ " + (highCredit), pDevice.tileWidth + 2,
                    (pDevice.tileHeight >> 2) - offsetY, Graphics.TOP | Graphics.LEFT);
            
        } else if (pMain.jackpotHit) {
            g.drawString("JACKPOT$ " + (jackpotAmount), pDevice.tileWidth + 2,
                    (pDevice.tileHeight >> 2) - offsetY, Graphics.TOP | Graphics.LEFT);
            
        } else if (!winFlag) {
            g.drawString("CR$ " + (creditBalance), pDevice.tileWidth + 2,
                    (pDevice.tileHeight >> 2) - offsetY, Graphics.TOP | Graphics.LEFT);
            
        } else {
            g.drawString("WIN$ " + (jackpotAmount), pDevice.tileWidth + 2,
                    (pDevice.tileHeight >> 2) - offsetY, Graphics.TOP | Graphics.LEFT);
        }

        // Undoes the scaling above, so stored values stay in unscaled units for the game logic and
        // the clamping on screen 3.
        highCredit /= multiplier;
        creditBalance /= multiplier;
        jackpotAmount /= multiplier;
    }

    /**
     * Draws the jackpot amount, scaled by multiplier, left-aligned near the middle of the
     * playfield: x = screenWidth / 2 - fontHeight - 2 and y = (screenHeight - bottomMargin) / 2 -
     * fontHeight / 2 - 2. The stored value is restored afterwards.
     */
    public static void drawJackpotBanner(Graphics g) {

        // Set font
        currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(currentFont);

        // White color
        g.setColor(0xffffff);
        jackpotAmount *= multiplier;

        // Draw Bonus result
        g.drawString("$" + (jackpotAmount), (pDevice.screenWidth >> 1) - pDevice.fontHeight - 2,
                ((pDevice.screenHeight - pDevice.bottomMargin) >> 1) - (pDevice.fontHeight >> 1) - 2,
                Graphics.TOP | Graphics.LEFT);

        jackpotAmount /= multiplier;
    }

    // Draw text in center of screen with black outline and white fill
    public static void drawCenteredText(Graphics g, String text) {
        // Draw text outline (shadow) in black
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1) - 1, ((pDevice.screenHeight
                - pDevice.bottomMargin - pDevice.fontHeight) >> 1) - 1, 0x000000);
        // Eight black copies at one-pixel offsets around the centre form an outline, and the white
        // copy goes on top. y = (screenHeight - bottomMargin - fontHeight) / 2, so with
        // screenHeight 200, bottomMargin 20 and fontHeight 10 the text sits at y 85.
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1), ((pDevice.screenHeight
                - pDevice.bottomMargin - pDevice.fontHeight) >> 1) - 1, 0x000000);
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1) + 1, ((pDevice.screenHeight
                - pDevice.bottomMargin - pDevice.fontHeight) >> 1) - 1, 0x000000);
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1) - 1, ((pDevice.screenHeight
                - pDevice.bottomMargin - pDevice.fontHeight) >> 1), 0x000000);
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1) + 1, ((pDevice.screenHeight
                - pDevice.bottomMargin - pDevice.fontHeight) >> 1), 0x000000);
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1) - 1, ((pDevice.screenHeight
                - pDevice.bottomMargin - pDevice.fontHeight) >> 1) + 1, 0x000000);
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1), ((pDevice.screenHeight
                - pDevice.bottomMargin - pDevice.fontHeight) >> 1) + 1, 0x000000);
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1) + 1, ((pDevice.screenHeight
                - pDevice.bottomMargin - pDevice.fontHeight) >> 1) + 1, 0x000000);
        // Draw main text in white
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1), ((pDevice.screenHeight
                - pDevice.bottomMargin - pDevice.fontHeight) >> 1), 0xffffff);

        // Each call lowers blinkTimer by one; starting a round sets it back to blinkPeriod.
        blinkTimer--;
    }

    // Draw lower text with black outline
    public static void drawLowerText(Graphics g, String text) {
        // The baseline is four font heights above the bottom margin. With screenHeight 200,
        // bottomMargin 20 and fontHeight 10, y is 140.
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1) - 1, (pDevice.screenHeight
                - pDevice.bottomMargin - (pDevice.fontHeight << 2)) - 1, 0x000000);
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1), (pDevice.screenHeight
                - pDevice.bottomMargin - (pDevice.fontHeight << 2)) - 1, 0x000000);
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1) + 1, (pDevice.screenHeight
                - pDevice.bottomMargin - (pDevice.fontHeight << 2)) - 1, 0x000000);
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1) - 1, (pDevice.screenHeight
                - pDevice.bottomMargin - (pDevice.fontHeight << 2)), 0x000000);
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1) + 1, (pDevice.screenHeight
                - pDevice.bottomMargin - (pDevice.fontHeight << 2)), 0x000000);
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1) - 1, (pDevice.screenHeight
                - pDevice.bottomMargin - (pDevice.fontHeight << 2)) + 1, 0x000000);
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1), (pDevice.screenHeight
                - pDevice.bottomMargin - (pDevice.fontHeight << 2)) + 1, 0x000000);
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1) + 1, (pDevice.screenHeight
                - pDevice.bottomMargin - (pDevice.fontHeight << 2)) + 1, 0x000000);
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1), (pDevice.screenHeight
                - pDevice.bottomMargin - (pDevice.fontHeight << 2)), 0xffffff);
        
        blinkTimer--;
    }

    // Draw text at any Y position with centered alignment and black shadow
    public static void drawTextAtY(Graphics g, String text, int y) {
        // Same outline pattern as drawCenteredText, at a y chosen by the caller and centred on the
        // screen's middle column.
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1) - 1, (y) - 1, 0x000000);
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1), (y) - 1, 0x000000);
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1) + 1, (y) - 1, 0x000000);
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1) - 1, (y), 0x000000);
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1) + 1, (y), 0x000000);
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1) - 1, (y) + 1, 0x000000);
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1), (y) + 1, 0x000000);
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1) + 1, (y) + 1, 0x000000);
        drawTextWithColor(g, text, (pDevice.screenWidth >> 1), (y), 0xffffff);
        
        blinkTimer--;
    }

    // Draw text with black outline and white fill at x,y
    public static void drawShadowedText(Graphics g, String text, int x, int y) {
        // The full clip is restored first, because drawTile leaves a one-tile clip that would
        // otherwise cut the text off.
        g.setClip(0, 0, pDevice.screenWidth, pDevice.screenHeight);
        g.setColor(0x000000);
        // Left-aligned, unlike the centred helpers. Eight black copies around (x, y), then the
        // white text on top.
        g.drawString(text, x - 1, y - 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, x, y - 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, x + 1, y - 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, x - 1, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, x + 1, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, x - 1, y + 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, x, y + 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xffffff);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    // Draw text with specified color using centered alignment
    public static void drawTextWithColor(Graphics g, String text, int x, int y, int color) {
        g.setColor(color);
        // Resetting the clip on each call keeps a tile clip from drawTile from hiding the text.
        // HCENTER makes x the text's horizontal centre.
        g.setClip(0, 0, pDevice.screenWidth, pDevice.screenHeight);
        g.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
    }

    // Key handling
    public void keyPressed(int keyCode) {
        // Key events arriving before any canvas has been constructed are ignored.
        if (!initialized) {
            return;
        }

        // Toggle volume with the star key on the matching edition
        if (pDevice.edition == pMain.edition) {
            // The star key toggles sound only on the matching edition and only when the current
            // player offers a volume control. volumeLevel itself is kept for when sound comes back
            // on.
            if (volumeControl != null) {
                if (keyCode == KEY_STAR) {
                    volumeOn = !volumeOn;
                    if (volumeOn) {
                        volumeControl.setLevel(volumeLevel);
                    } else {
                        volumeControl.setLevel(0);
                    }
                }
            }
        }

        // Keys are handled per screen. The logo screens -2 and -1 have no case, so only the star
        // key acts there.
        switch (screenState) {
            case 0:
                // Move selection up
                if (keyCode == KEY_NUM2 || keyCode == pDevice.keyUp) {
                    // Up stops at the first row and down at menuCount - 1, so the selection never
                    // wraps around.
                    menuIndex--;
                    if (menuIndex <= 0) {
                        menuIndex = 0;
                    }
                // Move selection down
                } else if (keyCode == KEY_NUM8 || keyCode == pDevice.keyDown) {
                    menuIndex++;
                    if (menuIndex >= (menuCount - 1)) {
                        menuIndex = (menuCount - 1);
                    }
                }
                // Select menu option
                if (keyCode == KEY_NUM5 || keyCode == pDevice.keyFire) {
                    // Selection is checked in the same key event after movement, so the fire key
                    // acts on the row that is already highlighted.
                    switch (menuIndex) {
                        case 0:
                            // Spin menu option
                            screenState = 3;
                            // resetGame prepares a new round. resultPending blocks spin and pause
                            // keys until drawScreen clears it on the first game frame.
                            pMain.resetGame();
                            pMain.resultPending = true;
                            paused = false;
                            // Keeping the overlay off stops updateState from rerunning the title
                            // setup and keeps the game screen free of prompts.
                            showingOverlay = false;
                            blinkTimer = blinkPeriod;
                            // Stops the looping title tune.
                            stopPlayback();

                            break;
                        case 1:
                            // Help menu option
                            screenState = 1;
                            pMain.machineImage = null;
                            try {
                                // Loads the help background. If the file is missing, the help
                                // screen shows only the reels.
                                pMain.machineImage = Image.createImage("/HelpScreen.png");
                            } catch (IOException ex) {
                            }
                            // With the overlay left off, updateState does nothing on this screen
                            // and the title tune keeps playing.
                            showingOverlay = false;
                            helpScroll = 0;
                            break;
                        case 2:
                            // Gradient text screen option
                            pMain.machineImage = null;
                            // Dropping the background leaves only the gradient, reels and text.
                            // Resetting the gradient makes the first frame start from black (0, 0,
                            // 0) at the top row.
                            paused = false;
                            gradientReversed = false;
                            gradientRed = 0;
                            gradientBlue = 0;
                            helpScroll = 0;
                            screenState = 2;

                            break;
                        case 3:
                            // Exit menu option
                            stopPlayback();
                            // The player is stopped and released before exitGame is called on the
                            // MIDlet.
                            closePlayer();
                            midlet.exitGame();
                            break;
                    }
                }
                break;

            case 1:
                // Return to menu from help
                if (keyCode == KEY_NUM5 || keyCode == pDevice.keySoftLeft
                        || keyCode == pDevice.keySoftRight || keyCode == pDevice.keyFire) {
                    // Leaving help goes back to the title. The title image is reloaded here rather
                    // than by updateState, and showingOverlay stays false so the music is not
                    // restarted. The banner starts again from the right edge.
                    screenState = 0;

                    // Dispose image
                    pMain.machineImage = null;
                    try {
                        pMain.machineImage = Image.createImage("/TitleScreen.png");
                    } catch (IOException ex) {
                    }

                    showingOverlay = false;
                    // pendingScore is cleared whenever help or the text page is left.
                    pMain.pendingScore = 0;
                    helpScroll = 0;
                    titleX = 0;
                    scrollX = pDevice.screenWidth;
                }
                break;

            case 2:
                // Return to menu from the text screen
                if (keyCode == KEY_NUM5 || keyCode == pDevice.keySoftLeft
                        || keyCode == pDevice.keySoftRight || keyCode == pDevice.keyFire) {
                    // Leaving the text page goes back to the title by the same steps as leaving
                    // help.
                    screenState = 0;

                    // Dispose image
                    pMain.machineImage = null;
                    try {
                        pMain.machineImage = Image.createImage("/TitleScreen.png");
                    } catch (IOException ex) {
                    }

                    showingOverlay = false;
                    pMain.pendingScore = 0;
                    helpScroll = 0;
                    titleX = 0;
                    scrollX = pDevice.screenWidth;
                }
                break;

            case 3:
                // Only if not paused, no overlay and no pending result
                if (!paused && !showingOverlay && !pMain.resultPending) {
                    // Spin if credits available and not during bonus
                    if (creditBalance > 0 && !pMain.ladderRunning) {
                        // Any spin key
                        if (keyCode == pDevice.keyUp || keyCode == pDevice.keyDown
                                || keyCode == KEY_NUM6 || keyCode == KEY_NUM7
                                || keyCode == KEY_NUM8 || keyCode == KEY_NUM9
                                || keyCode == KEY_NUM0 || keyCode == pDevice.keyFire) {
                            // A spin needs: not paused, no overlay, no pending result, at least
                            // one credit, the ladder lamp stopped, a spin key, and all five reels
                            // stopped. Each reel that is not held then gets a new random position
                            // from nextRandom(8) and starts moving.
                            if (!pMain.reelMoving0 && !pMain.reelMoving1 && !pMain.reelMoving2
                                    && !pMain.reelMoving3 && !pMain.reelMoving4) {
                                // Start spinning reels 
                                if (!pMain.reelHeld0) {
                                    pMain.reelPos0 = pMain.nextRandom(8);
                                    pMain.reelMoving0 = true;
                                }
                                if (!pMain.reelHeld1) {
                                    pMain.reelPos1 = pMain.nextRandom(8);
                                    pMain.reelMoving1 = true;
                                }
                                if (!pMain.reelHeld2) {
                                    pMain.reelPos2 = pMain.nextRandom(8);
                                    pMain.reelMoving2 = true;
                                }
                                if (!pMain.reelHeld3) {
                                    pMain.reelPos3 = pMain.nextRandom(8);
                                    pMain.reelMoving3 = true;
                                }
                                if (!pMain.reelHeld4) {
                                    pMain.reelPos4 = pMain.nextRandom(8);
                                    pMain.reelMoving4 = true;
                                }

                                // Clear the ladder's lamp
                                pMain.ladderLamp1 = 0;
                                pMain.ladderLamp2 = 0;
                                pMain.ladderLamp3 = 0;
                                pMain.ladderLamp4 = 0;
                                pMain.ladderLamp5 = 0;
                                clearSparkles();
                                // Reset per-roll state
                                pMain.jackpotHit = false;
                                // Each spin costs one credit. The check above guarantees the
                                // balance was at least 1.
                                creditBalance--;
                                winFlag = false;

                                beforeFirstSpin = false;
                                // spinFinished and resultHandled go back to false so the game
                                // logic can treat the coming stop as a new result.
                                pMain.spinFinished = false;
                                pMain.resultHandled = false;

                                // Reset offers
                                offersMade = false;

                                // Stops any win or spin tune that is still playing.
                                stopPlayback();
                            }
                            // Hold or nudge an offered reel
                        } else if (creditBalance > 0 && !pMain.ladderRunning) {
                            // Column 0 selection
                            if ((pMain.reelOffered0 > 0
                                    && keyCode == KEY_NUM1)) {
                                // This branch is the else of the spin-key test, so it only sees
                                // other keys. Keys 1 to 5 pick reels 0 to 4, but only reels
                                // currently offered, and the lit rung decides the action. On rung
                                // 2 the reel is marked held so the next spin leaves it in place;
                                // its own offer is used up while other offers remain.
                                if (ladderRung == 2) {
                                    // Is Hold button
                                    offersMade = false;
                                    pMain.reelHeld0 = true;
                                    pMain.reelOffered0 = 0;

                                } else if (ladderRung == 4) {
                                    // On rung 4 the reel moves one position. All offers are
                                    // cleared, so only one nudge is allowed per offer, and
                                    // spinFinished goes back to false. offersMade is cleared so a
                                    // later offerPending can make a fresh choice.
                                    offersMade = false;
                                    // Is Nudge button
                                    pMain.reelPos0++;
                                    clearOffers();
                                    pMain.spinFinished = false;
                                    clearSparkles();
                                }
                            }

                            // Column 1 selection
                            if ((pMain.reelOffered1 > 0
                                    && keyCode == KEY_NUM2)) {
                                if (ladderRung == 2) {
                                    offersMade = false;
                                    pMain.reelHeld1 = true;
                                    pMain.reelOffered1 = 0;
                                } else if (ladderRung == 4) {
                                    offersMade = false;
                                    // Reels 1 and 3 nudge in the opposite direction to reels 0, 2
                                    // and 4.
                                    pMain.reelPos1--;
                                    clearOffers();
                                    pMain.spinFinished = false;
                                    clearSparkles();
                                }
                            }

                            // Column 2 selection
                            if ((pMain.reelOffered2 > 0
                                    && keyCode == KEY_NUM3)) {
                                if (ladderRung == 2) {
                                    offersMade = false;
                                    pMain.reelHeld2 = true;
                                    pMain.reelOffered2 = 0;
                                } else if (ladderRung == 4) {
                                    offersMade = false;
                                    pMain.reelPos2++;
                                    clearOffers();
                                    pMain.spinFinished = false;
                                    clearSparkles();
                                }
                            }

                            // Column 3 selection
                            if ((pMain.reelOffered3 > 0
                                    && keyCode == KEY_NUM4)) {
                                if (ladderRung == 2) {
                                    offersMade = false;
                                    pMain.reelHeld3 = true;
                                    pMain.reelOffered3 = 0;
                                } else if (ladderRung == 4) {
                                    offersMade = false;
                                    pMain.reelPos3--;
                                    clearOffers();
                                    pMain.spinFinished = false;
                                    clearSparkles();
                                }
                            }

                            // Column 4 selection
                            if ((pMain.reelOffered4 > 0
                                    && keyCode == KEY_NUM5)) {
                                if (ladderRung == 2) {
                                    offersMade = false;
                                    pMain.reelHeld4 = true;
                                    pMain.reelOffered4 = 0;
                                } else if (ladderRung == 4) {
                                    offersMade = false;
                                    pMain.reelPos4++;
                                    clearOffers();
                                    pMain.spinFinished = false;
                                    clearSparkles();
                                }
                            }
                        }
                    }
                }

                // Only if no result is pending
                if (!pMain.resultPending) {
                    // Pause / Resume
                    if (keyCode == pDevice.keySoftLeft && !pMain.resultPending) {
                        // Soft left toggles pause. Resuming also drops any overlay and quit
                        // prompt.
                        if (paused) {
                            paused = false;
                            showingOverlay = false;
                            quitPrompt = false;
                        } else {
                            paused = true;
                        }
                    }

                    // Exit on pause screen
                    if (keyCode == pDevice.keySoftRight && !pMain.resultPending && quitPrompt) {
                        // A soft right while the quit prompt is up returns to the title.
                        // showingOverlay set to true makes updateState reload the title image and
                        // restart its music. break leaves the switch, so the check below cannot
                        // reopen the prompt in the same event.
                        showingOverlay = true;
                        quitPrompt = false;
                        paused = false;
                        screenState = 0;
                        break;
                    }

                    // Show pause screen
                    if (screenState == 3 && keyCode == pDevice.keySoftRight && !pMain.resultPending) {
                        // The first soft right pauses and raises the quit prompt. Game over raises
                        // the same prompt, so one soft right then goes straight back to the title.
                        showingOverlay = true;
                        quitPrompt = true;
                        paused = true;
                    }
                }
                break;

            case 4:
                // Spin again once bonus/jackpot result is shown
                if (pMain.spin2WinDone) {
                    // Once the Spin2Win result is shown, any spin key starts a fresh round on
                    // screen 3, exactly as the menu's start entry does.
                    if (keyCode == pDevice.keyUp || keyCode == pDevice.keyDown
                            || keyCode == KEY_NUM6 || keyCode == KEY_NUM7
                            || keyCode == KEY_NUM8 || keyCode == KEY_NUM9
                            || keyCode == KEY_NUM0 || keyCode == pDevice.keyFire) {
                        screenState = 3;
                        pMain.resetGame();
                        pMain.resultPending = true;
                        paused = false;
                        showingOverlay = false;
                        blinkTimer = blinkPeriod;
                        stopPlayback();

                    }
                }

                // Only if no result is pending
                if (!pMain.resultPending) {
                    // Pause / Resume
                    if (keyCode == pDevice.keySoftLeft && !pMain.resultPending) {
                        // Pause and quit on screen 4 follow the same rules as on screen 3.
                        if (paused) {
                            paused = false;
                            showingOverlay = false;
                            quitPrompt = false;
                        } else {
                            paused = true;
                        }
                    }

                    // Exit on pause screen
                    if (keyCode == pDevice.keySoftRight && !pMain.resultPending && quitPrompt) {
                        showingOverlay = true;
                        quitPrompt = false;
                        paused = false;
                        screenState = 0;
                        break;
                    }

                    // Show pause screen
                    if (screenState == 4 && keyCode == pDevice.keySoftRight && !pMain.resultPending) {
                        // The screenState check keeps this from running after the branch above has
                        // already switched to the title.
                        showingOverlay = true;
                        quitPrompt = true;
                        paused = true;
                    }
                }
                break;
        }
    }

    // Clear all offered reels
    public static void clearOffers() {
        // Withdraws every hold or nudge offer. A nudge calls this so only one reel can be nudged
        // per offer.
        pMain.reelOffered0 = 0;
        pMain.reelOffered1 = 0;
        pMain.reelOffered2 = 0;
        pMain.reelOffered3 = 0;
        pMain.reelOffered4 = 0;
    }

    // Clear all payline animations
    public static void clearSparkles() {
        // Clears all five sparkle counters, so no payline animation from the last result stays on
        // screen.
        pMain.sparkleActive0 = 0;
        pMain.sparkleActive1 = 0;
        pMain.sparkleActive2 = 0;
        pMain.sparkleActive3 = 0;
        pMain.sparkleActive4 = 0;
    }

    // Retrieve menu text
    public static String getMenuText(int index) {
        // index must lie within pData.texts, or an ArrayIndexOutOfBoundsException is thrown.
        return pData.texts[index];
    }

    // Retrieve text page line
    public static String getHelpText(int index) {
        // index must lie within pData.pageTexts, or an ArrayIndexOutOfBoundsException is thrown.
        return pData.pageTexts[index];
    }

    public void keyReleased(int keyCode) {
        // Key releases have no effect beyond this guard.
        if (!initialized) {
            return;
        }
    }    
    
    // Play media file 0 = midi, 1 = wav
    public void playMedia(String mediaFileName, byte fileType) {
        // updateState sets audioEnabled again on every tick, so a failure below only silences
        // sound until the next update.
        if (!audioEnabled) {
            return;
        }

        // Free resources if file is already loaded
        if (player != null) {
            // Only one player exists at a time, so the previous clip is stopped and closed before
            // a new one is created.
            closePlayer();
        }

        try {
            // fileType 0 loads MIDI and 1 loads WAV. Any other value leaves player null, so
            // realize throws and the catch below turns audio off.
            switch (fileType) {
                case 0:
                    player = Manager.createPlayer(
                            getClass().getResourceAsStream(mediaFileName), "audio/midi");
                    break;
                case 1:
                    player = Manager.createPlayer(
                            getClass().getResourceAsStream(mediaFileName), "audio/x-wav");
                    break;
            }

            // realize followed by prefetch brings the player to the PREFETCHED state that
            // startPlayback waits for.
            player.realize();
            player.prefetch();

            // The volume control is fetched again for each new player, since controls belong to
            // one player.
            volumeControl = (VolumeControl) player.getControl("VolumeControl");
        } catch (Exception ex) {
            System.out.println(ex);
            // Any failure while loading turns audio off, and later playback calls return early
            // until updateState turns it back on.
            audioEnabled = false;
        }
    }

    // Wait for the loaded clip to reach the PREFETCHED state, then start it
    public void startPlayback(int count) {
        // Nothing is played when audio is off or no clip is loaded.
        if (!audioEnabled || player == null) return;

        // Spins without sleeping until the player reports PREFETCHED. playMedia prefetches before
        // returning, so straight after it the loop exits at once.
        while (!isPlayerReady()) {
            // Busy wait for player to reach PREFETCHED state
        }

        try {
            // The volume is applied before each start, so muting with the star key also holds for
            // clips loaded later.
            if ((volumeControl != null) && volumeOn) {
                volumeControl.setLevel(volumeLevel);
            } else if ((volumeControl != null) && !volumeOn) {
                volumeControl.setLevel(0);
            }

            // A count of -1 repeats the clip until it is stopped, as for the title tune; 1 plays
            // it once, as for the win and spin tunes.
            player.setLoopCount(count);
            player.start();
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    // Whether the player is prefetched and ready to start
    public boolean isPlayerReady() {
        // Return player state
        return (player.getState() == Player.PREFETCHED);
    }

    // Stop playback if the sound is playing
    public void stopPlayback() {
        if (!audioEnabled || player == null) return;

        // Only a started player is stopped. Under MMAPI, stop returns it to PREFETCHED, so
        // startPlayback can start it again.
        if (player.getState() == Player.STARTED) {
            try {
                player.stop();
            } catch (Exception ex) {
                System.out.println(ex);
            }
        }
    }

    // Set volume level
    public void setVolume(int value) {
        // With audio off or no player, the requested level is not stored either.
        if (!audioEnabled || player == null) return;

        volumeLevel = value;

        if (volumeControl != null) {
            volumeControl.setLevel(volumeLevel);
        }
    }

    // Frees resources associated with the media player
    public void closePlayer() {
        // When audio is off or no player exists, the method returns without closing anything.
        if (!audioEnabled || player == null) return;
        
        if (player != null) {
            stopPlayback();
            // Spins until the player has left STARTED before closing it.
            while (player.getState() == Player.STARTED) {
                // Busy wait until the player has left the STARTED state
            }
            player.close();
            // Clearing the reference makes the other audio methods see that no clip is loaded.
            player = null;
        }
    }
}
