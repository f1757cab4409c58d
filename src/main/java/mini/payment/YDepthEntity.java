/*
 * Base for payment entities whose depth follows screen position. Depth is set to the negative of y
 * plus the per-class height getZ, at construction and before every step, so entities lower on
 * screen get a smaller depth value.
 */
package mini.payment;

import fenlanix.HMinigame;

import mini.owg.MinEntity;

import owg.util.editor2d.InstanceList;
import owg.util.euclidian.V2D;

public abstract class YDepthEntity extends MinEntity
{
    public YDepthEntity(InstanceList list, V2D pos)
    {
        super(list, pos);
        
        updateDepth();
    }
    
    public YDepthEntity(V2D pos)
    {
        super(HMinigame.me.list, pos);
        
        updateDepth();
    }
    
    /**
     * For example, a Money shot at y 200 with Z 40 gets depth -240. Destroyed entities keep their
     * last depth.
     */
    private void updateDepth()
    {
        if(!isDestroyed())
            setDepth(-(int) (pos.y() + getZ()));
    }
    
    protected abstract double getZ();
    
    @Override
    public void step()
    {
        updateDepth();
        
        super.step();
    }
}
