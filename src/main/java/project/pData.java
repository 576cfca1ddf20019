package project;

/*
 * Game data: texts and reel tables.
 */

public class pData {

    // Indices into texts[]
    public static final int logoCaption = 0;
    /**
     * Each index must equal its text's position in texts[]. spinResultPrompt, the highest at 10,
     * needs texts[] to keep at least eleven entries.
     */
    public static final int menuStart = 1;
    public static final int menuHelp = 2;
    public static final int menuTextPage = 3;
    public static final int menuExit = 4;
    public static final int pausedLabel = 5;
    public static final int overlayLeftLabel = 6;
    public static final int overlayRightLabel = 7;
    public static final int gameOverText = 8;
    public static final int overlayPrompt = 9;
    public static final int spinResultPrompt = 10;

    // Menu, label and prompt texts
    public static final String[] texts = {
        "Mobile Edition",
        "Play",
        "Help",
        "About",
        "Exit",
        "Paused",
        "Resume",
        "Menu",
        "GAME OVER",
        "Quit to menu?",
        "Press spin",
    };

    // Indices into pageTexts[]
    public static final int pageLine1 = 0;
    /**
     * The text page lines are indexed 0 to 7 with no gaps. The tests loop from pageLine1 to
     * pageLine8, so a new line needs its index next in the run.
     */
    public static final int pageLine2 = 1;
    public static final int pageLine3 = 2;
    public static final int pageLine4 = 3;
    public static final int pageLine5 = 4;
    public static final int pageLine6 = 5;
    public static final int pageLine7 = 6;
    /**
     * pageLine8 is 7, the last of the eight lines in pageTexts[]. Adding a ninth moves the loop's
     * upper bound.
     */
    public static final int pageLine8 = 7;

    // Lines of the menu's text page
    public static final String[] pageTexts = {
        "FIVE REEL SLOTS",
        "Spin: 0, 6-9, up, down",
        "Pays: middle row, diagonals",
        "Two or more from the left",
        "Win: the ladder picks lose,",
        "hold, double, nudge, Spin2Win",
        "Hold or nudge with 1-5",
        "Star: sound on and off",
    };

    // The 5x5 symbols in view, index row * 5 + reel
    public static int[] visibleGrid = new int[25];

    // Reel strips, index reel + stop * 5: eight stops, then the first four again
    public static final int[] reelSymbols = {
        0, 1, 2, 3, 4,
        3, 5, 0, 6, 2,
        6, 0, 4, 1, 7,
        1, 6, 7, 5, 0,
        4, 2, 5, 0, 3,
        7, 7, 1, 4, 6,
        2, 3, 6, 7, 5,
        5, 4, 3, 2, 1,
        0, 1, 2, 3, 4,
        3, 5, 0, 6, 2,
        6, 0, 4, 1, 7,
        1, 6, 7, 5, 0,
    };

    // Blurred symbols shown while a reel turns, index stop + row
    public static final int[] spinSymbols = {
        8, 9, 10, 11, 12, 13, 14, 15, 8, 9, 10, 11,
    };
}
