import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The mahjong table: players[0] is the user and players[1] the computer. setMode(15, 0) deals a
 * hand, update() lets the computer act after a short delay, handleKey() takes the user's keys and
 * draw() queues the table through SpriteDraw. Tiles are numbered 0..33: 0..8 are 1..9 万, 9..17
 * 筒, 18..26 条, then 东南西北中发白. A hand is four sets (chow or pong, melds included) and a pair.
 */
public final class GameState {
    static int chapter = 1;
    static int playerScore;
    /**
     * Money the user has won during the current run. The ranking takes it.
     */
    static int matchScore;
    static int round;
    static byte[] opponents = {-1, -1, -1};
    static int opponentIndex;
    static Player[] players = {new Player(), new Player()};
    static int whoIsCase;
    /**
     * The user's lucky stars.
     */
    static int itemCount;
    static boolean playerWaiting;
    static boolean cpuWaiting;
    static boolean tilesOnTable;
    static boolean skillsEnabled;
    private static final Random rnd = new Random();
    private static final String[] NAMES = {"刘备", "关羽", "张飞", "赵云", "马超", "黄忠"};
    private static final int[] PORTRAITS = {58, 60, 63, 66, 69, 72};
    /**
     * The honour tile whose four copies are hero 1..5's favourite set: 中 北 白 西 南.
     */
    private static final byte[] FAVOURITE = {-1, 31, 30, 33, 29, 28};
    /**
     * heroSkill 0..3 borrows the skill of 关羽, 张飞, 赵云 or 黄忠, as state 101 draws it.
     */
    private static final byte[] SKILL_HEROES = {1, 2, 3, 5};
    private static final String[] CLAIMS = {"胡", "杠", "碰", "吃", "过"};
    private static final String SUITS = "万筒条";
    private static final String HONOURS = "东南西北中发白";
    private static final int[] SUIT_COLORS = {0xc00000, 0x0000c0, 0x008000};
    static final int ANGER_MAX = 20;
    static final int MORALE_MAX = 100;
    static final int HAND_VALUE = 100;
    static final int SKILL_COST = 300;
    static final int ITEM_COST = 50;
    private static final int CPU_MONEY = 2000;
    private static final int DELAY = 5;
    /**
     * Table steps: the hero choice, the user's discard, the user's choice of 胡 杠 碰 吃 过, the
     * computer's turn, the computer's answer to the user's discard, the hand's result, and the
     * user's picks for the items 20, 19 and 22.
     */
    static final byte HERO_CHOICE = 0, PLAYER_DISCARD = 1, PLAYER_CHOICE = 2, CPU_TURN = 3, CPU_CLAIM = 4, RESULT = 5, PICK_OWN = 6, PICK_OFFER = 7;

    int stage;
    boolean[] unlocked = new boolean[6];
    /**
     * 0: the next deal or hero choice starts a new run; 1: the next deal starts a new match; 2: a
     * match is being played.
     */
    int phase;
    int gameType;
    int menuIndex;
    int focusIndex;
    int heroSkill;
    int cursorFrame;
    byte step;
    int timer;
    byte[] wall = new byte[136];
    int wallPos;
    byte[][] hand = new byte[2][14];
    int[] handSize = new int[2];
    /**
     * Per side: the first tile and the kind (0 chow, 1 pong, 2 kong) of each meld.
     */
    byte[][] meldTile = new byte[2][4];
    byte[][] meldKind = new byte[2][4];
    int[] melds = new int[2];
    byte[][] discards = new byte[2][80];
    int[] discardCount = new int[2];
    int[] anger = new int[2];
    int[] morale = new int[2];
    int cpuStars;
    int dealer;
    /**
     * The computer's discard the user may claim, or -1 when the choices are on his own draw.
     */
    int offered = -1;
    byte[] choices = new byte[5];
    int choiceCount;
    private int itemMode;
    private int pickedTile;
    int[] offerPos = new int[3];
    int offerCount;
    private String message;
    int winner;
    private boolean selfDrawn;
    private int lastPay;

    /**
     * 0..n inclusive.
     */
    static int random(int n) {
        return rnd.nextInt(n + 1);
    }

    /**
     * 0 shows the hero choice, 15 deals the next hand, and 19, 20, 21, 22 and 27 are the lucky star
     * items of MainCanvas state 12, each costing a little money.
     */
    void setMode(int mode, int arg) {
        if (mode == 0) {
            step = HERO_CHOICE;
            focusIndex = 0;
            return;
        }
        if (mode == 15) {
            deal();
            return;
        }
        players[0].score = Math.max(0, players[0].score - ITEM_COST);
        itemMode = mode;
        switch (mode) {
            case 21:
                swapTable(1, random(handSize[1] - 1));
                break;
            case 27:
                cpuStars = Math.max(0, cpuStars - 1);
                break;
            case 22:
                offerCount = Math.min(3, 136 - wallPos);
                int start = wallPos + random(136 - wallPos - offerCount);
                for (int i = 0; i < offerCount; i++) {
                    offerPos[i] = start + i;
                }
            default:
                step = PICK_OWN;
                message = "请选择自己的一张牌";
                return;
        }
        cpuWaiting = ready(1);
    }

    /**
     * Loads the table's images, one a step. True when all are loaded.
     */
    boolean loadStep(int i) {
        SpriteDraw.getImage(PORTRAITS[Math.min(i, 5)]);
        return i >= 5;
    }

    /**
     * The computer acts once its delay has run out.
     */
    void update() {
        if ((step == CPU_TURN || step == CPU_CLAIM) && --timer <= 0) {
            if (step == CPU_TURN) {
                cpuTurn();
            } else {
                cpuClaim();
            }
        }
    }

    void handleKey(int key) {
        int dir = key == -3 || key == Canvas.KEY_NUM4 ? -1 : key == -4 || key == Canvas.KEY_NUM6 ? 1 : 0;
        boolean fire = key == -5 || key == Canvas.KEY_NUM5;
        if (key == -6) {
            MainCanvas.instance.setState((byte) 3);
            return;
        }
        switch (step) {
            case HERO_CHOICE:
                if (dir != 0) {
                    do {
                        focusIndex = (focusIndex + dir + 6) % 6;
                    } while (!unlocked[focusIndex]);
                }
                if (fire) {
                    chooseHero(focusIndex);
                }
                return;

            case PLAYER_DISCARD:
            case PICK_OWN:
                if (focusIndex < 0 || focusIndex >= handSize[0]) {
                    focusIndex = 0;
                }
                if (dir != 0) {
                    focusIndex = (focusIndex + dir + handSize[0]) % handSize[0];
                }
                if (step == PICK_OWN) {
                    if (fire) {
                        pickOwn(focusIndex);
                    }
                } else if (fire) {
                    discard(0, focusIndex);
                } else if ((key == -1 || key == Canvas.KEY_NUM2) && skillsEnabled) {
                    MainCanvas.instance.setState((byte) 11);
                } else if (key == Canvas.KEY_NUM9 && skillsEnabled && anger[0] >= ANGER_MAX) {
                    castPlayerSkill();
                }
                return;

            case PLAYER_CHOICE:
            case PICK_OFFER:
                int n = step == PLAYER_CHOICE ? choiceCount : offerCount;
                if (dir != 0) {
                    menuIndex = (menuIndex + dir + n) % n;
                }
                if (fire) {
                    if (step == PLAYER_CHOICE) {
                        take(choices[menuIndex]);
                    } else {
                        wall[offerPos[menuIndex]] = (byte) swapIn(0, pickedTile, wall[offerPos[menuIndex]]);
                        endPick();
                    }
                }
                return;

            case RESULT:
                if (fire) {
                    nextHand();
                }
                break;
        }
    }

    /**
     * Nothing in the table acts on a key release.
     */
    void handleKeyRelease() {
    }

    /**
     * The user's turn goes on: he draws first when his hand is a tile short, then may win or kong
     * on his own tiles, else discards. arg is not used (MainCanvas passes 0 after the skill
     * animation): the hand's size tells whether a tile is owed.
     */
    void startPlayerTurn(int arg) {
        if (handSize[0] % 3 == 1 && !drawFromWall(0)) {
            return;
        }
        offered = -1;
        int[] c = counts(0);
        offer(complete(c, true), kongTile(c) >= 0, false, false);
    }

    /**
     * The computer's turn goes on after its skill animation.
     */
    void startOpponentTurn() {
        step = CPU_TURN;
        timer = DELAY;
    }

    /**
     * Leaves the table clean after a run is left from the pause menu: the next start is a new run.
     */
    void reset() {
        phase = 0;
        handSize[0] = handSize[1] = melds[0] = melds[1] = discardCount[0] = discardCount[1] = 0;
        playerWaiting = cpuWaiting = tilesOnTable = false;
    }

    private void chooseHero(int hero) {
        players[0].heroId = hero;
        if (phase == 0) {
            newRun();
        }
        // three other heroes, all different, at random
        for (int i = 0; i < opponents.length; i++) {
            int o = random(5);
            for (int j = 0; j < i; j++) {
                if (o == opponents[j]) {
                    o = hero;
                }
            }
            if (o == hero) {
                i--;
            } else {
                opponents[i] = (byte) o;
            }
        }
        opponentIndex = 0;
        MainCanvas.instance.setState((byte) 1);
    }

    /**
     * A run starts with no winnings and the saved money.
     */
    private void newRun() {
        matchScore = 0;
        players[0].score = playerScore;
        phase = 1;
    }

    /**
     * Deals the next hand, after starting a new run (a story run: 刘备 with the saved money) or a new
     * match (full morale, no anger, five lucky stars a side) where phase says so.
     */
    private void deal() {
        if (phase == 0) {
            newRun();
            players[0].heroId = 0;
        }
        if (phase == 1) {
            if (MainCanvas.gameMode == 0) {
                opponentIndex = chapter - 1;
                opponents[opponentIndex] = (byte) chapter;
            }
            players[1].heroId = opponents[opponentIndex];
            players[1].score = CPU_MONEY;
            morale[0] = morale[1] = MORALE_MAX;
            anger[0] = anger[1] = 0;
            itemCount = cpuStars = 5;
            RoundInfo.count = 0;
            dealer = 0;
            phase = 2;
        }
        for (int i = 0; i < 136; i++) {
            wall[i] = (byte) (i / 4);
        }
        for (int i = 135; i > 0; i--) {
            int j = random(i);
            byte b = wall[i];
            wall[i] = wall[j];
            wall[j] = b;
        }
        // Side s is dealt wall[13s..13s+12]. Morale is the chance (in percent) that the side's
        // favourite set is moved in there.
        for (int side = 0; side < 2; side++) {
            int f = favourite(side);
            if (skillsEnabled && f >= 0 && random(99) < morale[side]) {
                for (int p = 0, k = side * 13; p < 136; p++) {
                    if (wall[p] == f && (p < side * 13 || p >= side * 13 + 13)) {
                        while (wall[k] == f) {
                            k++;
                        }
                        wall[p] = wall[k];
                        wall[k] = (byte) f;
                    }
                }
            }
        }
        handSize[0] = handSize[1] = melds[0] = melds[1] = discardCount[0] = discardCount[1] = 0;
        for (wallPos = 0; wallPos < 26; wallPos++) {
            add(wallPos / 13, wall[wallPos]);
        }
        playerWaiting = ready(0);
        cpuWaiting = ready(1);
        tilesOnTable = false;
        message = null;
        if (dealer == 0) {
            startPlayerTurn(0);
        } else {
            startOpponentTurn();
        }
    }

    /**
     * The tile whose four copies are the side's favourite set, or -1. 刘备 has none of his own: the
     * user's 刘备 borrows the set of the latest general he has beaten (heroSkill).
     */
    private int favourite(int side) {
        int hero = players[side].heroId;
        if (hero == 0 && side == 0) {
            int s = 3;
            while (s >= 0 && !unlocked[SKILL_HEROES[s]]) {
                s--;
            }
            if (s < 0) {
                return -1;
            }
            heroSkill = s;
            hero = SKILL_HEROES[s];
        }
        return FAVOURITE[hero];
    }

    private void castPlayerSkill() {
        int f = favourite(0);
        boolean borrowed = players[0].heroId == 0;
        if (f < 0) {
            message = "还没有击败过武将";
        } else if (borrowed && players[0].score < SKILL_COST) {
            message = "金钱不足";
        } else {
            if (borrowed) {
                players[0].score -= SKILL_COST;
            }
            castSkill(0, f);
        }
    }

    /**
     * Swaps the copies of tile f still in the wall into the side's hand for its least useful tiles,
     * empties its anger and plays the skill animation (MainCanvas state 101), which then hands the
     * turn back.
     */
    void castSkill(int side, int f) {
        for (int p = wallPos; p < 136; p++) {
            if (wall[p] == f) {
                wall[p] = (byte) swapIn(side, leastUseful(side, f), f);
            }
        }
        anger[side] = 0;
        whoIsCase = side;
        MainCanvas.instance.setState((byte) 101);
    }

    /**
     * Draws the next wall tile into the side's hand. False when the wall has run out: the hand is
     * drawn.
     */
    private boolean drawFromWall(int side) {
        if (wallPos >= 136) {
            endHand(-1, false);
            return false;
        }
        add(side, wall[wallPos++]);
        return true;
    }

    private void discard(int side, int i) {
        int t = removeAt(side, i);
        discards[side][discardCount[side]++] = (byte) t;
        tilesOnTable = true;
        anger[side] = Math.min(ANGER_MAX, anger[side] + 1);
        sound(0);
        if (side == 0) {
            message = null;
            playerWaiting = ready(0);
            step = CPU_CLAIM;
            timer = DELAY;
            return;
        }
        cpuWaiting = ready(1);
        offered = t;
        int[] c = counts(0);
        c[t]++;
        boolean win = complete(c, true);
        offer(win, c[t] == 4, c[t] >= 3, chowStart(0, t) >= 0);
    }

    /**
     * Offers the user the claims he can make, and 过. With none he discards, or draws when the
     * computer has just discarded.
     */
    private void offer(boolean win, boolean kong, boolean pong, boolean chow) {
        boolean[] can = {win, kong, pong, chow};
        choiceCount = 0;
        menuIndex = 0;
        for (int i = 0; i < 4; i++) {
            if (can[i]) {
                choices[choiceCount++] = (byte) i;
            }
        }
        if (choiceCount > 0) {
            choices[choiceCount++] = 4;
            step = PLAYER_CHOICE;
        } else if (offered < 0) {
            step = PLAYER_DISCARD;
        } else {
            startPlayerTurn(0);
        }
    }

    private void take(int choice) {
        int t = offered;
        switch (choice) {
            case 0:
                if (t >= 0) {
                    discardCount[1]--;
                    add(0, t);
                }
                endHand(0, t < 0);
                return;
            case 4:
                if (t < 0) {
                    step = PLAYER_DISCARD;
                    return;
                }
                break;
            default:
                if (t < 0) {
                    meld(0, 2, kongTile(counts(0)), false);
                } else {
                    meld(0, 3 - choice, t, true);
                }
                break;
        }
        startPlayerTurn(0);
    }

    /**
     * Makes a meld of kind 0 chow, 1 pong or 2 kong with tile t: the other side's last discard
     * when claimed, else a concealed kong of four in the hand.
     */
    private void meld(int side, int kind, int t, boolean claimed) {
        int s = kind == 0 ? chowStart(side, t) : t;
        if (claimed) {
            discardCount[1 - side]--;
            add(side, t);
            tilesOnTable = discardCount[0] + discardCount[1] > 0;
        }
        for (int i = 0; i < kind + 2; i++) {
            removeAt(side, indexOf(side, kind == 0 ? s + i : t));
        }
        if (kind == 0) {
            removeAt(side, indexOf(side, s + 2));
        }
        meldTile[side][melds[side]] = (byte) s;
        meldKind[side][melds[side]++] = (byte) kind;
        rage(side, 3);
        sound(kind == 2 ? 2 : 1);
    }

    /**
     * The computer answers the user's discard: it always wins, kongs and pongs when it can, and
     * chows half the time.
     */
    private void cpuClaim() {
        int t = discards[0][discardCount[0] - 1];
        int[] c = counts(1);
        c[t]++;
        step = CPU_TURN;
        timer = DELAY;
        if (complete(c, true)) {
            discardCount[0]--;
            add(1, t);
            endHand(1, false);
        } else if (c[t] >= 3) {
            meld(1, c[t] - 2, t, true);
        } else if (chowStart(1, t) >= 0 && random(1) == 0) {
            meld(1, 0, t, true);
        }
    }

    /**
     * The computer draws when a tile short, wins on its own draw, kongs four of a kind, casts its
     * skill when its anger is full, now and then spends a lucky star, and discards its least
     * useful tile.
     */
    private void cpuTurn() {
        if (handSize[1] % 3 == 1 && !drawFromWall(1)) {
            return;
        }
        timer = DELAY;
        int[] c = counts(1);
        if (complete(c, true)) {
            endHand(1, true);
            return;
        }
        if (kongTile(c) >= 0) {
            meld(1, 2, kongTile(c), false);
            return;
        }
        if (skillsEnabled) {
            int f = favourite(1);
            if (anger[1] >= ANGER_MAX && f >= 0) {
                castSkill(1, f);
                return;
            }
            // its item: its least useful tile for a random one from the wall
            if (cpuStars > 0 && !playerWaiting && !cpuWaiting && wallPos < 136 && random(9) == 0) {
                cpuStars--;
                int p = wallPos + random(135 - wallPos);
                wall[p] = (byte) swapIn(1, leastUseful(1, -1), wall[p]);
                message = "对手使用了幸运星";
            }
        }
        discard(1, leastUseful(1, -1));
    }

    private void pickOwn(int i) {
        if (itemMode == 20) {
            swapTable(0, i);
        } else if (itemMode == 19) {
            int j = random(handSize[1] - 1);
            int t = hand[1][j];
            removeAt(1, j);
            add(1, swapIn(0, i, t));
        } else if (offerCount > 0) {
            pickedTile = i;
            step = PICK_OFFER;
            menuIndex = 0;
            message = "请选择一张换入的牌";
            return;
        }
        endPick();
    }

    private void endPick() {
        step = PLAYER_DISCARD;
        message = null;
        cpuWaiting = ready(1);
    }

    /**
     * Swaps hand tile i of the side with a random discard on the table.
     */
    private void swapTable(int side, int i) {
        int r = random(discardCount[0] + discardCount[1] - 1);
        int pool = r < discardCount[0] ? 0 : 1;
        r -= pool * discardCount[0];
        discards[pool][r] = (byte) swapIn(side, i, discards[pool][r]);
    }

    /**
     * The winner (0 or 1, -1 for a drawn hand) takes the hand's value, doubled on a self-draw,
     * from the loser's money, and morale and anger move.
     */
    void endHand(int w, boolean self) {
        winner = w;
        selfDrawn = self;
        RoundInfo.count++;
        step = RESULT;
        if (w < 0) {
            return;
        }
        lastPay = Math.min(self ? 2 * HAND_VALUE : HAND_VALUE, players[1 - w].score);
        players[1 - w].score -= lastPay;
        players[w].score += lastPay;
        if (w == 0) {
            matchScore += lastPay;
        }
        morale[w] = Math.min(MORALE_MAX, morale[w] + 10);
        morale[1 - w] = Math.max(0, morale[1 - w] - 25);
        rage(w, 5);
        dealer = w;
        sound(2);
    }

    /**
     * After the result: the next hand, or the match's end when a side's morale is gone. A won
     * match leads to the next chapter (story, saved) or the next opponent, and after the last to
     * the ranking; a lost one to the winner's portrait.
     */
    private void nextHand() {
        if (morale[0] > 0 && morale[1] > 0) {
            MainCanvas.instance.setState((byte) 1);
            return;
        }
        phase = 1;
        if (morale[0] == 0) {
            phase = 0;
            MainCanvas.saveProgress();
            MainCanvas.instance.setState((byte) 14);
            return;
        }
        round++;
        MainCanvas.saveData[0] = playerScore = players[0].score;
        if (MainCanvas.gameMode == 0) {
            chapter++;
            unlocked[chapter - 1] = true;
            MainCanvas.saveData[1] = chapter;
            MainCanvas.saveData[2] = ++stage;
            if (chapter > 5) {
                phase = 0;
                MainCanvas.saveProgress();
            } else {
                MainCanvas.writeRecord(MainCanvas.saveData, "save");
            }
            MainCanvas.instance.setState((byte) 100);
        } else if (++opponentIndex < opponents.length) {
            MainCanvas.instance.setState((byte) 1);
        } else {
            phase = 0;
            MainCanvas.saveProgress();
            MainCanvas.instance.setState((byte) 103);
        }
    }

    /**
     * The side gains anger and the other side loses as much.
     */
    private void rage(int side, int n) {
        anger[side] = Math.min(ANGER_MAX, anger[side] + n);
        anger[1 - side] = Math.max(0, anger[1 - side] - n);
    }

    /**
     * Plays 0 chu (a discard), 1 cs (a claim) or 2 kg (a kong or a win), in sound-effect mode.
     */
    private static void sound(int which) {
        MainCanvas m = MainCanvas.instance;
        if (m.soundOn && !m.useMusic) {
            if (which == 2) {
                m.effects.play(m.kgSound, false, false);
            } else {
                m.musicPlayers[3 - which].play(which == 0 ? m.chuSound : m.csSound, false, false);
            }
        }
    }

    // ---- hands

    /**
     * Puts tile t into the side's sorted hand. The user's focus goes to it.
     */
    private void add(int side, int t) {
        int i = handSize[side]++;
        for (; i > 0 && hand[side][i - 1] > t; i--) {
            hand[side][i] = hand[side][i - 1];
        }
        hand[side][i] = (byte) t;
        if (side == 0) {
            focusIndex = i;
        }
    }

    private int removeAt(int side, int i) {
        int t = hand[side][i];
        System.arraycopy(hand[side], i + 1, hand[side], i, --handSize[side] - i);
        return t;
    }

    /**
     * Replaces hand tile i of the side with t and returns the tile taken out.
     */
    private int swapIn(int side, int i, int t) {
        int old = removeAt(side, i);
        add(side, t);
        return old;
    }

    private int indexOf(int side, int t) {
        int i = 0;
        while (hand[side][i] != t) {
            i++;
        }
        return i;
    }

    int[] counts(int side) {
        int[] c = new int[34];
        for (int i = 0; i < handSize[side]; i++) {
            c[hand[side][i]]++;
        }
        return c;
    }

    private static int kongTile(int[] c) {
        for (int t = 0; t < 34; t++) {
            if (c[t] == 4) {
                return t;
            }
        }
        return -1;
    }

    /**
     * True when the counted tiles split into pongs and chows and, with pair set, one pair.
     */
    static boolean complete(int[] c, boolean pair) {
        int i = 0;
        while (i < 34 && c[i] == 0) {
            i++;
        }
        if (i == 34) {
            return !pair;
        }
        boolean ok = false;
        if (pair && c[i] >= 2) {
            c[i] -= 2;
            ok = complete(c, false);
            c[i] += 2;
        }
        if (!ok && c[i] >= 3) {
            c[i] -= 3;
            ok = complete(c, pair);
            c[i] += 3;
        }
        if (!ok && i < 27 && i % 9 < 7 && c[i + 1] > 0 && c[i + 2] > 0) {
            c[i]--;
            c[i + 1]--;
            c[i + 2]--;
            ok = complete(c, pair);
            c[i]++;
            c[i + 1]++;
            c[i + 2]++;
        }
        return ok;
    }

    /**
     * True when one more tile would make the side's hand a winning one (听).
     */
    boolean ready(int side) {
        int[] c = counts(side);
        for (int t = 0; t < 34; t++) {
            c[t]++;
            boolean ok = c[t] < 5 && complete(c, true);
            c[t]--;
            if (ok) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first tile of a chow the side can make with tile t and two of its own, or -1.
     */
    int chowStart(int side, int t) {
        if (t >= 27) {
            return -1;
        }
        int[] c = counts(side);
        int base = t - t % 9;
        for (int s = Math.max(base, t - 2); s <= t && s <= base + 6; s++) {
            if ((s == t || c[s] > 0) && (s + 1 == t || c[s + 1] > 0) && (s + 2 == t || c[s + 2] > 0)) {
                return s;
            }
        }
        return -1;
    }

    /**
     * The index of the side's least useful tile, never tile keep: pairs, pongs and close
     * neighbours in a suit count; a lone honour counts least.
     */
    int leastUseful(int side, int keep) {
        int[] c = counts(side);
        int best = 0;
        int bestValue = 99;
        for (int i = 0; i < handSize[side]; i++) {
            int t = hand[side][i];
            int v = t == keep ? 99 : (c[t] - 1) * 4;
            if (t < 27) {
                int n = t % 9;
                v += 1 + (n > 0 && c[t - 1] > 0 ? 2 : 0) + (n < 8 && c[t + 1] > 0 ? 2 : 0)
                        + (n > 1 && c[t - 2] > 0 ? 1 : 0) + (n < 7 && c[t + 2] > 0 ? 1 : 0);
            }
            if (v < bestValue) {
                best = i;
                bestValue = v;
            }
        }
        return best;
    }

    // ---- view

    void draw(Graphics g) {
        SpriteDraw.drawRect((byte) 1, 0, 0, 240, 320, true, 20, 0x0b5d30, 0);
        int fh = MainCanvas.font.getHeight();
        if (step == HERO_CHOICE) {
            SpriteDraw.drawString((byte) 4, "选择武将", 120, 10, 17, 0xffff00, 2);
            for (int h = 0; h < 6; h++) {
                SpriteDraw.drawRect((byte) 1, 10 + h % 3 * 75, 40 + h / 3 * 30, 70, 24, h == focusIndex, 20, 0xffff00, 1);
                SpriteDraw.drawString((byte) 4, unlocked[h] ? NAMES[h] : "未解锁", 45 + h % 3 * 75, 44 + h / 3 * 30, 17, h == focusIndex ? 0 : unlocked[h] ? 0xffffff : 0x808080, 2);
            }
            SpriteDraw.drawImage(PORTRAITS[focusIndex], 120, 110, 17, (byte) 0, 1);
            SpriteDraw.drawString((byte) 4, "4/6选择 5确定", 120, 320 - fh, 17, 0xffffff, 2);
            return;
        }
        int th = 2 * fh + 2;
        drawInfo(1, 0);
        for (int i = 0; i < handSize[1]; i++) {
            drawTile(hand[1][i], 2 + i * 16, fh + 1, step == RESULT, 1);
        }
        int y = fh + th + 3;
        drawMelds(1, y);
        drawDiscards(1, y += th + 2);
        int mid = y + 2 * th + 2;
        SpriteDraw.drawString((byte) 4, "余牌" + (136 - wallPos), 2, mid, 20, 0xffffff, 2);
        String turn = step == CPU_TURN || step == CPU_CLAIM ? "对手思考中" : step == RESULT ? "" : "轮到你了";
        SpriteDraw.drawString((byte) 4, message != null ? message : turn, 238, mid, 24, 0xffff00, 2);
        drawDiscards(0, mid + fh + 2);
        drawMelds(0, mid + fh + 4 + 2 * th);
        int handY = 320 - fh - th - 2;
        for (int i = 0; i < handSize[0]; i++) {
            drawTile(hand[0][i], 2 + i * 16, handY - ((step == PLAYER_DISCARD || step == PICK_OWN) && i == focusIndex ? 6 : 0), true, 3);
        }
        drawInfo(0, 320 - fh);
        if (step == PLAYER_CHOICE) {
            for (int i = 0; i < choiceCount; i++) {
                SpriteDraw.drawRect((byte) 1, 120 - choiceCount * 15 + i * 30, mid - th, 28, fh + 6, true, 20, i == menuIndex ? 0xffff00 : 0xffffff, 5);
                SpriteDraw.drawString((byte) 4, CLAIMS[choices[i]], 134 - choiceCount * 15 + i * 30, mid - th + 3, 17, 0xc00000, 6);
            }
        } else if (step == PICK_OFFER) {
            for (int i = 0; i < offerCount; i++) {
                drawTile(wall[offerPos[i]], 96 + i * 16, mid - th - (i == menuIndex ? 6 : 0), true, 5);
            }
        } else if (step == RESULT) {
            String[] lines = {winner < 0 ? "流局" : (winner == 0 ? "你" : NAMES[players[1].heroId]) + (selfDrawn ? "自摸" : "胡牌") + " " + lastPay + "两",
                    morale[1] == 0 ? "对手士气为零，你赢得比赛" : morale[0] == 0 ? "你的士气为零，输掉比赛" : "",
                    "按5键继续"};
            MainCanvas.drawBox(200, 4 * fh + 8, 5);
            for (int i = 0; i < 3; i++) {
                SpriteDraw.drawString((byte) 4, lines[i], 120, 160 - 2 * fh + i * (fh + 2) + 2, 17, 0, 6);
            }
        }
    }

    /**
     * One side's line: hero, money, lucky stars, 听, then the anger (red) and morale (green) bars.
     */
    private void drawInfo(int side, int y) {
        int h = MainCanvas.font.getHeight();
        SpriteDraw.drawString((byte) 4, NAMES[players[side].heroId] + " " + players[side].score + "两 星" + (side == 0 ? itemCount : cpuStars), 2, y, 20, 0xffffff, 2);
        if (side == 0 ? playerWaiting : cpuWaiting) {
            SpriteDraw.drawString((byte) 4, "听", 150, y, 20, 0xff4040, 2);
        }
        SpriteDraw.drawRect((byte) 1, 170, y + 1, anger[side] * 60 / ANGER_MAX, h / 2 - 1, true, 20, 0xe03020, 2);
        SpriteDraw.drawRect((byte) 1, 170, y + h / 2 + 1, morale[side] * 60 / MORALE_MAX, h / 2 - 1, true, 20, 0x20c040, 2);
        SpriteDraw.drawRect((byte) 1, 170, y + 1, 60, h - 2, false, 20, 0xffffff, 2);
    }

    private void drawMelds(int side, int y) {
        for (int m = 0, x = 2; m < melds[side]; m++, x += 4) {
            for (int i = 0; i < (meldKind[side][m] == 2 ? 4 : 3); i++, x += 16) {
                drawTile(meldTile[side][m] + (meldKind[side][m] == 0 ? i : 0), x, y, true, 1);
            }
        }
    }

    /**
     * The side's last 30 discards, two rows of 15.
     */
    private void drawDiscards(int side, int y) {
        int first = Math.max(0, discardCount[side] - 30);
        int th = 2 * MainCanvas.font.getHeight() + 2;
        for (int i = first; i < discardCount[side]; i++) {
            drawTile(discards[side][i], (i - first) % 15 * 16, y + (i - first) / 15 * th, true, 1);
        }
    }

    /**
     * A 15-pixel-wide box: face up its face as text (the number over the suit, or the honour),
     * face down a plain back.
     */
    private static void drawTile(int t, int x, int y, boolean faceUp, int depth) {
        int fh = MainCanvas.font.getHeight();
        SpriteDraw.drawRect((byte) 1, x, y, 15, faceUp ? 2 * fh + 2 : fh, true, 20, faceUp ? 0xfff8e0 : 0x3070c0, depth);
        SpriteDraw.drawRect((byte) 1, x, y, 15, faceUp ? 2 * fh + 2 : fh, false, 20, 0, depth);
        if (!faceUp) {
            return;
        }
        if (t < 27) {
            SpriteDraw.drawString((byte) 4, "" + (t % 9 + 1), x + 8, y + 1, 17, 0, depth);
            SpriteDraw.drawString((byte) 4, SUITS.substring(t / 9, t / 9 + 1), x + 8, y + 1 + fh, 17, SUIT_COLORS[t / 9], depth);
        } else {
            SpriteDraw.drawString((byte) 4, HONOURS.substring(t - 27, t - 26), x + 8, y + 1 + fh / 2, 17, t == 31 ? 0xc00000 : 0, depth);
        }
    }
}
