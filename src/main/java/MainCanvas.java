/*
 * Runs the game's full-screen MIDP canvas as a state machine. The byte field state names the
 * current screen: paint switches on it once per frame to queue that screen's drawing, and
 * keyPressed switches on it to react to keys, mostly by calling setState. Drawing goes through
 * SpriteDraw, and flushDrawQueue sorts its queued entries by depth and draws them at the end of
 * every paint, after which a short screen shake may advance. State 7 hands updating, drawing and
 * keys to the GameState instance, while the dialogue screens walk the dialogues table chapter by
 * chapter. Progress lives in the 17-int saveData array, which writeRecord packs into record 1 of
 * the "save" store and the constructor reads back through readRecord.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class MainCanvas extends Canvas {
    /**
     * drawModeMenu reads entries 1 and 2 before starting modes 1 and 2. A false entry sends the
     * player to state 21, where keyPressed ignores every key.
     */
    public static boolean[] unlockedModes = {true, true, true};
    /**
     * Scroll position for state 18. The arrow keys there move it in steps of 10, with scrollX kept
     * within 0..185 and scrollY within -95..0. Both return to 0 when state 18 or state 23 hands
     * off to another screen.
     */
    public static int scrollX = 0;
    public static int scrollY = 0;
    /**
     * All text measuring and wrapping here uses this one font.
     */
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Sends the first finished load in state 1 to the tutorial (state 107) instead of straight to
     * play. It is cleared at that moment, so later loads go to state 7.
     */
    private static boolean firstPlay;
    /**
     * Current screen id that both paint and keyPressed switch on. It starts at -1, the PopupScreen
     * screen, and normally changes through setState; hideNotify and the resume key in state 9
     * assign it directly, so previousState is not updated on those paths.
     */
    static byte state;
    /**
     * Screen that setState is leaving. Settings, help and about return to it on key -7, which is
     * how they go back to either the main menu or the pause menu.
     */
    private static byte previousState;
    /**
     * Reset to 0 by setState. In state 22 the left keys lower it, wrapping from 0 to 14 when
     * selection is 4 and stopping at 0 otherwise.
     */
    private static int listOffset;
    /**
     * Cursor row of the current menu, reset to 0 by setState. State 1 reuses it as the load step
     * counter passed to game.loadStep, and state 17 uses it as the chosen mode.
     */
    static int selection;
    static int chosenOption;
    /**
     * Counts paints. Many blinks test frame % 2, and the logo screen waits for frame % 33 == 0
     * before moving on.
     */
    public static int frame;
    public static int tick;
    private static boolean idle;
    private GameState game;
    /**
     * Plays only the logo music loaded in the constructor. Both paths that leave the logo screen
     * stop that music and set this field to null.
     */
    MidiPlayer music = new MidiPlayer();
    /**
     * Slot 0 plays menuMusic, 1 gameMusic, 2 csSound and 3 chuSound. Each slot is null until the
     * first paint, or the end of the logo, creates it. Confirming state 108 nulls all four, so the
     * next paint rebuilds them and reloads the files.
     */
    MidiPlayer[] musicPlayers = new MidiPlayer[4];
    /**
     * Handles returned by MidiPlayer.load for the matching musicPlayers slot. Every play and stop
     * call passes a handle together with the player that loaded it.
     */
    int menuMusic;
    int gameMusic;
    private int flashMusic;
    int csSound;
    int chuSound;
    public static boolean keyLatch;
    public static boolean keyRepeat;
    /**
     * Set to the newest canvas by the constructor.
     */
    static MainCanvas instance;
    MidiPlayer effects = new MidiPlayer();
    int kgSound;
    /**
     * Highlighted main menu row, 0..5, wrapping at both ends. It is static and setState does not
     * clear it, so the main menu reopens on the last row used.
     */
    private static int mainMenuIndex;
    /**
     * Frames the chapter 1 opening text has run. Values up to 500 mean the text is still showing.
     * Key -7, or any chapter other than 1, sets 600 so that the dialogue checks in keyPressed,
     * which need at least 500, pass.
     */
    private int introTimer;
    /**
     * scrollBase and scrollStep drive the band wipe drawn over the dialogue scene: each frame the
     * ten black bands shrink by 4 pixels and move right by 1. setState, and the scene changes at
     * dialogue indexes 11, 19 and 18, put them back to 24 and 0 so the wipe plays again.
     */
    private int scrollBase = 24;
    private int scrollStep;
    /**
     * Index of the current entry within dialogues[GameState.chapter - 1]. It goes back to 0 when
     * the chapter's entries run out or when key 48 skips them.
     */
    private int dialogueIndex;
    /**
     * One array per chapter, indexed by GameState.chapter - 1. Each entry is {speaker id, name,
     * text}. Ids 0..5 choose a portrait in drawDialogue, -1 draws none, and a name that is the
     * empty literal hides the name box.
     */
    private static String[][][] dialogues;
    /**
     * First wrapped line shown in the dialogue box. The up and down keys keep it within
     * 0..dialogueLines.length - 3.
     */
    private int dialogueScroll;
    /**
     * Wrapped text of the current entry, rebuilt on every drawDialogue call. It is null until the
     * first call, which is why the dialogue key handler checks it.
     */
    private String[] dialogueLines;
    private boolean hasMoreLines;
    /**
     * Title-screen door. doorOffset opens each of the two door halves by that many pixels, while
     * beamStart and beamEnd bound the two-pixel yellow line that runs down before the door opens.
     */
    private int doorOffset;
    private int beamEnd;
    private int beamStart;
    private boolean titleStarted;
    private int beamSpeed;
    /**
     * Makes drawStarfield seed its eleven stars on its first call only.
     */
    private boolean starsInit = true;
    private int[] starX = new int[11];
    private int[] starY = new int[11];
    private int[] starSpeed = new int[11];
    /**
     * Per-row horizontal offsets and speeds for the sliding menu rows, six entries, all zeroed by
     * setState.
     */
    private static int[] slideOffset;
    private static int[] slideSpeed;
    /**
     * Set by confirming in the mode menu. While it is true, drawModeMenu slides the rows out each
     * frame and both menus ignore the up and down keys.
     */
    private static boolean menuSliding;
    /**
     * Cursor sway, cycling 0, 1, 2 once per menu frame.
     */
    private int cursorBob;
    /**
     * Mode chosen in the mode menu, copied from selection when the rows finish sliding. setState
     * resets introTimer only while this is 0.
     */
    static int gameMode;
    /**
     * Blink counters for the warning screens: an odd value draws the text red and an even one
     * black. drawNoLuckyStar shares skillBlink with drawSkillInfo.
     */
    private static int tingBlink;
    private static int emptyBlink;
    private static int skillBlink;
    private static String[] skillLines;
    /**
     * Which of the five item descriptions states 11 and 12 show, 0..4, wrapping on up and down.
     */
    private static int skillIndex;
    /**
     * Pause-menu curtain. Once curtainClosing is set, two black bars of height curtainHeight close
     * from top and bottom, growing faster each frame by curtainSpeed.
     */
    private int curtainHeight;
    private int curtainSpeed;
    private boolean curtainClosing;
    /**
     * Counts frames of the skill cut-in (state 101) and of the title screen (state 102). Both
     * reset it when they finish.
     */
    private int flashTimer;
    /**
     * The cut-in portrait falls by dropOffset, which grows each frame by 20 plus a dropSpeed that
     * itself rises by 30 per frame.
     */
    private int dropSpeed;
    private int dropOffset;
    /**
     * Slide-in state of the four cut-in tiles: tileX is how far each tile has moved left from x
     * 350, tileSpeed is its speed, and tileIndex is the tile now moving.
     */
    private int[] tileX = new int[4];
    private int[] tileSpeed = new int[4];
    private int tileIndex;
    /**
     * Screen shake offsets added to several sprites. When shaking is set, the end of paint moves
     * them for three frames, with shakeTime counting 2, 1, 0 and then -1, which ends the shake and
     * clears the offsets.
     */
    private int shakeX;
    private int shakeY;
    private int shakeTime = 2;
    private boolean shaking;
    private static byte roundFlag;
    private String[] tutorialLines;
    private int tutorialPage;
    /**
     * Three tutorial pages. tutorialPage picks one, and keyPressed keeps it within 0..2.
     */
    private String[] tutorialTexts = {"\u8fd9\u662f\u6012\u6c14\u6761\uff0c\u5f53\u6012\u6c14\u6761\u6ee1\u7684\u65f6\u5019\u53ef\u63099\u952e\u65bd\u653e\u4e13\u6709\u6280\u80fd\u3002\u5218\u5907\u53ea\u6709\u5728\u5267\u60c5\u6a21\u5f0f\u4e2d\u51fb\u8d25\u6b66\u5c06\u624d\u80fd\u6d88\u8017\u91d1\u94b1\u4f7f\u7528\u8be5\u6b66\u5c06\u7684\u6280\u80fd\u3002",
            "\u8fd9\u662f\u58eb\u6c14\u6761\uff0c\u5f53\u89d2\u8272\u58eb\u6c14\u6761\u4e3a\u7a7a\u7684\u65f6\u5019\uff0c\u8be5\u56de\u5408\u5c06\u4f1a\u7ed3\u675f\uff0c\u6700\u5148\u4e3a\u7a7a\u7684\u90a3\u65b9\u5c06\u662f\u8f93\u65b9\u3002",
            "\u8fd9\u662f\u9053\u5177\u5377\u8f74\uff0c\u5728\u6e38\u620f\u4e2d\u65f6\u6309\u65b9\u5411\u952e\u4e0a\u53ef\u6253\u5f00\u6b64\u5377\u8f74\u5e76\u67e5\u770b\u8bf4\u660e\uff0c\u6700\u7ec8\u51b3\u5b9a\u662f\u5426\u4f7f\u7528\u3002\u6b64\u5377\u8f74\u5c06\u6d88\u8017\u4e00\u5b9a\u7684\u91d1\u94b1\u3002"};
    /**
     * Loading-screen tips. setState picks a random index into this array each time the state
     * changes.
     */
    private String[] tips = {"\u5f53\u60a8\u6012\u6c14\u6ee1\u7684\u65f6\u5019\u53ef\u4ee5\u63099\u952e\u65bd\u653e\u76f8\u5e94\u7684\u6280\u80fd",
            "\u58eb\u6c14\u662f\u51b3\u5b9a\u80dc\u8d1f\u7684\u5173\u952e",
            "\u6bcf\u4e2a\u6b66\u5c06\u90fd\u6709\u81ea\u5df1\u7279\u6709\u7684\u6b66\u5c06\u6280\u80fd\u8ddf\u5f97\u610f\u724c\u7ec4",
            "\u4e3b\u89d2\u5218\u5907\u7684\u6b66\u5c06\u6280\u80fd\u53ef\u4ee5\u901a\u8fc7\u5267\u60c5\u6a21\u5f0f\u51fb\u8d25\u6b66\u5c06\u540e\u4e60\u5f97,\u4f46\u9700\u8981\u4e00\u5b9a\u7684\u91d1\u94b1",
            "\u5f53\u60a8\u51fb\u8d25\u4e86\u6b66\u5c06\u540e\u60a8\u53ef\u4ee5\u901a\u8fc7\u6311\u6218\u6a21\u5f0f\u67e5\u770b\u60a8\u6240\u51fb\u8d25\u6b66\u5c06\u7684\u6280\u80fd\u548c\u5f97\u610f\u724c\u7ec4\u7684\u4ecb\u7ecd",
            "\u60a8\u53ef\u4ee5\u5728\u51fa\u724c\u9636\u6bb5\u6309\u65b9\u5411\u952e\u4e0a\u952e\u9009\u62e9\u4e00\u4e9b\u7279\u5b9a\u9053\u5177,\u4e0d\u8fc7\u9700\u8981\u4e00\u70b9\u5c0f\u5c0f\u7684\u91d1\u94b1"};
    private int tipIndex;
    /**
     * Made on the first paint of state 6 and kept after that.
     */
    private AboutBox aboutBox;
    /**
     * Shared page number for drawTextList, with helpPageCount holding the last page it reported.
     * The help keys clamp helpPage to 0..helpPageCount.
     */
    private int helpPage;
    private int helpPageCount;
    private String[] helpLines;
    /**
     * Volume 0..5, applied to all four players each frame while soundOn is set. Lowering it to 0
     * in settings clears soundOn, and raising it sets soundOn again.
     */
    int volume;
    /**
     * When true, paint plays menu or game music depending on the state. When false, paint stops
     * the menu music, and volume changes play chuSound as a sample of the level.
     */
    boolean useMusic;
    boolean soundOn;
    private int settingsRow;
    /**
     * Scores and RoundInfo.count for two players, filled only when leaving a gameType 2 match
     * through state 108.
     */
    int[][] savedScores = {new int[2], new int[2]};
    /**
     * State that hideNotify interrupted; the resume key in state 9 restores it.
     */
    private byte stateBeforePause;
    /**
     * Clamped to at least 0 on each paint and zeroed when state 8 is left.
     */
    private static int idleTicks;
    static byte matchType;
    int[] slots = new int[4];
    /**
     * State 23 counters: waitTicks counts frames up to 10, and retryCount counts how many of those
     * waits have ended in state 22.
     */
    private int retryCount = 0;
    private int waitTicks = 0;
    /**
     * Written as a single boolean record to the store QMLWDDZ by state 23 once its retries run
     * out.
     */
    private static boolean saveFlag;
    private RecordStore flagStore;
    /**
     * Save layout, 17 ints: [0] player score, [1] chapter, [2] stage, [3..9] topScores and
     * [10..16] topRounds. saveProgress refreshes indexes 3..16 from the two tables before it
     * writes.
     */
    public static int[] saveData;
    /**
     * Seven best scores, put into descending order by drawRanking. Among the updates in this file,
     * saveProgress replaces only the last entry.
     */
    static int[] topScores;
    /**
     * Round reached with each score in topScores, swapped along with that score. drawRanking uses
     * it as the column of sprite strip 106 to draw.
     */
    static int[] topRounds;
    private boolean rankFresh = true;
    /**
     * Continue prompt choice: 0 keeps the saved chapter, and 1 restarts from chapter 1.
     */
    private int continueChoice;
    /**
     * Logo screen reveal widths, 0..21. As they grow, each colour column is uncovered from its
     * centre outward.
     */
    private int barWidth;
    private int centerBarWidth;
    /**
     * Logo and title animation counters. Entries 0..4 are the five column heights and 5 is the
     * centre column's, all grown by growBars up to 320; entries 6, 7 and 8 step the final logo
     * sprites. setState zeroes all nine.
     */
    private int[] anim = new int[9];
    /**
     * Index into the 0, 1, 2, 1 frame cycle of the logo tiles, 0..3.
     */
    private int tileFrame;
    /**
     * Stripe band on the logo screen. Stripes numbered above stripeLimit are drawn, so lowering it
     * from 30 adds stripes, and stripeShift rotates their colours.
     */
    private int stripeLimit = 30;
    private int stripeShift;
    /**
     * Half height of the white flash on the logo screen. It grows by 10 per frame up to 160, which
     * covers all 320 rows.
     */
    private int flashHeight;
    /**
     * Lets the logo animation start only one shake; setState re-arms it.
     */
    private boolean shakeOnce = true;
    /**
     * Number of logo tiles drawn along the bottom row, up to 5.
     */
    private int tilesShown;
    /**
     * Which of the six logo images 94..99 is shown; it stops at 5.
     */
    private int logoFrame = 0;

    static {
        // Only the small font is kept, in font; the results of these two lookups are discarded.
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        firstPlay = true;
        // The first screen is state -1, which PopupScreen draws and handles.
        state = -1;
        previousState = -1;
        listOffset = 0;
        selection = 0;
        chosenOption = 0;
        frame = 0;
        tick = 0;
        idle = false;
        keyLatch = false;
        keyRepeat = false;
        // Six chapters of entries. drawDialogue gives chapters 1..5 a background, and after the
        // last entry of chapter 6 keyPressed shows the state 8 picture instead of loading a match.
        dialogues = new String[][][]{{{"0", "\u5218\u5907",
                "\u54ce\uff0c\u4e0a\u5929\u771f\u662f\u778e\u4e86\u773c\uff01\u90a3\u4e9b\u4e2a\u5f53\u5b98\u7684\u5c31\u5929\u5929\u5750\u5728\u529e\u516c\u5ba4\u91cc\u6536\u94b1\uff0c\u54b1\u4e2a\u7a77\u82e6\u8001\u767e\u59d3\u5728\u8857\u4e0a\u5356\u4e2a\u8349\u978b\u8fd8\u88ab\u6293\uff0c\u8fd9\u5230\u5e95\u662f\u4ec0\u4e48\u4e16\u9053\uff01\u4e94\u5343\u4e24\u554a\uff0c\u6211\u5230\u54ea\u53bb\u5f04\u8fd9\u4e94\u5343\u4e24\u4ea4\u7f5a\u6b3e\u554a\uff01"},
                {"-1", "",
                "\u6b63\u5728\u8fd9\u65f6\u9152\u5e97\u5916\u53c8\u6765\u4e86\u4e2a\u7ea2\u8138\u5927\u6c49\uff0c\u6740\u6c14\u817e\u817e\u5730\u56b7\u7740\u8981\u559d\u9152\u5403\u8089\u597d\u5230\u57ce\u91cc\u53c2\u52a0\u201c\u5feb\u4e50\u9ebb\u5c06\u201d\u6d77\u9009\u3002\u5218\u5907\u4e00\u89c1\u6b64\u4eba\uff0c\u8eab\u9ad8\u4e5d\u5c3a\uff0c\u6ee1\u8138\u901a\u7ea2\uff0c\u76ee\u5149\u91cc\u6cdb\u7740\u91cd\u91cd\u7684\u50bb\u6c14\uff0c\u5fc3\u60f3\u6b63\u597d\u627e\u4e2a\u51ef\u5b50\u8d5a\u70b9\u94b1\u56de\u6765\uff0c\u4e8e\u662f\u8d76\u5fd9\u4e0a\u524d\u62db\u547c\u3002"},
                {"0", "\u5218\u5907", "\u90a3\u4f4d\u7ea2\u8138\u7684\u5144\u53f0\uff0c\u8bf7\u8fc7\u6765\u5750\u3002"},
                {"1", "\u5173\u7fbd",
                "\u5173\u7fbd\u770b\u89c1\u6709\u4eba\u613f\u610f\u8bf7\u5ba2\u5f53\u7136\u9ad8\u5174\uff0c\u4e00\u5c41\u80a1\u5c31\u5750\u4e86\u4e0b\u6765\u3002"},
                {"0", "\u5218\u5907", "\u5144\u5f1f\u514d\u8d35\u59d3\u4ec0\u4e48\uff1f"},
                {"1", "\u5173\u7fbd", "\u6211\u514d\u8d35\u59d3\u2026\u2026\u59d3\u5173"},
                {"0", "\u5218\u5907", "\u5173\u5144\u5f1f\uff0c\u4f60\u662f\u54ea\u91cc\u4eba\u554a\uff1f"},
                {"1", "\u5173\u7fbd", "\u6211\u662f\u5916\u661f\u4eba\uff01"},
                {"0", "\u5218\u5907",
                "\u54c8\u54c8\uff01\u771f\u5de7\u554a\uff01\u6211\u4e5f\u662f\u5916\u661f\u4eba\uff0c\u7f18\u5206\u5450~"},
                {"-1", "",
                "\u4e00\u987f\u6e56\u5403\u6d77\u559d\uff0c\u4e8c\u4eba\u90fd\u559d\u51fa\u4e86\u70b9\u72b6\u6001\uff0c\u5218\u5907\u89c1\u65f6\u673a\u6210\u719f\u6df1\u77e5\u6253\u94c1\u8981\u8d81\u70ed\u7684\u539f\u7406\uff0c\u4fbf\u95ee\u5173\u7fbd\u3002"},
                {"0", "\u5218\u5907",
                "\u4eca\u5929\u80fd\u9047\u89c1\u5173\u5144\u5f1f\u771f\u662f\u6211\u5218\u5907\u7684\u8363\u5e78\uff0c\u5173\u5144\u6b64\u6b21\u5165\u57ce\u662f\u4e3a\u4e86\u53c2\u52a0\u201c\u5feb\u4e50\u9ebb\u5c06\u201d\uff1f"},
                {"1", "\u5173\u7fbd",
                "\u662f\u554a\uff0c\u5173\u67d0\u4ece\u706b\u661f\u800c\u6765\u5c31\u662f\u4e3a\u4e86\u53c2\u52a0\u201c\u5feb\u4e50\u9ebb\u5c06\u201d\uff0c\u4e0d\u77e5\u5218\u5144\u53ef\u4f1a\u9ebb\u5c06\uff1f"},
                {"0", "\u5218\u5907",
                "\u7565\u61c2\u3002\uff08\u5fc3\u60f3\uff1a\u81ea\u5df1\u4e0a\u94a9\u4e86\u54c8\u54c8\uff09"},
                {"1", "\u5173\u7fbd",
                "\u8fd9\u53ef\u592a\u597d\u4e86\uff01\u53ef\u6709\u5174\u81f4\u6740\u4e2a\u51e0\u76d8\uff1f\uff08\u5fc3\u60f3\uff1a\u8fd9\u4e0b\u6709\u76d8\u7f20\u4e86\u54c8\u54c8\uff09"},
                {"0", "\u5218\u5907", "\u597d\u554a\uff0c\u5c0f\u4e8c\u4e0a\u9ebb\u5c06\uff01"}},
                {{"-1", "", "\u5218\u5907\u6218\u80dc\u5173\u7fbd\u540e\u3002"},
                {"1", "\u5173\u7fbd",
                "\u679c\u7136\u6709\u4e00\u5957\uff0c\u5173\u67d0\u7518\u62dc\u4e0b\u98ce\u3002\uff08\u5fc3\u60f3\u771f\u7a9d\u56ca\uff0c\u5c31\u5f53\u662f\u4e70\u5355\u4e86\uff09"},
                {"0", "\u5218\u5907",
                "\u8fd0\u6c14\u597d\u800c\u5df2\u3002\uff08\u5fc3\u60f3\u8d5a\u5927\u4e86\u7f5a\u91d1\u6709\u4e86\uff09"},
                {"1", "\u5173\u7fbd",
                "\u5218\u5144\u7684\u9ebb\u5c06\u6280\u672f\u4e86\u5f97\uff0c\u4e0d\u53c2\u52a0\u201c\u5feb\u9ebb\u201d\u771f\u662f\u53ef\u60dc\u3002"},
                {"0", "\u5218\u5907",
                "\u6211\u53ef\u662f\u4e2d\u5c71\u9756\u738b\u4e4b\u540e\uff0c\u5c82\u80fd\u53c2\u52a0\u8fd9\u79cd\u4f4e\u4fd7\u7684\u6bd4\u8d5b\u3002"},
                {"1", "\u5173\u7fbd",
                "\u5509\uff0c\u5f53\u4f60\u62ff\u5230\u5956\u91d1\u4f60\u5c31\u4e0d\u89c9\u5f97\u4f4e\u4fd7\u4e86\u3002\u591a\u8c22\u5218\u5144\u6b3e\u5f85\uff0c\u5173\u67d0\u544a\u8f9e\uff01"},
                {"0", "\u5218\u5907", "\u5173\u5144\u7b49\u7b49\uff0c\u4f60\u8bf4\u6709\u5956\u91d1\uff1f"},
                {"1", "\u5173\u7fbd", "\u662f\u554a\uff0c\u7b2c\u4e00\u540d100\u4e07\u4e24\u9ec4\u91d1\u5462\uff01"},
                {"0", "\u5218\u5907",
                "100\u4e07\u4e24\u9ec4\u91d1\uff01\u8fd8\u7b49\u4ec0\u4e48\uff0c\u8d76\u7d27\u53bb\u62a5\u540d\u554a\uff01\uff08\u54e6 \u8036\uff01\u62ff\u5230\u7b2c\u4e00\u6211\u5c31\u4e0d\u6015\u7f5a\u6b3e\u4e86"},
                {"1", "\u5173\u7fbd",
                "\u521a\u624d\u662f\u8c01\u8bf4\u4e0d\u53c2\u52a0\u8fd9\u79cd\u4f4e\u4fd7\u7684\u6bd4\u8d5b\u554a\u3002\u3002\u3002"},
                {"0", "\u5218\u5907", "\u6211\u8bf4\u7684\u662f\u6c34\u661f\u8bed\uff0c\u4f60\u542c\u9519\u4e86\u5427~"},
                {"-1", "",
                "\u4e8c\u4eba\u7ecf\u8fc7\u6843\u56ed\uff0c\u7ed3\u679c\u4e24\u4e2a\u90fd\u662f\u8def\u75f4\u8ff7\u4e86\u8def\uff0c\u7a81\u7136\u770b\u89c1\u4e00\u9ed1\u8138\u58ee\u6c49\u5411\u4ed6\u4eec\u8d70\u6765\u3002"},
                {"0", "\u5218\u5907",
                "\u975e\u6d32\u7684\u8fd9\u4f4d\u5144\u5f1f\uff0c\u6211\u8bf4\u56fd\u8bed\u4f60\u542c\u5f97\u61c2\u5417\uff1f"},
                {"2", "\u5f20\u98de", "\u4f60\u5927\u7237~\u8001\u5b50\u662f\u5c71\u4e1c\u6ef4~"},
                {"0", "\u5218\u5907",
                "\u54c8\uff01\u5de7\u4e86\uff0c\u4ffa\u4e5f\u662f\u5c71\u4e1c\u6ef4\uff01\u7f18\u5206\u5450~"},
                {"1", "\u5173\u7fbd",
                "\u4f60\u521a\u624d\u4e0d\u662f\u8fd8\u8bf4\u81ea\u5df1\u662f\u5916\u661f\u4eba\u5417\uff1f"},
                {"0", "\u5218\u5907", "\u563f\u563f\uff0c\u5de5\u4f5c\u9700\u8981\u561b\uff01"},
                {"2", "\u5f20\u98de", "\u4f60\u4eec\u8bf4\u5565\u5462\uff1f"},
                {"1", "\u5173\u7fbd", "\u4ed6\u8bf4\u4ed6\u5988\u558a\u4ed6\u56de\u5bb6\u5403\u996d\uff01"},
                {"2", "\u5f20\u98de", "\u62c9\u5012\u5427\uff0c\u4f60\u4eec\u80af\u5b9a\u662f\u8ff7\u8def\u4e86\u3002"},
                {"0", "\u5218\u5907",
                "\u8fd9\u4f4d\u975e\u6d32\u5144\u5f1f~\u4e0d\uff0c\u662f\u5c71\u4e1c\u5144\u5f1f\u771f\u5389\u5bb3\uff0c\u4e00\u773c\u5c31\u770b\u51fa\u6765\u4e86\uff01"},
                {"2", "\u5f20\u98de",
                "\u90a3\u662f\u5f53\u7136\uff0c\u8fd9\u91cc\u662f\u6211\u7814\u7a76\u300a\u5c04\u9e1f\u82f1\u96c4\u4f20\u300b\u800c\u6446\u4e0b\u7684\u6843\u82b1\u9635\uff0c\u9664\u4e86\u6211\u4ee5\u5916\u5176\u4ed6\u4eba\u522b\u60f3\u8d70\u51fa\u8fd9\u91cc\uff0c\u9664\u975e\u628a\u6843\u6811\u90fd\u780d\u4e86\uff01"},
                {"0", "\u5218\u5907", "\u597d\u4e3b\u610f\uff01"}, {"1", "\u5173\u7fbd", "\u6211\u6709\u5200\uff01"},
                {"2", "\u5f20\u98de", "\u6211\u9760\uff0c\u5f53\u6211\u4e0d\u5b58\u5728\u554a\uff01"},
                {"0", "\u5218\u5907", "\u4e0d\u662f\u4f60\u8bf4\u7684\u5417~"},
                {"2", "\u5f20\u98de",
                "\u6211\u53ef\u4ee5\u5e26\u4f60\u4eec\u51fa\u53bb\uff0c\u4e0d\u8fc7\u4f60\u4eec\u5fc5\u987b\u6253\u8d62\u6211\uff01"},
                {"0", "\u5218\u5907", "\u6ca1\u95ee\u9898\uff0c\u4e8c\u6253\u4e00\u8c01\u6015\u8c01\uff01"},
                {"2", "\u5f20\u98de", "\u3002\u3002\u3002\u6211\u662f\u8bf4\u6253\u9ebb\u5c06~"},
                {"1", "\u5173\u7fbd", "\u5218\u5144\uff0c\u6211\u6765\uff01"},
                {"2", "\u5f20\u98de",
                "\u6709\u80c6\u91cf\uff0c\u4e0d\u8fc7\u5982\u679c\u4f60\u4eec\u8f93\u4e86\u5c31\u7559\u4e0b10000\u4e24\u8fc7\u8def\u8d39\uff0c\u8981\u4e0d\u4f60\u4eec\u5c31\u522b\u60f3\u51fa\u53bb\u4e86\uff01"},
                {"1", "\u5173\u7fbd",
                "\u5218\u5144\uff0c\u7a81\u7136\u89c9\u5f97\u5185\u6025\uff0c\u8fd8\u662f\u4f60\u6765\u5427~"},
                {"0", "\u5218\u5907",
                "\u9760\u3002\u3002\u3002\u6211\u6765\u5c31\u6211\u6765\uff0c\u8c01\u53eb\u6211\u662f\u4e3b\u89d2\u5462\uff01"}},
                {{"-1", "", "\u5218\u5907\u6218\u80dc\u5f20\u98de\u540e\u3002"},
                {"2", "\u5f20\u98de", "\u8fd9\u4e0d\u53ef\u80fd\uff0c\u7edd\u5bf9\u662f\u5047\u9ebb\uff01"},
                {"0", "\u5218\u5907",
                "\u9760\uff0c\u56fd\u8db3\u90fd\u80fd\u8d62\u97e9\u56fd\uff0c\u8fd8\u6709\u4ec0\u4e48\u4e0d\u53ef\u80fd\uff1f"},
                {"2", "\u5f20\u98de", "\u8bf4\u7684\u4e5f\u662f~"},
                {"0", "\u5218\u5907",
                "\u9075\u5b88\u7ea6\u5b9a\uff0c\u5e26\u6211\u4eec\u79bb\u5f00\u6843\u56ed\u5427\u3002"},
                {"1", "\u5173\u7fbd",
                "\u662f\u554a\uff0c\u90fd\u803d\u6401\u8fd9\u4e48\u957f\u65f6\u95f4\u4e86\uff0c\u803d\u8bef\u4e86\u5927\u4e8b\u53ef\u5c31\u4e0d\u5999\u4e86\uff01"},
                {"2", "\u5f20\u98de",
                "\u4f60\u4eec\u8bf4\u7684\u5927\u4e8b\u53ef\u662f\u53bb\u53c2\u52a0\u201c\u5feb\u4e50\u9ebb\u5c06\u201d\uff1f"},
                {"0", "\u5218\u5907", "\u4f60\u4e5f\u77e5\u9053\uff1f"},
                {"2", "\u5f20\u98de", "\u5730\u7403\u4eba\u90fd\u77e5\u9053\u3002"},
                {"1", "\u5173\u7fbd", "\u8fde\u5916\u661f\u4eba\u90fd\u77e5\u9053\u3002"},
                {"0", "\u5218\u5907", "\u3002\u3002\u3002"},
                {"2", "\u5f20\u98de",
                "\u5e26\u6211\u53bb\u53c2\u52a0\u5427\uff0c\u8d62\u5f97\u5956\u91d1\u5927\u5bb6\u5e73\u5206\uff0c\u600e\u4e48\u6837\uff1f"},
                {"0", "\u5218\u5907",
                "\u8fd9\u4e2a\u63d0\u8bae\u4e0d\u9519\uff0c\u591a\u4e00\u4e2a\u4eba\u591a\u4e00\u4e2a\u673a\u4f1a\uff0c\u6211\u4eec\u5c31\u5728\u6b64\u7ed3\u4e3a\u5144\u5f1f\uff0c\u4ee5\u593a\u5f97\u51a0\u519b\u4e3a\u4e2d\u5fc3\uff0c\u575a\u6301\u56db\u9879\u57fa\u672c\u539f\u5219\uff0c\u575a\u6301\u6539\u9769\u5f00\u653e\u3002\u3002\u3002\u997f\u8d70\u9898\u4e86\u3002"},
                {"1", "\u5173\u7fbd",
                "\u65e2\u7136\u5218\u5144\u8d62\u4e86\u6211\u548c\u5f20\u98de\uff0c\u4f60\u7684\u6280\u672f\u6700\u597d\u5c31\u662f\u5927\u54e5\u5427\uff0c\u6211\u5c31\u5c48\u5c31\u4e0b\u505a\u4e8c\u54e5\u597d\u4e86\u3002"},
                {"2", "\u5f20\u98de",
                "\u51ed\u4ec0\u4e48\u4f60\u505a\u4e8c\u54e5\u6211\u505a\u4e09\u5f1f\uff0c\u6211\u4eec\u8fd8\u6ca1\u4e00\u51b3\u80dc\u8d1f\u5462\uff01\u8981\u6bd4\u5c31\u6bd4\u7537\u4eba\u7684\u4e1c\u897f\uff01"},
                {"1", "\u5173\u7fbd",
                "\u597d\u554a\uff0c\u662f\u4f60\u8bf4\u7684\u554a\u3002\u90a3\u6211\u4eec\u6765\u6bd4\u80e1\u5b50\u957f\uff01"},
                {"-1", "", "\uff08\u5173\u7fbd\u662f\u7f8e\u987b\u9aef\u800c\u5f20\u98de\u662f\u7edc\u816e\u80e1\uff09"},
                {"2", "\u5f20\u98de", "\u3002\u3002\u3002"},
                {"-1", "",
                "\u5c31\u8fd9\u6837\u5218\u5173\u5f20\u4e09\u4eba\u5728\u6843\u56ed\u7ed3\u4e3a\u5144\u5f1f\u3002"},
                {"-1", "", "\u4e09\u4eba\u6765\u5230\u957f\u677f\u6865\u3002"},
                {"2", "\u5f20\u98de",
                "\u5927\u54e5\uff0c\u524d\u65b9\u4ea4\u901a\u5835\u585e\u6211\u53bb\u770b\u770b\u60c5\u51b5\u3002"},
                {"0", "\u5218\u5907",
                "\u78b0\u5230\u4f60\u8fd9\u4e2a\u9ed1\u4eba\uff0c\u4e0d\u80cc\u624d\u602a\u5462\u3002"},
                {"-1", "", "\u8fc7\u4e86\u4e00\u4e2a\u65f6\u8fb0\u3002\u3002\u3002"},
                {"1", "\u5173\u7fbd",
                "\u4e09\u5f1f\u600e\u4e48\u8fd8\u4e0d\u56de\u6765\uff0c\u6211\u53bb\u770b\u770b\u662f\u4e0d\u662f\u6389\u6cb3\u91cc\u4e86\u3002"},
                {"-1", "", "\u53c8\u8fc7\u4e86\u4e00\u4e2a\u65f6\u8fb0\u3002\u3002\u3002"},
                {"0", "\u5218\u5907",
                "NND\uff0c\u96be\u9053\u90fd\u6389\u7ebf\u4e86\uff1f\u9760\u5c71\u5c71\u5012\uff0c\u9760\u4eba\u4eba\u8dd1\uff0c\u9760\u81ea\u5df1\u6700\u597d\u3002"},
                {"-1", "",
                "\u5218\u5907\u6765\u5230\u957f\u677f\u6865\u8fb9\uff0c\u53ea\u89c1\u4e00\u4e2a\u7a7f\u7740\u94f6\u8272\u76d4\u7532\u53e3\u542b\u5976\u5634\u7684\u5c11\u5e74\u5728\u6865\u4e2d\u95f4\u6296\u554a\u6296\u7684\uff0c\u7531\u4e8e\u6296\u52a8\u5bfc\u81f4\u6574\u4e2a\u6865\u9762\u90fd\u5f88\u6643\u52a8\uff0c\u6ca1\u6709\u4eba\u6562\u4e0a\u6865\u963b\u6b62\u3002"},
                {"-1", "",
                "\u5218\u5907\u56db\u5904\u5f20\u671b\u4e0d\u89c1\u5173\u5f20\uff0c\u987f\u65f6\u706b\u5192\u4e09\u4e08\uff0c\u4f46\u662f\u770b\u5230\u8fd9\u79cd\u60c5\u51b5\u4ed6\u4e5f\u4e0d\u6562\u4e0a\u524d\u534a\u6b65\uff0c\u6bd5\u7adf\u81ea\u5df1\u662f\u4e2a\u65f1\u9e2d\u5b50\uff0c\u53ea\u597d\u5728\u6865\u5934\u5927\u558a\u3002"},
                {"0", "\u5218\u5907",
                "\u5c0fP\u5b69\uff0c\u522b\u6296\u4e86\uff0c\u5feb\u70b9\u8ba9\u6211\u4eec\u8fc7\u53bb\uff01"},
                {"3", "\u5c11\u5e74",
                "\u6211\u7684\u5730\u76d8\u6211\u505a\u4e3b\uff0c\u6ca1\u770b\u89c1\u6211\u5728\u8df3\u809a\u76ae\u821e\u561b\uff01"},
                {"0", "\u5218\u5907",
                "\u4f60\u8981\u518d\u4e0d\u4e0b\u6765\u6211\u53ef\u5bf9\u4f60\u4e0d\u5ba2\u6c14\u4e86\uff01"},
                {"3", "\u5c11\u5e74",
                "\u6709\u672c\u4e8b\u5c31\u6765\u5440\uff0c\u521a\u624d\u5df2\u7ecf\u6709\u4e24\u4e2a\u50bb\u5927\u4e2a\u6389\u4e0b\u53bb\u4e86\uff01"},
                {"-1", "",
                "\u5218\u5907\u987a\u7740\u5c11\u5e74\u624b\u6307\u7684\u65b9\u5411\u770b\u4e86\u8fc7\u53bb\uff0c\u679c\u7136\u5173\u5f20\u4e8c\u4eba\u6b63\u8eba\u5728\u6865\u58a9\u4e0b\u9762\u55b7\u6cc9\u5462\u3002"},
                {"0", "\u5218\u5907",
                "\u3002\u3002\u3002\u5c11\u4fa0\u821e\u8df3\u7684\u771f\u68d2~\u8fd9\u4e24\u4e2a\u50bbX\u6389\u4e0b\u53bb\u771f\u662f\u6d3b\u8be5\uff01\u8bf7\u95ee\u5c11\u4fa0\u8981\u6296\u3002\u3002\u3002\u4e0d\uff0c\u662f\u8df3\u5230\u4f55\u65f6\u554a\uff1f"},
                {"3", "\u5c11\u5e74",
                "\u6211\u6b63\u5728\u4e3a\u201c\u5feb\u4e50\u9ebb\u5c06\u201d\u505a\u624d\u827a\u8868\u6f14\u7ec3\u4e60\u5462\uff0c\u4f30\u8ba1\u518d\u7ec3\u4e2a\u4e03\u516b\u4e2a\u65f6\u8fb0\u5c31\u5dee\u4e0d\u591a\u4e86\u5427\u3002"},
                {"0", "\u5218\u5907",
                "\u3002\u3002\u3002\u5c11\u4fa0\u539f\u6765\u662f\u540c\u9053\u4e2d\u4eba\u554a\uff0c\u8981\u4e0d\u6211\u4eec\u6765\u6bd4\u8bd5\u6bd4\u8bd5\uff0c\u5982\u679c\u4f60\u8f93\u4e86\u5c31\u8ba9\u6211\u4eec\u8fc7\u53bb\u600e\u4e48\u6837\uff1f"},
                {"3", "\u5c11\u5e74",
                "\u597d\u554a\u597d\u554a\uff0c\u6b63\u597d\u4e00\u4e2a\u4eba\u8df3\u592a\u6ca1\u610f\u601d\u4e86\u3002"},
                {"0", "\u5218\u5907", "\u6211\u662f\u8bf4\u9ebb\u5c06\u3002\u3002\u3002"},
                {"3", "\u5c11\u5e74", "\u4f60\u53ef\u522b\u540e\u6094\uff0c\u6765\u5427\uff01"}},
                {{"-1", "", "\u5218\u5907\u6218\u80dc\u8d75\u4e91\u540e\u3002"},
                {"0", "\u5218\u5907", "\u5c11\u4fa0\u53ef\u8981\u9075\u5b88\u7ea6\u5b9a\u54e6\u3002"},
                {"3", "\u5c11\u5e74", "\u597d\u5427\uff0c\u4f60\u4eec\u8fc7\u53bb\u5427\u3002"},
                {"0", "\u5218\u5907",
                "\uff08\u8fd9\u4f4d\u5c11\u5e74\u6280\u672f\u51fa\u4f17\uff0c\u8981\u4e0d\u662f\u8fd0\u6c14\u597d\u771f\u7684\u5f88\u96be\u8d62\u4ed6\uff0c\u53c8\u4e00\u4e2a\u5f3a\u52b2\u5bf9\u624b\u554a\uff09\u6562\u95ee\u5c11\u4fa0\u5c0a\u59d3\u5927\u540d\u3002"},
                {"3", "\u5c11\u5e74", "\u5728\u4e0b\u8d75\u4e91\uff0c\u5b57\u5b50\u9f99\u3002"},
                {"0", "\u5218\u5907",
                "\u539f\u6765\u662f\u8d75\u5c11\u4fa0\uff0c\u6211\u53eb\u5218\u5907\u5b57\u7384\u5fb7\uff0c\u4e0b\u9762\u4e24\u4f4d\u662f\u6211\u7684\u3002\u3002\u3002\u7b97\u4e86\u4e24\u4e2a\u50bbX\u4e0d\u4ecb\u7ecd\u4e5f\u7f62\u3002"},
                {"1", "\u5173\u7fbd", "\u6211\u53eb\u5173\u7fbd\u5b57\u4e91\u957f\u3002"},
                {"2", "\u5f20\u98de", "\u6211\u53eb\u5f20\u98de\u5b57\u7ffc\u5fb7\u3002"},
                {"0", "\u5218\u5907", "\u9b3c\u554a~"},
                {"1", "\u5173\u7fbd",
                "\u5927\u54e5\uff0c\u4f60\u521a\u8bf4\u4e24\u4e2a\u50bbX\u6307\u7684\u662f\u3002\u3002\u3002"},
                {"0", "\u5218\u5907",
                "\u65e9\u77e5\u9053\u5148\u505a\u4e09\u4e2a\u4fef\u5367\u6491\u4e86\u3002\u3002\u3002"},
                {"3", "\u8d75\u4e91",
                "\u4f60\u4eec\u4e5f\u662f\u53bb\u53c2\u52a0\u201c\u5feb\u9ebb\u201d\u7684\u5427\uff0c\u7b97\u6211\u4e00\u4e2a\u5427\uff0c\u8d62\u7684\u51a0\u519b\u6211\u4eec\u5e73\u5206\uff01"},
                {"0", "\u5218\u5907", "\u5582\uff0c\u600e\u4e48\u62a2\u6211\u7684\u53f0\u8bcd\u554a~"},
                {"2", "\u5f20\u98de", "\u54c8\u54c8\uff0c\u591a\u4e00\u4e2a\u4eba\u591a\u4e00\u4efd\u673a\u4f1a\uff01"},
                {"1", "\u5173\u7fbd",
                "\u662f\u554a\uff0c\u591a\u4e00\u4e2a\u4eba\u4e5f\u591a\u5206\u4e00\u4efd\u5956\u91d1\u3002\u3002\u3002"},
                {"0", "\u5218\u5907",
                "\u3002\u3002\u3002\u56db\u4e2a\u4eba\u5206\u6bcf\u4eba\u4e5f\u6709\u4e8c\u5341\u4e94\u4e07\u5462\uff0c\u603b\u6bd4\u62ff\u4e0d\u5230\u7684\u597d\u554a\uff01"},
                {"3", "\u8d75\u4e91",
                "\u5218\u5927\u54e5\u8bf4\u7684\u6ca1\u9519\uff0c\u4f60\u8fd9\u53e5\u8bdd\u63d0\u9192\u4e86\u6211\uff0c\u6211\u8fd8\u6709\u4e2a\u597d\u5144\u5f1f\u9ebb\u5c06\u6280\u672f\u4e0d\u5728\u6211\u4e4b\u4e0b\uff0c\u6211\u4eec\u628a\u4ed6\u4e5f\u53eb\u4e0a\uff0c\u8fd9\u6837\u673a\u4f1a\u5c31\u66f4\u5927\u4e86\uff01"},
                {"1", "\u5173\u7fbd",
                "\u662f\u554a\uff0c\u5956\u91d1\u53c8\u8981\u5c11\u4e94\u4e07\u5566\u3002\u3002\u3002"},
                {"-1", "", "\u56db\u4eba\u6765\u5230\u9a6c\u53a9\u3002"},
                {"3", "\u8d75\u4e91", "HI~\u9a6c\u8d85\u5144\uff01"},
                {"4", "\u9a6c\u8d85", "\u539f\u6765\u662f\u8d75\u4e91\u554a\uff0c\u5413\u6211\u4e00\u8df3\u3002"},
                {"3", "\u8d75\u4e91",
                "\u8fd9\u4f4d\u662f\u5218\u5907\u5218\u5927\u54e5\uff0c\u8fd9\u8fb9\u662f\u5173\u7fbd\u548c\u5f20\u98de\uff0c\u5218\u5927\u54e5\u8fd9\u4f4d\u662f\u9a6c\u8d85\u3002"},
                {"0", "\u5218\u5907", "\u539f\u6765\u4f60\u5c31\u662f\u9a6c\u8d85\uff01"},
                {"4", "\u9a6c\u8d85",
                "\u6b63\u662f\uff0c\u5218\u5927\u54e5\u600e\u4e48\u4f1a\u77e5\u9053\u6211\u5462\uff1f"},
                {"0", "\u5218\u5907",
                "\u4f60\u5728\u5343\u5ea6\u7f51\u4e0a\u53ef\u662f\u8d85\u6709\u540d\u6c14\u5566\uff0c\u5f53\u5e74\u8ba9\u66f9\u64cd\u5272\u987b\u5f03\u888d\uff0c\u5a01\u9707\u6574\u4e2a\u4e09\u56fd\u754c\u5440\uff01"},
                {"4", "\u9a6c\u8d85", "\u597d\u8bf4\u597d\u8bf4~"},
                {"3", "\u8d75\u4e91", "\u539f\u6765\u9a6c\u5144\u6709\u5982\u6b64\u58ee\u4e3e\u554a\u3002"},
                {"-1", "", "\u9a6c\u8d85\u628a\u8d75\u4e91\u53eb\u8fc7\u6765\u6084\u6084\u7684\u544a\u8bc9\u4ed6\u3002"},
                {"4", "\u9a6c\u8d85",
                "\u5176\u5b9e\u5f53\u65f6\u6211\u662f\u4e2a\u7406\u53d1\u5e08\uff0c\u5e2e\u66f9\u64cd\u5243\u5b8c\u80e1\u5b50\u4e00\u4e0d\u5c0f\u5fc3\u628a\u4ed6\u7684\u5934\u5f53\u51ac\u74dc\u4e86\uff0c\u5413\u5f97\u4ed6\u8fde\u888d\u5b50\u90fd\u6ca1\u7a7f\u5c31\u8dd1\u6389\u4e86\u3002\u3002\u3002\u81ea\u4ece\u90a3\u6b21\u4ee5\u540e\u6211\u5c31\u6539\u884c\u517b\u9a6c\u4e86\uff0c\u8fd9\u6837\u5c31\u7b97\u627e\u4e0a\u95e8\u6765\u4e5f\u80fd\u8dd1\u7684\u5feb\u3002\u3002\u3002"},
                {"3", "\u8d75\u4e91", "\u3002\u3002\u3002\u5dee\u70b9\u628a\u6211\u96f7\u6b7b\u3002"},
                {"0", "\u5218\u5907", "\u4ed6\u4eec\u5728\u5600\u5495\u4ec0\u4e48\u5462\u3002"},
                {"2", "\u5f20\u98de",
                "\u80af\u5b9a\u662f\u9a6c\u8d85\u60f3\u77e5\u9053\u4e3a\u4ec0\u4e48\u5173\u7fbd\u603b\u662f\u6234\u7740\u7eff\u5e3d\u5b50\u3002"},
                {"1", "\u5173\u7fbd",
                "\u80e1\u8bf4\uff0c\u80af\u5b9a\u662f\u60f3\u77e5\u9053\u4f60\u662f\u4e0d\u662f\u4ece\u975e\u6d32\u6765\u7684\u3002"},
                {"0", "\u5218\u5907",
                "\u4e0d\u7528\u731c\u80af\u5b9a\u662f\u60f3\u77e5\u9053\u6211\u4e3a\u4ec0\u4e48\u4f1a\u62db\u4f60\u4eec\u4e24\u4e2a\u5f02\u7c7b\u505a\u5144\u5f1f\u3002"},
                {"4", "\u9a6c\u8d85",
                "\u3002\u3002\u3002\u4e09\u4f4d\u8bef\u4f1a\u4e86\uff0c\u6211\u53ea\u662f\u60f3\u77e5\u9053\u4f60\u4eec\u4e3a\u4f55\u5230\u6b64\uff0c\u627e\u6211\u6709\u4f55\u4e8b\uff1f"},
                {"3", "\u8d75\u4e91",
                "\u5bf9~\u5bf9\uff0c\u662f\u8fd9\u6837\u7684\uff0c\u6211\u4eec\u8981\u53bb\u53c2\u52a0\u201c\u5feb\u4e50\u9ebb\u5c06\u201d\u7684\u6d77\u9009\uff0c\u5e0c\u671b\u9a6c\u5144\u80fd\u52a9\u6211\u4eec\u4e00\u81c2\u4e4b\u529b\uff01"},
                {"4", "\u9a6c\u8d85",
                "\u597d\u8bf4\u597d\u8bf4\uff0c\u65e2\u7136\u662f\u8d75\u4e91\u7684\u5144\u5f1f\u4e5f\u5c31\u662f\u6211\u7684\u5144\u5f1f\uff0c\u4e0d\u8fc7\u6211\u5012\u8981\u8bd5\u8bd5\u5404\u4f4d\u7684\u5b9e\u529b\u3002"},
                {"1", "\u5173\u7fbd",
                "\u8fd9\u79cd\u4e8b\u5f53\u7136\u4ea4\u7ed9\u5927\u54e5\u4e86\uff0c\u5927\u54e5\u4f60\u8bf4\u662f\u5427~"},
                {"2", "\u5f20\u98de", "\u6ca1\u9519\u6ca1\u9519\uff01"},
                {"0", "\u5218\u5907",
                "\u4e24\u4e2a\u6276\u4e0d\u8d77\u7684\u963f\u6597\uff0c\u4e00\u5230\u5173\u952e\u65f6\u523b\u5c31\u95f9\u8dd1\u3002\u9a6c\u5144\u627f\u8ba9\u4e86\uff01"}},
                {{"-1", "", "\u5218\u5907\u6218\u80dc\u9a6c\u8d85\u540e\u3002"},
                {"0", "\u5218\u5907",
                "\u679c\u7136\u82f1\u96c4\u51fa\u5c11\u5e74\uff0c\u9a6c\u5144\u5f1f\u7684\u724c\u6280\u5f88\u662f\u4e86\u5f97\uff0c\u8981\u4e0d\u662f\u8fd0\u6c14\u597d\u6211\u80af\u5b9a\u8d62\u4e0d\u4e86\u3002"},
                {"4", "\u9a6c\u8d85", "\u5218\u5927\u54e5\u771f\u8c26\u865a\u554a\u3002"},
                {"-1", "\u4e09\u4eba", "\u6bcf\u6b21\u90fd\u662f\u8fd9\u53e5\u3002\u3002\u3002"},
                {"-1", "",
                "\u5c31\u5728\u8fd9\u65f6\uff0c\u4e00\u4e2a\u8eab\u5f71\u4ece\u9a6c\u8d85\u540e\u9762\u7a9c\u4e86\u51fa\u6765\u3002"},
                {"5", "\u8001\u4f2f",
                "\u4f60\u4eec\u662f\u4ec0\u4e48\u4eba\uff0c\u5435\u5435\u95f9\u95f9\u7684\uff0c\u70e6\u4e0d\u70e6\u554a\uff01"},
                {"0", "\u5218\u5907",
                "\u5f88\u62b1\u6b49\u6253\u6270\u8001\u4f2f\u4f11\u606f\u4e86\uff0c\u6211\u4eec\u8fd9\u5c31\u79bb\u5f00~\u5404\u4f4d\uff0c\u64a4~"},
                {"5", "\u8001\u4f2f",
                "\u558a\u8c01\u8001\u4f2f\uff0c\u6211\u8fd8\u5f88\u5e74\u8f7b\u5462\uff01\u9a6c\u8d85\u4ed6\u4eec\u662f\u8c01\uff0c\u628a\u6211\u5435\u9192\u4e86\u5c31\u60f3\u6e9c\uff0c\u6ca1\u90a3\u4e48\u5bb9\u6613\uff01"},
                {"4", "\u9a6c\u8d85",
                "\u5927\u4eba~\u4ed6\u4eec\u662f\u6253\u9171\u6cb9\u7684\uff0c\u60a8\u5c31\u653e\u4e86\u4ed6\u4eec\u5427~"},
                {"5", "\u8001\u4f2f",
                "\u4f60\u5f53\u6211\u88ab\u7535\u51fb\u8fc7\u554a\uff0c\u4ed6\u4eec\u660e\u660e\u662f\u6253\u918b\u7684\uff01"},
                {"-1", "\u4f17\u4eba", "\u3002\u3002\u3002"},
                {"0", "\u5218\u5907",
                "\u5bf9\u5bf9\uff0c\u6211\u4eec\u662f\u6253\u918b\u7684\uff0c\u8001\u677f\u5356\u918b\u5417\uff1f"},
                {"5", "\u8001\u4f2f",
                "\u5356\u4f60\u4e2a\u5934\uff0c\u6211\u662f\u957f\u6c99\u592a\u5b88\u9ec4\u5fe0\uff0c\u6253\u6270\u672c\u5927\u7237\u7761\u89c9\u5c31\u5fc5\u987b\u5f97\u5230\u60e9\u7f5a\uff01"},
                {"0", "\u5218\u5907", "\u600e\u4e48\u4e2a\u60e9\u7f5a\u6cd5\u3002\u3002\u3002"},
                {"5", "\u9ec4\u5fe0", "\u966a\u6211\u6253\u9ebb\u5c06\uff01"},
                {"0", "\u5218\u5907", "\u597d\u6b8b\u9177\u7684\u60e9\u7f5a\u554a~"},
                {"5", "\u9ec4\u5fe0",
                "\u563f\u563f\uff0c\u6015\u4e86\u5427\uff0c\u8001\u592b\u3002\u3002\u3002\u4e0d\uff0c\u672c\u5927\u7237\u5230\u73b0\u5728\u672a\u9022\u654c\u624b\uff0c\u770b\u89c1\u9a6c\u8d85\u6ca1\uff0c\u5c31\u662f\u56e0\u4e3a\u8f93\u7684\u8fde\u5356\u8eab\u5951\u90fd\u7ed9\u6211\u4e86\u624d\u4e00\u76f4\u5728\u8fd9\u770b\u9a6c\uff0c\u5982\u679c\u4f60\u4eec\u8f93\u4e86\uff0c\u5c31\u53ea\u80fd\u53bb\u626b\u8305\u5395\u4e86\u54c8\u54c8\uff01"},
                {"-1", "",
                "\u8d75\u4e91\u6084\u6084\u5730\u5bf9\u9a6c\u8d85\u8bf4\uff1a\u4f60\u4e0d\u662f\u8bf4\u662f\u4e3a\u4e86\u8dd1\u5f97\u5feb\u624d\u6765\u517b\u9a6c\u7684\u5417\uff0c\u539f\u6765\u662f\u8fde\u4eba\u90fd\u8f93\u4e86\u3002\u3002\u3002"},
                {"4", "\u9a6c\u8d85", "\u4e00\u8a00\u96be\u5c3d\u554a~"},
                {"0", "\u5218\u5907",
                "\u5982\u679c\u6211\u8d62\u4e86\uff0c\u5c31\u8bf7\u9ec4\u592a\u5b88\u653e\u4e86\u9a6c\u8d85\uff0c\u8ba9\u6211\u4eec\u53bb\u6253\u918b\uff0c\u6211\u5988\u8fd8\u5728\u7b49\u6211\u56de\u5bb6\u5403\u996d\u5462~"},
                {"5", "\u9ec4\u5fe0", "\u4e00\u8a00\u4e3a\u5b9a\uff01"}},
                {{"-1", "", "\u5218\u5907\u6218\u80dc\u9ec4\u5fe0\u540e\u3002"},
                {"0", "\u5218\u5907",
                "\u9ec4\u592a\u5b88\u627f\u8ba9\u4e86\uff0c\u8fd8\u8bf7\u9ec4\u592a\u5b88\u653e\u6211\u4eec\u901a\u884c~"},
                {"5", "\u9ec4\u5fe0",
                "\u54c8\u54c8\uff0c\u597d\u4e45\u6ca1\u8fd9\u4e48\u54c8\u76ae\u4e86\uff01\u8f93\u5f97\u75db\u5feb\uff01\u65e2\u7136\u6211\u8f93\u4e86\uff0c\u8fd9\u4e2a\u592a\u5b88\u5c31\u662f\u4f60\u7684\u4e86\uff01\u6211\u7ec8\u4e8e\u6062\u590d\u81ea\u7531\u8eab\u4e86\uff0c\u53ef\u4ee5\u53bb\u53c2\u52a0\u201c\u5feb\u4e50\u9ebb\u5c06\u201d\u55bd~"},
                {"0", "\u5218\u5907",
                "\u3002\u3002\u3002\uff08\u5b8c\u86cb\u4e86\uff0c\u6ca1\u60f3\u5230\u7ade\u4e89\u8fd9\u4e48\u6fc0\u70c8\u554a\uff09"},
                {"0", "\u5218\u5907",
                "\u5b9e\u4e0d\u76f8\u7792\uff0c\u6211\u4eec\u4e0d\u662f\u6765\u6253\u918b\u7684\uff0c\u6211\u4eec\u4e5f\u662f\u53bb\u53c2\u52a0\u201c\u5feb\u9ebb\u201d\u7684\u3002"},
                {"5", "\u9ec4\u5fe0",
                "\u90a3\u6b63\u597d\uff0c\u6211\u4eec\u53ef\u4ee5\u7ed3\u4f34\u800c\u884c\uff0c\u4eba\u591a\u529b\u91cf\u5927\uff0c\u593a\u51a0\u51e0\u7387\u9ad8\uff0c\u4e0d\u8fc7\u5956\u91d1\u561b\u3002\u3002\u3002"},
                {"2", "\u5f20\u98de", "\u5e73\u5206\uff01"}, {"5", "\u9ec4\u5fe0", "\u6b63\u5408\u6211\u610f\uff01"},
                {"1", "\u5173\u7fbd", "\u6211\u7684\u5929\uff0c\u90fd\u591f\u6253\u4e09\u56fd\u6740\u4e86~"},
                {"0", "\u5218\u5907", "\u53ef\u662f\u592a\u5b88\u4e4b\u804c\u3002\u3002\u3002"},
                {"5", "\u9ec4\u5fe0",
                "\u6211\u65e9\u5c31\u60f3\u597d\u4e86\uff0c\u592a\u5b88\u4e4b\u4f4d\u6682\u4ea4\u7ed9\u526f\u5c06\u9b4f\u5ef6\u4ee3\u7406\u4fbf\u53ef\uff0c\u4e8b\u4e0d\u5b9c\u8fdf\uff0cLET'S GO\uff01"},
                {"-1", "",
                "\u5c31\u8fd9\u6837\u5218\u5907\u5e26\u7740\u4e94\u864e\u5c06\u524d\u5f80\u957f\u5b89\u53bb\u53c2\u52a0\u201c\u5feb\u9ebb\u201d\u7684\u6bd4\u8d5b\u3002\u540c\u4e00\u65f6\u95f4\uff0c\u66f9\u64cd\u3001\u5b59\u575a\u4e5f\u5728\u58ee\u5927\u81ea\u5df1\u7684\u52bf\u529b\uff0c\u4ed6\u4eec\u53c8\u4f1a\u6709\u600e\u6837\u6709\u8da3\u7684\u4e8b\u60c5\u53d1\u751f\u5462\uff1f\u5c3d\u8bf7\u671f\u5f85\u7eed\u4f5c\u3002\u3002\u3002"}}};
        // Six entries, one per main-menu row; the mode menu uses the first four.
        slideOffset = new int[6];
        slideSpeed = new int[6];
        roundFlag = 0;
        idleTicks = 0;
        String[] newGameWarning = {"\u5f00\u59cb\u65b0\u6e38\u620f\u5c06\u4f1a",
                "\u6e05\u9664\u60a8\u4ee5\u524d\u7684\u8bb0\u5f55\uff0c",
                "\u60a8\u786e\u5b9a\u5f00\u59cb\u65b0\u6e38\u620f\u5417"};
        matchType = 0;
        int[][] positions = {new int[2], new int[2], new int[2], new int[2]};
        saveFlag = false;
        // Starting save values. The constructor replaces the whole array when a saved record
        // exists.
        int[] defaults = new int[17];
        defaults[1] = 1;
        defaults[3] = 1;
        defaults[4] = 2;
        defaults[5] = 3;
        defaults[6] = 4;
        defaults[7] = 5;
        defaults[8] = 6;
        defaults[9] = 7;
        defaults[10] = 1;
        defaults[11] = 2;
        defaults[12] = 3;
        defaults[13] = 4;
        defaults[14] = 5;
        defaults[15] = 6;
        defaults[16] = 7;
        saveData = defaults;
        // Default best scores, already in descending order.
        topScores = new int[]{10000, 8000, 5000, 2000, 1000, 500, 200};
        // Default rounds for those scores; index 0 is left at 0.
        int[] rounds = new int[7];
        rounds[1] = 1;
        rounds[2] = 2;
        rounds[3] = 3;
        rounds[4] = 4;
        rounds[5] = 5;
        rounds[6] = 5;
        topRounds = rounds;
        String[] shopItems = {"\u4e00\u6b21\u6027\u6fc0\u6d3b\u5267\u60c5\u6a21\u5f0f",
                "\u4e00\u6b21\u6027\u6fc0\u6d3b\u5bf9\u6218\u6a21\u5f0f",
                "\u4e00\u6b21\u6027\u6fc0\u6d3b\u6b63\u5e38\u6a21\u5f0f", "\u7acb\u523b\u83b7\u5f9750000\u91d1\u5e01"};
        int[] shopPrices = {200, 200, 200, 200};
    }

    /**
     * Builds the game state, loads the logo music, wraps the help text and restores any saved
     * progress. The restore copies saveData[0], [1] and [2] into the score, chapter and stage, and
     * fills both rank tables from indexes 3..16, so the stored record must hold at least 17 ints.
     * Chapters below the saved one are then marked unlocked in game.unlocked.
     */
    public MainCanvas() {
        Launcher.register(new LoaderScreen());
        instance = this;
        setFullScreenMode(true);
        game = new GameState();
        flashMusic = music.load("flashbgm.mid", 0);
        String helpText = "\u6a21\u5f0f\u4ecb\u7ecd\uff1a\n\u5267\u60c5\u6a21\u5f0f\u662f\u4ee5\u5218\u5907\u4e3a\u4e3b\u89d2\u53d1\u5c55\u5267\u60c5\uff0c\u4f9d\u6b21\u548c\u4e94\u864e\u5c06\u8fc7\u62db\uff0c\u6253\u8d25\u4e94\u864e\u5c06\u5e76\u80fd\u5728\u6311\u6218\u6a21\u5f0f\u4e2d\u4f7f\u7528\u3002\n\u6311\u6218\u6a21\u5f0f\u4e3a\u9009\u62e9\u4efb\u610f\u89d2\u8272\u76f8\u4e92PK\u3002\n\u6b63\u5e38\u6a21\u5f0f\u73a9\u6cd5\u540c\u6311\u6218\u6a21\u5f0f\uff0c\u4f46\u662f\u4e0d\u80fd\u4f7f\u7528\u9053\u5177\u548c\u6280\u80fd\u3002\n\u6309\u952e\u8bf4\u660e\uff1a\n\u5de6\u8f6f\u952e\uff1a\u4e2d\u9014\u83dc\u5355/\u786e\u8ba4\u3002 \n\u53f3\u8f6f\u952e\uff1a\u8fd4\u56de\u3002 \n\u6570\u5b57\u952e2\uff1a\u5411\u4e0a\u79fb\u52a8\u3002\n\u6570\u5b57\u952e4\uff1a\u5411\u5de6\u79fb\u52a8\u3002\n\u6570\u5b57\u952e6\uff1a\u5411\u53f3\u79fb\u52a8\u3002\n\u6570\u5b57\u952e8\uff1a\u5411\u4e0b\u79fb\u52a8\u3002\n\u6570\u5b57\u952e5\uff1a\u786e\u5b9a\u3001\u51fa\u724c\u3002\n\u6570\u5b57\u952e9\uff1a\u65bd\u653e\u6280\u80fd\u3002\n\u6012\u6c14\u503c\u8bf4\u660e\uff1a\u6bcf\u6253\u51fa\u4e00\u5f20\u724c\u4f1a\u589e\u52a0\u4e00\u70b9\u6012\u6c14\uff0c\u5403\u3001\u78b0\u3001\u6760\u3001\u80e1\u65f6\u81ea\u5df1\u4f1a\u589e\u52a0\u6012\u6c14\u800c\u5bf9\u624b\u4f1a\u51cf\u5c11\u6012\u6c14\uff0c\u5f53\u6012\u6c14\u503c\u6ee1\u65f6\u53ef\u4ee5\u65bd\u653e\u6b66\u5c06\u6280\u3002\n\u58eb\u6c14\u503c\u8bf4\u660e\uff1a\u6bcf\u8d62\u5f97\u4e00\u5c40\u5bf9\u624b\u4f1a\u51cf\u5c11\u58eb\u6c14\uff0c\u81ea\u5df1\u4f1a\u589e\u52a0\u58eb\u6c14\uff0c\u58eb\u6c14\u503c\u7684\u5927\u5c0f\u5f71\u54cd\u5230\u5f97\u610f\u724c\u7ec4\u7684\u89e6\u53d1\u51e0\u7387\uff0c\u5f53\u58eb\u6c14\u4e3a\u96f6\u65f6\u4f1a\u56e0\u4e3a\u6ca1\u6709\u6597\u5fd7\u800c\u653e\u5f03\u5e76\u8f93\u6389\u6bd4\u8d5b\u3002";
        // Wrapped to 140 pixels to fit the help page, which drawTextList draws from x 50.
        this.helpLines = wrapText(helpText, 140);
        int[] saved = readRecord("save");
        if (saved != null) {
            saveData = saved;
            GameState.playerScore = saveData[0];
            GameState.chapter = saveData[1];
            this.game.stage = saveData[2];
            // i2 runs from 3 to 9, so topRounds[i2 - 3] is read from i2 + 7, that is, indexes
            // 10..16.
            for (int i2 = 3; i2 < topScores.length + 3; i2++) {
                topScores[i2 - 3] = saveData[i2];
                topRounds[i2 - 3] = saveData[i2 + topRounds.length];
            }
        } else {
            System.out.println("没存档...");
        }
        this.kgSound = this.effects.load("kg.mid", 0);
        PopupScreen.init();
        // Chapter n unlocks entries 0..n-1; chapter 1, the default, unlocks only entry 0.
        for (int i3 = 0; i3 < GameState.chapter; i3++) {
            this.game.unlocked[i3] = true;
        }
    }

    /**
     * Switches screens and resets the per-screen state. The frame delay goes back to 100; the row,
     * list position and slide offsets go to 0; every anim counter goes to 0; and a new loading tip
     * is picked. Entering state 7 also unloads image 104, which in this file only state 8 draws.
     */
    public final void setState(byte newState) {
        GameMIDlet.frameDelay = 100;
        if (newState == 7) {
            SpriteDraw.unloadImage(104);
        }

        listOffset = 0;
        previousState = state;
        state = newState;
        selection = 0;
        menuSliding = false;
        for (int i2 = 0; i2 < slideOffset.length; i2++) {
            slideOffset[i2] = 0;
            slideSpeed[i2] = 0;
        }

        this.shakeOnce = true;
        this.logoFrame = 0;
        for (int j2 = 0; j2 < this.anim.length; j2++) {
            this.anim[j2] = 0;
        }

        this.tipIndex = GameState.random(tips.length - 1);
        // Only mode 0 replays the chapter 1 opening text from the start; other modes keep
        // introTimer as it is.
        if (gameMode == 0) {
            this.introTimer = 0;
        }

        // Re-arms the band wipe over the dialogue scene.
        this.scrollBase = 24;
        this.scrollStep = 0;
    }

    /**
     * Draws state 100. In chapter 1 it first shows the opening text for 500 frames with
     * GameMIDlet.frameDelay at 50, then the dialogue. Other chapters set introTimer to 600 and go
     * straight to the dialogue. Both paths draw the ten-band wipe on top of drawDialogue.
     */
    private void drawIntro() {
        if (GameState.chapter == 1) {
            // Past 500 the opening text is done: the frame delay returns to 100 and the dialogue
            // is drawn.
            if (this.introTimer > 500) {
                GameMIDlet.frameDelay = 100;
                this.scrollBase -= 4;
                this.scrollStep++;
                this.drawDialogue();
                // Band i starts at x = 24i + scrollStep with width 5i + scrollBase. Because
                // scrollBase falls by 4 each frame, band 0 (width 24) is gone after 6 frames and
                // band 9 (width 69) after about 17, so the scene is uncovered from left to right.
                for (int i2 = 0; i2 < 10; i2++) {
                    SpriteDraw.drawRect((byte) 1, i2 * 24 + this.scrollStep, 0, i2 * 5 + this.scrollBase, 320, true, 20, 0, 0);
                }
                return;
            }
            GameMIDlet.frameDelay = 50;
            this.introTimer++;
            int x = this.introTimer;
            String crawl = "  \u8bdd\u8bf4\u4e1c\u6c49\u672b\u5e74\uff0c\u5218\u5907\u5728\u8857\u4e0a\u6446\u644a\u5356\u8349\u978b\u88ab\u6843\u56ed\u53bf\u57ce\u7ba1\u5927\u961f\u6293\u4f4f\uff0c\u56e0\u5176\u672a\u529e\u7406\u76f8\u5173\u6267\u7167\u5c31\u975e\u6cd5\u7ecf\u8425\u52d2\u4ee4\u5176\u6574\u6539\uff0c\u5e76\u7f5a\u6b3e\u4e94\u5343\u4e24\u94f6\u5b50\uff0c\u4ed6\u4e00\u65f6\u60f3\u4e0d\u5f00\u4fbf\u627e\u4e86\u4e2a\u5c0f\u9152\u9986\u559d\u9152\uff0c\u6545\u4e8b\u5c31\u6b64\u5c55\u5f00\u3002\u3002\u3002";
            char[] chars = new char[crawl.length()];
            for (int i = 0; i < chars.length; i++) {
                chars[i] = crawl.charAt(i);
            }

            // vertical text: a new column starts every 8 characters, columns run right to left
            int column = 0;
            int columnStart = 0;
            // With introTimer 100 and a 12-pixel character, column 1 sits at x = 100 - 24 = 76 and
            // column 2 at 52. Later columns therefore start further left and enter the screen
            // later.
            for (int k = 0; k < chars.length; k++) {
                if (k % 8 == 0) {
                    column++;
                    columnStart = k;
                }
                // (column * w) << 1 places column c at x = introTimer - 2cw, so columns sit two
                // character widths apart and drift right as introTimer grows. Row within a column
                // is k - columnStart, 0..7. For example, character 9 is column 2, row 1.
                SpriteDraw.drawString((byte) 4, "" + chars[k], x - (column * font.charWidth(chars[k]) << 1),
                        85 + (k - columnStart) * font.getHeight(), 20, 0xffffff, 0);
            }

            // Skip label, right-aligned on the bottom row; key -7 performs the skip.
            SpriteDraw.drawString((byte) 4, "跳过", 240 - font.stringWidth("跳过"), 320 - font.getHeight(), 20, 0xffffff, 0);
            return;
        }
        // Chapters after the first skip the opening text; 600 satisfies the introTimer checks in
        // keyPressed.
        this.introTimer = 600;
        this.scrollBase -= 4;
        this.scrollStep++;
        this.drawDialogue();
        for (int l2 = 0; l2 < 10; l2++) {
            SpriteDraw.drawRect((byte) 1, l2 * 24 + this.scrollStep, 0, l2 * 5 + this.scrollBase, 320, true, 20, 0, 0);
        }
    }

    /**
     * Draws one dialogue entry: the chapter background, a blinking skip hint, the speaker
     * portrait, an optional name box, and up to three wrapped lines of text with scroll arrows. It
     * also sets hasMoreLines, which the arrows and the continue prompt read later in the same
     * call.
     */
    private void drawDialogue() {
        switch (GameState.chapter) {
            case 1:
                SpriteDraw.drawImage(28, 0, 0, 20, (byte) 0, 0);
                break;

            case 2:
                // The background changes part-way through chapters 2..4, at the same indexes (11,
                // 19 and 18) where keyPressed restarts the band wipe.
                if (this.dialogueIndex < 11) {
                    SpriteDraw.drawImage(28, 0, 0, 20, (byte) 0, 0);
                } else {
                    SpriteDraw.drawImage(92, 0, 0, 20, (byte) 0, 0);
                }
                break;

            case 3:
                if (this.dialogueIndex < 19) {
                    SpriteDraw.drawImage(92, 0, 0, 20, (byte) 0, 0);
                } else {
                    SpriteDraw.drawImage(11, 0, 0, 20, (byte) 0, 0);
                }
                break;

            case 4:
                if (this.dialogueIndex < 18) {
                    SpriteDraw.drawImage(11, 0, 0, 20, (byte) 0, 0);
                } else {
                    SpriteDraw.drawImage(44, 0, 0, 20, (byte) 0, 0);
                }
                break;

            case 5:
                SpriteDraw.drawImage(44, 0, 0, 20, (byte) 0, 0);
                break;
        }
        // The hint is hidden on one frame in five, which makes it flicker.
        if (frame % 5 != 0) {
            SpriteDraw.drawStringOutlined((byte) 4, "按0键跳过", (240 - font.stringWidth("按0键跳过")) / 2, 5, 20, 0, 0xff00ff, 0);
        }
        // Speaker ids 0..5 pick portraits 58, 60, 63, 66, 69 and 72. Id -1 matches no case, so
        // narration has no portrait. Each portrait is centred 5 pixels right of the middle at y
        // 114.
        switch (Integer.parseInt(dialogues[GameState.chapter - 1][this.dialogueIndex][0])) {
            case 0:
                SpriteDraw.drawImage(58, (240 - SpriteDraw.getImage(58).getWidth()) / 2 + 5, 114, 20, (byte) 0, 0);
                break;

            case 1:
                SpriteDraw.drawImage(60, (240 - SpriteDraw.getImage(60).getWidth()) / 2 + 5, 114, 20, (byte) 0, 0);
                break;

            case 2:
                SpriteDraw.drawImage(63, (240 - SpriteDraw.getImage(63).getWidth()) / 2 + 5, 114, 20, (byte) 0, 0);
                break;

            case 3:
                SpriteDraw.drawImage(66, (240 - SpriteDraw.getImage(66).getWidth()) / 2 + 5, 114, 20, (byte) 0, 0);
                break;

            case 4:
                SpriteDraw.drawImage(69, (240 - SpriteDraw.getImage(69).getWidth()) / 2 + 5, 114, 20, (byte) 0, 0);
                break;

            case 5:
                SpriteDraw.drawImage(72, (240 - SpriteDraw.getImage(72).getWidth()) / 2 + 5, 114, 20, (byte) 0, 0);
                break;
        }
        // The name box sits just above the text box; entries whose name is the empty literal skip
        // it.
        if (dialogues[GameState.chapter - 1][this.dialogueIndex][1] != "") {
            SpriteDraw.drawRect((byte) 1, 10, 217, 50, 20, true, 20, 0xffffff, 0);
            SpriteDraw.drawRect((byte) 1, 10, 217, 50, 20, false, 20, 0xff0000, 0);
            SpriteDraw.drawRect((byte) 1, 12, 219, 46, 16, false, 20, 0xff0000, 0);
        }
        SpriteDraw.drawRect((byte) 1, 10, 238, 220, 80, true, 20, 0xffffff, 0);
        SpriteDraw.drawRect((byte) 1, 10, 238, 220, 80, false, 20, 0xff0000, 0);
        SpriteDraw.drawRect((byte) 1, 12, 240, 216, 76, false, 20, 0xff0000, 0);
        SpriteDraw.drawString((byte) 4, dialogues[GameState.chapter - 1][this.dialogueIndex][1], 20, 219, 20, 0, 0);
        // Wrapping to 196 pixels leaves a margin inside the 220-pixel box drawn from x 10, since
        // the text starts at x 20.
        this.dialogueLines = wrapText(dialogues[GameState.chapter - 1][this.dialogueIndex][2], 196);
        // Shows lines dialogueScroll through dialogueScroll + 2, or all lines when there are fewer
        // than 3. Line k lands at y 245 + (k - dialogueScroll) * height, so the first visible line
        // is always at 245; with a 16-pixel font the next two are at 261 and 277.
        for (int k2 = this.dialogueScroll; k2 < (this.dialogueLines.length < 3 ? this.dialogueLines.length : 3 + this.dialogueScroll); k2++) {
            SpriteDraw.drawString((byte) 4, this.dialogueLines[k2], 20, 320 + k2 * font.getHeight() - 75 - this.dialogueScroll * font.getHeight(), 20, 0, 0);
        }

        // Together these two tests leave hasMoreLines true only while dialogueScroll < lines - 3.
        // For example, 5 lines give true at scroll 0 and 1 and false at 2, while 3 lines or fewer
        // give false at once.
        if (this.dialogueLines.length >= 3) {
            this.hasMoreLines = true;
        }
        if (this.dialogueScroll >= this.dialogueLines.length - 3) {
            this.hasMoreLines = false;
        }
        // A down arrow at y 285 means more lines below, and an up arrow at 270 means lines above.
        // A scrolled entry with more lines below shows both.
        if (this.dialogueScroll == 0) {
            if (this.hasMoreLines) {
                drawArrow(215, 285, 5, false, frame % 2 == 0 ? 0 : 0xff0000, 1, 0);
            }
        } else if (!this.hasMoreLines) {
            drawArrow(215, 270, 5, false, frame % 2 == 0 ? 0 : 0xff0000, 0, 0);
        } else {
            drawArrow(215, 285, 5, false, frame % 2 == 0 ? 0 : 0xff0000, 1, 0);
            drawArrow(215, 270, 5, false, frame % 2 == 0 ? 0 : 0xff0000, 0, 0);
        }
        // Once the last lines are visible, the <5> prompt and a two-frame sprite (20-pixel frames
        // picked by frame % 2) show that key 5 moves on.
        if (!this.hasMoreLines) {
            SpriteDraw.drawString((byte) 4, "<5>", 200, 280, 20, frame % 2 == 0 ? 0 : 0xff0000, 0);
            SpriteDraw.drawRegion(10, 200, 295, (frame % 2) * 20, 0, 20, 14, 20, (byte) 0, 0);
        }
    }

    /**
     * Draws a small outlined triangle from three lines. dir 0 points up, with its apex size pixels
     * above (x, y), and dir 1 points down; both sit on a base 2 * size wide. dir 2 points left
     * with its apex at (x, y), and dir 3 points right with its apex at (x + size, y + size) over a
     * side running from y to y + 2 * size.
     */
    public static void drawArrow(int x, int y, int size, boolean unused, int color, int dir, int transform) {
        switch (dir) {
            case 0:
                SpriteDraw.drawLine((byte) 3, x, y, x + size, y - size, 20, color, transform);
                SpriteDraw.drawLine((byte) 3, x + size, y - size, x + size * 2, y, 20, color, transform);
                SpriteDraw.drawLine((byte) 3, x + 2 * size, y, x, y, 20, color, transform);
                return;

            case 1:
                SpriteDraw.drawLine((byte) 3, x, y, x + size, y + size, 20, color, transform);
                SpriteDraw.drawLine((byte) 3, x + size, y + size, x + size * 2, y, 20, color, transform);
                SpriteDraw.drawLine((byte) 3, x + 2 * size, y, x, y, 20, color, transform);
                return;

            case 2:
                SpriteDraw.drawLine((byte) 3, x, y, x + size, y - size, 20, color, transform);
                SpriteDraw.drawLine((byte) 3, x, y, x + size, y + size, 20, color, transform);
                SpriteDraw.drawLine((byte) 3, x + size, y - size, x + size, y + size, 20, color, transform);
                return;

            case 3:
                SpriteDraw.drawLine((byte) 3, x, y, x + size, y + size, 20, color, transform);
                SpriteDraw.drawLine((byte) 3, x + size, y + size, x, y + size * 2, 20, color, transform);
                SpriteDraw.drawLine((byte) 3, x, y + size * 2, x, y, 20, color, transform);
                break;
        }
    }

    /**
     * Splits text into lines no wider than maxWidth pixels in font, breaking at '\n' or where the
     * next character would overflow. A '\n' at the start of a line yields an empty line, so
     * "a\n\nb" gives "a", "", "b". A trailing '\n' adds no empty line, and an empty text gives an
     * empty array. The width test looks only at characters, so lines can break mid-word.
     */
    public static String[] wrapText(String text, int maxWidth) {
        Vector lines = new Vector();
        int start = 0;
        for (int length = text.length(); start < length; ) {
            if (text.charAt(start) == '\n') {
                lines.addElement("");
                start++;
                continue;
            }
            boolean lineEnded = false;
            // count starts at 1, so each line takes at least one character even when that
            // character alone is wider than maxWidth. This also makes sure the loop always
            // advances.
            for (int count = 1; start + count < length; count++) {
                // A '\n' ends the line without being kept, and start skips past it.
                if (text.charAt(start + count) == '\n') {
                    lines.addElement(text.substring(start, start + count));
                    start += count + 1;
                    lineEnded = true;
                    break;
                }

                // Measures the first count + 1 characters. If adding the next character overflows,
                // the line keeps count characters and the next line starts with that character.
                if (font.charsWidth(text.toCharArray(), start, count + 1) > maxWidth) {
                    lines.addElement(text.substring(start, start + count));
                    start += count;
                    lineEnded = true;
                    break;
                }
            }

            // The rest of the text fits, so it becomes the last line.
            if (!lineEnded) {
                lines.addElement(text.substring(start));
                break;
            }
        }

        String[] result = new String[lines.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (String) lines.elementAt(i);
        }

        return result;
    }

    /**
     * Draws the menu border from four images: 34 across the top; 35 down the left side and again
     * mirrored (transform 1) on the right, both starting below image 34; and 36 across the bottom.
     */
    private static void drawFrame(int layer) {
        SpriteDraw.drawImage(34, 0, 0, 20, (byte) 0, layer);
        SpriteDraw.drawImage(35, 0, SpriteDraw.getImage(34).getHeight(), 20, (byte) 0, layer);
        SpriteDraw.drawImage(35, 240 - SpriteDraw.getImage(35).getWidth(), SpriteDraw.getImage(34).getHeight(), 20, (byte) 1, layer);
        SpriteDraw.drawImage(36, 0, 320 - SpriteDraw.getImage(36).getHeight(), 20, (byte) 0, layer);
    }

    /**
     * Draws background 12 and eleven sprites that move left by their own speed, random(5) + 1
     * pixels per frame. Once a sprite is fully past the left edge, it restarts at x 240 with a new
     * y and a new speed.
     */
    private void drawStarfield() {
        SpriteDraw.drawImage(12, 0, 0, 20, (byte) 0, 0);
        if (this.starsInit) {
            for (int i2 = 0; i2 < 11; i2++) {
                this.starX[i2] = GameState.random(240);
                this.starY[i2] = GameState.random(320);
                this.starSpeed[i2] = GameState.random(5) + 1;
            }

            this.starsInit = false;
        }
        for (int j2 = 0; j2 < 11; j2++) {
            SpriteDraw.drawImage(112, this.starX[j2], this.starY[j2], 20, (byte) 1, 0);
            this.starX[j2] -= this.starSpeed[j2];
            if (this.starX[j2] < -SpriteDraw.getImage(112).getWidth()) {
                this.starX[j2] = 240;
                this.starY[j2] = GameState.random(320);
                this.starSpeed[j2] = GameState.random(5) + 1;
            }
        }
    }

    /**
     * Draws the six-row main menu over the starfield. Unselected rows use button 45 and a 17-pixel
     * row of label strip 129. The selected row uses button 46 and a 22-pixel row of strip 130,
     * with the two halves of cursor sprite 111 swaying around it.
     */
    private void drawMainMenu() {
        selection = 15;
        drawStarfield();
        drawFrame(0);
        drawBottomBars(true, false, SpriteDraw.getImage(35).getWidth(), -SpriteDraw.getImage(36).getHeight(), -SpriteDraw.getImage(35).getWidth(), -SpriteDraw.getImage(36).getHeight());
        // Once the title door has opened at least 120 pixels, drawing is clipped to the 200 x 240
        // area inside the frame.
        if (this.doorOffset >= 120) {
            SpriteDraw.setClip((byte) 7, 20, 40, 200, 240, 0);
        }
        for (int i2 = 0; i2 < 6; i2++) {
            if (i2 != mainMenuIndex) {
                SpriteDraw.drawImage(45, (240 - SpriteDraw.getImage(45).getWidth()) / 2 + slideOffset[i2], 40 + i2 * 41, 20, (byte) 0, 0);
            }
        }

        for (int j2 = 0; j2 < 6; j2++) {
            if (j2 != mainMenuIndex) {
                SpriteDraw.drawRegion(129, (240 - SpriteDraw.getImage(129).getWidth()) / 2 + slideOffset[j2], 53 + j2 * 41, 0, j2 * 17, 93, 17, 20, (byte) 0, 1);
            }
        }

        // While menuSliding is set, the rows slide apart and no cursor is drawn.
        if (menuSliding) {
            updateMenuSlide(6);
            SpriteDraw.drawImage(46, (240 - SpriteDraw.getImage(45).getWidth()) / 2 + slideOffset[mainMenuIndex], 40 + mainMenuIndex * 41, 20, (byte) 0, 0);
            SpriteDraw.drawRegion(130, (240 - SpriteDraw.getImage(130).getWidth()) / 2 + slideOffset[mainMenuIndex], 50 + mainMenuIndex * 41, 0, mainMenuIndex * 22, 103, 22, 20, (byte) 0, 1);
            return;
        }
        SpriteDraw.drawImage(46, (240 - SpriteDraw.getImage(46).getWidth()) / 2 + slideOffset[mainMenuIndex], 40 + mainMenuIndex * 41, 20, (byte) 0, 0);
        SpriteDraw.drawRegion(130, (240 - SpriteDraw.getImage(130).getWidth()) / 2 + slideOffset[mainMenuIndex], 50 + mainMenuIndex * 41, 0, mainMenuIndex * 22, 103, 22, 20, (byte) 0, 1);
        SpriteDraw.drawRegion(111, 50 - cursorBob, 25 + mainMenuIndex * 41, 0, 0, 98, 31, 20, (byte) 0, 1);
        SpriteDraw.drawRegion(111, 90 + cursorBob, 65 + mainMenuIndex * 41, 0, 31, 98, 31, 20, (byte) 0, 1);
        cursorBob++;
        if (cursorBob > 2) {
            cursorBob = 0;
        }
    }

    /**
     * Draws the soft-key images along the bottom edge. With top set, image 131 goes at x rightX
     * with its bottom at 320 + topY. With bottom set, image 113 goes against the right edge, moved
     * by leftX and bottomY. The menus pass the side border width and minus the bottom border
     * height, which lifts the images above the frame.
     */
    public static void drawBottomBars(boolean top, boolean bottom, int rightX, int topY, int leftX, int bottomY) {
        if (top) {
            SpriteDraw.drawImage(131, rightX, 320 - SpriteDraw.getImage(131).getHeight() + topY, 20, (byte) 0, 0);
        }
        if (bottom) {
            SpriteDraw.drawImage(113, 240 - SpriteDraw.getImage(113).getWidth() + leftX, 320 - SpriteDraw.getImage(113).getHeight() + bottomY, 20, (byte) 0, 0);
        }
    }

    /**
     * Slides even rows left and odd rows right; each call adds 20 to a row's speed and then moves
     * it 10 + speed. Row offsets run 30, 80, 150, 240, 350 and 480, so drawModeMenu sees row 1
     * past 400 on the sixth frame of sliding.
     */
    private static void updateMenuSlide(int count) {
        for (int i2 = 0; i2 < 6; i2++) {
            slideSpeed[i2] += 20;
            if (i2 % 2 == 0) {
                slideOffset[i2] -= 10 + slideSpeed[i2];
            } else {
                slideOffset[i2] += 10 + slideSpeed[i2];
            }
        }
    }

    /**
     * Draws the four-row mode menu from rows 6..9 of label strips 129 and 130, and starts the
     * chosen mode once confirming has slid the rows off screen. Mode 0 plays the chapter dialogue
     * and mode 3 shows the ranking. Modes 1 and 2 start a game in state 7, with
     * GameState.skillsEnabled set for mode 1 and cleared for mode 2.
     */
    private void drawModeMenu() {
        drawStarfield();
        drawFrame(0);
        drawBottomBars(true, true, SpriteDraw.getImage(35).getWidth(), -SpriteDraw.getImage(36).getHeight(), -SpriteDraw.getImage(35).getWidth(), -SpriteDraw.getImage(36).getHeight());
        // Clipped to the inner area of the frame, so the rows slide out of sight behind it.
        SpriteDraw.setClip((byte) 7, 20, 40, 200, 240, 0);
        for (int i2 = 6; i2 < 10; i2++) {
            if (i2 != selection + 6) {
                SpriteDraw.drawRegion(129, (240 - SpriteDraw.getImage(129).getWidth()) / 2 + slideOffset[i2 - 6], 90 + (i2 - 6) * 45, 0, i2 * 17, 93, 17, 20, (byte) 0, 1);
            }
        }

        for (int j2 = 0; j2 < 4; j2++) {
            if (j2 != selection) {
                SpriteDraw.drawImage(45, (240 - SpriteDraw.getImage(45).getWidth()) / 2 + slideOffset[j2], 77 + j2 * 45, 20, (byte) 0, 0);
            }
        }

        if (menuSliding) {
            updateMenuSlide(6);
            SpriteDraw.drawImage(46, (240 - SpriteDraw.getImage(46).getWidth()) / 2 + slideOffset[selection], 77 + selection * 45, 20, (byte) 0, 0);
            SpriteDraw.drawRegion(130, (240 - SpriteDraw.getImage(130).getWidth()) / 2 + slideOffset[selection], 87 + selection * 45, 0, (selection + 6) * 22, 103, 22, 20, (byte) 0, 1);
        } else {
            // When the rows are not sliding, the selected row is drawn centred, without an offset.
            SpriteDraw.drawImage(46, (240 - SpriteDraw.getImage(46).getWidth()) / 2, 77 + selection * 45, 20, (byte) 0, 0);
            SpriteDraw.drawRegion(130, (240 - SpriteDraw.getImage(130).getWidth()) / 2, 87 + selection * 45, 0, (selection + 6) * 22, 103, 22, 20, (byte) 0, 1);
            SpriteDraw.drawRegion(111, 50 - cursorBob, 60 + selection * 45, 0, 0, 98, 31, 20, (byte) 0, 1);
            SpriteDraw.drawRegion(111, 90 + cursorBob, 100 + selection * 45, 0, 31, 98, 31, 20, (byte) 0, 1);
            cursorBob++;
            if (cursorBob > 2) {
                cursorBob = 0;
            }
        }
        // the menu has slid off screen: start the chosen mode
        if (slideOffset[1] > 400) {
            // setState zeroes slideOffset, so this test passes only once per slide.
            gameMode = selection;
            switch (selection) {
                case 0:
                    GameMIDlet.frameDelay = 100;
                    this.game.phase = 0;
                    GameState.opponents = new byte[]{-1, -1, -1, -1, -1};
                    // Chapter 1 goes straight to the opening text; later chapters first ask
                    // whether to continue from the save (state 104).
                    if (GameState.chapter == 1) {
                        this.setState((byte) 100);
                    } else {
                        this.setState((byte) 104);
                    }
                    roundFlag = 0;
                    GameState.round = 0;
                    GameState.skillsEnabled = true;
                    return;

                case 1:
                    if (unlockedModes[1]) {
                        this.game.phase = 0;
                        this.game.setMode(0, 0);
                        GameState.opponents = new byte[]{-1, -1, -1};
                        this.setState((byte) 7);
                        roundFlag = 0;
                        GameState.round = 0;
                        GameState.skillsEnabled = true;
                        return;
                    }
                    // A locked mode goes to state 21, which ignores every key.
                    this.setState((byte) 21);
                    return;

                case 2:
                    if (unlockedModes[2]) {
                        this.game.setMode(0, 0);
                        GameState.opponents = new byte[]{-1, -1, -1};
                        this.setState((byte) 7);
                        roundFlag = 0;
                        GameState.round = 0;
                        GameState.skillsEnabled = false;
                        return;
                    }
                    this.setState((byte) 21);
                    return;

                case 3:
                    this.setState((byte) 103);
                    break;
            }
        }
    }

    /**
     * State 13, reached when GameState.itemCount is 0. Covers the screen with a framed panel and
     * blinks a two-line message, red on odd values of skillBlink and black on even ones.
     */
    private static void drawNoLuckyStar() {
        SpriteDraw.drawRect((byte) 1, 0, 0, 240, 320, true, 20, 0xffffff, 0);
        SpriteDraw.drawRect((byte) 1, 2, 2, 236, 316, true, 20, 0xffedcd, 1);
        int color = skillBlink % 2 != 0 ? 0xff0000 : 0;
        String[] lines = {"对不起,你", "没有幸运星"};
        for (int i = 0; i < lines.length; i++) {
            SpriteDraw.drawString((byte) 4, lines[i], 120, 160 + i * 25, 17, color, 5);
        }

        skillBlink++;
    }

    /**
     * Shown as state 20 when an item is chosen while GameState.playerWaiting or cpuWaiting is set.
     */
    private static void drawTingWarning() {
        SpriteDraw.drawImage(12, 0, 0, 20, (byte) 0, 0);
        int color = tingBlink % 2 != 0 ? 0xff0000 : 0;
        String[] lines = {"玩家或电脑听", "牌之后不可以", "使用技能"};
        for (int i = 0; i < lines.length; i++) {
            SpriteDraw.drawString((byte) 4, lines[i], 120, 10 + i * 25, 17, color, 5);
        }

        tingBlink++;
    }

    /**
     * Shown as state 19 when item 0 or 1 is chosen while GameState.tilesOnTable is false.
     */
    private static void drawEmptyTableWarning() {
        SpriteDraw.drawImage(12, 0, 0, 20, (byte) 0, 0);
        int color = emptyBlink % 2 != 0 ? 0xff0000 : 0;
        String[] lines = {"桌面上还没有牌", "还不能使用此项", "技能"};
        for (int i = 0; i < lines.length; i++) {
            SpriteDraw.drawString((byte) 4, lines[i], 120, 10 + i * 25, 17, color, 5);
        }

        emptyBlink++;
    }

    /**
     * Describes item skillIndex for both state 11 (browsing) and state 12 (confirming). The lines
     * are rebuilt on each frame and drawn 25 pixels apart.
     */
    private static void drawSkillInfo() {
        SpriteDraw.drawImage(12, 0, 0, 20, (byte) 0, 0);
        int color = skillBlink % 2 != 0 ? 0xff0000 : 0;
        switch (skillIndex) {
            case 0:
                skillLines = new String[]{"将桌面上随", "机一张牌和", "电脑的一张", "牌互换", "左键使用技", "能", "右键返回"};
                break;

            case 1:
                skillLines = new String[]{"将桌面上随", "机一张牌和", "自己的一张", "牌互换", "左键使用技", "能", "右键返回"};
                break;

            case 2:
                skillLines = new String[]{"将自己的一", "张牌跟随机", "产生的牌中", "的一张互换", "左键使用技", "能", "右键返回"};
                break;

            case 3:
                skillLines = new String[]{"将自己的一", "张牌跟对手", "随机产生的", "一张牌互换", "左键使用技", "能", "右键返回"};
                break;

            case 4:
                skillLines = new String[]{"让对手失去", "一颗幸运星", "左键使用技", "能", "右键返回"};
                break;
        }
        for (int i = 0; i < skillLines.length; i++) {
            SpriteDraw.drawString((byte) 4, skillLines[i], 120, 10 + i * 25, 17, color, 5);
        }

        skillBlink++;
    }

    /**
     * A centred box of the given width and height with a double border 2 pixels apart.
     */
    public static void drawBox(int width, int height, int layer) {
        SpriteDraw.drawRect((byte) 1, (240 - width) / 2, (320 - height) / 2, width, height, true, 20, 13368559, layer);
        SpriteDraw.drawRect((byte) 1, (240 - width) / 2, (320 - height) / 2, width, height, false, 20, 5374044, layer);
        SpriteDraw.drawRect((byte) 1, (240 - width) / 2 + 2, (320 - height) / 2 + 2, width - 4, height - 4, false, 20, 5374044, layer);
    }

    /**
     * Draws the five-row pause menu. After confirm it closes the curtain and switches screen once
     * the bars pass 500. The bar heights run 25, 65, 120, 190, 275, 375, 490 and 620, so the
     * switch comes on the eighth frame.
     */
    private void drawPauseMenu() {
        drawPanel();
        SpriteDraw.drawImage(48, (240 - SpriteDraw.getImage(48).getWidth()) / 2, 70 + selection * 35, 20, (byte) 0, 0);
        for (int i2 = 0; i2 < 5; i2++) {
            SpriteDraw.drawRegion(49, 76, 75 + i2 * 35, 0, i2 * 21, 87, 21, 20, (byte) 0, 0);
        }

        // The top bar grows down from y 28, and the bottom bar grows up from y 292.
        SpriteDraw.drawRect((byte) 1, 29, 28, 182, curtainHeight, true, 20, 0, 0);
        SpriteDraw.drawRect((byte) 1, 29, 292 - curtainHeight, 182, curtainHeight, true, 20, 0, 0);
        if (curtainClosing) {
            curtainSpeed += 15;
            curtainHeight += 10 + curtainSpeed;
            if (curtainHeight > 500) {
                // Row 0 resumes play and, when sound and music are on, swaps the menu music for
                // the game music. Rows 1..3 open settings, help and about, which return here
                // through previousState. Row 4 asks whether to go back to the main menu.
                switch (selection) {
                    case 0:
                        setState((byte) 7);
                        if (soundOn && useMusic) {
                            musicPlayers[0].stop(menuMusic);
                            musicPlayers[1].play(gameMusic, false, true);
                        }
                        break;

                    case 1:
                        setState((byte) 4);
                        break;

                    case 2:
                        setState((byte) 5);
                        break;

                    case 3:
                        setState((byte) 6);
                        break;

                    case 4:
                        setState((byte) 108);
                        break;
                }

                // Reset so that the next pause opens with the curtain open.
                curtainHeight = 0;
                curtainSpeed = 0;
                curtainClosing = false;
            }
        } else {
            // The soft-key images are hidden while the curtain closes.
            SpriteDraw.drawImage(131, 0, 320 - SpriteDraw.getImage(131).getHeight(), 20, (byte) 0, 0);
            SpriteDraw.drawImage(113, 240 - SpriteDraw.getImage(113).getWidth(), 320 - SpriteDraw.getImage(113).getHeight(), 20, (byte) 0, 0);
        }
    }

    /**
     * Black screen with a centred question and two soft-key labels in the bottom corners.
     * keyPressed reads -6 for the left label and -7 for the right one.
     */
    private static void drawConfirm(String message) {
        SpriteDraw.drawRect((byte) 1, 0, 0, 240, 320, true, 20, 0, 0);
        SpriteDraw.drawString((byte) 4, message, (240 - font.stringWidth(message)) / 2, (320 - font.getHeight()) / 2, 20, 0xffffff, 0);
        SpriteDraw.drawString((byte) 4, "是", 0, 320 - font.getHeight(), 20, 0xffffff, 0);
        SpriteDraw.drawString((byte) 4, "否", 240 - font.stringWidth("否"), 320 - font.getHeight(), 20, 0xffffff, 0);
    }

    /**
     * Draws one frame. It updates the music for the current state, queues the current screen's
     * drawing, flushes the queue, and then advances any screen shake.
     */
    protected final void paint(Graphics graphics) {
        frame++;
        idleTicks = Math.max(0, idleTicks);
        // Starts the frame in SpriteDraw on this graphics; everything queued below is drawn by
        // flushDrawQueue.
        SpriteDraw.begin(graphics, 0);
        if (state == 3 && state == 9) {
            stopSounds();
        } else if (musicPlayers[0] == null) {
            for (int k2 = 0; k2 < musicPlayers.length; k2++) {
                musicPlayers[k2] = new MidiPlayer();
            }

            menuMusic = musicPlayers[0].load("menubgm.mid", 0);
            gameMusic = musicPlayers[1].load("gamebgm.mid", 0);
            csSound = musicPlayers[2].load("cs.wav", 3);
            chuSound = musicPlayers[3].load("chu.wav", 3);
        } else if (soundOn) {
            for (int l2 = 0; l2 < musicPlayers.length; l2++) {
                musicPlayers[l2].setVolume(volume);
            }

            if (useMusic) {
                switch (state) {
                    case 1:
                    case 107:
                        break;

                    case 7:
                        musicPlayers[0].stop(menuMusic);
                        musicPlayers[1].play(gameMusic, false, true);
                        break;

                    default:
                        musicPlayers[1].stop(gameMusic);
                        musicPlayers[0].play(menuMusic, false, true);
                        break;
                }
            } else {
                // With music off, only the menu track is stopped here.
                musicPlayers[0].stop(menuMusic);
            }
        } else {
            musicPlayers[0].stop(menuMusic);
        }
OUT:
        switch (state) {
            case -1:
                PopupScreen.paint(graphics, this);
                break;

            // Loading screen. The bar shows 3 * (selection + 1) + 2 pixels of strip 39 (35 at step
            // 10) while game.loadStep performs step selection. When it returns true, the first
            // load goes to the tutorial and later loads go to play, and game.setMode(15, 0) is
            // called in both cases.
            case 1:
                SpriteDraw.drawRegion(39, 36, 250, 0, 0, 168, 50, 20, (byte) 0, 1);
                SpriteDraw.drawRegion(39, 44, 268, 8, 50, 3 * (selection + 1) + 2, 14, 20, (byte) 0, 1);
                SpriteDraw.drawImage(40, (240 - SpriteDraw.getImage(40).getWidth()) / 2, (320 - SpriteDraw.getImage(40).getHeight()) / 2 + 20, 20, (byte) 0, 1);
                drawTip();
                if (game.loadStep(selection)) {
                    if (firstPlay) {
                        setState((byte) 107);
                        firstPlay = false;
                    } else {
                        setState((byte) 7);
                    }
                    game.setMode(15, 0);
                }
                // Runs after any setState above, so the next screen starts with selection at 1.
                selection++;
                break;

            case 2:
                drawMainMenu();
                break;

            case 3:
                drawPauseMenu();
                break;

            case 4:
                drawSettings();
                break;

            case 5:
                drawStarfield();
                drawTitle("游戏帮助");
                // Help lines on a page with a 90-pixel half height at (50, 80), with the page
                // number shown.
                drawTextList(helpLines, 50, 80, 90, 20, 0, 0, true);
                drawBottomBars(false, true, 0, 0, 0, 0);
                break;

            case 6:
                drawStarfield();
                drawTitle("关于");
                if (aboutBox == null) {
                    aboutBox = new AboutBox("游戏名称：笑闹三国之麻将无双\n公司名称：Example Studio\n客服电话：000-00000000\n客服邮箱：support@mail.example", 140, 100);
                }
                // Position, visibility, scroll and page are set again on every frame.
                aboutBox.x = 50;
                aboutBox.y = 80;
                aboutBox.scroll = 0;
                aboutBox.visible = true;
                aboutBox.page = 0;
                aboutBox.draw();
                drawBottomBars(false, true, 0, 0, 0, 0);
                break;

            // The game updates before it draws, on every frame.
            case 7:
                game.update();
                game.draw(graphics);
                break;

            // Full-screen picture shown after the last chapter; any key returns to the main menu.
            case 8:
                SpriteDraw.drawImage(104, (240 - SpriteDraw.getImage(104).getWidth()) / 2, (320 - SpriteDraw.getImage(104).getHeight()) / 2, 20, (byte) 0, 200);
                break;

            // Interrupted screen entered from hideNotify. Sound stays stopped until a key resumes.
            case 9:
                stopSounds();
                graphics.translate(0, 0);
                SpriteDraw.drawString((byte) 4, "按任意键继续", 120, 160, 17, 0xffffff, 100);
                break;

            case 11:
            case 12:
                drawSkillInfo();
                break;

            case 13:
                drawNoLuckyStar();
                break;

            // Portrait of the current opponent, GameState.opponents[opponentIndex]. Ids 0..4 draw
            // their own portrait and leave through OUT. Id 5 drops out of the inner switch and
            // draws portrait 72 below, and any other id draws only the background.
            case 14:
                SpriteDraw.drawRect((byte) 1, 0, 0, 240, 320, true, 20, 0, 0);
                SpriteDraw.drawImage(12, 0, 0, 20, (byte) 0, 0);
                switch (GameState.opponents[GameState.opponentIndex]) {
                    case 0:
                        SpriteDraw.drawImage(58, 2, (320 - SpriteDraw.getImage(58).getHeight()) / 2, 20, (byte) 0, 99);
                        break OUT;
                    case 1:
                        SpriteDraw.drawImage(60, 2, (320 - SpriteDraw.getImage(60).getHeight()) / 2, 20, (byte) 0, 99);
                        break OUT;
                    case 2:
                        SpriteDraw.drawImage(63, 2, (320 - SpriteDraw.getImage(63).getHeight()) / 2, 20, (byte) 0, 99);
                        break OUT;
                    case 3:
                        SpriteDraw.drawImage(66, 2, (320 - SpriteDraw.getImage(66).getHeight()) / 2, 20, (byte) 0, 99);
                        break OUT;
                    case 4:
                        SpriteDraw.drawImage(69, 2, (320 - SpriteDraw.getImage(69).getHeight()) / 2, 20, (byte) 0, 99);
                        break OUT;
                    case 5:
                        break;
                    default:
                        break OUT;
                }
                SpriteDraw.drawImage(72, 2, (320 - SpriteDraw.getImage(72).getHeight()) / 2, 20, (byte) 0, 99);
                break;

            case 15:
                PopupScreen.paintExitScreen(graphics);
                break;

            case 17:
                drawModeMenu();
                break;

            case 19:
                drawEmptyTableWarning();
                break;

            case 20:
                drawTingWarning();
                break;

            // Wait screen that acts every 10 frames. While retryCount is 0, 1 or 2, it counts a
            // retry and moves to state 22. Once retryCount is above 2, it stores the flag record,
            // resets SpriteDraw and the scroll position, and goes back to the mode menu or to
            // loading.
            case 23:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                SpriteDraw.drawString((byte) 4, "请稍等...", 120, 160, 33, 0xffffff, 20);
                if (++waitTicks >= 10) {
                    waitTicks = 0;
                    if (retryCount > 2) {
                        saveFlag = true;
                        try {
                            deleteFlagStore();
                            openFlagStore();
                            // The record holds the single boolean written by DataOutputStream. Any
                            // failure while storing it is ignored, and the screen moves on anyway.
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            DataOutputStream out = new DataOutputStream(bytes);
                            out.writeBoolean(saveFlag);
                            byte[] record = bytes.toByteArray();
                            bytes.close();
                            out.close();
                            flagStore.addRecord(record, 0, record.length);
                            flagStore.closeRecordStore();
                        } catch (Exception e) {
                        }
                        SpriteDraw.reset();
                        scrollX = 0;
                        scrollY = 0;
                        // matchType 2 together with gameType 2 returns to the mode menu; anything
                        // else reloads through state 1.
                        if (matchType == 2 && game.gameType == 2) {
                            setState((byte) 17);
                            break;
                        }
                        roundFlag = 0;
                        setState((byte) 1);
                        break;
                    }
                    retryCount++;
                    setState((byte) 22);
                }
                break;

            case 100:
                drawIntro();
                break;

            // Skill cut-in. The screen flashes white and black on alternate frames while
            // flashTimer is 1..4, stays black at 5, and from 6 drops the portrait of
            // players[whoIsCase]'s hero and slides in a tile row chosen by hero. Hero 0 uses row
            // 1, 2, 3 or 5 according to game.heroSkill, heroes 1..4 use their own row, and hero 5
            // uses row 5.
            case 101: {
                int who = GameState.whoIsCase;
                int l4 = (240 - SpriteDraw.getImage(58).getWidth()) / 2;
                int j5 = -SpriteDraw.getImage(58).getHeight();
                SpriteDraw.drawRect((byte) 1, 0, 0, 240, 320, true, 20, ++flashTimer < 5 ? frame % 2 == 0 ? 0xffffff : 0 : 0, 0);
                int hero = GameState.players[who].heroId;
                if (flashTimer > 5) {
                    switch (hero) {
                        case 0:
                            switch (game.heroSkill) {
                                case 0:
                                    drawColumn(58, 29, l4, j5, 1);
                                    break;

                                case 1:
                                    drawColumn(58, 29, l4, j5, 2);
                                    break;

                                case 2:
                                    drawColumn(58, 29, l4, j5, 3);
                                    break;

                                case 3:
                                    drawColumn(58, 29, l4, j5, 5);
                                    break;
                            }
                            break;

                        case 1:
                            drawColumn(60, 29, l4, j5, 1);
                            break;

                        case 2:
                            drawColumn(63, 29, l4, j5, 2);
                            break;

                        case 3:
                            drawColumn(66, 29, l4, j5, 3);
                            break;

                        case 4:
                            drawColumn(69, 29, l4, j5, 4);
                            break;

                        case 5:
                            drawColumn(72, 29, l4, j5, 5);
                            break;
                    }
                }
                break;
            }

            // Title screen. Until a key sets titleStarted, it plays the logo animation behind the
            // closed door. After that the beam runs down, the main menu is drawn, and the door
            // opens 10 pixels per frame; state 2 takes over once doorOffset passes 120, 13 frames
            // later.
            case 102:
                // Both colour branches give 0, so the screen is cleared to black.
                SpriteDraw.drawRect((byte) 1, 0, 0, 240, 320, true, 20, ++flashTimer < 1 && frame % 2 != 0 ? 0 : 0, 0);
                if (flashTimer > 1) {
                    if (titleStarted) {
                        beamSpeed += 50;
                        // beamEnd is 130 and then 310, passing 200 on the second frame. From that
                        // frame beamStart reads 150, 300 and 450, so the door starts to open on
                        // the fourth frame.
                        beamEnd += 80 + beamSpeed;
                        if (beamEnd > 200) {
                            beamStart += 150;
                            if (beamStart > 300) {
                                drawMainMenu();
                                doorOffset += 10;
                                if (doorOffset > 120) {
                                    flashTimer = 0;
                                    setState((byte) 2);
                                    titleStarted = false;
                                }
                            }
                        }
                    }
                    // The two door halves of image 37 each lose doorOffset pixels at the seam at x
                    // 120, opening a gap 2 * doorOffset wide.
                    SpriteDraw.drawRegion(37, 17, 40, 0, 0, 103 - doorOffset, 240, 20, (byte) 0, 10);
                    SpriteDraw.drawRegion(37, 120 + doorOffset, 40, 103 + doorOffset, 0, 103 - doorOffset, 240, 20, (byte) 0, 10);
                    drawFrame(10);
                    SpriteDraw.drawLine((byte) 3, 120, beamStart, 120, beamEnd, 20, 0xffff00, 10);
                    SpriteDraw.drawLine((byte) 3, 121, beamStart, 121, beamEnd, 20, 0xffff00, 10);
                    // Logo sequence: images 94..99, one per frame; then three frames of sprite 100
                    // (anim[6]) and three of sprite 101 (anim[7]); then sprite 102 slides in from
                    // the right, 50 pixels per frame, up to 110; and finally the screen shakes
                    // once.
                    if (!titleStarted && doorOffset <= 0) {
                        SpriteDraw.drawImage(frame % 2 == 0 ? 81 : 82, (240 - SpriteDraw.getImage(81).getWidth()) / 2, 320 - SpriteDraw.getImage(81).getHeight() - 15, 20, (byte) 0, 10);
                        int[] logos = {94, 95, 96, 97, 98, 99};
                        SpriteDraw.drawImage(logos[logoFrame], (240 - SpriteDraw.getImage(logos[logoFrame]).getWidth()) / 2 + shakeX, 70 + shakeY, 20, (byte) 0, 10);
                        if (logoFrame == 5) {
                            SpriteDraw.drawRegion(100, 105 + shakeX, 190 + shakeY, anim[6] * 30, 0, 30, 30, 20, (byte) 0, 10);
                        }
                        if (anim[6] == 2) {
                            SpriteDraw.drawRegion(101, 107 + shakeX, 190 + shakeY, anim[7] * 26, 0, 26, 29, 20, (byte) 0, 10);
                        }
                        SpriteDraw.drawImage(102, 240 - anim[8] + shakeX, 205 + shakeY, 20, (byte) 0, 10);
                        logoFrame++;
                        if (logoFrame > 5) {
                            logoFrame = 5;
                            anim[6]++;
                            if (anim[6] > 2) {
                                anim[6] = 2;
                                anim[7]++;
                                if (anim[7] > 2) {
                                    anim[7] = 2;
                                    anim[8] += 50;
                                    if (anim[8] > 110) {
                                        anim[8] = 110;
                                        if (shakeOnce) {
                                            shaking = true;
                                            shakeOnce = false;
                                        }
                                    }
                                }
                            }
                        }
                        SpriteDraw.setClip((byte) 7, 17, 39, 207, 241, 11);
                    }
                }
                break;

            case 103:
                drawRanking();
                break;

            case 104:
                drawContinuePrompt();
                break;

            case 105:
                drawLogo();
                break;

            case 106:
                SpriteDraw.drawString((byte) 4, "是否开启游戏音乐", (240 - font.stringWidth("是否开启游戏音乐")) / 2, 150, 20, 10212350, 0);
                font.stringWidth("是");
                SpriteDraw.drawString((byte) 4, "是", 0, 320 - font.getHeight(), 20, 10212350, 0);
                SpriteDraw.drawString((byte) 4, "否", 240 - font.stringWidth("否"), 320 - font.getHeight(), 20, 10212350, 0);
                break;

            case 107:
                drawTutorial();
                break;

            case 108:
                drawConfirm("确定返回主菜单？");
                break;

            case 109:
                drawConfirm("确定退出游戏？");
                break;

            default:
                break;
        }
        // Draws everything queued this frame, in depth order.
        flushDrawQueue(graphics);
        // Each shake frame moves both offsets by 2 in the direction random(1) picks, and wraps
        // them to 0 beyond ±2, so they alternate between 0 and ±2.
        if (shaking) {
            shakeTime--;
            switch (GameState.random(1)) {
                case 0:
                    shakeX += 2;
                    if (shakeX > 2) {
                        shakeX = 0;
                    }
                    shakeY += 2;
                    if (shakeY > 2) {
                        shakeY = 0;
                    }
                    break;

                case 1:
                    shakeX -= 2;
                    if (shakeX < -2) {
                        shakeX = 0;
                    }
                    shakeY -= 2;
                    if (shakeY < -2) {
                        shakeY = 0;
                    }
                    break;
            }
            // The shake ends after three frames, and shakeTime is re-armed for the next one.
            if (shakeTime < 0) {
                shakeTime = 2;
                shaking = false;
                shakeX = 0;
                shakeY = 0;
            }
        }
    }

    /**
     * Drops the portrait from y, above the screen, with rising speed until its top reaches the
     * vertical centre position for image 58's height. It then draws the four tiles from row
     * tileRow - 1 of strip 29 and slides them in. With a 200-pixel image, y is -200 and the stop
     * offset is 260; the offset runs 50, 130, 240 and is clamped on the fourth frame.
     */
    private void drawColumn(int image, int unused, int x, int y, int tileRow) {
        SpriteDraw.drawImage(image, x + shakeX, y + dropOffset + shakeY, 20, (byte) 0, 0);
        dropSpeed += 30;
        dropOffset += 20 + dropSpeed;
        if (dropOffset > (320 - SpriteDraw.getImage(58).getHeight()) / 2 - y) {
            dropOffset = (320 - SpriteDraw.getImage(58).getHeight()) / 2 - y;
            for (int l3 = 0; l3 < 4; l3++) {
                // Tiles are 40 x 34. Tile l3 is drawn at x 350 - tileX[l3] and at y = -2y, which
                // is twice the portrait height.
                SpriteDraw.drawRegion(29, 350 - tileX[l3] + shakeX, (-y << 1) + shakeY, l3 * 40, (tileRow - 1) * 34, 40, 34, 20, (byte) 0, 0);
            }

            advanceTiles();
        }
    }

    /**
     * Moves the current tile left. When it passes its stop at 350 - (310 - 40 * tileIndex), that
     * is, x 40, 80, 120 or 160, it is clamped, the screen shakes, and the next tile starts in the
     * same call.
     */
    private void advanceTiles() {
        do {
            tileSpeed[tileIndex] += 20;
            tileX[tileIndex] += 0 + tileSpeed[tileIndex];
            if (tileX[tileIndex] <= 310 - tileIndex * 40) {
                return;
            }
            shaking = true;
            tileX[tileIndex] = 310 - tileIndex * 40;
            tileIndex++;
            // After the last tile lands, tileIndex is set back to 3, so each later call speeds
            // tile 3 up and clamps it again. Tile 3 lands at speed 80, so seven more calls pass
            // before its speed exceeds 200; then everything is reset and play resumes with the
            // turn of GameState.whoIsCase.
            if (tileSpeed[3] > 200) {
                for (int i4 = 0; i4 < 4; i4++) {
                    tileX[i4] = 0;
                    tileSpeed[i4] = 0;
                }

                dropOffset = 0;
                flashTimer = 0;
                dropSpeed = 0;
                tileIndex = 0;
                setState((byte) 7);
                System.out.println("whoIsCase:" + GameState.whoIsCase);
                if (GameState.whoIsCase == 0) {
                    game.startPlayerTurn(0);
                } else {
                    game.startOpponentTurn();
                }
            }
        } while (tileIndex <= 3);
        // Leaving tileIndex at 4 would index past the arrays on the next call. This line also
        // clears the shake set by the last landing.
        tileIndex = 3;
        shaking = false;
    }

    /**
     * Draws tutorial page tutorialPage: a picture for that page, its text wrapped to 180 pixels,
     * the page number, and the label for the right soft key, which keyPressed maps to state 7.
     */
    private void drawTutorial() {
        this.tutorialLines = wrapText(this.tutorialTexts[this.tutorialPage], 180);
        // Each tutorial text fits on one page, so the help screen's page must not carry over.
        this.helpPage = 0;
        switch (this.tutorialPage) {
            case 0:
                SpriteDraw.drawRegion(57, 108, 50, 0, 0, 23, 62, 20, (byte) 0, 0);
                break;

            case 1:
                SpriteDraw.drawRegion(89, (240 - SpriteDraw.getImage(89).getWidth()) / 2, 90, 0, 14, 86, 28, 20, (byte) 0, 0);
                break;

            case 2:
                for (int i2 = 0; i2 < 5; i2++) {
                    SpriteDraw.drawImage(30, 70 + i2 * 20, 100, 20, (byte) 0, 100);
                }

                break;
        }
        drawTextList(this.tutorialLines, 30, 130, 200, 20, 0xffffff, 0, false);
        SpriteDraw.drawString((byte) 4, "<" + (this.tutorialPage + 1) + ">", (240 - font.stringWidth("<" + (this.tutorialPage + 1) + ">")) / 2, 260, 20, 0xffffff, 0);
        SpriteDraw.drawString((byte) 4, "进入游戏", 240 - font.stringWidth("进入游戏"), 320 - font.getHeight(), 20, 0xff0000, 0);
    }

    /**
     * Draws the chosen tip line by line from y 20, each line centred and wrapped to 200 pixels.
     */
    private void drawTip() {
        String[] lines = wrapText(this.tips[this.tipIndex], 200);
        for (int i = 0; i < lines.length; i++) {
            int width = font.stringWidth(lines[i]);
            SpriteDraw.drawString((byte) 4, lines[i], (240 - width) / 2, 20 + i * font.getHeight(), 20, 0xffffff, 1);
        }
    }

    private void drawTitle(String title) {
        drawPanel();
        SpriteDraw.drawString((byte) 4, title, 120, 70, 33, 0xff0000, 10);
    }

    private static void drawPanel() {
        SpriteDraw.drawImage(47, 30, 29, 20, (byte) 0, 0);
    }

    /**
     * Draws one page of lines starting at (x, y). Pages are counted by helpPage, which every
     * caller shares; the help screen's key handler moves it, and the tutorial sets it to 0. With
     * showPageNumber set, the page number is drawn one line below the page.
     */
    private void drawTextList(String[] lines, int x, int y, int halfHeight, int anchor, int color, int layer, boolean showPageNumber) {
        int lineHeight = font.getHeight();
        // Lines per page is 2 * halfHeight / lineHeight - 1; with a 16-pixel font and halfHeight
        // 90 that gives 180 / 16 - 1 = 10.
        int linesPerPage = 2 * halfHeight / lineHeight - 1;
        boolean lastPage = (helpPage + 1) * linesPerPage >= lines.length;
        helpPageCount = lines.length / linesPerPage;
        if (lastPage) {
            for (int i = helpPage * linesPerPage; i < lines.length; i++) {
                SpriteDraw.drawString((byte) 4, lines[i], x, y + (i - helpPage * linesPerPage) * lineHeight, anchor, color, layer);
            }

        } else {
            for (int i = 0; i < linesPerPage; i++) {
                SpriteDraw.drawString((byte) 4, lines[i + helpPage * linesPerPage], x, y + i * lineHeight, anchor, color, layer);
            }

        }
        // The number sits one line below a full page, however many lines the current page holds.
        if (showPageNumber) {
            SpriteDraw.drawString((byte) 4, "<" + (helpPage + 1) + ">", (240 - font.stringWidth("<" + (helpPage + 1) + ">")) / 2, y + (linesPerPage + 1) * lineHeight, anchor, color, layer);
        }
    }

    /**
     * Draws the settings screen: the sound type row (0) and the volume row (1), with the current
     * row highlighted and flanked by left and right arrows. Volume is shown as five outlined bars
     * of heights 3..15, filled up to volume.
     */
    private void drawSettings() {
        drawStarfield();
        SpriteDraw.drawString((byte) 4, "游戏设置", 120, 57, 17, 0xff0000, 10);
        SpriteDraw.drawString((byte) 4, "选择声音类型", 120, 107, 17, 0, 10);
        String soundType;
        if (useMusic) {
            soundType = "游戏音乐";
        } else {
            soundType = "游戏音效";
        }
        SpriteDraw.drawString((byte) 4, soundType, 120, 127, 17, 65280, 10);
        SpriteDraw.drawString((byte) 4, "声音大小", 120, 157, 17, 0, 10);
        String onOff;
        if (soundOn) {
            onOff = "开";
        } else {
            onOff = "关";
        }
        for (int i2 = 1; i2 <= volume; i2++) {
            SpriteDraw.drawRect((byte) 1, 98 + i2 * 6, 192, 5, i2 * 3, true, 40, 65280, 10);
        }

        for (int j2 = 1; j2 <= 5; j2++) {
            SpriteDraw.drawRect((byte) 1, 98 + j2 * 6, 192, 5, j2 * 3, false, 40, 0, 10);
        }

        switch (settingsRow) {
            case 0:
                SpriteDraw.drawRect((byte) 1, 80, 126, 80, 20, true, 20, 8127749, 9);
                for (int i = 0; i < 2; i++) {
                    // The arrow x positions depend on the label width, so the arrows frame the
                    // label.
                    drawArrow(75 + i * (font.stringWidth(soundType) + 15), 57 + (i == 0 ? 78 : 73), 5, false, 65280, i == 0 ? 2 : 3, 10);
                }

                break;

            case 1:
                SpriteDraw.drawRect((byte) 1, 80, 176, 80, 20, true, 20, 8127749, 9);
                for (int i = 0; i < 2; i++) {
                    // onOff is not drawn; its width only places the row 1 arrows.
                    drawArrow(92 + i * (font.stringWidth(onOff) + 35), 57 + (i == 0 ? 128 : 123), 5, false, 65280, i == 0 ? 2 : 3, 10);
                }

                break;
        }
        drawPanel();
        drawBottomBars(false, true, 0, 0, 0, 0);
    }

    /**
     * Stops all four players; each slot is called, so the players must exist.
     */
    private void stopSounds() {
        this.musicPlayers[0].stop(this.menuMusic);
        this.musicPlayers[1].stop(this.gameMusic);
        this.musicPlayers[2].stop(this.csSound);
        this.musicPlayers[3].stop(this.chuSound);
    }

    /**
     * Handles a key for the current state. Digit keys arrive as their MIDP codes 48..57
     * (Canvas.KEY_NUM0..KEY_NUM9). Wherever both appear, the code pairs -1, -2, -3 and -4 with 2,
     * 8, 4 and 6, and -5 with 5; -6 and -7 act as the left and right soft keys.
     */
    public final void keyPressed(int key) {
        switch (state) {
            case -1:
                PopupScreen.keyPressed(key, this);
                return;

            case 0:
                if (key == 53) {
                    listOffset = 130;
                    return;
                }
                break;

            case 2:
                switch (key) {
                    case -6:
                    case -5:
                    case 53:
                        // Rows 0..5 go to the mode menu, settings, help, about,
                        // GameMIDlet.platform.open() with sounds stopped, and the exit
                        // confirmation.
                        switch (mainMenuIndex) {
                            case 0:
                                GameMIDlet.frameDelay = 100;
                                matchType = 0;
                                game.gameType = 2;
                                game.phase = 0;
                                GameState.opponents = new byte[]{-1, -1, -1};
                                setState((byte) 17);
                                roundFlag = 0;
                                GameState.round = 0;
                                break;
                            case 1:
                                setState((byte) 4);
                                break;
                            case 2:
                                setState((byte) 5);
                                break;
                            case 3:
                                setState((byte) 6);
                                break;
                            case 4:
                                stopSounds();
                                GameMIDlet.platform.open();
                                break;
                            case 5:
                                setState((byte) 109);
                                return;
                            default:
                                return;
                        }
                        return;
                    case -2:
                    case 56:
                        // Row changes are ignored while the rows slide, and they wrap at both
                        // ends.
                        if (!menuSliding && ++mainMenuIndex > 5) {
                            mainMenuIndex = 0;
                        }
                        break;
                    case -1:
                    case 50:
                        if (!menuSliding && --mainMenuIndex < 0) {
                            mainMenuIndex = 5;
                        }
                        break;
                }
                return;

            // -7 goes straight back to play without the music swap that row 0 makes. Confirm only
            // starts the curtain, and drawPauseMenu switches the screen when it closes.
            case 3:
                switch (key) {
                    case -7:
                        setState((byte) 7);
                        return;
                    case -6:
                    case -5:
                    case 53:
                        curtainClosing = true;
                        break;
                    case -2:
                    case 56:
                        selection = selection == 4 ? 0 : selection + 1;
                        return;
                    case -1:
                    case 50:
                        selection = selection == 0 ? 4 : selection - 1;
                        return;
                }
                return;

            case 4:
                switch (key) {
                    case -7:
                        setState(previousState);
                        break;

                    // On row 0, both left and right just toggle useMusic. On row 1, right raises
                    // the volume to at most 5 and turns sound on, and the chu sound previews the
                    // level when music is off.
                    case -4:
                    case 54:
                        if (settingsRow == 0) {
                            useMusic = !useMusic;
                        } else {
                            volume++;
                            if (volume > 0) {
                                soundOn = true;
                            }
                            if (!useMusic) {
                                musicPlayers[3].play(chuSound, false, false);
                            }
                            if (volume > 5) {
                                volume = 5;
                            }
                        }
                        return;

                    case -3:
                    case 52:
                        if (settingsRow == 0) {
                            useMusic = !useMusic;
                            return;
                        }
                        // Lowering the volume to 0 turns sound off, which paint then treats as
                        // muted.
                        volume--;
                        if (volume < 0) {
                            volume = 0;
                        }
                        if (!useMusic) {
                            musicPlayers[3].play(chuSound, false, false);
                        }
                        if (volume == 0) {
                            soundOn = false;
                            return;
                        }
                        break;

                    case -2:
                    case 56:
                        settingsRow = 1;
                        return;

                    case -1:
                    case 50:
                        settingsRow = 0;
                        return;
                }
                return;

            case 5:
                switch (key) {
                    case -7:
                        setState(previousState);
                        break;
                    case -4:
                    case 54:
                        // Clamped to the page count that drawTextList worked out on the last
                        // frame.
                        helpPage++;
                        if (helpPage > helpPageCount) {
                            helpPage = helpPageCount;
                        }
                        break;
                    case -3:
                    case 52:
                        helpPage--;
                        if (helpPage < 0) {
                            helpPage = 0;
                        }
                        break;
                }
                return;

            case 6:
                switch (key) {
                    case -7:
                        setState(previousState);
                        break;
                }
                // The box is made by the first paint of this screen.
                if (aboutBox != null) {
                    aboutBox.keyPressed(key);
                }
                break;

            case 7:
                game.handleKey(key);
                return;

            case 8:
                idleTicks = 0;
                setState((byte) 2);
                return;

            // Any key resumes: the saved state comes back, except that interrupted play resumes in
            // the pause menu, and sound is switched on.
            case 9:
                state = stateBeforePause;
                soundOn = true;
                if (state == 7) {
                    state = 3;
                }
                repaint();
                return;

            // Item browser: up and down cycle the five items, confirm moves to state 12, and -7
            // returns to play.
            case 11:
                switch (key) {
                    case -7:
                        setState((byte) 7);
                        return;
                    case -6:
                    case -5:
                    case 53:
                        setState((byte) 12);
                        break;
                    case -2:
                    case 56:
                        if (++skillIndex > 4) {
                            skillIndex = 0;
                        }
                        return;
                    case -1:
                    case 50:
                        if (--skillIndex < 0) {
                            skillIndex = 4;
                        }
                        return;
                }
                return;

            case 12:
                switch (key) {
                    case -7:
                        setState((byte) 11);
                        return;
                    case -6:
                    case -5:
                    case 53:
                        // Using an item needs GameState.itemCount above 0; otherwise state 13 is
                        // shown. Items 0 and 1 need neither side waiting and tiles on the table,
                        // while items 2..4 need only that neither side is waiting. Each accepted
                        // item returns to state 7, sets its game mode (21, 20, 22, 19 or 27) and
                        // uses up one count.
                        if (GameState.itemCount > 0) {
                            switch (skillIndex) {
                                case 0:
                                    if (GameState.playerWaiting || GameState.cpuWaiting) {
                                        setState((byte) 20);
                                        return;
                                    }
                                    if (!GameState.tilesOnTable) {
                                        setState((byte) 19);
                                        return;
                                    }
                                    setState((byte) 7);
                                    game.setMode(21, 0);
                                    if (--GameState.itemCount < 0) {
                                        GameState.itemCount = 0;
                                    }
                                    return;
                                case 1:
                                    if (GameState.playerWaiting || GameState.cpuWaiting) {
                                        setState((byte) 20);
                                        return;
                                    }
                                    if (!GameState.tilesOnTable) {
                                        setState((byte) 19);
                                        return;
                                    }
                                    setState((byte) 7);
                                    game.setMode(20, 0);
                                    if (--GameState.itemCount < 0) {
                                        GameState.itemCount = 0;
                                    }
                                    return;
                                case 2:
                                    if (!GameState.playerWaiting && !GameState.cpuWaiting) {
                                        setState((byte) 7);
                                        game.setMode(22, 0);
                                        if (--GameState.itemCount < 0) {
                                            GameState.itemCount = 0;
                                        }
                                        return;
                                    }
                                    setState((byte) 20);
                                    return;
                                case 3:
                                    if (!GameState.playerWaiting && !GameState.cpuWaiting) {
                                        setState((byte) 7);
                                        game.setMode(19, 0);
                                        if (--GameState.itemCount < 0) {
                                            GameState.itemCount = 0;
                                        }
                                        return;
                                    }
                                    setState((byte) 20);
                                    return;
                                case 4:
                                    if (!GameState.playerWaiting && !GameState.cpuWaiting) {
                                        setState((byte) 7);
                                        game.setMode(27, 0);
                                        if (--GameState.itemCount < 0) {
                                            GameState.itemCount = 0;
                                        }
                                        return;
                                    }
                                    setState((byte) 20);
                                    return;
                            }
                            return;
                        }
                        setState((byte) 13);
                        break;
                }
                return;

            // All three warnings return to the item browser.
            case 13:
            case 19:
            case 20:
                switch (key) {
                    case -7:
                    case -6:
                    case -5:
                    case 53:
                        setState((byte) 11);
                        break;
                }
                return;

            case 14:
                switch (key) {
                    case -7:
                    case -6:
                    case -5:
                    case 53:
                        setState((byte) 2);
                        break;
                }
                return;

            // Exit screen: -7 exits, and confirm calls GameMIDlet.platform.open() before exiting.
            case 15:
                switch (key) {
                    case -7:
                        GameMIDlet.exit();
                        break;
                    case -6:
                    case -5:
                    case 53:
                        GameMIDlet.platform.open();
                        GameMIDlet.exit();
                        return;
                }
                return;

            // Choice of three, wrapping left and right. Confirm stores it in chosenOption and
            // returns to the main menu.
            case 16:
                switch (key) {
                    case -6:
                    case -5:
                    case 53:
                        chosenOption = selection;
                        setState((byte) 2);
                        break;
                    case -4:
                    case 54:
                        selection = selection == 2 ? 0 : selection + 1;
                        return;
                    case -3:
                    case 52:
                        selection = selection == 0 ? 2 : selection - 1;
                        return;
                }
                return;

            case 17:
                switch (key) {
                    case -7:
                        setState((byte) 2);
                        break;
                    case -6:
                    case -5:
                    case 53:
                        keyLatch = false;
                        keyRepeat = false;
                        // Confirm only starts the slide; drawModeMenu starts the mode when the
                        // slide ends. The two key flags are cleared first.
                        menuSliding = true;
                        return;
                    case -2:
                    case 56:
                        if (!menuSliding && ++selection > 3) {
                            selection = 0;
                        }
                        return;
                    case -1:
                    case 50:
                        if (!menuSliding && --selection < 0) {
                            selection = 3;
                        }
                        return;
                }
                return;

            // Scroll view. Key 5 leaves, returning to the mode menu for a gameType 2 match with
            // matchType 2 and otherwise to loading with mode 15. The arrows scroll by 10 and stop
            // exactly at the limits: from scrollX 180, right gives 185.
            case 18:
                switch (key) {
                    case -5:
                    case 53:
                        scrollX = 0;
                        scrollY = 0;
                        if (matchType == 2 && game.gameType == 2) {
                            setState((byte) 17);
                            return;
                        }
                        game.setMode(15, 0);
                        roundFlag = 0;
                        setState((byte) 1);
                        break;
                    case -4:
                    case 54:
                        if (scrollX < 185 && (scrollX += 10) >= 185) {
                            scrollX = 185;
                        }
                        return;
                    case -3:
                    case 52:
                        if (scrollX > 0 && (scrollX -= 10) <= 0) {
                            scrollX = 0;
                        }
                        return;
                    case -2:
                    case 56:
                        if (scrollY < 0 && (scrollY += 10) >= 0) {
                            scrollY = 0;
                        }
                        return;
                    case -1:
                    case 50:
                        if (scrollY > -95 && (scrollY -= 10) <= -95) {
                            scrollY = -95;
                        }
                        return;
                }
                return;

            case 21:
                return;

            // -6 returns to play with the game's menu and focus reset. The left keys move
            // listOffset as described at that field, and right does nothing.
            case 22:
                switch (key) {
                    case -7:
                        setState((byte) 2);
                        break;
                    case -6:
                        game.menuIndex = 0;
                        game.focusIndex = -1;
                        setState((byte) 7);
                        game.setMode(15, 0);
                        return;
                    case -4:
                    case 54:
                        return;
                    case -3:
                    case 52:
                        if (selection == 4) {
                            if (--listOffset < 0) {
                                listOffset = 14;
                            }
                            return;
                        }
                        if (listOffset > 0) {
                            listOffset--;
                        }
                        return;
                }
                return;

            // Dialogue keys. Apart from -7, which jumps the chapter 1 opening text to 600, every
            // key here needs introTimer of at least 500, and key 0 needs more than 500.
            case 100:
                switch (key) {
                    case -7:
                        if (GameState.chapter == 1 && introTimer < 500) {
                            introTimer = 600;
                        }
                        break;
                    case -5:
                    case 53:
                        // Moving on needs the last lines visible: fewer than 3 lines, or
                        // dialogueScroll at lines - 3. With 5 lines, the player must scroll down
                        // twice before key 5 moves on.
                        if (introTimer >= 500 && dialogueLines != null && (dialogueLines.length < 3 || dialogueScroll == dialogueLines.length - 3)) {
                            dialogueScroll = 0;
                            dialogueIndex++;
                            // The background changes at these indexes, so the band wipe restarts.
                            switch (GameState.chapter) {
                                case 2:
                                    if (dialogueIndex == 11) {
                                        scrollBase = 24;
                                        scrollStep = 0;
                                    }
                                    break;

                                case 3:
                                    if (dialogueIndex == 19) {
                                        scrollBase = 24;
                                        scrollStep = 0;
                                    }
                                    break;

                                case 4:
                                    if (dialogueIndex == 18) {
                                        scrollBase = 24;
                                        scrollStep = 0;
                                    }
                                    break;
                            }
                            // Past the last entry, chapters below 6 load a match, and chapter 6
                            // shows the final picture.
                            if (dialogueIndex > dialogues[GameState.chapter - 1].length - 1) {
                                dialogueIndex = 0;
                                if (GameState.chapter < 6) {
                                    setState((byte) 1);
                                } else {
                                    setState((byte) 8);
                                }
                            }
                        }
                        break;
                    case -2:
                    case 56:
                        // Scrolling needs at least 3 wrapped lines and stops at
                        // dialogueLines.length - 3, so the last three lines fill the box.
                        if (introTimer >= 500 && dialogueLines != null && dialogueLines.length >= 3) {
                            dialogueScroll++;
                            if (dialogueScroll > dialogueLines.length - 3) {
                                dialogueScroll = dialogueLines.length - 3;
                            }
                        }
                        break;
                    case -1:
                    case 50:
                        if (introTimer >= 500 && dialogueLines != null && dialogueLines.length >= 3) {
                            dialogueScroll--;
                            if (dialogueScroll < 0) {
                                dialogueScroll = 0;
                            }
                        }
                        break;
                    // Key 0 skips the rest of the chapter's dialogue. It needs introTimer above
                    // 500, so it cannot cut the opening text short.
                    case 48:
                        if (introTimer > 500) {
                            dialogueScroll = 0;
                            dialogueIndex = 0;
                            if (GameState.chapter < 6) {
                                setState((byte) 1);
                            } else {
                                setState((byte) 8);
                            }
                        }
                        break;
                }
                return;

            case 101:
                return;

            // Title screen: any of the listed keys starts the door opening, and other codes are
            // ignored.
            case 102:
                switch (key) {
                    case -11:
                    case -7:
                    case -6:
                    case -5:
                    case -4:
                    case -3:
                    case -2:
                    case -1:
                    case 35:
                    case 42:
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                    case 57:
                        titleStarted = true;
                        return;
                    default:
                        return;
                }

            case 103:
                if (key == -7) {
                    setState((byte) 17);
                    return;
                }
                break;

            // Continue prompt: -3 and -4 move between 0 and 1, -5 confirms, and the digit keys do
            // nothing here. Choosing 1 resets the chapter to 1 and the stage to 0 and saves before
            // the dialogue starts.
            case 104:
                if (key == -3 && continueChoice > 0) {
                    continueChoice--;
                }
                if (key == -4 && continueChoice < 1) {
                    continueChoice++;
                }
                if (key == -5) {
                    if (continueChoice == 0) {
                        setState((byte) 100);
                        return;
                    }
                    if (continueChoice == 1) {
                        GameState.chapter = 1;
                        game.stage = 0;
                        saveData[1] = GameState.chapter;
                        writeRecord(saveData, "save");
                        setState((byte) 100);
                        return;
                    }
                }
                break;

            // -7 skips the logo with the same steps drawLogo runs when the logo ends: stop the
            // logo music, drop its player, create the four players, carry soundOn into useMusic,
            // and go to the title.
            case 105:
                if (key == -7) {
                    music.stop(flashMusic);
                    music = null;
                    for (int i2 = 0; i2 < musicPlayers.length; i2++) {
                        musicPlayers[i2] = new MidiPlayer();
                    }
                    menuMusic = musicPlayers[0].load("menubgm.mid", 0);
                    gameMusic = musicPlayers[1].load("gamebgm.mid", 0);
                    csSound = musicPlayers[2].load("cs.wav", 3);
                    chuSound = musicPlayers[3].load("chu.wav", 3);
                    if (soundOn) {
                        useMusic = true;
                    } else {
                        useMusic = false;
                    }
                    setState((byte) 102);
                    return;
                }
                break;

            // Music question: -6 turns sound on at volume 2 and starts the logo music, while -7
            // leaves sound off. Both continue to the logo.
            case 106:
                if (key == -6) {
                    volume = 2;
                    soundOn = true;
                    music.setVolume(volume);
                    music.play(flashMusic, false, false);
                    setState((byte) 105);
                }
                if (key == -7) {
                    soundOn = false;
                    setState((byte) 105);
                    return;
                }
                break;

            // Tutorial: left and right turn pages within 0..2, and -7 starts play.
            case 107:
                switch (key) {
                    case -7:
                        setState((byte) 7);
                        break;
                    case -4:
                    case 54:
                        tutorialPage++;
                        if (tutorialPage > 2) {
                            tutorialPage = 2;
                        }
                        return;
                    case -3:
                    case 52:
                        tutorialPage--;
                        if (tutorialPage < 0) {
                            tutorialPage = 0;
                        }
                        return;
                }
                return;

            // Return-to-menu confirmation: -7 goes back to the pause menu. -6 stops sound, records
            // both players' scores for a gameType 2 match, updates the rank table, saves the score
            // and chapter, drops the music players so the next paint recreates them, and resets
            // the game.
            case 108:
                switch (key) {
                    case -7:
                        setState((byte) 3);
                        break;
                    case -6:
                        stopSounds();
                        switch (game.gameType) {
                            case 2:
                                for (int i3 = 0; i3 < savedScores.length; i3++) {
                                    savedScores[i3][0] = GameState.players[i3].score;
                                    savedScores[i3][1] = RoundInfo.count;
                                }
                                break;
                        }
                        // saveProgress writes the record once; the second write below adds the
                        // updated score and chapter.
                        saveProgress();
                        GameState.playerScore = GameState.players[0].score;
                        System.out.println("存储记录...");
                        saveData[0] = GameState.playerScore;
                        saveData[1] = GameState.chapter;
                        writeRecord(saveData, "save");
                        setState((byte) 2);
                        for (int i3 = 0; i3 < musicPlayers.length; i3++) {
                            musicPlayers[i3] = null;
                        }
                        game.reset();
                        return;
                }
                return;

            // Exit confirmation: -6 goes to the exit screen, and -7 goes back to the main menu.
            case 109:
                switch (key) {
                    case -7:
                        setState((byte) 2);
                        break;
                    case -6:
                        setState((byte) 15);
                        return;
                }
                return;

            default:
                break;
        }
    }

    /**
     * Only play reacts to key release.
     */
    public final void keyReleased(int key) {
        if (state == 7) {
            game.handleKeyRelease();
        }
    }

    // insertion sort of the queued draw entries by depth, then draw them in order
    private void flushDrawQueue(Graphics graphics) {
        // order holds queue indexes, and depth holds their sort keys. Each out-of-place entry is
        // shifted back past every entry with a greater depth, so entries of equal depth keep their
        // queued order.
        for (int i2 = 1; i2 < SpriteDraw.queueSize; i2++) {
            if (SpriteDraw.depth[SpriteDraw.order[i2]] < SpriteDraw.depth[SpriteDraw.order[i2 - 1]]) {
                int j2 = SpriteDraw.order[i2];
                int k2 = i2 - 1;
                do {
                    SpriteDraw.order[k2 + 1] = SpriteDraw.order[k2];
                } while (--k2 >= 0 && SpriteDraw.depth[j2] < SpriteDraw.depth[SpriteDraw.order[k2]]);
                SpriteDraw.order[k2 + 1] = j2;
            }
        }

        for (int l2 = 0; l2 < SpriteDraw.queueSize; l2++) {
            SpriteDraw.drawEntry(graphics, SpriteDraw.order[l2]);
        }

        // Empties the queue so the next frame starts fresh.
        SpriteDraw.queueSize = 0;
    }

    public static int spriteHeight(short image) {
        return SpriteDraw.getImage(image).getHeight();
    }

    public final void showNotify() {
    }

    /**
     * When the canvas is hidden, mutes everything and switches to state 9, keeping the old state
     * for the resume key. The early return stops a second hide from saving 9 as that state.
     */
    public final void hideNotify() {
        if (state == 9) {
            return;
        }
        soundOn = false;
        stopSounds();
        stateBeforePause = state;
        state = 9;
    }

    /**
     * Fills the array with distinct values from 4..9. Each pick retries until it lands on an unused
     * slot, so the array must be shorter than the number of slots random(5) can reach, or the loop
     * never ends.
     */
    public static void shuffleValues(int[] values) {
        int[] pool = new int[]{4, 5, 6, 7, 8, 9};
        for (int i = 0; i < values.length; i++) {
            int rand = GameState.random(5);
            while (pool[rand] == -1) {
                rand = GameState.random(5);
            }

            values[i] = pool[rand];
            pool[rand] = -1;
        }
    }

    /**
     * Deletes the store so the flag record written next is its only record. A missing store only
     * prints a stack trace.
     */
    private static void deleteFlagStore() {
        try {
            RecordStore.deleteRecordStore("QMLWDDZ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the flag store into flagStore, creating it if it is missing. Failures are printed, and
     * flagStore keeps its old value.
     */
    private void openFlagStore() {
        try {
            flagStore = RecordStore.openRecordStore("QMLWDDZ", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the ints as one record in the named store. Record 1 is overwritten when the store
     * holds any record; otherwise a new record is added, and a missing store is created with the
     * record added. Returns true on success and false on null arguments or any other failure. For
     * example, 258 is stored as the bytes 2, 1, 0, 0.
     */
    public static boolean writeRecord(int[] values, String name) {
        if (values == null || name == null) {
            return false;
        }
        RecordStore recordStore = null;
        try {
            // little-endian packing of each int
            byte[] bytes = new byte[4 * values.length];
            for (int i = 0; i < values.length; i++) {
                for (int k = 0; k < 4; k++) {
                    bytes[(i << 2) + k] = (byte) (values[i] >>> k * 8);
                }
            }

            try {
                recordStore = RecordStore.openRecordStore(name, false);
                // Record ids in a MIDP store start at 1, so record 1 is the one made by the
                // store's first addRecord.
                if (recordStore.getNumRecords() > 0) {
                    recordStore.setRecord(1, bytes, 0, bytes.length);
                } else {
                    recordStore.addRecord(bytes, 0, bytes.length);
                }
                recordStore.closeRecordStore();
                // Cleared so the finally block does not close the store a second time.
                recordStore = null;
                return true;
            } catch (RecordStoreNotFoundException e) {
                // The store did not exist, so it is created and the first record is added.
                recordStore = RecordStore.openRecordStore(name, true);
                recordStore.addRecord(bytes, 0, bytes.length);
                recordStore.closeRecordStore();
                recordStore = null;
                return true;
            } catch (Exception e) {
            } finally {
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Reads record 1 of the named store and unpacks it into ints, the reverse of writeRecord: the
     * bytes 2, 1, 0, 0 give 2 | 1 << 8 = 258.
     */
    private static int[] readRecord(String name) {
        RecordStore recordStore = null;
        if (name != null) {
            try {
                recordStore = RecordStore.openRecordStore(name, false);
                byte[] record = recordStore.getRecord(1);
                // The store is closed before decoding, and the variable is cleared so the finally
                // block does not close it again.
                recordStore.closeRecordStore();
                recordStore = null;
                // A record under 4 bytes gives null. Trailing bytes beyond a multiple of 4 are
                // ignored. A missing store, missing record 1 or any other failure also ends in
                // null.
                if (record.length >= 4) {
                    int[] values = new int[record.length / 4];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = 0;
                        for (int j = 0; j < 4; j++) {
                            // << binds tighter than &, so each byte is shifted into place and then
                            // masked with 255 << 8*j. The mask strips the sign extension of a
                            // negative byte. For example, byte -1 at j = 1 gives (-1 << 8) &
                            // 0xFF00 = 0xFF00.
                            values[i] |= record[(i << 2) + j] << j * 8 & 255 << j * 8;
                        }
                    }
                    return values;
                }
                return null;
            } catch (RecordStoreNotFoundException e) {
            } catch (Exception e) {
            } finally {
                try {
                    if (recordStore != null) {
                        recordStore.closeRecordStore();
                    }
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Puts the latest result into the rank table and saves. A positive GameState.matchScore is
     * used, otherwise player 0's score; it replaces the last entry, together with GameState.round,
     * only if it is higher. The table is not re-sorted here; drawRanking moves the new entry up
     * one place per frame. With the default table, 3000 replaces 200 and rises past 500, 1000 and
     * 2000 in three frames.
     */
    public static void saveProgress() {
        if (GameState.matchScore > 0) {
            if (GameState.matchScore > topScores[topScores.length - 1]) {
                topScores[topScores.length - 1] = GameState.matchScore;
                topRounds[topScores.length - 1] = GameState.round;
            }
        } else if (GameState.players[0].score > topScores[topScores.length - 1]) {
            topScores[topScores.length - 1] = GameState.players[0].score;
            topRounds[topScores.length - 1] = GameState.round;
        }
        // Copies both tables into saveData[3..16] before writing.
        for (int i2 = 3; i2 < topScores.length + 3; i2++) {
            saveData[i2] = topScores[i2 - 3];
            saveData[i2 + topRounds.length] = topRounds[i2 - 3];
        }

        writeRecord(saveData, "save");
    }

    /**
     * Shows the rank table: rank numbers 1..7 down the left, then, once the scores are in order,
     * each entry's round icon from strip 106 and its score. Rank 1 and the top score use the large
     * digits.
     */
    private void drawRanking() {
        if (9999 > topScores[topScores.length - 1] && rankFresh) {
            rankFresh = false;
        }
        SpriteDraw.drawImage(12, 0, 0, 20, (byte) 0, 0);
        SpriteDraw.drawImage(117, (240 - SpriteDraw.getImage(117).getWidth()) / 2, 15, 20, (byte) 0, 0);
        for (int rank = 1; rank < topScores.length + 1; rank++) {
            drawNumber(rank, 20, 35 + rank * 35, rank == 1, 0);
        }

        // one bubble-sort step per frame; the list is drawn once it is sorted
        boolean sorted = true;
        for (int i = 1; i < topScores.length; i++) {
            // Scores and rounds swap together, so each round stays with its score. Equal scores
            // are never swapped, so their order is kept.
            if (topScores[i] > topScores[i - 1]) {
                int swap = topScores[i];
                topScores[i] = topScores[i - 1];
                topScores[i - 1] = swap;
                swap = topRounds[i];
                topRounds[i] = topRounds[i - 1];
                topRounds[i - 1] = swap;
                sorted = false;
                break;
            }
        }

        if (sorted) {
            for (int i = 0; i < topScores.length; i++) {
                SpriteDraw.drawRegion(106, 60, 65 + i * 35, topRounds[i] * 29, 0, 29, 30, 20, (byte) 0, 0);
                drawNumber(topScores[i], 110, 70 + i * 35, i == 0, 0);
            }
        }
    }

    /**
     * Draws a value of up to seven digits from a digit strip, 20 pixels apart, skipping leading
     * zeros. For example, 2000 splits into 0, 0, 0, 2, 0, 0, 0; first becomes 3, and 2, 0, 0, 0
     * are drawn. A value of 0 has no non-zero digit, so first stays 0 and all seven zeros are
     * drawn. large picks strip 119 with 19 x 23 digits, otherwise strip 118 with 15 x 19 digits.
     */
    private static void drawNumber(int value, int x, int y, boolean large, int layer) {
        int[] digits = new int[7];
        digits[0] = value / 1000000;
        digits[1] = value % 1000000 / 100000;
        digits[2] = value % 100000 / 10000;
        digits[3] = value % 10000 / 1000;
        digits[4] = value % 1000 / 100;
        digits[5] = value % 100 / 10;
        digits[6] = value % 10;
        int first = 0;
        for (int i = 0; i < digits.length; i++) {
            if (digits[i] != 0) {
                first = i;
                break;
            }
        }

        for (int i = first; i < digits.length; i++) {
            SpriteDraw.drawRegion(large ? 119 : 118, x + (i - first) * 20, y, digits[i] * (large ? 19 : 15), 0, large ? 19 : 15, large ? 23 : 19, 20, (byte) 0, 0);
        }
    }

    /**
     * Draws the continue question in a centred box 40 pixels high per wrapped line, with the two
     * answers below it. An animated cursor sits under the answer continueChoice selects; its frame
     * counter is game.cursorFrame, cycling 0..2.
     */
    private void drawContinuePrompt() {
        String[] lines = wrapText("是否继续上次游戏，如选否游戏会重新开始并覆盖存档", 160);
        drawBox(180, lines.length * 40, 0);
        for (int i = 0; i < lines.length; i++) {
            int width = font.stringWidth(lines[i]);
            SpriteDraw.drawString((byte) 4, lines[i], (240 - width) / 2, (320 - lines.length * 35) / 2 + i * font.getHeight(), 20, 0xff0000, 0);
        }

        SpriteDraw.drawString((byte) 4, "是", 70, 125 + 3 * font.getHeight(), 20, 0, 0);
        int noWidth = font.stringWidth("否");
        SpriteDraw.drawString((byte) 4, "否", 170 - noWidth, 125 + 3 * font.getHeight(), 20, 0, 0);
        // The cursor x is 70 for choice 0 and 70 + noWidth + 75 for choice 1. Its frame comes from
        // strip 13 in 13-pixel steps.
        SpriteDraw.drawRegion(13, continueChoice * (noWidth + 75) + 70, 125 + 3 * font.getHeight(), game.cursorFrame * 13, 0, 13, 21, 36, (byte) 0, 0);
        if (++game.cursorFrame > 2) {
            game.cursorFrame = 0;
        }
    }

    /**
     * Draws the logo screen (state 105) as a chain of phases, each starting when the one before
     * reaches its end. Five colour columns uncover from their centres and then retract upward,
     * carrying their tile sprites; the centre column does the same. Then a band of coloured
     * stripes grows, a white flash opens from the middle, and the logo animates. On a frame
     * divisible by 33, the music players are created and the title screen takes over.
     */
    private void drawLogo() {
        SpriteDraw.drawRect((byte) 1, 0, 0, 240, 320, true, 20, 0, 0);
        // The flash is 2 * flashHeight tall, centred on y 160.
        SpriteDraw.drawRect((byte) 1, 0, 160 - flashHeight, 240, flashHeight << 1, true, 20, 0xffffff, 0);
        // Six colours repeated five times, so every stripe/2 + stripeShift index up to 29 names
        // one of them.
        int colors[] = {16679186, 182031, 5375471, 388335, 11860018, 15397633, 16679186, 182031, 5375471, 388335, 11860018,
                15397633, 16679186, 182031, 5375471, 388335, 11860018, 15397633, 16679186, 182031, 5375471, 388335,
                11860018, 15397633, 16679186, 182031, 5375471, 388335, 11860018, 15397633};
        // Tile animation cycle 0, 1, 2, 1, in 42-pixel frames.
        int[] frames = {0, 1, 2, 1};
        int images[] = {83, 84, 85, 86, 87, 88};
        // Stripe colour index is stripe/2 + stripeShift. At most this is 15 + 14 = 29, the last of
        // the 30 colour entries, so stripeShift must stay at 14 or below.
        for (int stripe = 30; stripe > stripeLimit; stripe--) {
            // Only even stripe numbers are drawn. Stripe s is 2 pixels tall at y 240 + 3s and
            // widens by 4 pixels per step.
            if (stripe % 2 == 0) {
                SpriteDraw.drawRect((byte) 1, 50 - (stripe << 1), 240 + stripe * 3, 140 + (stripe << 2), 2, true, 20, colors[stripe / 2 + stripeShift], 0);
            }
        }

        // Tiles 1..5 appear one at a time along y 200.
        for (int tile = 0; tile < tilesShown; tile++) {
            SpriteDraw.drawRegion(images[tile + 1], 10 + tile * 45, 200, frames[tileFrame] * 42, 0, 42, 63, 20, (byte) 0, 0);
        }

        int barColors[] = {16679186, 182031, 5375471, 388335, 11860018, 15397633};
        // Centre column: colour bar 0 and tile image 83, at x 105.
        SpriteDraw.drawRect((byte) 1, 105, 0, 42, 320 - anim[5], true, 20, barColors[0], 0);
        SpriteDraw.drawRegion(images[0], 105, 240, frames[tileFrame] * 42, 0, 42, 63, 20, (byte) 0, 0);
        SpriteDraw.drawRect((byte) 1, 105, 0, 21 - centerBarWidth, 320, true, 20, 0, 0);
        SpriteDraw.drawRect((byte) 1, 126 + centerBarWidth, 0, 21 - centerBarWidth, 320, true, 20, 0, 0);
        for (int k2 = 0; k2 < 5; k2++) {
            SpriteDraw.drawRect((byte) 1, 10 + k2 * 45, 0, 42, 320 - anim[k2], true, 20, barColors[k2 + 1], 0);
            SpriteDraw.drawRegion(images[k2 + 1], 10 + k2 * 45, 230 - anim[k2], frames[tileFrame] * 42, 0, 42, 63, 20, (byte) 0, 0);
            // Two black covers hide each column from its edges. As barWidth grows to 21 they
            // shrink to nothing, opening the 42-pixel column from the middle out.
            SpriteDraw.drawRect((byte) 1, 10 + k2 * 45, 0, 21 - barWidth, 320, true, 20, 0, 0);
            SpriteDraw.drawRect((byte) 1, 31 + k2 * 45 + barWidth, 0, 21 - barWidth, 320, true, 20, 0, 0);
        }

        if (flashHeight == 160) {
            int logos[] = {94, 95, 96, 97, 98, 99};
            SpriteDraw.drawImage(logos[logoFrame], (240 - SpriteDraw.getImage(logos[logoFrame]).getWidth()) / 2 + shakeX, -20 + shakeY, 20, (byte) 0, 0);
            if (logoFrame == 5) {
                SpriteDraw.drawRegion(100, 105 + shakeX, 100 + shakeY, anim[6] * 30, 0, 30, 30, 20, (byte) 0, 0);
            }
            if (anim[6] == 2) {
                SpriteDraw.drawRegion(101, 107 + shakeX, 100 + shakeY, anim[7] * 26, 0, 26, 29, 20, (byte) 0, 0);
            }
            SpriteDraw.drawImage(102, 240 - anim[8] + shakeX, 115 + shakeY, 20, (byte) 0, 0);
        }
        // Phase chain: 21 frames of reveal; then growBars(0) until anim[4] is full; then the
        // centre reveal and growBars(5) until anim[5] is full; then the stripes and the flash.
        barWidth++;
        if (barWidth > 21) {
            barWidth = 21;
            growBars(0);
            if (anim[4] == 320) {
                centerBarWidth++;
                if (centerBarWidth > 21) {
                    centerBarWidth = 21;
                    growBars(5);
                    if (anim[5] == 320) {
                        // Each frame lowers stripeLimit by 2. Once it would drop below 0, it stays
                        // at 0, and the steps below run on every frame, with stripeShift cycling
                        // 0..14.
                        stripeLimit -= 2;
                        if (stripeLimit < 0) {
                            stripeLimit = 0;
                            stripeShift++;
                            // A tile is added on each frame divisible by 3.
                            if (frame % 3 == 0) {
                                tilesShown++;
                                if (tilesShown > 5) {
                                    tilesShown = 5;
                                }
                            }
                            if (stripeShift > 14) {
                                stripeShift = 0;
                            }
                            // Growing by 10 per frame, flashHeight passes 160 on the 17th frame
                            // and stops there, and the logo steps start.
                            flashHeight += 10;
                            if (flashHeight > 160) {
                                flashHeight = 160;
                                logoFrame++;
                                if (logoFrame > 5) {
                                    logoFrame = 5;
                                    anim[6]++;
                                    if (anim[6] > 2) {
                                        anim[6] = 2;
                                        anim[7]++;
                                        if (anim[7] > 2) {
                                            anim[7] = 2;
                                            anim[8] += 50;
                                            if (anim[8] > 110) {
                                                anim[8] = 110;
                                                if (shakeOnce) {
                                                    shaking = true;
                                                    shakeOnce = false;
                                                }
                                                // The end waits for a frame divisible by 33, so it
                                                // can come up to 32 frames after the logo finishes.
                                                if (frame % 33 == 0) {
                                                    music.stop(flashMusic);
                                                    music = null;
                                                    for (int l2 = 0; l2 < musicPlayers.length; l2++) {
                                                        musicPlayers[l2] = new MidiPlayer();
                                                    }
                                                    menuMusic = musicPlayers[0].load("menubgm.mid", 0);
                                                    gameMusic = musicPlayers[1].load("gamebgm.mid", 0);
                                                    csSound = musicPlayers[2].load("cs.wav", 3);
                                                    chuSound = musicPlayers[3].load("chu.wav", 3);
                                                    if (soundOn) {
                                                        useMusic = true;
                                                    } else {
                                                        useMusic = false;
                                                    }
                                                    setState((byte) 102);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        tileFrame++;
        if (tileFrame > 3) {
            tileFrame = 0;
        }
    }

    // grows the bar at the index; a bar that reaches full height passes the growth on to the next one (up to index 4)
    private void growBars(int bar) {
        do {
            // Each call walks up from bar, adding 100 and clamping bars that are already full, and
            // stops at the first bar still below 320, so one bar grows per call. From zero,
            // growBars(0) gives bar 0 the values 100, 200 and 300; the fourth call clamps it to
            // 320 and gives bar 1 its first 100. growBars(5) touches only anim[5], since the loop
            // stops after index 4.
            anim[bar] += 100;
            if (anim[bar] <= 320) {
                return;
            }
            anim[bar] = 320;
        } while (++bar <= 4);
    }
}
