/*
 * Checks the save record, the ranking, text wrapping and the draw queue by calling MainCanvas and
 * SpriteDraw directly on the event thread, rather than through keys. Each test sets the static
 * values it reads, because every test class shares the one game that GameDriver starts per JVM.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the screens rest on: the save record, the ranking, text wrapping and the draw queue.
 */
public class RulesTest {
    @BeforeClass
    public static void start() {
        GameDriver.start();
    }

    @Test
    public void recordIsLittleEndianAndIsReadBackAtStart() {
        // Seventeen ints: money, chapter, a negative value, seven top scores and seven rounds; the
        // negative value and 0x7f00ff80 check that sign and high bytes survive the round trip.
        int[] saved = {10000, 3, -123456, 9000, 800, 700, 600, 500, 400, 0x7f00ff80, 1, 2, 3, 4, 5, 6, 7};
        GameDriver.onEventThread(() -> {
            assertTrue(MainCanvas.writeRecord(saved, "save"));
            try {
                RecordStore store = RecordStore.openRecordStore("save", false);
                byte[] r = store.getRecord(1);
                store.closeRecordStore();
                // 10000 is 0x2710, stored low byte first as 16, 39; -123456 is 0xfffe1dc0, stored
                // as c0 1d fe ff.
                assertArrayEquals(new byte[]{16, 39, 0, 0, 3, 0, 0, 0, (byte) 0xc0, 0x1d, (byte) 0xfe, (byte) 0xff}, Arrays.copyOf(r, 12));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            MainCanvas shown = MainCanvas.instance;
            // The constructor reads the save; instance is put back so that GameDriver keeps
            // driving the canvas on screen.
            new MainCanvas();
            MainCanvas.instance = shown;
            assertArrayEquals(saved, MainCanvas.saveData);
            assertEquals(10000, GameState.playerScore);
            assertEquals(3, GameState.chapter);
            assertArrayEquals(Arrays.copyOfRange(saved, 3, 10), MainCanvas.topScores);
            assertArrayEquals(Arrays.copyOfRange(saved, 10, 17), MainCanvas.topRounds);
        });
    }

    @Test
    public void aNewScoreTakesTheLastRankingSlotThenRisesOneSwapAPaint() {
        Graphics g = Image.createImage(240, 320).getGraphics();
        GameDriver.onEventThread(() -> {
            MainCanvas.topScores = new int[]{10000, 8000, 5000, 2000, 1000, 500, 200};
            MainCanvas.topRounds = new int[]{0, 1, 2, 3, 4, 5, 5};
            GameState.matchScore = 100;
            // A match score of 100 is below the last slot's 200, so the table is unchanged.
            MainCanvas.saveProgress();
            assertEquals(200, MainCanvas.topScores[6]);
            GameState.matchScore = 0;
            GameState.players[0].score = 9000;
            GameState.round = 2;
            // 9000 money from round 2 takes the last slot, pushing 200 out.
            MainCanvas.saveProgress();
            GameDriver.canvas().setState((byte) 103);
            GameDriver.canvas().paint(g);
            // One ranking paint makes one swap: 9000 moves above 500.
            assertArrayEquals(new int[]{10000, 8000, 5000, 2000, 1000, 9000, 500}, MainCanvas.topScores);
            // Four more swaps lift 9000 past 1000, 2000, 5000 and 8000; the fifth paint finds
            // 10000 above it and swaps nothing.
            for (int i = 0; i < 5; i++) {
                GameDriver.canvas().paint(g);
            }
            assertArrayEquals(new int[]{10000, 9000, 8000, 5000, 2000, 1000, 500}, MainCanvas.topScores);
            // Rounds move with their scores, so round 2 ends up beside 9000.
            assertArrayEquals(new int[]{0, 2, 1, 2, 3, 4, 5}, MainCanvas.topRounds);
        });
    }

    @Test
    public void wrapTextBreaksAtNewlinesAndBeforeTheCharacterThatWouldOverflow() {
        // Two newlines in a row give an empty line, and a trailing newline adds no line.
        assertArrayEquals(new String[]{"ab", "", "cd"}, MainCanvas.wrapText("ab\n\ncd\n", 200));
        assertEquals(0, MainCanvas.wrapText("", 200).length);
        // At width 1 no character fits, yet each line still takes one character.
        assertArrayEquals(new String[]{"m", "m"}, MainCanvas.wrapText("mm", 1));
        String text = "麻将无双麻将无双麻将无双麻将无双麻将无双麻将无双麻将无双";
        String[] lines = MainCanvas.wrapText(text, 60);
        assertEquals(text, String.join("", lines));
        for (int i = 0; i < lines.length; i++) {
            int w = MainCanvas.font.stringWidth(lines[i]);
            // Every line except the last is full: one more of these equal-width characters would
            // pass 60.
            assertTrue(w <= 60 && (i == lines.length - 1 || w + MainCanvas.font.charWidth(text.charAt(0)) > 60));
        }
    }

    @Test
    public void drawQueueDrawsLowDepthFirstAndEqualDepthsInCallOrder() {
        Image img = Image.createImage(240, 320);
        int[] px = new int[4];
        GameDriver.onEventThread(() -> {
            GameDriver.canvas().setState((byte) 21);
            // Depths 9, 5, 1, 5 and 5 are queued out of order; anchor 20 is TOP|LEFT and 40 is
            // BOTTOM|RIGHT.
            SpriteDraw.drawRect((byte) 1, 20, 0, 10, 10, true, 20, 0xffff00, 9);
            SpriteDraw.drawRect((byte) 1, 0, 0, 240, 320, true, 20, 0xff0000, 5);
            SpriteDraw.drawRect((byte) 1, 0, 0, 10, 10, true, 20, 0x00ff00, 1);
            SpriteDraw.drawRect((byte) 1, 0, 0, 10, 10, true, 20, 0x0000ff, 5);
            SpriteDraw.drawRect((byte) 1, 240, 320, 10, 10, true, 40, 0xff00ff, 5);
            GameDriver.canvas().paint(img.getGraphics());
            img.getRGB(px, 0, 1, 5, 5, 1, 1);
            img.getRGB(px, 1, 1, 25, 5, 1, 1);
            img.getRGB(px, 2, 1, 100, 100, 1, 1);
            img.getRGB(px, 3, 1, 235, 315, 1, 1);
        });
        for (int i = 0; i < 4; i++) {
            px[i] &= 0xffffff;
        }
        // At (5,5) blue covers green (depth 1) and red (same depth, queued earlier); yellow at
        // depth 9 tops (25,5); (100,100) stays red; the bottom-right anchor puts magenta at
        // 230..240 by 310..320.
        assertArrayEquals(new int[]{0x0000ff, 0xffff00, 0xff0000, 0xff00ff}, px);
    }
}
