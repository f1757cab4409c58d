/*
 * A terrain vertex that links to the following vertex through next, with prev as its incoming
 * side, so chains of points form closed outlines. While alive it registers itself with the Bridge
 * instance, so the renderer and colliders can enumerate all terrain points. start caches the
 * direction and distance to the next point for segment collision tests.
 */
package mini.bridge;

import mini.owg.OwgEntity2D;

import owg.util.editor2d.InstanceList;
import owg.util.editor2d.entity.Placeable2D;
import owg.util.editor2d.entity.Startable2D;
import owg.util.editor2d.linking.Input;
import owg.util.editor2d.linking.Intangible;
import owg.util.editor2d.linking.Link;
import owg.util.editor2d.linking.LinkConstraints;
import owg.util.editor2d.linking.LinkOwner;
import owg.util.editor2d.linking.Output;
import owg.util.editor2d.linking.SingleLink;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.TextureLib;

/**
 * Elements of the "terrain"
 * The terrain is composed of closed cycles of TerrainPoints
 */
public class TerrainPoint extends OwgEntity2D implements LinkOwner, Placeable2D, Startable2D {
    private static final ColorF
        COL = new ColorF(0x304030,false);

    @Output final SingleLink<TerrainPoint, TerrainPoint>
        next = new SingleLink<>(this, TerrainPoint.class, LinkConstraints.noOwnerReferences);
    @Input @Intangible final SingleLink<TerrainPoint, TerrainPoint>
        prev = new SingleLink<>(this, TerrainPoint.class, LinkConstraints.noOwnerReferences);

    /**
     * Cluster index assigned by TerrainRenderer.build; -1 means the point is not yet part of a
     * tessellated outline.
     */
    int clusterID=-1;
    V2D dir; // Unit direction towards next, set in start()
    double length;

    public TerrainPoint(InstanceList list, V2D pos) {
        super(list, pos, 11, 0);
        Bridge.instance().registerIndividual(this);
        texture=TextureLib.tex("tpt");
        color=COL;
        dir = null;
        length = 0;
    }

    @Override
    public void destroy() {
        super.destroy();
        Bridge.instance().unregisterIndividual(this);
    }

    @Override
    public void revive() {
        Bridge.instance().registerIndividual(this);
        super.revive();
    }

    @Override
    public void linkChanged(Link<?,?> lnk, byte evt) {

    }

    /**
     * Example: pos (0,0) with next at (3,4) gives length 5 and dir (0.6, 0.8). Without a next
     * point, or when next lies on the same spot, dir stays the zero vector and length stays 0.
     */
    @Override
    public void start() {
        dir = new V2D();
        if(next.isEmpty()) {
            System.err.println("Warning: Terrain discontinuity at " + this);
            length = 0;
            return;
        }
        
        dir.set(next.getOppositeOwner().pos).sub(pos);
        length = dir.len();
        if(length > 0) dir.multiply(1.0/length);
    }
}
