/*
 * Starts the game and steps it with simulated key presses through a fixed chain of states, waiting
 * for each under a timeout. It then checks that the sound and music flags end up set.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void popupMusicPromptLogoAndTitleLeadToTheMainMenu() {
        GameDriver.start();
        assertEquals(-1, GameDriver.state());
        GameDriver.key(53);
        GameDriver.waitForState(106, 2000);
        GameDriver.key(-6);
        GameDriver.waitForState(105, 2000);
        assertEquals(true, GameDriver.canvas().soundOn);
        GameDriver.key(-7);
        GameDriver.waitForState(102, 2000);
        GameDriver.frames(5);
        assertEquals(102, GameDriver.state());
        GameDriver.key(53);
        GameDriver.waitForState(2, 5000);
        assertEquals(true, GameDriver.canvas().useMusic);
    }
}
