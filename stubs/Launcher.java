import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the carrier's game-channel SDK ("more games"), an outside service that is not
 * part of this game. It keeps what register hands it, and open asks the phone to open a local
 * address where the channel would be (MicroEmulator reports the request).
 */
public final class Launcher {
    static LoaderScreen screen;
    private final MIDlet midlet;

    Launcher(MIDlet midlet) {
        this.midlet = midlet;
    }

    static void register(LoaderScreen loader) {
        screen = loader;
    }

    void open() {
        try {
            midlet.platformRequest("http://localhost/");
        } catch (Exception e) {
        }
    }
}
