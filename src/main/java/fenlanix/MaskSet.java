package fenlanix;

/**
 * MaskSet is a class containing many separate Mask objects; if any of these component Mask objects collide, this set's collision will report back as true.
 * Usage:  <tt>Mask m  = new MaskSet(new Mask(sprite1), new Mask(entity1.sprite), new Mask(32, 32, 0, 0), ...);</tt>
 */
public class MaskSet extends Mask{
    private final Mask[] masks;
    
    /**
     * The base size and offset are all zero; only the component masks count. The varargs array is
     * stored as given, and an empty set never collides or contains.
     */
    public MaskSet(Mask ... masks){
        super(0, 0, 0, 0);
        this.masks = masks;
    }

    @Override
    public boolean collidesWith(Entity boy, double x1, double y1, Entity girl){
        for (Mask m: masks)
            if (m.collidesWith(boy, x1, y1, girl))
                return true;
        return false;
    }
    
    @Override
    public void render(double x, double y, Entity boy){
        for (Mask m: masks)
            m.render(x, y, boy);
    }

    @Override
    public boolean contains(Entity src, double x2, double y2){
        for (Mask m: masks)
            if (m.contains(src, x2, y2))
                return true;
        return false;
    }
}
