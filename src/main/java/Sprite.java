/*
 * Drawable object with a position, flags and a next link; subclasses supply render and update.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Sprite {
        int posX;
        int posY;
        Sprite next;
        int flags = 0;

        abstract void render(Graphics g);
        abstract void update();
}
