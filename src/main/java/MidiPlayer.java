import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * A set of sound players: load gives a handle, play starts a sound unless it is already
 * playing, setVolume sets them all. A sound file that is missing or can't be played stays
 * silent.
 */
public final class MidiPlayer {
    Vector players = new Vector();

    /**
     * type 0 is MIDI, 3 is WAV.
     */
    int load(String name, int type) {
        Player p = null;
        try {
            p = Manager.createPlayer(getClass().getResourceAsStream("/" + name), type == 0 ? "audio/midi" : "audio/x-wav");
            p.realize();
        } catch (Exception e) {
        }
        players.addElement(p);
        return players.size() - 1;
    }

    /**
     * Called every paint, so a sound already playing goes on. flag is not used.
     */
    void play(int handle, boolean flag, boolean loop) {
        Player p = (Player) players.elementAt(handle);
        try {
            if (p != null && p.getState() != Player.STARTED) {
                p.setLoopCount(loop ? -1 : 1);
                p.start();
            }
        } catch (Exception e) {
        }
    }

    void stop(int handle) {
        Player p = (Player) players.elementAt(handle);
        try {
            if (p != null && p.getState() == Player.STARTED) {
                p.stop();
            }
        } catch (Exception e) {
        }
    }

    /**
     * volume 0..5.
     */
    void setVolume(int volume) {
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            VolumeControl c = p == null ? null : (VolumeControl) p.getControl("VolumeControl");
            if (c != null) {
                c.setLevel(volume * 20);
            }
        }
    }
}
