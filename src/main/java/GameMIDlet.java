/*
 * Starts the game once, shows a single MainCanvas, and runs a thread that repaints it every
 * frameDelay milliseconds while midlet still points at this instance; destroyApp and exit clear
 * midlet, which ends that loop.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: shows the one MainCanvas and runs its frame loop.
 */
public final class GameMIDlet extends MIDlet implements Runnable {
    /**
     * Milliseconds between paints.
     */
    static int frameDelay = 100;
    static Launcher platform;
    private static volatile GameMIDlet midlet;
    private static MainCanvas canvas;

    protected void startApp() {
        // startApp may run again after a pause, so this check keeps a second canvas and thread
        // from starting.
        if (midlet == null) {
            midlet = this;
            platform = new Launcher(this);
            Display.getDisplay(this).setCurrent(canvas = new MainCanvas());
            new Thread(this).start();
        }
    }

    public void run() {
        while (midlet == this) {
            canvas.repaint();
            canvas.serviceRepaints();
            try {
                Thread.sleep(frameDelay);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        midlet = null;
    }

    static void exit() {
        // The instance is copied before the field is cleared, so notifyDestroyed can still be
        // called on it.
        GameMIDlet m = midlet;
        midlet = null;
        m.notifyDestroyed();
    }
}
