/*
 * Each test builds the same fixed discard turn with discardTurn, drives it with real key presses
 * through GameDriver, and then checks hands, wall, discards, stars and money on the event thread.
 * The item tests share useItem and the spent check. The skill tests fill anger to ANGER_MAX and
 * then press key 9 or run the computer's turn through TableTest.cpu. Tile codes follow
 * discardTurn: 0 to 13 are the user's hand, and 29 and 30 are the two discards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Lucky-star items (up key, states 11 and 12) and hero skills (key 9, state 101) through
 * MainCanvas's keys and GameState as the game joins them.
 */
public class ItemsAndSkillsTest {
    @BeforeClass
    public static void start() {
        GameDriver.start();
    }

    /**
     * 关羽 (favourite set 中) against 张飞 (北) at the user's discard: he holds 1-9万 1-5筒, the
     * computer 条 and honours, one discard lies on each side, and no 中 or 北 is left in the wall.
     */
    static GameState discardTurn() {
        // Normal mode with skills on; toTable makes the user hero 1 and the first opponent hero 2,
        // the 关羽 and 张飞 of the comment above.
        GameState g = GameDriver.toTable(1, true);
        GameDriver.onEventThread(() -> {
            TableTest.hand(g, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13);
            TableTest.hand(g, 1, 18, 20, 22, 24, 26, 27, 27, 28, 28, 32, 32, 33, 33);
            g.discards[0][0] = 29;
            g.discards[1][0] = 30;
            g.discardCount[0] = g.discardCount[1] = 1;
            // Every 30 and 31 among the 136 wall slots becomes 19, so any 30 or 31 later found in
            // a hand came from a discard or a skill, not from a draw.
            for (int p = 0; p < 136; p++) {
                if (g.wall[p] == 30 || g.wall[p] == 31) {
                    g.wall[p] = 19;
                }
            }
            // Tiles on the table and no side ready are the conditions that the refusal test breaks
            // one at a time.
            GameState.tilesOnTable = true;
            GameState.playerWaiting = GameState.cpuWaiting = false;
            // Five stars and 1000 money let spent check that exactly one star and ITEM_COST were
            // taken.
            GameState.itemCount = 5;
            GameState.players[0].score = 1000;
            g.cpuStars = 5;
            // With zero anger, neither side's skill can fire during the item tests.
            g.anger[0] = g.anger[1] = 0;
            g.step = GameState.PLAYER_DISCARD;
            g.focusIndex = 0;
        });
        return g;
    }

    /**
     * Opens the items with the up key and uses item i.
     */
    static void useItem(int i) {
        GameDriver.key(50);
        assertEquals(11, GameDriver.state());
        // The cursor is placed directly instead of being moved, and key 53 is then pressed twice
        // to take the item.
        GameDriver.set(MainCanvas.class, "skillIndex", i);
        GameDriver.key(53, 53);
    }

    static int count(GameState g, int side, int tile) {
        // counts(side) gives a count per tile code for that side's hand, so a tile code indexes it
        // directly.
        return g.counts(side)[tile];
    }

    /**
     * A star and a little money are spent, and play is back at the user's discard.
     */
    static void spent(GameState g) {
        // State 7 is the table, the state that toTable waits for.
        assertEquals(7, MainCanvas.state);
        assertEquals(4, GameState.itemCount);
        assertEquals(1000 - GameState.ITEM_COST, GameState.players[0].score);
        assertEquals(GameState.PLAYER_DISCARD, g.step);
    }

    @Test
    public void itemZeroSwapsATableTileWithOneOfTheComputers() {
        GameState g = discardTurn();
        useItem(0);
        GameDriver.onEventThread(() -> {
            spent(g);
            // The computer's hand held neither 29 nor 30, so a count of one means one discard went
            // in, and a size still at 13 shows that a tile came out in return.
            assertEquals(1, count(g, 1, 29) + count(g, 1, 30));
            assertTrue(g.discards[0][0] != 29 || g.discards[1][0] != 30);
            assertEquals(13, g.handSize[1]);
        });
    }

    @Test
    public void itemOneSwapsATableTileWithTheTileTheUserPicks() {
        GameState g = discardTurn();
        useItem(1);
        GameDriver.key(54, 53);
        GameDriver.onEventThread(() -> {
            spent(g);
            // Key 54 moves the focus from tile 0 to tile 1 and 53 picks it; tile 1 must leave the
            // hand and take a discard's place.
            assertEquals(0, count(g, 0, 1));
            assertEquals(1, count(g, 0, 29) + count(g, 0, 30));
            assertTrue(g.discards[0][0] == 1 || g.discards[1][0] == 1);
        });
    }

    @Test
    public void itemTwoSwapsThePickedTileWithThePickedOfferFromTheWall() {
        GameState g = discardTurn();
        useItem(2);
        GameDriver.onEventThread(() -> {
            // Item 2 first switches to PICK_OWN with three wall offers; setting offer 1 to 31
            // makes the tile that comes in recognisable.
            assertEquals(GameState.PICK_OWN, g.step);
            assertEquals(3, g.offerCount);
            g.wall[g.offerPos[1]] = 31;
        });
        // 53 picks the focused tile 0, 54 moves to offer 1 and 53 swaps them, so tile 0 ends up in
        // that wall slot.
        GameDriver.key(53, 54, 53);
        GameDriver.onEventThread(() -> {
            spent(g);
            assertEquals(1, count(g, 0, 31));
            assertEquals(0, count(g, 0, 0));
            assertEquals(0, g.wall[g.offerPos[1]]);
        });
    }

    @Test
    public void itemThreeSwapsThePickedTileWithARandomOneOfTheComputers() {
        GameState g = discardTurn();
        useItem(3);
        // Key 53 picks tile 0 at the focus; it must reach the computer, and one of the computer's
        // tiles must come back.
        GameDriver.key(53);
        GameDriver.onEventThread(() -> {
            spent(g);
            assertEquals(1, count(g, 1, 0));
            assertEquals(0, count(g, 0, 0));
            // All nine of the computer's tile kinds are summed, because which one comes back is
            // random.
            assertEquals(1, count(g, 0, 18) + count(g, 0, 20) + count(g, 0, 22) + count(g, 0, 24) + count(g, 0, 26)
                    + count(g, 0, 27) + count(g, 0, 28) + count(g, 0, 32) + count(g, 0, 33));
        });
    }

    @Test
    public void itemFourTakesAStarFromTheComputer() {
        GameState g = discardTurn();
        useItem(4);
        GameDriver.onEventThread(() -> {
            spent(g);
            // The computer goes from five stars to four.
            assertEquals(4, g.cpuStars);
        });
    }

    @Test
    public void itemsAreRefusedWithoutAStarWhileASideIsReadyAndBeforeAnyDiscard() {
        GameState g = discardTurn();
        // With no star left, the item is refused on state 13.
        GameDriver.onEventThread(() -> GameState.itemCount = 0);
        useItem(4);
        assertEquals(13, GameDriver.state());
        GameDriver.onEventThread(() -> {
            GameState.itemCount = 5;
            GameState.cpuWaiting = true;
        });
        // One 53 leaves the refusal, then the item is chosen again; while the computer is ready,
        // the refusal is state 20.
        GameDriver.key(53);
        GameDriver.set(MainCanvas.class, "skillIndex", 2);
        GameDriver.key(53, 53);
        assertEquals(20, GameDriver.state());
        GameDriver.onEventThread(() -> {
            // Before any discard, with tilesOnTable false, the refusal is state 19; 53 and -7 then
            // return to the table.
            GameState.cpuWaiting = false;
            GameState.tilesOnTable = false;
        });
        GameDriver.key(53);
        GameDriver.set(MainCanvas.class, "skillIndex", 1);
        GameDriver.key(53, 53);
        assertEquals(19, GameDriver.state());
        GameDriver.key(53, -7);
        // None of the three refusals spent a star or made a discard.
        GameDriver.onEventThread(() -> {
            assertEquals(7, MainCanvas.state);
            assertEquals(5, GameState.itemCount);
            assertEquals(1, g.discardCount[0]);
        });
    }

    @Test
    public void theUsersSkillSwapsHisSetInFromTheWallThenPlayGoesOn() {
        GameState g = discardTurn();
        GameDriver.onEventThread(() -> {
            // Three 31s, the user's set tile, are placed at wallPos + 3, wallPos + 9 and the last
            // slot; the skill must gather all three, giving a hand of 14.
            g.wall[g.wallPos + 3] = g.wall[g.wallPos + 9] = g.wall[135] = 31;
            g.anger[0] = GameState.ANGER_MAX;
        });
        GameDriver.key(57);
        GameDriver.onEventThread(() -> {
            assertEquals(101, MainCanvas.state);
            // whoIsCase 0 marks the user as the caster, and the cast empties his anger.
            assertEquals(0, GameState.whoIsCase);
            assertEquals(3, count(g, 0, 31));
            assertEquals(14, g.handSize[0]);
            assertEquals(0, g.anger[0]);
        });
        // State 101 runs on its own and hands play back to the table at the user's discard.
        GameDriver.waitForState(7, 10000);
        GameDriver.onEventThread(() -> assertEquals(GameState.PLAYER_DISCARD, g.step));
    }

    @Test
    public void theComputerCastsItsSkillWhenItsAngerIsFull() {
        GameState g = discardTurn();
        GameDriver.onEventThread(() -> {
            // Two 30s are placed for the computer's set, and its next draw at wallPos is forced to
            // 19, so the draw adds no 30.
            g.wall[g.wallPos + 3] = g.wall[g.wallPos + 9] = 30;
            g.wall[g.wallPos] = 19;
            g.anger[1] = GameState.ANGER_MAX;
            g.cpuStars = 0;
            g.step = GameState.CPU_TURN;
        });
        // With full anger the computer casts on its turn, reaching state 101 holding two 30s.
        TableTest.cpu(g);
        GameDriver.onEventThread(() -> {
            assertEquals(101, MainCanvas.state);
            assertEquals(1, GameState.whoIsCase);
            assertEquals(2, count(g, 1, 30));
        });
        GameDriver.waitForState(7, 10000);
        // After the cast the computer's turn resumes: it is back to 13 tiles, with its second
        // discard made and its anger at 1.
        TableTest.cpu(g);
        GameDriver.onEventThread(() -> {
            assertEquals(13, g.handSize[1]);
            assertEquals(1, g.anger[1]);
            assertEquals(2, g.discardCount[1]);
        });
    }

    @Test
    public void liuBeiBorrowsABeatenGeneralsSkillForMoney() {
        GameState g = discardTurn();
        GameDriver.onEventThread(() -> {
            // Hero 0 (刘备) with only hero 1 (关羽) unlocked besides himself borrows heroSkill 0 and
            // pays SKILL_COST.
            GameState.players[0].heroId = 0;
            g.unlocked = new boolean[]{true, true, false, false, false, false};
            // One 31, 关羽's set tile, is placed in the wall; the borrowed skill brings it into the
            // hand.
            g.wall[g.wallPos + 3] = 31;
            g.anger[0] = GameState.ANGER_MAX;
        });
        GameDriver.key(57);
        GameDriver.onEventThread(() -> {
            assertEquals(101, MainCanvas.state);
            assertEquals("关羽's skill", 0, g.heroSkill);
            assertEquals(1000 - GameState.SKILL_COST, GameState.players[0].score);
            assertEquals(1, count(g, 0, 31));
        });
        GameDriver.waitForState(7, 10000);
    }

    @Test
    public void liuBeiCannotCastWithoutMoneyOrABeatenGeneral() {
        GameState g = discardTurn();
        GameDriver.onEventThread(() -> {
            GameState.players[0].heroId = 0;
            // One short of SKILL_COST, the first press of key 9 is refused; the second press has
            // the money but only hero 4 unlocked besides hero 0, and is refused too.
            GameState.players[0].score = GameState.SKILL_COST - 1;
            g.unlocked = new boolean[]{true, true, false, false, false, false};
            g.anger[0] = GameState.ANGER_MAX;
        });
        GameDriver.key(57);
        GameDriver.onEventThread(() -> {
            GameState.players[0].score = 1000;
            g.unlocked = new boolean[]{true, false, false, false, true, false};
        });
        GameDriver.key(57);
        GameDriver.onEventThread(() -> {
            // Both refusals leave the table on screen, the anger full and the money untouched.
            assertEquals(7, MainCanvas.state);
            assertEquals(GameState.ANGER_MAX, g.anger[0]);
            assertEquals(1000, GameState.players[0].score);
        });
    }
}
