import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Depth-sorted draw queue. Every draw call of a paint is queued with a depth; MainCanvas's
 * flushDrawQueue sorts order[0..queueSize) by depth[] and draws each entry with drawEntry.
 * Also loads the numbered images (resource /n.png) once and keeps them. The type byte that
 * callers pass first repeats the entry kind that each method already sets; it is not read.
 */
public final class SpriteDraw {
    private static final int MAX = 2048;
    static int queueSize;
    static int[] depth = new int[MAX];
    static int[] order = new int[MAX];
    /**
     * Per entry: 0 image region, 1 rect, 3 line, 4 string, 5 outlined string, 7 clip.
     */
    private static byte[] kind = new byte[MAX];
    private static Image[] images = new Image[MAX];
    private static String[] texts = new String[MAX];
    /**
     * Per entry: x, y, then a..d (region: srcX, srcY, w, h; rect and clip: w, h, fill; line: x2,
     * y2), anchor, colour or transform, outline colour.
     */
    private static int[][] args = new int[MAX][9];
    private static Image[] cache = new Image[256];

    /**
     * Starts a paint: the clip back to the whole screen, cleared with color.
     */
    static void begin(Graphics g, int color) {
        g.setClip(0, 0, 240, 320);
        g.setColor(color);
        g.fillRect(0, 0, 240, 320);
    }

    static Image getImage(int n) {
        if (cache[n] == null) {
            try {
                cache[n] = Image.createImage("/" + n + ".png");
            } catch (IOException e) {
                throw new RuntimeException("/" + n + ".png");
            }
        }
        return cache[n];
    }

    static void unloadImage(int n) {
        cache[n] = null;
    }

    static void reset() {
        cache = new Image[256];
    }

    private static void add(int type, Image img, String text, int layer, int x, int y, int a, int b, int c, int d, int anchor, int color, int outline) {
        int i = queueSize++;
        order[i] = i;
        depth[i] = layer;
        kind[i] = (byte) type;
        images[i] = img;
        texts[i] = text;
        int[] v = args[i];
        v[0] = x;
        v[1] = y;
        v[2] = a;
        v[3] = b;
        v[4] = c;
        v[5] = d;
        v[6] = anchor;
        v[7] = color;
        v[8] = outline;
    }

    /**
     * transform 1 mirrors the image horizontally.
     */
    static void drawImage(int img, int x, int y, int anchor, byte transform, int layer) {
        Image image = getImage(img);
        add(0, image, null, layer, x, y, 0, 0, image.getWidth(), image.getHeight(), anchor, transform, 0);
    }

    static void drawRegion(int img, int x, int y, int srcX, int srcY, int w, int h, int anchor, byte transform, int layer) {
        add(0, getImage(img), null, layer, x, y, srcX, srcY, w, h, anchor, transform, 0);
    }

    static void drawRect(byte type, int x, int y, int w, int h, boolean fill, int anchor, int color, int layer) {
        add(1, null, null, layer, x, y, w, h, fill ? 1 : 0, 0, anchor, color, 0);
    }

    static void drawLine(byte type, int x1, int y1, int x2, int y2, int anchor, int color, int layer) {
        add(3, null, null, layer, x1, y1, x2, y2, 0, 0, anchor, color, 0);
    }

    static void drawString(byte type, String text, int x, int y, int anchor, int color, int layer) {
        add(4, null, text, layer, x, y, 0, 0, 0, 0, anchor, color, 0);
    }

    static void drawStringOutlined(byte type, String text, int x, int y, int anchor, int color, int outline, int layer) {
        add(5, null, text, layer, x, y, 0, 0, 0, 0, anchor, color, outline);
    }

    /**
     * Clips the entries drawn after it in depth order.
     */
    static void setClip(byte type, int x, int y, int w, int h, int layer) {
        add(7, null, null, layer, x, y, w, h, 0, 0, 20, 0, 0);
    }

    static void drawEntry(Graphics g, int entry) {
        int[] v = args[entry];
        g.setFont(MainCanvas.font);
        switch (kind[entry]) {
            case 0:
                // A region of no width (the title doors fully open) draws nothing.
                if (v[4] > 0 && v[5] > 0) {
                    g.drawRegion(images[entry], v[2], v[3], v[4], v[5], v[7] == 1 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, v[0], v[1], v[6]);
                }
                break;
            case 1:
                int x = v[0] - ((v[6] & Graphics.RIGHT) != 0 ? v[2] : (v[6] & Graphics.HCENTER) != 0 ? v[2] / 2 : 0);
                int y = v[1] - ((v[6] & Graphics.BOTTOM) != 0 ? v[3] : (v[6] & Graphics.VCENTER) != 0 ? v[3] / 2 : 0);
                g.setColor(v[7]);
                if (v[4] == 1) {
                    g.fillRect(x, y, v[2], v[3]);
                } else {
                    g.drawRect(x, y, v[2], v[3]);
                }
                break;
            case 3:
                g.setColor(v[7]);
                g.drawLine(v[0], v[1], v[2], v[3]);
                break;
            case 5:
                g.setColor(v[8]);
                g.drawString(texts[entry], v[0] - 1, v[1], v[6]);
                g.drawString(texts[entry], v[0] + 1, v[1], v[6]);
                g.drawString(texts[entry], v[0], v[1] - 1, v[6]);
                g.drawString(texts[entry], v[0], v[1] + 1, v[6]);
                // then the text itself, as case 4
            case 4:
                g.setColor(v[7]);
                g.drawString(texts[entry], v[0], v[1], v[6]);
                break;
            case 7:
                g.setClip(v[0], v[1], v[2], v[3]);
                break;
        }
    }
}
