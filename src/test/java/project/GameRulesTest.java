/*
 * Checks the scoring and reel rules by setting the game's static fields directly and painting
 * single frames with Phone.frame. Each test runs inside a block synchronized on the canvas, so the
 * game loop can't run a frame between what a test sets up and what it checks. machine places the
 * reels at given stops on a new game, and ladder stops the lamp on a chosen rung.
 */
package project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static project.Phone.frame;
import static project.Phone.offers;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/*
 * The rules that the jobs rest on, played frame by frame on the running game while its loop waits.
 */
public class GameRulesTest {

    @BeforeClass
    public static void startPhone() {
        Phone.start();
    }

    // A new game on the machine, its reels at rest at the given stops, as the menu's first entry starts it
    private static void machine(int... stops) {
        // All flags and stops are set after resetGame, so the next painted frame sees these
        // values.
        pCanvas.screenState = 3;
        pMain.spin2WinDone = false;
        pMain.resetGame();
        pMain.resultPending = false;
        pCanvas.beforeFirstSpin = false;
        pMain.spinFinished = false;
        pMain.resultHandled = false;
        pMain.reelPos0 = stops[0];
        pMain.reelPos1 = stops[1];
        pMain.reelPos2 = stops[2];
        pMain.reelPos3 = stops[3];
        // Only the first five numbers are used as stops, so the eight-column cases below can be
        // passed in directly.
        pMain.reelPos4 = stops[4];
    }

    // The ladder's lamp stopped on one rung after a win of 5, with 15 credits
    private static void ladder(int rung) {
        machine(0, 0, 0, 0, 0);
        // The win of 5 is taken to be already counted in the 15 credits.
        pCanvas.creditBalance = 15;
        pCanvas.jackpotAmount = 5;
        pMain.spinFinished = true;
        pCanvas.ladderRung = rung;
        frame();
    }

    private static int sparkles() {
        // Each reel in a winning line adds one sparkle, so in case 2 the two lines over reels 0
        // and 1 count 2.
        return pMain.sparkleActive0 + pMain.sparkleActive1 + pMain.sparkleActive2
                + pMain.sparkleActive3 + pMain.sparkleActive4;
    }

    @Test
    public void paylinesPayTwoToFiveOfAKindFromTheLeft() {
        // stops of the five reels, prize, jackpot, symbols that sparkle
        int[][] cases = {
            {0, 0, 0, 0, 0, 0, 0, 0},   // no line pays
            {0, 1, 0, 0, 0, 8, 0, 2},   // middle row 6 6 pays 7 and the falling diagonal 0 0 pays 1 more
            {3, 3, 1, 4, 1, 25, 0, 4},  // middle row four 7s
            {3, 3, 1, 4, 0, 250, 1, 5}, // middle row five 7s: the jackpot
            {1, 2, 1, 5, 2, 100, 0, 5}, // rising diagonal five 7s: no jackpot
        };
        synchronized (Phone.canvas) {
            for (int[] c : cases) {
                machine(c);
                pCanvas.creditBalance = 10;
                Phone.Frame machine = frame();
                assertEquals(c[5], pCanvas.jackpotAmount);
                assertEquals(10 + c[5], pCanvas.creditBalance);
                assertEquals(c[6] == 1, pMain.jackpotHit);
                assertEquals(c[7], sparkles());
                assertEquals(c[5] > 0, pMain.ladderRunning);
                if (c[6] == 1) {
                    assertTrue(machine.shows("JACKPOT$ 1250"));
                }
            }
        }
    }

    @Test
    public void reelsWrapAtBothEndsAndShowBlurWhileTurning() {
        synchronized (Phone.canvas) {
            machine(7, 0, 0, 0, 0);
            pMain.reelMoving0 = true;
            pMain.reelMoving1 = true;
            frame();
            // In one frame, turning reel 0 goes from stop 7 to 0 and turning reel 1 goes from stop
            // 0 to 7.
            assertEquals(0, pMain.reelPos0);
            assertEquals(7, pMain.reelPos1);
            assertEquals(pData.spinSymbols[0], pData.visibleGrid[0]);
            // While reel 1 turns at stop 7, row 4 shows spinSymbols[11], which needs the table's
            // repeated first stops. Reel 2 is at rest and still shows its strip.
            assertEquals(pData.spinSymbols[7 + 4], pData.visibleGrid[4 * 5 + 1]);
            assertEquals(pData.reelSymbols[2 + 4 * 5], pData.visibleGrid[4 * 5 + 2]);
        }
    }

    @Test
    public void ladderLosesHoldsDoublesNudgesOrSpinsTheWheel() {
        synchronized (Phone.canvas) {
            ladder(1);
            // A lost ladder takes the 5 back, leaving 10 credits and an amount of -5.
            assertEquals(10, pCanvas.creditBalance);
            assertEquals(-5, pCanvas.jackpotAmount);

            for (int rung : new int[] {2, 4}) {
                ladder(rung);
                // The offers only show up on the frame after the rung is applied, and the credits
                // are left as they were.
                frame();
                assertTrue(pCanvas.offersMade);
                assertTrue(offers() > 0);
                assertEquals(15, pCanvas.creditBalance);
            }

            ladder(3);
            // Doubling pays the 5 a second time, so there are 20 credits and the amount becomes
            // 10.
            assertEquals(20, pCanvas.creditBalance);
            assertEquals(10, pCanvas.jackpotAmount);
            assertTrue(pMain.dropActive4 > 0);

            ladder(5);
            assertEquals(4, pCanvas.screenState);
            for (int frames = 0; !pMain.spin2WinDone && frames < 40; frames++) {
                frame();
            }
            assertTrue(pMain.spin2WinDone);
            // The wheel pays the arrow's index plus one on top of the 15 credits.
            assertEquals(pMain.arrowIndex + 1, pCanvas.jackpotAmount);
            assertEquals(15 + pCanvas.jackpotAmount, pCanvas.creditBalance);
        }
    }

    @Test
    public void holdAndNudgeTakeOnlyOfferedReels() {
        synchronized (Phone.canvas) {
            // hold: reel 2 offered
            ladder(2);
            pMain.reelOffered0 = 0;
            pMain.reelOffered1 = 1;
            pMain.resultHandled = true;
            // Reel 0 isn't offered, so key 1 holds nothing, while key 2 holds reel 1.
            Phone.canvas.keyPressed(Canvas.KEY_NUM1);
            assertFalse(pMain.reelHeld0);
            Phone.canvas.keyPressed(Canvas.KEY_NUM2);
            assertTrue(pMain.reelHeld1);
            int held = pMain.reelPos1;
            Phone.canvas.keyPressed(Canvas.KEY_NUM0);
            assertTrue(pMain.reelMoving0);
            assertFalse(pMain.reelMoving1);
            while (!pMain.spinFinished) {
                frame();
            }
            // Reel 1, which was held, keeps its stop through the respin, and the hold ends with
            // it.
            assertEquals(held, pMain.reelPos1);
            assertFalse(pMain.reelHeld1);

            // nudge: reel 3 offered, turned from its last stop round to its first
            machine(0, 1, 7, 0, 0);
            pCanvas.creditBalance = 10;
            pMain.spinFinished = true;
            pMain.resultHandled = true;
            pCanvas.ladderRung = 4;
            pMain.reelOffered2 = 1;
            Phone.canvas.keyPressed(Canvas.KEY_NUM1);
            assertEquals(0, pMain.reelPos0);
            // Nudging reel 2 clears every offer. On the next frame the reel wraps from 7 to 0,
            // which gives case 2's stops and pays 8, so 10 credits become 18.
            Phone.canvas.keyPressed(Canvas.KEY_NUM3);
            assertEquals(0, offers());
            frame();
            assertEquals(0, pMain.reelPos2);
            assertEquals(8, pCanvas.jackpotAmount);
            assertEquals(18, pCanvas.creditBalance);
        }
    }

    @Test
    public void creditsStayBetween0And999999() {
        synchronized (Phone.canvas) {
            machine(0, 0, 0, 0, 0);
            pMain.spinFinished = true;
            pCanvas.creditBalance = -3;
            // One frame brings -3 up to 0 and 1000000 down to 999999.
            frame();
            assertEquals(0, pCanvas.creditBalance);
            pCanvas.creditBalance = 1000000;
            frame();
            assertEquals(999999, pCanvas.creditBalance);
        }
    }
}
