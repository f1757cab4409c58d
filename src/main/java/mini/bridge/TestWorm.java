/*
 * A rolling circular worm simulated each step. endStep applies drag and gravity, then resolves
 * contacts against terrain segments and road bridge edges. It then sets the spin from the
 * tangential speed and adds a drive force when move is set and the worm is pressed onto a surface.
 * Finally it kills the worm on reaching the water level unless win is set. The contact passes
 * share nForce, normal and refSpeed, which keep the strongest contact of the step.
 */
package mini.bridge;

import bogus.core.BogusCore;

import mini.owg.OwgEntity2D;

import owg.util.Calc;
import owg.util.editor2d.InstanceList;
import owg.util.editor2d.entity.Ephemeral;
import owg.util.euclidian.V2D;
import owg.util.opengl.TextureLib;

public class TestWorm extends OwgEntity2D implements Ephemeral {

    /**
     * nForce is the largest approach speed among this step's contacts, reset to -MAX_VALUE each
     * step so any contact replaces it. normal and refSpeed belong to that contact, with refSpeed
     * being the surface's own speed.
     */
    double radius, weight, nForce;
    V2D refSpeed, normal;
    double spangle;
    boolean move, win;

    public TestWorm(InstanceList list, V2D pos) {
        super(list, pos, 0, 0);
        texture = TextureLib.tex("worm");
        texture.setRepeating(BogusCore.egl, false, false);
        radius = 16;
        weight = 1.7;
        xScale = (float) (radius * 2 / texture.width);
        yScale = xScale;
        angle = 0;
        spangle = 0;
        nForce = - Double.MAX_VALUE;
        refSpeed = V2D.ZERO.clone();
        normal = V2D.NEG_Y.clone();
        move = false;
        win = false;
    }

    @Override
    public void render() {
        BogusCore.egl.setColor(color);
        BogusCore.egl.modelviewMatrix().push();
        BogusCore.egl.modelviewMatrix().translated(pos.x(), pos.y(), 0);
        BogusCore.egl.modelviewMatrix().rotated(angle, 0, 0, -1);
        drawTexture(texture, imageIndex, V2D.ZERO, orientation, xScale, yScale, 0);
        BogusCore.egl.modelviewMatrix().pop();
    }

    @Override
    public void endStep() {
        double depangle = 0.0001;
        // The drag amount passed is negative and proportional to the squared speed; gravity then
        // adds Bridge.G to the y speed.
        speed.accelerate(-speed.sqLen() * 0.0001);
        speed.p[1] += Bridge.G;
        nForce = - Double.MAX_VALUE;
        boolean hit = false;
        // Segment-interior passes run first, then passes that also allow the clamped end points.
        // Each pass may move pos and speed before the next pass reads them.
        hit |= testTerrainCollisions(false);
        hit |= testEdgeCollisions(false);
        hit |= testTerrainCollisions(true);
        hit |= testEdgeCollisions(true);
        V2D perp = normal.clone().perpendicular();
        if (hit) {
            // While touching, spin matches rolling without slipping: tangential speed divided by
            // radius, e.g. 8 / 16 = 0.5 per step. In the air it decays by 0.0001 per step toward 0
            // without crossing it.
            spangle = speed.dot(perp) / radius;
        } else if (spangle > 0) {
            spangle = Math.max(spangle - depangle, 0);
        } else if (spangle < 0) {
            spangle = Math.min(spangle + depangle, 0);
        }
        if (nForce > 0 && move) {
            // neg flips perp so the drive points toward non-negative x. Thrust is 0.03 times a
            // factor limited to [0,1] that falls with the speed esp along that direction: esp 0
            // gives 0.03, esp 2.25 gives 0.015, and esp 4.5 or more gives none.
            byte neg = (byte) (perp.p[0] < 0 ? -1 : 1);
            double esp = neg * speed.dot(perp);
            speed.add(perp, neg * (0.03 * Calc.limit(1 - esp / 4.5, 0, 1)));
        }
        angle += spangle;
        super.endStep();
        // The water check runs after super.endStep; the splash is placed at the water surface and
        // a DeadWorm 16 units above the worm.
        double waterY = Bridge.instance(Bridge.class).water.pos.y();
        if(pos.y()>=waterY && !win) {
            new Splash(list, pos.clone().y(waterY));
            destroy();
            new DeadWorm(list, pos.clone().add(0, -16));
        }
    }

    /**
     * Only road edges collide, and only when pos lies within the edge's bounding box grown by
     * radius.
     */
    private boolean testEdgeCollisions(boolean verts) {
        boolean hit = false;
        for (BridgeEdge edge : Bridge.instance().getAllIndividuals(BridgeEdge.class)) {
            if (edge.road && pos.p[0] >= Math.min(edge.v1.pos.p[0], edge.v2.pos.p[0]) - radius
                    && pos.p[0] <= Math.max(edge.v1.pos.p[0], edge.v2.pos.p[0]) + radius
                    && pos.p[1] >= Math.min(edge.v1.pos.p[1], edge.v2.pos.p[1]) - radius
                    && pos.p[1] <= Math.max(edge.v1.pos.p[1], edge.v2.pos.p[1]) + radius) {
                V2D offset = pos.clone().sub(edge.v1.pos);
                byte[] c = new byte[1];
                double d = Calc.limit(offset.dot(edge.dir), 0, edge.actualLength, c, (byte) 0);
                if (c[0] == 0 || verts) {
                    double frac = d / edge.actualLength;
                    V2D pt = edge.v1.pos.clone().add(edge.dir, d);
                    V2D normal = pos.clone().sub(pt);
                    d = normal.len();
                    if (d > 0) {
                        normal.multiply(1 / d);
                        // Each movable endpoint takes weight/(weight+1) of the impulse (1.7/2.7 ≈
                        // 0.63), blended by frac, and the worm keeps the rest, iwt. Example: with
                        // both endpoints movable and frac 0.5, iwt ≈ 0.37 and each endpoint gets
                        // sdn·0.63·0.5.
                        double wt1 = edge.v1.isMovable() ? weight / (weight + 1) : 0;
                        double wt2 = edge.v2.isMovable() ? weight / (weight + 1) : 0;
                        double iwt = 1 - (wt1 * (1 - frac) + wt2 * frac);
                        V2D adjSpd = edge.v1.speed.clone().makeAverage(edge.v2.speed, frac);
                        double sdn = speed.clone().sub(adjSpd).dot(normal);
                        // sdn is the worm's speed relative to the edge along the normal, negative
                        // when approaching. In the first pass the reach grows by that approach
                        // speed; in the vertex pass it is radius only.
                        if (d <= (verts ? 0 : -sdn) + radius) {
                            speed.add(normal, -sdn * iwt);
                            speed.accelerate(sdn * 0.15 * iwt);
                            pos.set(pt).add(normal, radius);
                            edge.v1.speed.add(normal, sdn * wt1 * (1 - frac));
                            edge.v2.speed.add(normal, sdn * wt2 * frac);
                            if (-sdn > nForce) {
                                refSpeed.set(adjSpd);
                                this.normal.set(normal);
                                nForce = -sdn;
                            }
                            hit = true;
                        }
                    }
                }
            }
        }
        return hit;
    }

    /**
     * Checks each terrain segment from a point to its next point, using the dir and length cached
     * by TerrainPoint.start.
     */
    private boolean testTerrainCollisions(boolean verts) {
        boolean hit = false;
        for (TerrainPoint t1 : Bridge.instance().getAllIndividuals(TerrainPoint.class)) {
            TerrainPoint t2 = t1.next.getOppositeOwner();
            if (t2 != null
                    && pos.p[0] >= Math.min(t1.pos.p[0], t2.pos.p[0]) - radius
                    && pos.p[0] <= Math.max(t1.pos.p[0], t2.pos.p[0]) + radius
                    && pos.p[1] >= Math.min(t1.pos.p[1], t2.pos.p[1]) - radius
                    && pos.p[1] <= Math.max(t1.pos.p[1], t2.pos.p[1]) + radius) {
                V2D offset = pos.clone().sub(t1.pos);
                byte[] c = new byte[1];
                double d = Calc.limit(offset.dot(t1.dir), 0, t1.length, c, (byte) 0);
                if (c[0] == 0 || verts) {
                    V2D pt = t1.pos.clone().add(t1.dir, d);
                    if (collisionPt(pt, verts)) {
                        hit = true;
                    }
                }
            }
        }
        return hit;
    }

    /**
     * Terrain is fixed, so the worm takes the whole normal impulse and refSpeed is zero. The
     * speed-based reach applies only when testWithSpeed is true, and pos is snapped to exactly
     * radius from pt.
     */
    private boolean collisionPt(V2D pt, boolean testWithSpeed) {
        V2D normal = pos.clone().sub(pt);
        double d = normal.len();
        if (d > 0) {
            normal.multiply(1 / d);
            double sdn = speed.dot(normal);
            if (d <= (testWithSpeed ? -sdn : 0) + radius) {
                speed.add(normal, -sdn);
                speed.accelerate(sdn * 0.15);
                pos.set(pt).add(normal, radius);
                if (-sdn > nForce) {
                    refSpeed.set(V2D.ZERO);
                    this.normal.set(normal);
                    nForce = -sdn;
                }
                return true;
            }
        }
        return false;
    }
}
