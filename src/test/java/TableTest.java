/*
 * Runs the live game at the table. GameDriver starts it once for the whole class, and each test
 * reaches a table through toTable or the menus. Each test then sets hands, the wall, morale or
 * scores directly before playing turns with key codes or the cpu helper. Reads and writes of game
 * fields go through GameDriver.onEventThread. The tests share GameState's static fields, so each
 * one sets the values it later asserts on.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The mahjong table through MainCanvas and GameState as the game joins them: runs, hands,
 * claims, money, morale and the ends of matches.
 */
public class TableTest {
    @BeforeClass
    public static void start() {
        GameDriver.start();
    }

    /**
     * Sets the side's hand to these tiles, given in order, with no melds.
     */
    static void hand(GameState g, int side, int... tiles) {
        // Only the first tiles.length slots are overwritten; later slots keep old bytes, and
        // handSize alone bounds the hand from then on.
        for (int i = 0; i < tiles.length; i++) {
            g.hand[side][i] = (byte) tiles[i];
        }
        g.handSize[side] = tiles.length;
        g.melds[side] = 0;
    }

    static byte step(GameState g) {
        // The one-element array carries the value out of the lambda, which cannot assign a local
        // variable.
        byte[] s = new byte[1];
        GameDriver.onEventThread(() -> s[0] = g.step);
        return s[0];
    }

    /**
     * Lets the computer act now instead of after its delay.
     */
    static void cpu(GameState g) {
        GameDriver.onEventThread(() -> {
            g.timer = 1;
            g.update();
        });
    }

    @Test
    public void challengeRunChoosesAnUnlockedHeroThenMeetsThreeOthers() {
        GameState g = GameDriver.game();
        GameDriver.setState(2);
        // Only heroes 0 and 2 are unlocked, so the selection can be checked against a locked hero.
        GameDriver.onEventThread(() -> g.unlocked = new boolean[]{true, false, true, false, false, false});
        GameDriver.key(53, 56, 53);
        GameDriver.waitForState(7, 5000);
        GameDriver.key(54);
        GameDriver.onEventThread(() -> {
            assertEquals(GameState.HERO_CHOICE, g.step);
            // The focus passes over the locked hero 1 and lands on 2.
            assertEquals("关羽 is locked", 2, g.focusIndex);
        });
        GameDriver.key(53);
        GameDriver.onEventThread(() -> {
            assertEquals(1, MainCanvas.state);
            assertEquals(2, GameState.players[0].heroId);
            byte[] o = GameState.opponents;
            assertTrue(o[0] != o[1] && o[1] != o[2] && o[0] != o[2]);
            // The three opponents must be distinct and valid indexes, and none may be the chosen
            // hero 2.
            assertTrue(o[0] != 2 && o[1] != 2 && o[2] != 2 && o[0] >= 0 && o[1] >= 0 && o[2] >= 0);
        });
        // Presses the same key until the table appears, however many screens lie between.
        while (GameDriver.state() != 7) {
            GameDriver.key(-7);
        }
        GameDriver.onEventThread(() -> {
            assertEquals(GameState.opponents[0], GameState.players[1].heroId);
            assertEquals(5, GameState.itemCount);
            // Dealing has already taken at least 27 tiles from the wall.
            assertTrue(g.wallPos > 26);
        });
    }

    @Test
    public void normalModeHasNoItemsOrSkills() {
        GameState g = GameDriver.toTable(2, false);
        GameDriver.onEventThread(() -> {
            hand(g, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 27, 28);
            g.step = GameState.PLAYER_DISCARD;
            g.anger[0] = GameState.ANGER_MAX;
        });
        // Anger is at its maximum, yet these keys change neither the state nor the anger, as the
        // checks below show.
        GameDriver.key(50, 57);
        GameDriver.onEventThread(() -> {
            assertEquals(7, MainCanvas.state);
            assertEquals(GameState.ANGER_MAX, g.anger[0]);
        });
    }

    @Test
    public void aHandIsPlayedByKeysToItsResultThenTheNextIsDealt() {
        GameState g = GameDriver.toTable(0, true);
        int[] before = new int[3];
        GameDriver.onEventThread(() -> {
            assertEquals(1, GameState.players[1].heroId);
            before[0] = GameState.players[0].score + GameState.players[1].score;
            before[1] = RoundInfo.count;
        });
        // The cap of 1000 steps makes a hand that never ends fail the assertions instead of
        // hanging. Keys answer the user's turns, cpu hurries the computer's, and any other screen
        // is waited out.
        for (int i = 0; i < 1000 && step(g) != GameState.RESULT; i++) {
            byte s = step(g);
            if (GameDriver.state() != 7) {
                GameDriver.waitForState(7, 5000);
            } else if (s == GameState.PLAYER_DISCARD || s == GameState.PLAYER_CHOICE) {
                GameDriver.key(53);
            } else {
                cpu(g);
            }
        }
        GameDriver.onEventThread(() -> {
            assertEquals(GameState.RESULT, g.step);
            // Money only moves between the two players, so their total is unchanged whatever the
            // result.
            assertEquals(before[0], GameState.players[0].score + GameState.players[1].score);
            assertEquals(before[1] + 1, RoundInfo.count);
            // After a win the loser's morale is 75; otherwise the wall ran out at 136.
            assertTrue(g.winner >= 0 ? g.morale[1 - g.winner] == 75 : g.wallPos == 136);
        });
        GameDriver.key(53);
        GameDriver.waitForState(7, 5000);
        GameDriver.onEventThread(() -> {
            assertEquals(0, g.discardCount[0] + g.discardCount[1]);
            assertFalse(GameState.tilesOnTable);
        });
    }

    @Test
    public void winningAndReadyHandsCountTheMelds() {
        GameState g = new GameState();
        hand(g, 0, 4, 4);
        assertTrue(GameState.complete(g.counts(0), true));
        hand(g, 0, 0, 1, 2, 3, 4, 5, 27, 27, 27, 33, 33);
        assertTrue(GameState.complete(g.counts(0), true));
        hand(g, 0, 7, 8, 9, 33, 33);
        // Tiles 7, 8 and 9 cross from one suit into the next, so they form no run even though the
        // indexes are consecutive.
        assertFalse("a chow stays in its suit", GameState.complete(g.counts(0), true));
        hand(g, 0, 30);
        // A one-tile hand counts as ready, because a match of that tile forms its pair.
        assertTrue("one tile beside four melds waits for its pair", g.ready(0));
        hand(g, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 27, 27, 27, 33);
        assertTrue(g.ready(0));
        // Thirteen tiles with no two alike and no usable neighbours leave nothing to wait on.
        hand(g, 0, 0, 4, 8, 9, 13, 17, 18, 22, 26, 27, 28, 29, 30);
        assertFalse(g.ready(0));
    }

    @Test
    public void theComputersDiscardOffersTheClaimsTheHandAllows() {
        GameState g = GameDriver.toTable(0, true);
        // The computer's least useful tile is its lone 3万 (tile 2).
        int[] cpuHand = {2, 27, 27, 27, 28, 28, 28, 29, 29, 29, 30, 30, 31, 31};
        GameDriver.onEventThread(() -> {
            hand(g, 0, 0, 1, 2, 2, 9, 10, 11, 18, 19, 20, 32, 33, 33);
            hand(g, 1, cpuHand);
            g.discardCount[0] = g.discardCount[1] = 0;
            g.anger[0] = 5;
            g.anger[1] = 2;
            // Anger starts at known values so that the claim's effect on it can be checked below.
            g.cpuStars = 0;
            g.step = GameState.CPU_TURN;
        });
        cpu(g);
        GameDriver.onEventThread(() -> {
            assertEquals(2, g.offered);
            assertEquals(GameState.PLAYER_CHOICE, g.step);
            assertArrayEquals(new byte[]{2, 3, 4}, java.util.Arrays.copyOf(g.choices, g.choiceCount));
        });
        // Moving to the second choice and confirming takes the run: the user's 13 tiles plus the
        // claimed one, minus the three meld tiles, leave 11.
        GameDriver.key(54, 53);
        GameDriver.onEventThread(() -> {
            assertEquals(1, g.melds[0]);
            assertEquals("chow 1-2-3万", 0, g.meldTile[0][0]);
            assertEquals(0, g.meldKind[0][0]);
            assertEquals(11, g.handSize[0]);
            assertEquals(0, g.discardCount[1]);
            assertEquals(GameState.PLAYER_DISCARD, g.step);
            // Claiming adds 3 to the claimer's anger and resets the discarder's anger to 0.
            assertEquals(5 + 3, g.anger[0]);
            assertEquals(0, g.anger[1]);
        });
        // 过 on a discard draws; a discard that completes the hand offers 胡 first.
        GameDriver.onEventThread(() -> {
            // With the offered 2 added, the hand splits into 0-1-2, a pair of 2s, 9-10-11,
            // 18-19-20 and three 33s, which is complete.
            hand(g, 0, 0, 1, 2, 2, 9, 10, 11, 18, 19, 20, 33, 33, 33);
            hand(g, 1, cpuHand);
            g.step = GameState.CPU_TURN;
        });
        cpu(g);
        GameDriver.onEventThread(() -> assertArrayEquals(new byte[]{0, 2, 3, 4}, java.util.Arrays.copyOf(g.choices, g.choiceCount)));
        // Three moves select the fourth choice.
        GameDriver.key(54, 54, 54, 53);
        GameDriver.onEventThread(() -> {
            assertEquals(14, g.handSize[0]);
            assertEquals(1, g.discardCount[1]);
        });
    }

    @Test
    public void aWinTakesTheHandsValueDoubledOnASelfDrawButNoMoreThanTheLoserHas() {
        GameState g = GameDriver.toTable(0, true);
        int[] money = new int[2];
        GameDriver.onEventThread(() -> {
            // The 13 tiles wait on a 33 for their pair, and the next wall tile is set to 33, so
            // the turn's draw completes the hand.
            hand(g, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 27, 27, 27, 33);
            g.wall[g.wallPos] = 33;
            GameDriver.canvas().soundOn = true;
            // Sound on with music off is the sound-effect mode in which the kg sound checked below
            // plays.
            GameDriver.canvas().useMusic = false;
            GameState.matchScore = 0;
            money[0] = GameState.players[0].score;
            money[1] = GameState.players[1].score;
            g.startPlayerTurn(0);
        });
        GameDriver.key(53);
        GameDriver.onEventThread(() -> {
            assertEquals(GameState.RESULT, g.step);
            // The self-drawn win is worth 200 here. That amount moves from loser to winner and is
            // also added to matchScore.
            assertEquals(money[0] + 200, GameState.players[0].score);
            assertEquals(money[1] - 200, GameState.players[1].score);
            assertEquals(200, GameState.matchScore);
            assertEquals(GameState.MORALE_MAX - 25, g.morale[1]);
            // The winner takes the deal: 0 here, and 1 after the computer's win below.
            assertEquals(0, g.dealer);
            MainCanvas c = GameDriver.canvas();
            assertEquals("kg in sound-effect mode", Player.STARTED, ((Player) c.effects.players.elementAt(c.kgSound)).getState());
            // The computer wins on its own draw from a user who has only 50.
            GameState.players[0].score = 50;
            hand(g, 1, 9, 10, 11, 12, 13, 14, 15, 16, 17, 28, 28, 28, 32);
            g.wall[g.wallPos] = 32;
            g.step = GameState.CPU_TURN;
        });
        cpu(g);
        GameDriver.onEventThread(() -> {
            assertEquals(1, g.winner);
            // The computer's self-draw would take 200, but the user has only 50. The user drops to
            // 0, and the computer ends at its starting money minus 200 plus 50, a net loss of 150.
            assertEquals(0, GameState.players[0].score);
            assertEquals(money[1] - 150, GameState.players[1].score);
            assertEquals(1, g.dealer);
        });
    }

    @Test
    public void theWallRunningOutDrawsTheHand() {
        GameState g = GameDriver.toTable(0, true);
        int[] money = new int[3];
        GameDriver.onEventThread(() -> {
            money[0] = GameState.players[0].score;
            money[1] = RoundInfo.count;
            money[2] = g.dealer;
            hand(g, 1, 0, 4, 8, 9, 13, 17, 18, 22, 26, 27, 28, 29, 30);
            // At wallPos 136 no tile is left to draw, and the computer's scattered hand cannot
            // win.
            g.wallPos = 136;
            g.step = GameState.CPU_TURN;
        });
        cpu(g);
        GameDriver.onEventThread(() -> {
            assertEquals(GameState.RESULT, g.step);
            assertEquals(-1, g.winner);
            // A drawn hand moves no money and keeps the dealer and morale, yet it still adds to
            // RoundInfo.count.
            assertEquals(money[0], GameState.players[0].score);
            assertEquals(money[1] + 1, RoundInfo.count);
            assertEquals(money[2], g.dealer);
            assertEquals(GameState.MORALE_MAX, g.morale[0]);
        });
    }

    @Test
    public void theComputerDiscardsALoneHonourBeforeItsSetsPairsAndNeighbours() {
        GameState g = GameDriver.toTable(0, true);
        GameDriver.onEventThread(() -> {
            // The hand holds 0-1-2, a pair of 10s, 18-19-20 and three 30s, plus a lone 4, 31 and
            // 33.
            hand(g, 1, 0, 1, 2, 4, 10, 10, 18, 19, 20, 30, 30, 30, 31, 33);
            g.discardCount[1] = 0;
            g.cpuStars = 0;
            g.step = GameState.CPU_TURN;
        });
        cpu(g);
        GameDriver.onEventThread(() -> {
            assertEquals(31, g.discards[1][0]);
            assertEquals(13, g.handSize[1]);
        });
    }

    @Test
    public void aStoryMatchWonAtZeroMoraleSavesTheNextChapterAndALostOneShowsTheWinner() throws Exception {
        GameState g = GameDriver.toTable(0, true);
        GameDriver.onEventThread(() -> {
            GameState.round = 0;
            // One lost hand costs 25 morale, so this win takes the computer's morale from 25 to
            // zero and ends the match.
            g.morale[1] = 25;
            g.endHand(0, false);
        });
        GameDriver.key(53);
        GameDriver.onEventThread(() -> {
            assertEquals(100, MainCanvas.state);
            assertEquals(2, GameState.chapter);
            assertTrue(g.unlocked[1]);
            assertEquals(1, GameState.round);
        });
        // The save record keeps the chapter at byte 4 and the low eight bits of the player's money
        // at byte 0.
        RecordStore rs = RecordStore.openRecordStore("save", false);
        byte[] record = rs.getRecord(1);
        rs.closeRecordStore();
        assertEquals("chapter", 2, record[4]);
        assertEquals("money", GameState.playerScore & 255, record[0] & 255);
        // chapter 2's match, lost
        GameDriver.onEventThread(() -> MainCanvas.instance.setState((byte) 1));
        GameDriver.waitForState(7, 5000);
        GameDriver.onEventThread(() -> {
            assertEquals(2, GameState.players[1].heroId);
            g.morale[0] = 10;
            // The user's morale of 10 is below the 25 that one lost hand costs, so the computer's
            // win ends the match as a loss.
            g.endHand(1, true);
        });
        GameDriver.key(53);
        GameDriver.onEventThread(() -> {
            assertEquals(14, MainCanvas.state);
            assertEquals(2, GameState.opponents[GameState.opponentIndex]);
            assertEquals(0, g.phase);
        });
        GameDriver.key(53);
        assertEquals(2, GameDriver.state());
    }

    @Test
    public void aLostMatchShowsOnlyTheWinnersPortrait() {
        Image screen = Image.createImage(240, 320);
        int[] shown = new int[3];
        int[] portrait = new int[3];
        GameDriver.onEventThread(() -> {
            GameState.opponents = new byte[]{3, 4, 5};
            for (int i = 0; i < 3; i++) {
                GameState.opponentIndex = i;
                MainCanvas.instance.setState((byte) 14);
                MainCanvas.instance.paint(screen.getGraphics());
                // Paints state 14 once per opponent index into an off-screen image and stores the
                // pixel at (50, 160) in shown[i].
                screen.getRGB(shown, i, 1, 50, 160, 1, 1);
                // Images 66, 69 and 72 belong to indexes 0, 1 and 2, and each one's top-left pixel
                // must equal the painted pixel.
                SpriteDraw.getImage(66 + 3 * i).getRGB(portrait, i, 1, 0, 0, 1, 1);
            }
        });
        assertArrayEquals(portrait, shown);
    }

    @Test
    public void challengeWinsLeadToTheNextOpponentThenTheRanking() {
        GameState g = GameDriver.toTable(1, true);
        GameDriver.onEventThread(() -> {
            GameState.round = 0;
            g.morale[1] = 25;
            g.endHand(0, false);
        });
        GameDriver.key(53);
        GameDriver.onEventThread(() -> {
            assertEquals(1, MainCanvas.state);
            assertEquals(1, GameState.opponentIndex);
        });
        GameDriver.waitForState(7, 5000);
        GameDriver.onEventThread(() -> {
            // The second match is against hero 3, with the computer's morale back at MORALE_MAX.
            assertEquals(3, GameState.players[1].heroId);
            assertEquals(GameState.MORALE_MAX, g.morale[1]);
            GameState.opponentIndex = 2;
            // Jumping to the last opponent with 9500 already scored makes this win end the
            // challenge.
            GameState.matchScore = 9500;
            g.morale[1] = 25;
            g.endHand(0, false);
        });
        GameDriver.key(53);
        GameDriver.onEventThread(() -> {
            assertEquals(103, MainCanvas.state);
            assertEquals(2, GameState.round);
            assertEquals(0, g.phase);
            // The ranking holds 9600: the 9500 set above plus the 100 this win adds.
            assertTrue(java.util.Arrays.toString(MainCanvas.topScores).contains("9600"));
        });
    }
}
