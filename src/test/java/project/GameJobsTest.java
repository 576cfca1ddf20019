/*
 * Plays the game as a player would, through Phone's key presses and painted frames, on one MIDlet
 * started once for the class. The tests run in name order and share the game, so each job starts
 * where the previous one left off, mostly on the title. Job 11 ends the MIDlet and must stay last.
 * Before a spin, seed replaces the game's random so the reel stops come out the same on every run.
 * Game fields are read inside synchronized blocks on the canvas so they come from between two
 * frames.
 */
package project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static project.Phone.SELECT;
import static project.Phone.SOFT_LEFT;
import static project.Phone.SOFT_RIGHT;
import static project.Phone.UP;
import static project.Phone.DOWN;
import static project.Phone.await;
import static project.Phone.frame;
import static project.Phone.offers;
import static project.Phone.player;
import static project.Phone.press;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/*
 * Each job of the game, played in real time on the running MIDlet, in the order a player meets them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest {

    @BeforeClass
    public static void startPhone() {
        Phone.start();
    }

    // Highlighted title menu entry, read off the screen
    private static int menuEntry() {
        // Looks down column x 95 for the highlight colour; the first row found gives the entry as
        // (y - 131) / 15, so y 146 gives 1. If no row matches, the result is -1.
        Phone.Frame title = frame();
        for (int y = 120; y < 204; y++) {
            if (title.rgb(95, y) == 0xff6600) {
                return (y - 131) / 15;
            }
        }
        return -1;
    }

    private static void awaitTitle() {
        // The title is ready only when its screen state is 0 and no overlay is drawn over it.
        await("the title", () -> pCanvas.screenState == 0 && !pCanvas.showingOverlay);
    }

    private static void open(int entry) {
        // job02 shows that the menu stops at its ends rather than wrapping, so three UPs reach the
        // first entry from any of the four.
        press(UP, UP, UP);
        for (int i = 0; i < entry; i++) {
            press(DOWN);
        }
        press(SELECT);
    }

    // A new game from the title, its first frame drawn
    private static void play() {
        open(0);
        // Waiting until no result is pending means the new game has drawn its first frame before a
        // test presses anything.
        await("a new game", () -> pCanvas.screenState == 3 && !pMain.resultPending);
    }

    private static void seed(long seed) {
        // The game loop draws frames under the canvas lock, so swapping the random inside it keeps
        // a frame from switching generators partway through.
        synchronized (Phone.canvas) {
            pMain.random = new Random(seed);
        }
    }

    private static void backToTitle() {
        // The first SOFT_RIGHT opens the quit prompt; the second picks its right label, which
        // returns to the menu.
        press(SOFT_RIGHT, SOFT_RIGHT);
        awaitTitle();
    }

    @Test
    public void job01StartShowsBothLogosThenTheTitleWithItsMusic() {
        // The publisher logo shows as state -2 and the engine logo as state -1, after which the
        // title comes.
        await("the publisher logo", () -> !pCanvas.showingOverlay);
        Phone.Frame logo = frame();
        assertEquals(-2, logo.state);
        assertTrue(logo.shows(pData.texts[pData.logoCaption]));
        await("the engine logo", () -> pCanvas.screenState == -1);
        awaitTitle();
        // On the first start the best high credit is still 0, and the title music is a MIDI player
        // that is already started.
        assertEquals(Player.STARTED, player().getState());
        assertEquals("audio/midi", player().getContentType());
        Phone.Frame title = frame();
        assertTrue(title.shows("Best High Credit $ 0"));
        assertTrue(title.shows("Play") && title.shows("Help") && title.shows("About") && title.shows("Exit"));
        int bannerX = pCanvas.scrollX;
        // The banner is shown to scroll once scrollX moves away from the value it had.
        await("the banner scrolling", () -> pCanvas.scrollX != bannerX);
    }

    @Test
    public void job02TitleMenuMovesBetweenItsFourEntriesAndOpensOne() {
        // UP and key 2 both move up, and at the top the highlight stays on entry 0; DOWN and key 8
        // then reach entry 2.
        press(UP, Canvas.KEY_NUM2);
        assertEquals(0, menuEntry());
        press(DOWN, Canvas.KEY_NUM8);
        assertEquals(2, menuEntry());
        press(DOWN, DOWN, DOWN);
        assertEquals(3, menuEntry());
        // Key 2 moves to entry 2 and key 5 opens it, so the text page is state 2.
        press(Canvas.KEY_NUM2, Canvas.KEY_NUM5);
        assertEquals(2, pCanvas.screenState);
        press(SOFT_LEFT);
        awaitTitle();
    }

    @Test
    public void job03HelpReturnsToTheTitleWithEachOfItsKeys() {
        // Help is opened again for each key, because each key has to bring it back to the title.
        for (int key : new int[] {Canvas.KEY_NUM5, SOFT_LEFT, SOFT_RIGHT, SELECT}) {
            open(1);
            assertEquals(1, pCanvas.screenState);
            press(key);
            assertEquals(0, pCanvas.screenState);
        }
    }

    @Test
    public void job04TextPageShowsItsEightLinesAndReturns() {
        for (int key : new int[] {Canvas.KEY_NUM5, SOFT_LEFT, SOFT_RIGHT, SELECT}) {
            open(2);
            Phone.Frame page = frame();
            // The frame's state is read when it is created, which is before paint draws anything.
            assertEquals(2, page.state);
            for (int line = pData.pageLine1; line <= pData.pageLine8; line++) {
                assertTrue(pData.pageTexts[line], page.shows(pData.pageTexts[line]));
            }
            press(key);
            assertEquals(0, pCanvas.screenState);
        }
    }

    @Test
    public void job05SpinCostsACreditTurnsTheReelsAndPaysTheLines() {
        play();
        // Amounts are drawn at five times their value, so "CR$ 50" means 10 credits.
        assertTrue(frame().shows("CR$ 50"));
        seed(2);
        press(Canvas.KEY_NUM0);
        synchronized (Phone.canvas) {
            // One spin costs one credit, so 10 becomes 9.
            assertEquals(9, pCanvas.creditBalance);
        }
        // The reels stop from left to right, so reel 0 is at rest while reel 4 still turns.
        await("the first reel stopping", () -> !pMain.reelMoving0);
        assertTrue("the last reel still turns", pMain.reelMoving4);
        await("the result", () -> pMain.spinFinished);
        synchronized (Phone.canvas) {
            // reels at 0 4 1 1 5: two 4s on the rising diagonal pay 5
            assertEquals(5, pCanvas.jackpotAmount);
            // The win of 5 is added to the 9 credits left, giving 14, and is drawn as "WIN$ 25".
            assertEquals(14, pCanvas.creditBalance);
            assertTrue("coins fall", pMain.dropActive0 > 0);
        }
        assertTrue(frame().shows("WIN$ 25"));
        // The jingle counts as played once winPending is cleared and the player has started again.
        await("the win jingle", () -> !pCanvas.winPending && player().getState() == Player.STARTED);
        backToTitle();
    }

    @Test
    public void job06LadderStopsOnOneOfItsFiveOutcomes() {
        play();
        seed(7);
        press(SELECT);
        // Only a spin that pays starts the ladder, so seed 7 has to give a win.
        await("a win", () -> pMain.spinFinished && pMain.ladderRunning);
        int win;
        int credits;
        synchronized (Phone.canvas) {
            win = pCanvas.jackpotAmount;
            credits = pCanvas.creditBalance;
        }
        await("the ladder's lamp stopping", () -> pMain.resultHandled);
        // Rungs 2 and 4 offer reels to hold or nudge, and those offers come a frame after the lamp
        // stops, so they need an extra wait.
        if (pCanvas.ladderRung == 2 || pCanvas.ladderRung == 4) {
            await("offered reels", () -> pCanvas.offersMade);
        }
        synchronized (Phone.canvas) {
            // Rung 1 loses the win, rung 3 pays it a second time and doubles it, rung 5 opens the
            // wheel (state 4), and the other rungs offer reels.
            switch (pCanvas.ladderRung) {
                case 1:
                    assertEquals(credits - win, pCanvas.creditBalance);
                    break;
                case 3:
                    assertEquals(credits + win, pCanvas.creditBalance);
                    assertEquals(win * 2, pCanvas.jackpotAmount);
                    break;
                case 5:
                    assertEquals(4, pCanvas.screenState);
                    break;
                default:
                    assertTrue(offers() > 0);
            }
        }
        backToTitle();
    }

    @Test
    public void job07Spin2WinAddsCreditsAndReturnsToTheMachine() {
        play();
        seed(93);
        // Key 9 spins just like key 0.
        press(Canvas.KEY_NUM9);
        await("the wheel", () -> pCanvas.screenState == 4);
        await("the wheel's arrow stopping", () -> pMain.spin2WinDone);
        synchronized (Phone.canvas) {
            // a win of 3, then the arrow stops on 1
            assertEquals(1, pCanvas.jackpotAmount);
            assertEquals(13, pCanvas.creditBalance);
        }
        Phone.Frame wheel = frame();
        assertTrue(wheel.shows("$5") && wheel.shows(pData.texts[pData.spinResultPrompt]));
        // Key 7 goes back to the machine without a spin, so the 13 credits stay and are drawn as
        // "CR$ 65".
        press(Canvas.KEY_NUM7);
        synchronized (Phone.canvas) {
            assertEquals(3, pCanvas.screenState);
            assertEquals(13, pCanvas.creditBalance);
        }
        assertTrue(frame().shows("CR$ 65"));
        backToTitle();
    }

    @Test
    public void job08PauseAndTheInGameMenu() throws Exception {
        play();
        // the phone pauses the MIDlet and resumes it: the same game goes on
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        // startApp runs again on resume, but the canvas already exists, so the same canvas and
        // game stay on screen.
        assertSame(Phone.canvas, Phone.display.getCurrent());
        assertEquals(3, pCanvas.screenState);
        // SOFT_LEFT pauses the game and pressing it again resumes. SOFT_RIGHT opens the quit
        // prompt, where SOFT_LEFT picks Resume.
        press(SOFT_LEFT);
        assertTrue(frame().shows(pData.texts[pData.pausedLabel]));
        press(SOFT_LEFT);
        assertFalse(pCanvas.paused);
        press(SOFT_RIGHT);
        Phone.Frame prompt = frame();
        assertTrue(prompt.shows(pData.texts[pData.overlayPrompt]));
        assertTrue(prompt.shows(pData.texts[pData.overlayLeftLabel]) && prompt.shows(pData.texts[pData.overlayRightLabel]));
        press(SOFT_LEFT);
        assertFalse(pCanvas.paused || pCanvas.showingOverlay);
        assertEquals(3, pCanvas.screenState);
        backToTitle();
        // Going back to the title starts the title music again.
        await("the title music", () -> player().getState() == Player.STARTED);
    }

    @Test
    public void job09GameOverWhenTheCreditsRunOut() {
        int best;
        synchronized (Phone.canvas) {
            best = pCanvas.highCredit;
        }
        play();
        synchronized (Phone.canvas) {
            // With a single credit left, the spin under seed 1 has to end the game.
            pCanvas.creditBalance = 1;
            pMain.random = new Random(1);
        }
        press(Canvas.KEY_NUM6);
        await("game over", () -> pCanvas.gameOverFlag);
        Phone.Frame over = frame();
        assertTrue(over.shows(pData.texts[pData.gameOverText]));
        // The best high credit is still the one read before the game, drawn at five times its
        // value.
        assertTrue(over.shows("HI$ " + best * 5));
        press(SOFT_RIGHT);
        awaitTitle();
        assertTrue(frame().shows("Best High Credit $ " + best * 5));
    }

    @Test
    public void job10StarKeyMutesTheMusicAndBringsItBack() {
        final int[] level = {-1};
        // The stub keeps only the levels set on it, so the test can read what the star key set.
        pCanvas.volumeControl = new VolumeControl() {
            public int setLevel(int value) {
                level[0] = value;
                return value;
            }

            public int getLevel() {
                return level[0];
            }

            public void setMute(boolean mute) {
            }

            public boolean isMuted() {
                return false;
            }
        };
        press(Canvas.KEY_STAR);
        assertFalse(pCanvas.volumeOn);
        // Muting sets the level to 0, and unmuting sets it back to 33.
        assertEquals(0, level[0]);
        press(Canvas.KEY_STAR);
        assertTrue(pCanvas.volumeOn);
        assertEquals(33, level[0]);
    }

    @Test
    public void job11ExitStopsTheMusicAndEndsTheMIDlet() {
        // Three UPs reach the first entry and three DOWNs then reach Exit.
        press(UP, UP, UP, DOWN, DOWN, DOWN);
        // SELECT goes straight to the emulator rather than through press, so nothing waits on the
        // display queue once the MIDlet has ended.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(SELECT);
        await("the MIDlet ended", () -> !(MIDletBridge.getCurrentMIDlet() instanceof pMIDlet));
        assertNull(player());
        // After exit the player and the game are both released to null.
        assertNull(Phone.canvas.game);
    }
}
