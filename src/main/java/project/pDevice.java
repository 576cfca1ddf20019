package project;

/*
 * Handset constants.
 * Model 9: a 176x220 screen drawn down to y 204, the emulator's default device.
 */

public class pDevice {

    // Handset model and game edition
    public static final int model = 9;
    public static final int edition = 1;

    // Drawing area
    public static final int screenWidth = 176;
    /**
     * 204, not the handset's 220. The game draws only down to y 204, and the tests scan for the
     * menu highlight only above it.
     */
    public static final int screenHeight = 204;

    // Sprite tile size: the machine is 7x7 tiles, one screen width square
    public static final int tileWidth = 25;
    /**
     * 7 tiles of 25 make 175 pixels, one short of the 176 width.
     */
    public static final int tileHeight = 25;

    // Status strip under the machine
    public static final int panelHeight = 28;
    public static final int bottomMargin = 28;

    // Small font height
    public static final int fontHeight = 12;

    // Key codes
    public static final int keyUp = -1;
    /**
     * These negative codes match Phone's UP, DOWN, SELECT, SOFT_LEFT and SOFT_RIGHT in the tests.
     */
    public static final int keyDown = -2;
    public static final int keyFire = -5;
    public static final int keySoftLeft = -6;
    public static final int keySoftRight = -7;
}
