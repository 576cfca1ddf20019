package project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/*
 * Test helper: starts the game's MIDlet as the phone does, in MicroEmulator without a window and in the
 * test's class loader, presses keys through the emulator's event queue and paints frames into an image.
 */
final class Phone {

    static final int UP = -1, DOWN = -2, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static Display display;
    static pCanvas canvas;

    static void start() {
        // With the system class loader, the game's classes load once, so the tests read the same
        // static fields the game writes.
        Headless.main(new String[] {"--usesystemclassloader", "project.pMIDlet"});
        display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // This waits up to 3000 tries of 5 ms, about 15 seconds, for the game canvas to be shown.
        for (int tries = 0; !(display.getCurrent() instanceof pCanvas) && tries < 3000; tries++) {
            sleep();
        }
        canvas = (pCanvas) display.getCurrent();
    }

    // Press keys as the phone does and wait until the game has handled them
    static void press(int... keys) {
        for (int key : keys) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        }
        CountDownLatch handled = new CountDownLatch(1);
        // callSerially runs after the key events already queued, so when the latch opens, every
        // key has been handled. The wait gives up after 10 seconds.
        display.callSerially(handled::countDown);
        try {
            assertEquals("keys handled", true, handled.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException ex) {
            throw new AssertionError(ex);
        }
    }

    // Wait until the game, between two of its frames, is done
    static void await(String what, BooleanSupplier done) {
        // This polls every 5 ms under the canvas lock and fails after 30 seconds.
        long deadline = System.currentTimeMillis() + 30000;
        while (!between(done)) {
            if (System.currentTimeMillis() > deadline) {
                fail("waited in vain for " + what);
            }
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException ex) {
            throw new AssertionError(ex);
        }
    }

    // The credit line multiplies the game's amounts while it draws: they are read between frames
    static boolean between(BooleanSupplier check) {
        // Holding the canvas lock keeps a check out of a draw, so it sees amounts as stored, not
        // as shown.
        synchronized (canvas) {
            return check.getAsBoolean();
        }
    }

    // One frame of the game, painted while the game loop waits
    static Frame frame() {
        synchronized (canvas) {
            // The state is taken when the frame is made, before paint runs.
            Frame frame = new Frame();
            canvas.paint(frame);
            return frame;
        }
    }

    // Reels offered to hold or nudge
    static int offers() {
        return pMain.reelOffered0 + pMain.reelOffered1 + pMain.reelOffered2 + pMain.reelOffered3 + pMain.reelOffered4;
    }

    // The game's media player
    static Player player() {
        try {
            // player is a private field of pCanvas, so it is read by reflection.
            Field field = pCanvas.class.getDeclaredField("player");
            field.setAccessible(true);
            return (Player) field.get(canvas);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    // A screen that keeps the texts drawn on it
    static final class Frame extends Graphics {
        final int state = pCanvas.screenState;
        /**
         * The full 176x220 handset screen, though the game draws only to y 204.
         */
        final Image image = Image.createImage(176, 220);
        final Graphics screen = image.getGraphics();
        final StringBuffer texts = new StringBuffer();

        boolean shows(String text) {
            // Each text is wrapped in newlines, so only a whole drawn string matches: "CR$ 5" does
            // not match a drawn "CR$ 50".
            return texts.indexOf("\n" + text + "\n") >= 0;
        }

        int rgb(int x, int y) {
            int[] pixel = new int[1];
            image.getRGB(pixel, 0, 1, x, y, 1, 1);
            // The alpha byte is masked off so pixels compare with plain RGB such as 0xff6600.
            return pixel[0] & 0xffffff;
        }

        public void drawString(String text, int x, int y, int anchor) {
            texts.append('\n').append(text).append('\n');
            screen.drawString(text, x, y, anchor);
        }

        public void drawImage(Image img, int x, int y, int anchor) {
            screen.drawImage(img, x, y, anchor);
        }

        public void fillRect(int x, int y, int width, int height) {
            screen.fillRect(x, y, width, height);
        }

        public void setClip(int x, int y, int width, int height) {
            screen.setClip(x, y, width, height);
        }

        public void setColor(int rgb) {
            screen.setColor(rgb);
        }

        public void setColor(int red, int green, int blue) {
            screen.setColor(red, green, blue);
        }

        public void setFont(Font font) {
            screen.setFont(font);
        }
    }
}
