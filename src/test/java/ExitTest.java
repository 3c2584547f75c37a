/*
 * Walks the exit path end to end with real keys: menu item 5 opens the exit confirm (state 109),
 * back returns to the menu, confirming reaches the exit screen (state 15), and key -6 there ends
 * the MIDlet once the emulator has reported the channel address.
 */
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class ExitTest {
    @Test
    public void exitAsksThenTheExitScreenOpensTheChannelAndEnds() throws Exception {
        GameDriver.start();
        Vector<String> messages = new Vector<>();
        // The emulator reports an opened address as a message, so this listener collects it for
        // the last assertion.
        Message.addListener((level, title, text, t) -> messages.add(title + text));
        GameDriver.setState(2);
        GameDriver.set(MainCanvas.class, "mainMenuIndex", 5);
        GameDriver.key(53);
        GameDriver.waitForState(109, 2000);
        GameDriver.key(-7);
        GameDriver.waitForState(2, 2000);
        GameDriver.key(53, -6);
        GameDriver.waitForState(15, 2000);
        GameDriver.frames(1);
        // not GameDriver.key: it waits for the event thread, which the ended MIDlet no longer has
        MIDletBridge.getMIDletAccess(GameDriver.midlet).getDisplayAccess().keyPressed(-6);
        // Polls up to five seconds, until the MIDlet has ended and a message has arrived.
        for (int i = 0; i < 100 && (MIDletBridge.getCurrentMIDlet() == GameDriver.midlet || messages.isEmpty()); i++) {
            Thread.sleep(50);
        }
        assertTrue(MIDletBridge.getCurrentMIDlet() != GameDriver.midlet);
        assertTrue(messages.toString().contains("http://localhost/"));
    }
}
