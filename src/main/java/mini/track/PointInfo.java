package mini.track;

import owg.util.Calc;
import owg.util.euclidian.V2D;
import owg.util.euclidian.VXD;

/**
 * Represents a single point in a TrackSegment. TrackSegments are separated
 * into individual points (vertices) when physics calculations are done. A
 * PointInfo represents one of these points, and has methods to find
 * adjacent points (forward and backward from itself). <br/>
 * <br/>
 * PointInfo's are just a few objects tracked together, so they don't take up a
 * lot of memory. Their creation should be fast.
 *
 */
public class PointInfo {
	/** The segment to which this PointInfo refers. */
	public final TrackSegment segment;

	/** Center of the road at this point. */
	public final V2D center;

	/** Offset from the center to the left edge of the road at this point. */
	public final V2D left;

	/**
	 * Index of this point's data in the segment's point array. Each point
	 * occupies four values: the center followed by the left offset.
	 */
	public final int indexOffset;

	/** Unit vector perpendicular to 'left', pointing along the road. */
	private V2D tangent;

	/** Cached copy of this PointInfo's radius (the length of 'left'). */
	private double radius = -1;

	/** Cached copy of this PointInfo's angle. */
	private double angle = -1;

	/**
	 * Creates a new PointInfo object.
	 *
	 * @param segment the track segment to which this PointInfo belongs.
	 * @param indexOffset the offset of this PointInfo from the beginning of the segment.
	 */
	public PointInfo(final TrackSegment segment, final int indexOffset) {
		this.segment = segment;
		this.indexOffset = indexOffset;
		final float[] points = segment.getPoints();
		// Each point takes four floats: the center at indexOffset and the left offset two floats
		// after it.
		this.center = new V2D(points, indexOffset);
		this.left = new V2D(points, indexOffset + 2);
	}

	/** Returns the angle represented by this point info. */
	public double getAngle() {
		// -1 marks the angle as not yet computed. A real angle of exactly -1 is simply recomputed
		// on every call.
		if (angle == -1) {
			// The direction of left turned a quarter turn, which is the same vector
			// genTangentAndRadius uses as the tangent.
			angle = Calc.dir(0, 0, -left.y(), left.x());
		}

		return angle;
	}

	/**
	 * Returns the perpendicular offset of _pos_ to this PointInfo's center.
	 * This is different from what dist(pos) would return, because
	 * perpendicularOffset is a signed offset in a particular direction, whereas
	 * dist doesn't care about angle.
	 *
	 * @param pos 
	 * @return the distance between this PointInfo's center and _pos_ horizontally (perpendicular to the road)
	 */
	public double getPerpendicularOffset(final VXD pos) {
		// tangent and radius are built lazily, so this call must come before either is read.
		genTangentAndRadius();
		return new V2D(pos.x(), pos.y()).sub(center).perpendicular().dot(tangent);
	}

	/**
	 * Returns the parallel offset of _pos_ to this PointInfo's center, measured
	 * along the road direction at this point.
	 *
	 * @param pos 
	 * @return positive == pos is forward of center, negative == pos is behind center
	 */
	public double getParallelOffset(final VXD pos) {
		genTangentAndRadius();
		return new V2D(pos.x(), pos.y()).sub(center).dot(tangent);
	}

	/** Finds this PointInfo's tangent vector and radius and caches both. */
	private void genTangentAndRadius() {
		if (tangent == null) {
			tangent = new V2D(-left.y(), left.x());
			radius = tangent.len();
			if (radius == 0) {
				tangent.set(1, 0);
			} else {
				tangent.multiply(1 / radius);
			}
		}
	}

	/**
	 * Finds the PointInfo _offsetInVerts_ points away from this PointInfo.
	 *
	 * @param offsetInVerts 
	 * @return the PointInfo with the given offset, or null if there is none.
	 */
	public PointInfo getPointInfo(final int offsetInVerts) {
		return segment.getPointInfo(getOffsetFromSegmentInVerts() + offsetInVerts);
	}

	/** @return this PointInfo's offset in "vertex offset" from the finish line. */
	public int getOffsetFromFinishLineInVerts() {
		return segment.getAccumulatedOffsetInVerts() + getOffsetFromSegmentInVerts();
	}

	/** @return this PointInfo's vertex-offset from the beginning of its segment. */
	public int getOffsetFromSegmentInVerts() {
		// Four floats per vertex, so an indexOffset of 12 is vertex 3 of the segment.
		return indexOffset / 4;
	}

	/**
	 * Finds the closest PointInfo to _pos_, searching forwards and backwards
	 * from this PointInfo. A point only qualifies if pos lies within one
	 * radius of it, both perpendicular and parallel to the road. Estimates
	 * along the way are not necessarily in increasing order.
	 *
	 * @param pos  the point for which to find the closest PointInfo
	 */
	public PointInfo getClosestPoint(final VXD pos) {
		// some book keeping first
		PointInfo currentNeg = this;
		PointInfo currentPos = this;
		// radius is valid here only because getPerpendicularOffset has just cached it. Estimates
		// are in units of the road half-width. A zero radius gives an infinite or NaN estimate, so
		// that point can never qualify.
		double initialXEstimate = Math.abs(getPerpendicularOffset(pos) / radius);
		double initialYEstimate = Math.abs(getParallelOffset(pos) / radius);
		double bestYEstimate;
		boolean hasGoodEstimate; // set once at least one qualifying point is found
		PointInfo best; // the current best point being evaluated

		if (initialXEstimate < 1 && initialYEstimate < 1) {
			best = this;
			bestYEstimate = initialYEstimate;
			hasGoodEstimate = true;
		} else {
			best = null;
			// Only a point with a parallel estimate below 1 can replace this value.
			bestYEstimate = 1; // values between 1 and infinity are not valid
								// for y
			hasGoodEstimate = false;
		}

		// now the actual loop
		do {
			if (currentNeg != null) {
				// Walks one vertex backward. If the walk comes back to this point, that direction
				// is finished.
				currentNeg = currentNeg.getPointInfo(-1);
				if (equals(currentNeg)) {
					currentNeg = null;
				}
			}
			// A finished direction gets MAX_VALUE so it can never qualify and is culled as soon as
			// culling starts.
			double currentNegXEstimate = currentNeg == null ? Double.MAX_VALUE : Math.abs(currentNeg.getPerpendicularOffset(pos)
					/ currentNeg.radius);
			double currentNegYEstimate = currentNeg == null ? Double.MAX_VALUE : Math.abs(currentNeg.getParallelOffset(pos)
					/ currentNeg.radius);

			if (currentPos != null) {
				currentPos = currentPos.getPointInfo(1);
				if (equals(currentPos)) {
					currentPos = null;
				}
			}
			double currentPosXEstimate = currentPos == null ? Double.MAX_VALUE : Math.abs(currentPos.getPerpendicularOffset(pos)
					/ currentPos.radius);
			double currentPosYEstimate = currentPos == null ? Double.MAX_VALUE : Math.abs(currentPos.getParallelOffset(pos)
					/ currentPos.radius);

			// if we have at least one good distance, we can start culling.
			if (hasGoodEstimate) {
				// Culling starts only after something qualifies. Until then both walkers keep
				// going past points outside the road.
				if (currentNegXEstimate >= 1) {
					currentNeg = null;
				}
				if (currentPosXEstimate >= 1) {
					currentPos = null;
				}

				// Strict comparison, so a walker whose estimate ties the best one keeps searching.
				if (currentNegYEstimate > bestYEstimate) {
					currentNeg = null;
				}
				if (currentPosYEstimate > bestYEstimate) {
					currentPos = null;
				}
			}

			// terminating case: if both directions are exhausted
			if (currentNeg == null && currentPos == null) {
				return best;
			}

			// switch best and current if we find a better estimate
			if (currentNegXEstimate < 1 && currentNegYEstimate < bestYEstimate) {
				bestYEstimate = currentNegYEstimate;
				hasGoodEstimate = true;
				best = currentNeg;
			}

			if (currentPosXEstimate < 1 && currentPosYEstimate < bestYEstimate) {
				bestYEstimate = currentPosYEstimate;
				hasGoodEstimate = true;
				best = currentPos;
			}

			// terminating case: if current neg and pos links cross paths
		} while (!(currentNeg != null && currentNeg.equals(currentPos)));

		return best;
	}

	/** Returns true if this PointInfo is this, or if it represents the same spot in the same segment. */
	@Override
	public boolean equals(final Object obj) {
		// Equal when the segment is the same instance and the vertex index matches.
		if (obj instanceof PointInfo) {
			final PointInfo pi = (PointInfo) obj;
			if (pi.segment == this.segment && pi.indexOffset == this.indexOffset) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Returns 1 if this point is in the finish-line segment and other's segment leads into it, -1
	 * for the reverse, and 0 otherwise. Only segments are compared, not vertex positions.
	 */
	public byte hasCrossedGoalFrom(final PointInfo other) {
		if (segment.roadType.get() == TrackSegment.RoadType.FINISH_LINE && other.segment.next.get().getOwner() == segment) {
			return 1;
		} else if (other.segment.roadType.get() == TrackSegment.RoadType.FINISH_LINE && segment.next.get().getOwner() == other.segment) {
			return -1;
		}
		return 0;
	}

	/**
	 * Tests the subject against the walls around this PointInfo and resolves any collisions found.
	 * @param subject the object for which to test collisions
	 * @param N the number of PointInfos on either side of this PointInfo to test for collisions
	 */
	public void testCollisions(final Truck subject, int N) {
		final double TOL = 0;
		// The compound assignment truncates to int. For example, N=2, speed 5 and radius 2 gives
		// 4.5, which becomes 4.
		N += subject.speed.len() / subject.radius;

		// this sits in the middle slot. Slots past the end of the map stay null and are skipped.
		final PointInfo[] toTest = new PointInfo[2 * N + 1];
		toTest[N] = this;
		for (byte d = -1; d <= 1; d += 2) {
			PointInfo c = this;
			for (int i = 0; i < N; ++i) {
				c = c.getPointInfo(d);
				if (c == null) {
					break;
				} // tried to walk off the edge of the map
				toTest[N + (d * (i + 1))] = c;
			}
		}

		// discretized search along the subject's velocity, in steps of one radius
		boolean collided = false;
		// i is a fraction of one step's velocity, and each sample moves about one radius. With
		// radius 2 and speed 8, samples fall at 0, 0.25, 0.5 and 0.75. At zero speed the 0.001
		// floor avoids division by zero and leaves only i=0.
		for (double i = 0.0; i < 1 && !collided; i += subject.radius / Math.max(0.001, subject.speed.len())) {
			final V2D[] wallPoints = new V2D[toTest.length];
			final V2D sPos = subject.pos.clone().add(subject.speed, i);
			// first pass, find points on the wall
			final byte side = (byte) (this.getPerpendicularOffset(sPos) >= 0 ? 1 : -1);
			// All wall points use the same edge, center minus side times left. side comes from the
			// subject's offset at this PointInfo, not at each tested point.
			for (int j = 0; j < toTest.length; ++j) {
				if (toTest[j] == null) {
					continue;
				}

				// using as part one collision detection algorithm, save
				// important data for part two
				wallPoints[j] = toTest[j].center.clone().add(toTest[j].left, -side);
				// A wall piece runs from point j-1 to point j. It exists only if both points exist
				// and the segment of j-1 has a wall type.
				if (j > 0 && toTest[j - 1] != null && toTest[j - 1].segment.wallType.get() != null) {
					final V2D p0 = wallPoints[j - 1];
					final V2D p1 = wallPoints[j];
					final V2D dp = p1.clone().sub(p0);

					final double ll = dp.len();
					// Zero-length pieces are skipped to avoid dividing by ll.
					if (ll > 0) {
						// find distance from car being tested
						dp.multiply(1.0 / ll);
						final V2D offset = sPos.clone().sub(p0); // pos - p0
						final double parallelOffset = offset.dot(dp); // |pos - p0| * cos(p0 -> pos, p0 -> p1)
						// With TOL at 0, only projections within the piece's length count. Ends
						// are left to the point test below.
						if (parallelOffset >= -TOL && parallelOffset <= ll + TOL) {
							// find closest point on the wall line
							final V2D closestPoint = p0.clone().add(dp, parallelOffset);
							offset.set(sPos).sub(closestPoint);
							final double dist = offset.len();
							// At zero distance the push direction is undefined, so nothing is
							// resolved.
							if (dist > 0) {
								offset.multiply(1.0 / dist);
								// The reach grows with approach speed. With radius 2, closing at 3
								// toward the wall, a hit occurs at distances up to 5.
								if (dist <= subject.radius + TOL + Math.max(0, -subject.speed.dot(offset))) {
									subject.collide(this, closestPoint, offset, true);

									collided = true;
								}
							}
						}
					}
				}
			}

			// Corner points are tested only if no wall piece hit in this sample. They catch
			// positions that project outside every piece.
			if (!collided) {
				// now point-point collisions
				for (int j = 0; j < wallPoints.length; ++j) {
					final V2D p = wallPoints[j];
					if (p != null) {
						final V2D offset = sPos.clone().sub(p);// pos - p0
						final double dist = offset.len();
						if (dist > 0 && dist < subject.radius + TOL) {
							// collided does not stop this loop, so several points in one sample
							// can each call collide.
							subject.collide(this, p, offset.multiply(1.0 / dist), false);
							collided = true;
						}
					}
				}
			}
		}
	}

	/** @return The friction of the road surface. */
	public double getRoadFriction() {
		return 0.5;
	}

	/** @return The friction of the walls. */
	public double getWallFriction() {
		return 0.005;
	}

}
