package project;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/*
 * The MIDlet that the phone starts.
 * Creates the game canvas, shows it and starts the game.
 */

public class pMIDlet extends MIDlet {

    // Game canvas
    private pCanvas canvas = null;

    // Start the game; on resume the running game goes on
    public void startApp() {
        // startApp runs again when the phone resumes the MIDlet. The null check keeps the running
        // canvas and game instead of building new ones.
        if (canvas == null) {
            canvas = new pCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
            canvas.startGame();
        }
    }

    /**
     * Left empty: on resume, startApp finds the canvas and the same game goes on.
     */
    public void pauseApp() {
    }

    // Free the game's resources
    public void destroyApp(boolean unconditional) {
        // destroyApp can come before startApp has made a canvas.
        if (canvas != null) {
            canvas.releaseResources();
        }
    }

    // End the MIDlet
    public void exitGame() {
        // Resources are freed first, since the phone does not call destroyApp after
        // notifyDestroyed.
        destroyApp(true);
        notifyDestroyed();
    }
}
