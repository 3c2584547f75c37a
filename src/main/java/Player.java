/**
 * One side at the table: which hero plays it (0 刘备, 1 关羽, 2 张飞, 3 赵云, 4 马超, 5 黄忠) and its
 * money.
 */
public final class Player {
    int heroId;
    int score;
}
