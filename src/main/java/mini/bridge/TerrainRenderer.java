/*
 * Draws the terrain as filled polygons. On construction it hides every registered TerrainPoint and
 * uses the GLU tessellator to turn each closed outline of points into one HPRF model, which render
 * draws untextured. The clusterID on each point marks the outline it was already added to, so each
 * outline is built once. destroy clears those marks and shows the points again.
 */
package mini.bridge;

import bogus.core.BogusCore;

import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.glu.GLUtessellator;

import java.util.ArrayList;

import mini.owg.OwgEntity2D;

import owg.util.editor2d.InstanceList;
import owg.util.euclidian.V2D;
import owg.util.euclidian.V3D;
import owg.util.opengl.HPRFTessellator;
import owg.util.opengl.models.HPRF;
import owg.util.opengl.models.VertexF;

public class TerrainRenderer extends OwgEntity2D {
    Bridge bridge;
    ArrayList<HPRF> models;

    public TerrainRenderer(InstanceList list, Bridge br) {
        super(list, new V2D(), 10, 0);
        this.bridge=br;
        models = new ArrayList<>();
        
        // Build geometry -> terrainPoints
        for(TerrainPoint p: Bridge.instance().getAllIndividuals(TerrainPoint.class)) {
            p.setVisible(false);
            // models.size() becomes the cluster index, so successfully built outlines get
            // consecutive indices 0, 1, 2 in iteration order.
            HPRF build = build(p, models.size());
            if(build != null) {
                models.add(build);
            }
        }
    }

    /**
     * Tessellates the cycle of terrain points starting at p into one model ("cluster").
     * Returns null if p already belongs to a cluster or the cycle is not closed.
     */
    public HPRF build(TerrainPoint p, int clusterIndex) {
        if(p.clusterID != -1) return null;
        
        // All vertices lie in the z=0 plane, so the tessellation normal is fixed to +z and the
        // same normal is stored in every vertex.
        final V3D normal = new V3D(0,0,1);
        GLUtessellator tess = GLU.gluNewTess();
        HPRFTessellator tessCallback = new HPRFTessellator(BogusCore.egl);
        GLU.gluTessNormal(tess, normal.x(), normal.y(), normal.z());
        GLU.gluTessCallback(tess, GLU.GLU_TESS_VERTEX, tessCallback);
        GLU.gluTessCallback(tess, GLU.GLU_TESS_BEGIN, tessCallback);
        GLU.gluTessCallback(tess, GLU.GLU_TESS_ERROR, tessCallback);
        GLU.gluTessCallback(tess, GLU.GLU_TESS_COMBINE, tessCallback);
        GLU.gluTessCallback(tess, GLU.GLU_TESS_EDGE_FLAG, tessCallback);
        GLU.gluTessBeginPolygon(tess, null);
        GLU.gluTessBeginContour(tess);
        // Walks next links from p until it returns to p, adding each point as one contour vertex.
        // Example: A→B→C→A yields vertices A, B and C, all tagged with clusterIndex. Each position
        // goes to GLU as doubles and into the VertexF payload as floats.
        TerrainPoint next = p;
        do {
            TerrainPoint current = next;
            assert(current.clusterID == -1) : "Duplicate visit at " + current;
            current.clusterID = clusterIndex;
            float[] tmpF = new float[3];
            current.pos.toFloat(tmpF, 0);
            final double[] tmpD = new double[3];
            current.pos.toDouble(tmpD, 0);
            VertexF data = new VertexF(tmpF, normal.toFloat(), current.color.getFloat(), tmpF, null);
            GLU.gluTessVertex(tess, tmpD, 0, data);
            next = current.next.getOppositeOwner();
            if(next == null) {
                System.err.println("Warning: Incomplete cycle at " + current);
                return null;
            }
        } while(next != p);
        GLU.gluTessEndContour(tess);
        GLU.gluTessEndPolygon(tess);
        // release the tessellator
        GLU.gluDeleteTess(tess);
        return tessCallback.endAndGetModel();
    }
    
    @Override
    public void destroy() {
        // Resets every point, so a later TerrainRenderer will rebuild all outlines.
        for(TerrainPoint p: Bridge.instance().getAllIndividuals(TerrainPoint.class)) {
            p.clusterID = -1;
            p.setVisible(true);
        }
        super.destroy();
    }
    
    @Override
    public void render() {
        BogusCore.egl.disableTexture();
        for(int i=0; i<models.size(); i++) {
            HPRF model = models.get(i);
            model.render();
        }
    }
}
