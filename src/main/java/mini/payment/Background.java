package mini.payment;

import fenlanix.HMinigame;
import fenlanix.Sprite;

import mini.owg.MinEntity;

import owg.util.editor2d.EntityBase;
import owg.util.euclidian.Compass;

/**
 * The floor, drawn behind everything but the camera, then the shadows of the Shadowed entities and
 * over them the InfrontShadow parts. It stays through Win and Lose.
 */
public class Background extends MinEntity
{
    private final Sprite floor = new Sprite("background", Compass.NORTHWEST);
    
    public Background()
    {
        super(HMinigame.me.list, null);
        setDepth(1000000);
    }
    
    @Override
    public void render()
    {
        floor.render(0, 0, 0);
        
        EntityBase[] all = Payment.me.getList().toArray();
        
        for(EntityBase e : all)
        {
            if(e instanceof Shadowed)
                ((Shadowed) e).shadow();
        }
        
        for(EntityBase e : all)
        {
            if(e instanceof InfrontShadow)
                ((InfrontShadow) e).infrontShadow();
        }
    }
}
