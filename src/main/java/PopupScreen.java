import javax.microedition.lcdui.Graphics;

/**
 * The first screen (state -1: the game's name, any key goes on to the music prompt) and the exit
 * screen (state 15: the "more games" prompt).
 */
public final class PopupScreen {
    /**
     * Called once by MainCanvas's constructor; these screens load nothing.
     */
    static void init() {
    }

    static void paint(Graphics g, MainCanvas canvas) {
        SpriteDraw.drawString((byte) 4, "笑闹三国之麻将无双", 120, 130, 17, 0xffff00, 0);
        if (MainCanvas.frame % 10 < 7) {
            SpriteDraw.drawString((byte) 4, "按任意键继续", 120, 200, 17, 0xffffff, 0);
        }
    }

    static void keyPressed(int key, MainCanvas canvas) {
        canvas.setState((byte) 106);
    }

    static void paintExitScreen(Graphics g) {
        SpriteDraw.drawString((byte) 4, "更多精彩游戏", 120, 130, 17, 0xffff00, 0);
        SpriteDraw.drawString((byte) 4, "是否前往？", 120, 160, 17, 0xffffff, 0);
        SpriteDraw.drawString((byte) 4, "是", 0, 320, 36, 0xffffff, 0);
        SpriteDraw.drawString((byte) 4, "否", 240, 320, 40, 0xffffff, 0);
    }
}
