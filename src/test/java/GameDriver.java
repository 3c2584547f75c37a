import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Plays the real game for tests: start() runs GameMIDlet in MicroEmulator's headless mode (once
 * per JVM: the emulator is a singleton), key() presses a key the way the keypad does, and
 * onEventThread() runs code between paints, so nothing races the frame loop.
 */
final class GameDriver {
    static GameMIDlet midlet;

    static void start() {
        if (midlet == null) {
            Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "GameMIDlet"});
            midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
            frames(1);
        }
    }

    static MainCanvas canvas() {
        return MainCanvas.instance;
    }

    static GameState game() {
        return (GameState) get(canvas(), "game");
    }

    /**
     * Starts a match at the table the way loading (state 1) does: story (mode 0) against chapter
     * 1's general, else hero 1 against the opponents 2, 3, 4. Waits for the deal, past the
     * tutorial.
     */
    static GameState toTable(int mode, boolean skills) {
        GameState g = game();
        onEventThread(() -> {
            MainCanvas.gameMode = mode;
            GameState.skillsEnabled = skills;
            GameState.chapter = 1;
            GameState.opponents = mode == 0 ? new byte[]{-1, -1, -1, -1, -1} : new byte[]{2, 3, 4};
            GameState.opponentIndex = 0;
            GameState.players[0].heroId = 1;
            g.phase = mode == 0 ? 0 : 1;
            canvas().setState((byte) 1);
        });
        while (state() != 7) {
            if (state() == 107) {
                key(-7);
            }
            frames(1);
        }
        return g;
    }

    /**
     * Presses and releases each key in turn, and returns once the game has handled them.
     */
    static void key(int... codes) {
        DisplayAccess d = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        for (int c : codes) {
            d.keyPressed(c);
            d.keyReleased(c);
        }
        onEventThread(() -> {
        });
    }

    /**
     * Runs r on the emulator's event thread and waits for it; an exception or failed assertion
     * in r is thrown here.
     */
    static void onEventThread(Runnable r) {
        Throwable[] failure = new Throwable[1];
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
            done.countDown();
        });
        try {
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("the event thread did not run it");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    static byte state() {
        byte[] s = new byte[1];
        onEventThread(() -> s[0] = MainCanvas.state);
        return s[0];
    }

    /**
     * Waits until MainCanvas.state is s, failing after timeoutMs.
     */
    static void waitForState(int s, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        byte now;
        while ((now = state()) != s) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("state " + now + ", expected " + s);
            }
            sleep(20);
        }
    }

    /**
     * Waits for n more paints.
     */
    static void frames(int n) {
        int[] f = new int[1];
        onEventThread(() -> f[0] = MainCanvas.frame + n);
        while (true) {
            int[] now = new int[1];
            onEventThread(() -> now[0] = MainCanvas.frame);
            if (now[0] >= f[0]) {
                return;
            }
            sleep(20);
        }
    }

    /**
     * Switches screens the way the game does, on the event thread.
     */
    static void setState(int s) {
        onEventThread(() -> canvas().setState((byte) s));
    }

    /**
     * Reads a field, private ones too; owner is a Class for a static field, else the object.
     */
    static Object get(Object owner, String name) {
        Object[] v = new Object[1];
        onEventThread(() -> {
            try {
                v[0] = field(owner, name).get(owner);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return v[0];
    }

    /**
     * Sets a field as get reads it.
     */
    static void set(Object owner, String name, Object value) {
        onEventThread(() -> {
            try {
                field(owner, name).set(owner, value);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    private static Field field(Object owner, String name) {
        try {
            Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
