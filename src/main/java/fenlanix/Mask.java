/*
 * Axis-aligned rectangle collision for entities. width and height are unscaled sizes, and
 * originOffset is where the entity's position sits inside the rectangle. Collision finds each
 * rectangle's center from the entity position, the offset and the entity scale, then compares the
 * center distance with the sum of the half extents on each axis.
 */
package fenlanix;

import graphics.Shape;

import java.awt.Point;

/**
 * Class which deals with entity collision.
 */
public class Mask{
    public double width, height;
    public Point originOffset;

    public Mask(Sprite sprite){
        // The sprite's oX and oY are used as fractions of the texture size. For example, a 32×32
        // texture with oX 0.5 gives an x offset of 16. The int cast truncates any fractional
        // pixel.
        this(sprite.texture.width, sprite.texture.height, (int)(sprite.oX * sprite.texture.width), (int)(sprite.oY * sprite.texture.height));
    }

    public Mask(int w, int h, int x, int y){
        this.width = w;
        this.height = h;
        this.originOffset = new Point(x, y);
    }
    
    /**
     * boy must be the entity that owns this mask, since width and height come from this while the
     * offset comes from boy.mask. Example: offset (16,16), scale 1, test point (100,100), size 32
     * gives a top-left corner of (84,84) and a center of (100,100). Edges that only touch do not
     * count, because the comparison is strict.
     */
    public boolean collidesWith(Entity boy, double x1, double y1, Entity girl){
        if (boy.mask == null) return false;
        if (girl.mask == null) return false;
        Point o1 = new Point(boy.mask.originOffset);//gets the offset
        // The Point stores ints, so the compound assignment truncates the scaled offset.
        o1.x *= -boy.xscale;
        o1.y *= -boy.yscale;
        x1 += o1.x;//adds the offset for boy
        y1 += o1.y;
        x1 += boy.xscale * this.width / 2;//offsets to the center of the mask
        y1 += boy.yscale * this.height / 2;
        double x2 = girl.x, y2 = girl.y;
        Point o2 = new Point(girl.mask.originOffset);
        o2.x *= -girl.xscale;
        o2.y *= -girl.yscale;
        x2 += o2.x;
        y2 += o2.y;
        x2 += girl.xscale * girl.mask.width / 2;
        y2 += girl.yscale * girl.mask.height / 2;
        double dx = Math.abs(x2 - x1), dy = Math.abs(y2 - y1);
        if (dx < ((this.width/2 * Math.abs(boy.xscale)) + (girl.mask.width/2 * Math.abs(girl.xscale))) && dy < ((this.height/2 * Math.abs(boy.yscale)) + (girl.mask.height/2 * Math.abs(girl.yscale)))){
            return true;
        }
        return false;
    }
    
    public void render(double x, double y, Entity boy){
        Point o1 = new Point(originOffset);//gets the offset
        o1.x *= -boy.xscale;
        o1.y *= -boy.yscale;
        // Draws a filled rectangle starting at the scaled offset. Negative scales give a negative
        // width or height.
        Shape.drawRectangle(true, (float)(o1.x + x), (float)(o1.y + y), (float)(boy.xscale * this.width), (float)(boy.yscale * this.height));
    }

    public boolean contains(Entity src, double x2, double y2){
        // Moves the point into the mask's local frame with the origin at the rectangle's corner.
        // Multiplying by the sign of the scale flips mirrored axes, so the same half-open bounds
        // test works for them too.
        x2-=src.x;
        y2-=src.y;
        x2+=originOffset.x * src.xscale;
        y2+=originOffset.y * src.yscale;
        x2*=Math.signum(src.xscale);
        y2*=Math.signum(src.yscale);
        if (x2 >= 0 && y2 >= 0 && x2 < width * Math.abs(src.xscale) && y2 < height * Math.abs(src.yscale)){
            return true;
        }else{
            return false;
        }
    }
}
