/*
 * Moves a cylinder through the cube grid, with pos at its base. step can first steer horizontal
 * speed toward a move that keeps ground. It then advances pos in substeps and runs the grid's
 * collision test after each. collisionPoint, collide and ground resolve a single closest point by
 * pushing the object sideways, landing it or stopping it under a ceiling.
 */
package mini.excavate;

import mini.excavate.cubes.CubeImpl;

import owg.util.Calc;
import owg.util.editor2d.EntityBase;
import owg.util.euclidian.V3D;

public abstract class PhysicsObject extends EntityBase {
    
    public final Excavate ex;
    public final V3D pos, speed;
    public double radius, height;
    public boolean preventFall, gnd;

    public PhysicsObject(Excavate ex, int startDepth, V3D pos, double radius, double height) {
        super(ex.list, startDepth);
        this.ex = ex;
        this.pos = pos;
        this.radius = radius;
        this.height = height;
        this.speed = new V3D();
        preventFall = false;
        gnd = false;
    }
    
    @Override
    public void step() {
        if (preventFall) {
            double sx = speed.x();
            double sy = speed.y();
            double MIN_MOVE = 1/16.0;
            // Candidates run in this order: full speed, 1/16 on x, 1/16 on y, y only, x only, then
            // 1/16 on both. The first that keeps ground stays in speed; if none does, horizontal
            // speed is zeroed.
            boolean good = tryMove(sx, sy);
            if (!good) {
                good = tryMove(MIN_MOVE*Math.signum(sx), sy);
                if (!good) {
                    good = tryMove(sx, MIN_MOVE*Math.signum(sy));
                    if (!good) {
                        good = tryMove(0, sy);
                        if (!good) {
                            good = tryMove(sx, 0);
                            if (!good) {
                                good = tryMove(MIN_MOVE*Math.signum(sx), MIN_MOVE*Math.signum(sy));
                                if (!good) {
                                    speed.x(0);
                                    speed.y(0);
                                }
                            }
                        }
                    }
                }
            }
        }
        double coverage = 0, step;
        while (coverage < 1) {
            double splen = speed.len();
            // A substep covers at most radius/2 of travel. With speed length 0.5 and radius 0.4
            // the fractions are 0.4, 0.4 and 0.2, while slower objects move in one substep.
            if (splen < radius/2) step = Math.min(1.0-coverage, 1);
            else step = Math.min(1.0-coverage, (radius/2)/splen);
            V3D ppos = pos.clone();
            pos.add(speed, step);
            gnd = false;
            ex.grid.testCollisions(this, true);
            // gnd was cleared before the test. If the object ended up without ground, it returns
            // to its position before the substep and stops, so it cannot walk off an edge.
            if (!gnd && preventFall) {
                pos.set(ppos);
                speed.set(0,0,0);
                gnd = true;
                break;
            }
            coverage += step;
        }
    }

    /**
     * Shifts pos by the candidate only for the ground query, then shifts it back. The candidate is
     * left in speed.
     */
    private boolean tryMove(double sx, double sy) {
        speed.p[0] = sx;
        speed.p[1] = sy;
        pos.add(speed.x(),speed.y(),0);
        boolean good = ex.grid.isOnGround(this);
        pos.add(-speed.x(),-speed.y(),0);
        return good;
    }
    
    /**
     * @return whether the object stands on the given closest point
     */
    public boolean isOnGround(V3D closestPoint) {
        if (Calc.dist(pos.x(),pos.y(),closestPoint.x(),closestPoint.y()) < radius) {
            // Standing means the base lies between 0.17 and 0.6 above the point.
            if (pos.z() > closestPoint.z()+0.17 && pos.z() < closestPoint.z()+0.6) return true;
        }
        return false;
    }
    
    public boolean intersects(V3D closestPoint) {
        return intersects(Calc.dist(pos.x(), pos.y(), closestPoint.x(), closestPoint.y()), closestPoint.z());
    }
    
    private boolean intersects(double hDist, double closestZ) {
        if (hDist < radius) {
            if (pos.z() < closestZ+0.5 && pos.z() + height > closestZ-0.5) return true;
        }
        return false;
    }
    
    public void collisionPoint(CubeImpl geometry, V3D closestPoint, byte topologyLevel, byte passIndex) {
        // Points with topology level above 1 are skipped in pass 0.
        if (topologyLevel > 1 && passIndex == 0) return;
        
        V3D hDiff = pos.clone().sub(closestPoint).z(0);
        double d = hDiff.len();
        // hDiff becomes a horizontal unit vector from the point to the object, left unnormalized
        // when the two almost coincide.
        if (d > 0.000001) hDiff.multiply(1/d);
        
        if (d <= radius && pos.z() <= closestPoint.z() + 0.5 && pos.z() + height >= closestPoint.z() - 0.5) {
            collide(geometry, closestPoint, hDiff, d, topologyLevel, passIndex);
        }
    }
    
    protected void collide(CubeImpl geometry, V3D closestPoint, V3D hDiff, double d, byte topologyLevel, byte passIndex) {
        if (pos.z() <= closestPoint.z() + 0.33 && pos.z() + height >= closestPoint.z() - 0.33) {
            // spd is the speed along hDiff, and only motion toward the point is handled. For
            // example, hDiff (1,0) and speed (-0.2,0.1) place the object 1.03 radii out, and speed
            // becomes (0,0.1).
            double spd = (speed.p[0]*hDiff.p[0] + speed.p[1]*hDiff.p[1]);
            if (spd <= 0) {
                pos.p[0] = closestPoint.p[0] + hDiff.p[0] * radius * 1.03;
                pos.p[1] = closestPoint.p[1] + hDiff.p[1] * radius * 1.03;
                
                speed.p[0] -= spd*hDiff.p[0];
                speed.p[1] -= spd*hDiff.p[1];
            }
        } else if (passIndex == 2 && d < radius) {
            // Only pass 2 resolves floors and ceilings.
            if (pos.z() > closestPoint.z() + 0.17 && speed.p[2] <= 0) {
                ground(geometry, closestPoint, hDiff, d, topologyLevel, passIndex);
            } else if (pos.z() + height < closestPoint.z() - 0.17 && speed.p[2] > 0) { // ceiling
                pos.p[2] = closestPoint.p[2]-0.5-height;
                speed.p[2] = 0;
            }
        }
    }

    protected void ground(CubeImpl geometry, V3D closestPoint, V3D hDiff, double d, byte topologyLevel, byte passIndex) {
        gnd = true;
        pos.p[2] = closestPoint.p[2]+0.5;
        speed.p[2] = 0;
    }
    
}
