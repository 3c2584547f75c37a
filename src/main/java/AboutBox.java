import javax.microedition.lcdui.Canvas;

/**
 * A box of text wrapped to width, showing as many lines as fit in height from line scroll.
 */
public final class AboutBox {
    int x;
    int y;
    int scroll;
    boolean visible;
    int page;
    private String[] lines;
    private int rows;

    AboutBox(String text, int width, int height) {
        lines = MainCanvas.wrapText(text, width);
        rows = height / MainCanvas.font.getHeight();
    }

    void draw() {
        for (int i = scroll; visible && i < lines.length && i < scroll + rows; i++) {
            SpriteDraw.drawString((byte) 4, lines[i], x, y + (i - scroll) * MainCanvas.font.getHeight(), 20, 0, 0);
        }
    }

    /**
     * 2 or up scrolls up a line, 8 or down scrolls down.
     */
    void keyPressed(int key) {
        if ((key == Canvas.KEY_NUM2 || key == -1) && scroll > 0) {
            scroll--;
        }
        if ((key == Canvas.KEY_NUM8 || key == -2) && scroll < lines.length - rows) {
            scroll++;
        }
    }
}
