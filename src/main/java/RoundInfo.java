/**
 * Hands played in the current match.
 */
public final class RoundInfo {
    static int count;
}
