/*
 * Drives the menus, settings, help, story, pause menu, save and music as a player would, pressing
 * keys through GameDriver and reading MainCanvas's state and fields back. All tests share one
 * running game, so each test first puts the canvas into the state it starts from, with setState or
 * menu. Going by what the assertions show, 53 selects, 50 and 56 move up and down, 52 and 54 move
 * left and right, and -7 goes back.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;

/**
 * The screens around the table, driven by keys as a player does.
 */
public class ScreensTest {
    @BeforeClass
    public static void start() {
        GameDriver.start();
    }

    private static void menu(int item) {
        // Opens the main menu and places its cursor directly, so that one 53 then opens the chosen
        // item.
        GameDriver.setState(2);
        GameDriver.set(MainCanvas.class, "mainMenuIndex", item);
    }

    private static Object canvasField(String name) {
        return GameDriver.get(GameDriver.canvas(), name);
    }

    @Test
    public void mainMenuMovesWithWrapAndOpensEachChoice() {
        // Each row lists keys and then the expected state; the cursor carries over between rows,
        // so four ups from about (3) wrap round to exit (5).
        int[][] keysAndState = {{53, 17}, {56, 53, 4}, {56, 53, 5}, {56, 53, 6}, {50, 50, 50, 50, 53, 109}};
        menu(0);
        for (int[] k : keysAndState) {
            GameDriver.setState(2);
            for (int i = 0; i < k.length - 1; i++) {
                GameDriver.key(k[i]);
            }
            assertEquals(k[k.length - 1], GameDriver.state());
        }
    }

    @Test
    public void settingsSwitchSoundTypeAndVolumeWhereZeroIsOff() {
        menu(1);
        // Within settings, 50 and 56 choose the row and 54 and 52 change it; the first change
        // toggles between music and effects.
        GameDriver.key(53, 50);
        assertEquals(4, GameDriver.state());
        boolean music = GameDriver.canvas().useMusic;
        GameDriver.key(54);
        assertEquals(!music, GameDriver.canvas().useMusic);
        // Starting at volume 1, one left press reaches 0, and volume 0 also turns sound off.
        GameDriver.onEventThread(() -> GameDriver.canvas().volume = 1);
        GameDriver.key(56, 52);
        assertEquals(0, GameDriver.canvas().volume);
        assertFalse(GameDriver.canvas().soundOn);
        // Seven right presses from 0 stop at 5, and sound comes back on.
        GameDriver.key(54, 54, 54, 54, 54, 54, 54);
        assertEquals(5, GameDriver.canvas().volume);
        assertTrue(GameDriver.canvas().soundOn);
        GameDriver.key(-7);
        assertEquals(2, GameDriver.state());
    }

    @Test
    public void helpTurnsPagesAndAboutShowsItsBoxThenBack() {
        // Clearing aboutBox shows that the box is built on the about screen's first paint.
        GameDriver.set(GameDriver.canvas(), "aboutBox", null);
        menu(3);
        GameDriver.onEventThread(() -> {
            // Both keys run in one event-thread call, so no paint comes between them: back must
            // work before the box exists.
            GameDriver.canvas().keyPressed(53);
            GameDriver.canvas().keyPressed(-7);
        });
        assertEquals("back before the about box's first paint", 2, GameDriver.state());
        String[] lines = new String[30];
        Arrays.fill(lines, "x");
        // Thirty short lines make help span several pages.
        GameDriver.set(GameDriver.canvas(), "helpLines", lines);
        menu(2);
        GameDriver.key(53);
        GameDriver.frames(1);
        // Two pages forward and one back from page 0 leave page 1.
        GameDriver.key(54, 54, 52);
        assertEquals(1, canvasField("helpPage"));
        GameDriver.key(-7);
        GameDriver.key(56, 53);
        assertEquals(6, GameDriver.state());
        GameDriver.frames(1);
        assertNotNull(canvasField("aboutBox"));
        GameDriver.key(-7);
        assertEquals(2, GameDriver.state());
    }

    @Test
    public void moreGamesOpensTheChannelAddress() throws Exception {
        Vector<String> messages = new Vector<>();
        // The opened address arrives as an emulator message, and the menu stays on screen
        // afterwards.
        Message.addListener((level, title, text, t) -> messages.add(title + text));
        menu(4);
        GameDriver.key(53);
        for (int i = 0; i < 50 && messages.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(messages.toString().contains("http://localhost/"));
        assertEquals(2, GameDriver.state());
    }

    @Test
    public void modeMenuSlidesAwayThenStartsNormalModeWithoutSkills() {
        GameDriver.setState(17);
        // The moves end on selection 2; the menu slides away over several paints, and only after
        // that does the table (7) open.
        GameDriver.key(56, 56, 56, 50, 53);
        assertEquals(2, MainCanvas.selection);
        GameDriver.frames(3);
        assertEquals(17, GameDriver.state());
        GameDriver.waitForState(7, 3000);
        // Selection 2 starts normal mode with skills off.
        assertEquals(2, MainCanvas.gameMode);
        assertFalse(GameState.skillsEnabled);
    }

    @Test
    public void rankingOpensFromTheModeMenuAndGoesBack() {
        GameDriver.setState(17);
        GameDriver.key(50, 53);
        // 50 then 53 on the mode menu opens the ranking (103); back returns to the mode menu.
        GameDriver.waitForState(103, 3000);
        GameDriver.frames(8);
        GameDriver.key(-7);
        assertEquals(17, GameDriver.state());
    }

    @Test
    public void storyChapterOneCrawlDialogueLoadingAndTutorial() {
        GameDriver.set(MainCanvas.class, "firstPlay", true);
        GameState.chapter = 1;
        // The help pages are turned first, so the tutorial is later drawn after helpPage has
        // changed.
        menu(2);
        GameDriver.key(53);
        GameDriver.frames(1);
        GameDriver.key(54, -7);
        GameDriver.setState(17);
        GameDriver.key(53);
        GameDriver.waitForState(100, 3000);
        GameDriver.frames(1);
        // frameDelay is 50 while the crawl runs.
        assertEquals(50, GameMIDlet.frameDelay);
        GameDriver.key(-7);
        GameDriver.frames(1);
        // Eight downs and then 53 advance the dialogue by one line.
        GameDriver.key(56, 56, 56, 56, 56, 56, 56, 56, 53);
        assertEquals(1, canvasField("dialogueIndex"));
        GameDriver.frames(1);
        // Key 48 skips the rest of the dialogue into loading (1), which then shows the tutorial
        // (107).
        GameDriver.key(48);
        assertEquals(1, GameDriver.state());
        GameDriver.waitForState(107, 10000);
        assertTrue("the tutorial's text is drawn after a help page turn", drawsIn(20, 130, 210, 60));
        // Three tutorial pages forward and one back leave page 1; back then closes the tutorial at
        // the table.
        GameDriver.key(54, 54, 54, 52);
        assertEquals(1, canvasField("tutorialPage"));
        GameDriver.key(-7);
        assertEquals(7, GameDriver.state());
    }

    @Test
    public void continuePromptRestartRewritesTheSave() throws Exception {
        // At chapter 3, story start asks whether to continue (104); -4 then -5 restarts, reaching
        // the crawl (100) with chapter 1, whose low byte is byte 4 of the save.
        GameState.chapter = 3;
        GameDriver.setState(17);
        GameDriver.key(53);
        GameDriver.waitForState(104, 3000);
        GameDriver.key(-4, -5);
        assertEquals(100, GameDriver.state());
        assertEquals(1, GameState.chapter);
        assertEquals(1, record()[4]);
    }

    @Test
    public void chapterSixDialogueEndsOnTheClosingImageThenTheMenu() {
        // Chapter 6's dialogue, skipped with 48, ends on the closing image (8) instead of loading;
        // 53 then returns to the main menu.
        GameState.chapter = 6;
        MainCanvas.gameMode = 0;
        GameDriver.setState(100);
        GameDriver.frames(1);
        GameDriver.key(48);
        assertEquals(8, GameDriver.state());
        GameDriver.frames(1);
        GameDriver.key(53);
        assertEquals(2, GameDriver.state());
    }

    @Test
    public void pauseMenuResumesOpensSettingsAndAsksBeforeLeaving() {
        // The first pause row resumes the table, the second opens settings, and back from settings
        // returns to the pause menu.
        GameDriver.setState(3);
        GameDriver.key(53);
        GameDriver.waitForState(7, 3000);
        GameDriver.setState(3);
        GameDriver.key(56, 53);
        GameDriver.waitForState(4, 3000);
        GameDriver.key(-7);
        assertEquals(3, GameDriver.state());
        // 50 then 53 reaches the leave confirm (108), where back returns to the pause menu and a
        // second back returns to the table.
        GameDriver.key(50, 53);
        GameDriver.waitForState(108, 3000);
        GameDriver.key(-7);
        assertEquals(3, GameDriver.state());
        GameDriver.key(-7);
        assertEquals(7, GameDriver.state());
    }

    @Test
    public void leavingThroughTheConfirmSavesMoneyChapterAndRankingReadAtStart() throws Exception {
        GameDriver.onEventThread(() -> {
            // 4321 is 0x10e1, saved low byte first as e1 10, and chapter 4 fills bytes 4 to 7.
            GameState.players[0].score = 4321;
            GameState.chapter = 4;
            GameState.matchScore = 9000;
            GameState.round = 3;
        });
        GameDriver.setState(108);
        // -6 confirms leaving: the save is written and the main menu is shown.
        GameDriver.key(-6);
        assertEquals(2, GameDriver.state());
        assertArrayEquals(new byte[]{(byte) 0xe1, 0x10, 0, 0, 4, 0, 0, 0}, Arrays.copyOf(record(), 8));
        MainCanvas[] read = new MainCanvas[1];
        GameDriver.onEventThread(() -> {
            MainCanvas shown = MainCanvas.instance;
            // These are cleared before the new canvas reads the save, so the assertions below can
            // only pass on values read back from it.
            GameState.chapter = 1;
            GameState.playerScore = 0;
            MainCanvas.topScores[6] = 0;
            read[0] = new MainCanvas();
            MainCanvas.instance = shown;
        });
        assertEquals(4321, GameState.playerScore);
        assertEquals(4, GameState.chapter);
        // matchScore 9000 and round 3 land in the last ranking slot.
        assertArrayEquals(new int[]{9000, 3}, new int[]{MainCanvas.topScores[6], MainCanvas.topRounds[6]});
        GameState game = (GameState) GameDriver.get(read[0], "game");
        // With chapter 4 saved, the game of the new canvas unlocks heroes 0 to 3.
        assertArrayEquals(new boolean[]{true, true, true, true, false, false}, game.unlocked);
    }

    @Test
    public void suspendShowsTheWaitScreenThenAnyKeyOpensThePauseMenu() {
        GameDriver.setState(7);
        // hideNotify is called as the platform calls it on a suspend: the table switches to the
        // wait screen (9) with sound off, and a key then opens the pause menu with sound back on.
        GameDriver.onEventThread(() -> GameDriver.canvas().hideNotify());
        assertEquals(9, GameDriver.state());
        assertFalse(GameDriver.canvas().soundOn);
        GameDriver.key(53);
        assertEquals(3, GameDriver.state());
        assertTrue(GameDriver.canvas().soundOn);
    }

    @Test
    public void musicFollowsTheScreenAndStopsInEffectsMode() {
        GameDriver.onEventThread(() -> {
            GameDriver.canvas().soundOn = true;
            GameDriver.canvas().useMusic = true;
        });
        GameDriver.setState(2);
        GameDriver.frames(2);
        // The menu plays music player 0 and the table plays music player 1, and each screen stops
        // the other one's music.
        assertArrayEquals(new int[]{Player.STARTED, 0}, new int[]{musicState(0), musicState(1)});
        GameDriver.setState(7);
        GameDriver.frames(2);
        assertArrayEquals(new int[]{0, Player.STARTED}, new int[]{musicState(0), musicState(1)});
        // In effects mode the menu music stays stopped.
        GameDriver.onEventThread(() -> GameDriver.canvas().useMusic = false);
        GameDriver.setState(2);
        GameDriver.frames(2);
        assertEquals(0, musicState(0));
    }

    /**
     * Whether music player i (0 menu, 1 game) plays: Player.STARTED, else 0.
     */
    private static int musicState(int i) {
        MainCanvas c = GameDriver.canvas();
        // Each music player set is indexed with its own handle: menuMusic in set 0, gameMusic in
        // set 1.
        Player p = (Player) c.musicPlayers[i].players.elementAt(i == 0 ? c.menuMusic : c.gameMusic);
        return p.getState() == Player.STARTED ? Player.STARTED : 0;
    }

    /**
     * Whether a paint of the current screen draws anything in the box but the colour at its
     * top-left corner.
     */
    private static boolean drawsIn(int x, int y, int w, int h) {
        Image screen = Image.createImage(240, 320);
        int[] px = new int[w * h];
        GameDriver.onEventThread(() -> {
            // The paint runs on the event thread so that it cannot race the frame loop.
            GameDriver.canvas().paint(screen.getGraphics());
            screen.getRGB(px, 0, w, x, y, w, h);
        });
        for (int p : px) {
            // Any pixel that differs from the box's top-left pixel counts as drawn.
            if (p != px[0]) {
                return true;
            }
        }
        return false;
    }

    private static byte[] record() throws Exception {
        // Opens the existing save store without creating it; record 1 holds the whole save.
        RecordStore store = RecordStore.openRecordStore("save", false);
        byte[] r = store.getRecord(1);
        store.closeRecordStore();
        return r;
    }
}
