/*
 * Represents one frame cut from a sprite strip and draws it by clipping the strip image so only
 * that frame shows, with its anchor column at screen centre and its bottom at the given y.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteFrame {
    int clipOffsetY;
    Image image;
    int x;
    int clipWidth;
    int drawX;
    int imageHeight;
    private final BikeRenderer renderer;

    SpriteFrame(BikeRenderer renderer, Image image, int clipX, int width, int offsetY, int anchorX) {
        this.renderer = renderer;
        // Visible height, with the bottom offsetY rows of the image clipped away.
        this.clipOffsetY = image.getHeight() - offsetY;
        this.clipWidth = width;
        this.x = RaceCanvas.screenWidth / 2 - (anchorX - clipX);
        this.drawX = this.x + (-clipX);
        this.imageHeight = image.getHeight();
        this.image = image;
    }

    public void draw(Graphics graphics, int y, int offsetX) {
        graphics.setClip(this.x + offsetX, y - this.clipOffsetY, this.clipWidth, this.clipOffsetY);
        graphics.drawImage(this.image, this.drawX + offsetX, y - this.imageHeight, 20);
    }

    public void draw(Graphics graphics, int y, int offsetX, int slice) {
        // Shows only the top slice times 3 rows of the frame.
        graphics.setClip(this.x + offsetX, y - this.clipOffsetY, this.clipWidth, slice * 3);
        graphics.drawImage(this.image, this.drawX + offsetX, y - this.imageHeight, 20);
    }
}
