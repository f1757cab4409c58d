/*
 * Models one piece of a closed race circuit as a cubic Bezier curve from this segment's position
 * to the position of the segment linked as next, and draws it as a textured road strip with
 * optional side walls. The curve is sampled into a float array kept behind a dirty flag, and the
 * GPU models built from it are cached and disposed whenever the shape changes. Each segment's
 * angle, yScale and xScale set its outgoing tangent direction, handle length and road half-width,
 * so an edit here also dirties the previous segment, whose curve ends here. Once the game starts,
 * segments count samples back from the finish line to get global vertex offsets, and getPointInfo
 * walks the links to resolve offsets across segments.
 */
package mini.track;

import bogus.core.BogusCore;

import com.jogamp.opengl.GL3;

import java.util.ArrayList;

import mini.owg.OwgEntity2D;
import mini.owg.OwgMinigame;

import owg.util.Calc;
import owg.util.data.FloatList;
import owg.util.data.property.Property;
import owg.util.editor2d.entity.Placeable2D;
import owg.util.editor2d.entity.Rotateable2D;
import owg.util.editor2d.entity.Scaleable2D;
import owg.util.editor2d.entity.Startable2D;
import owg.util.editor2d.linking.Input;
import owg.util.editor2d.linking.Link;
import owg.util.editor2d.linking.LinkConstraints;
import owg.util.editor2d.linking.LinkOwner;
import owg.util.editor2d.linking.Output;
import owg.util.editor2d.linking.SingleLink;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.GLRenderable;
import owg.util.opengl.ImmediateModeWrapper;
import owg.util.opengl.Tex;
import owg.util.opengl.TextureLib;

public class TrackSegment extends OwgEntity2D implements Placeable2D, Scaleable2D, Rotateable2D, Startable2D, LinkOwner {
	/**
	 * A type with a non-null transitionType covers only transitionIndex samples before render
	 * switches to that type; a null transitionType runs to the end of the curve.
	 */
	public static enum RoadType {
		NORMAL (0),
		FINISH_LINE (1, 1, NORMAL);
		/**
		 * Texture frame passed to enableTexture2D for this road type.
		 */
		final public int img;
		final public int transitionIndex;
		final public RoadType transitionType;
		
		private RoadType (int image) {
			this(image, 0, null);
		}
		private RoadType(int number, int transitionIndex, RoadType nextType) {
			this.img = number;
			this.transitionIndex = transitionIndex;
			this.transitionType = nextType;
		}
		
	}
	public static enum WallType {
		NORMAL (0, 2),
		TREES (1, 32);
		final public int img;
		/**
		 * Z coordinate of the wall's top edge; the bottom sits at z 0.
		 */
		final public int height;
		private WallType(int image, int height) {
			this.height = height;
			img=image;
		}
	}
	/**
	 * When true, the next getPoints call regenerates the sample array from the current links,
	 * position, angle and scales.
	 */
	protected boolean dirty = true;
	/**
	 * Cached strips in render order: one per road type in the transition chain, then left and
	 * right walls. Null means render must rebuild them.
	 */
	private ArrayList<GLRenderable> models = null;
	/**
	 * Set by start; while false, render also draws the editor gizmo and leaves face culling
	 * untouched.
	 */
	private boolean started = false;
	/**
	 * Four floats per sample: centre x, centre y, then the half-width vector perpendicular to the
	 * curve.
	 */
	private float[] points;
	double xx, xy, yx, yy; // entries of the rotation matrix
	/**
	 * Bounds of the sampled centreline points only, not of the road edges; left unchanged when
	 * there is no next segment.
	 */
	public double minX, minY, maxX, maxY;
	/**
	 * Memo for getAccumulatedOffsetInVerts; -1 means not yet computed.
	 */
	private int accumulatedOffset = -1;
	
	@Input(1)
	public final SingleLink<TrackSegment, TrackSegment> previous = 
		new SingleLink<>(this, TrackSegment.class, LinkConstraints.noOwnerReferences);
	@Output(1)
	public final SingleLink<TrackSegment, TrackSegment> next = 
		new SingleLink<>(this, TrackSegment.class, LinkConstraints.noOwnerReferences);

	public final Property<TrackSegment.RoadType> roadType = new Property<>(TrackSegment.RoadType.NORMAL);
	public final Property<TrackSegment.WallType> wallType = new Property<>(TrackSegment.WallType.NORMAL);

	private Tex wallTexture;
	public TrackSegment(V2D pos) {
		super(pos, 10);
		OwgMinigame.instance().registerIndividual(this);
		makeCoords();
		texture = TextureLib.tex("road");
		wallTexture = TextureLib.tex("wall");
		wallTexture.setRepeating(BogusCore.egl, true, false);
	}
	@Override
	public void destroy() {
		super.destroy();
		OwgMinigame.instance().unregisterIndividual(this);
		if (models!=null) {
			for (GLRenderable m:models) {
				m.dispose(BogusCore.egl);
			}
			models = null;
		}
	}
	@Override
	public void revive() {
		// The previous segment's curve ends at this position, so both caches are invalidated
		// before re-registering.
		makeDirty();
		OwgMinigame.instance().registerIndividual(this);
		super.revive();
	}
	private void makeCoords() {
		// Local x axis is (cos, -sin) and local y axis is (-sin, -cos); the y axis is the curve's
		// tangent at this end and the x axis spans the road's width.
		xx = Math.cos(angle); xy = -Math.sin(angle);
		yx = xy; yy=-xx;
	}
	
	
	protected void setDirty() {
		if (models!=null) {
			for (GLRenderable m:models) {
				m.dispose(BogusCore.egl);
			}
			models = null;
		}
		dirty = true;
		
	}
	/**
	 * Dirties the previous segment too, because its curve ends at this segment's position, handle
	 * and width.
	 */
	private void makeDirty() {
		setDirty();
		if (!previous.isEmpty()) {
			previous.get().getOwner().setDirty();
		}
	}
	@Override
	public float getAngle() {
		return (float) angle;
	}
	@Override
	public void setAngle(float newAngle, boolean tentative) {
		// Tentative calls only update the rotation used by the gizmo; the cached curve and models
		// stay stale until a final call marks them dirty.
		angle = newAngle;
		makeCoords();
		if (!tentative) makeDirty();
	}
	@Override
	public void setScale(float newXScale, float newYScale, boolean tentative) {
		xScale = newXScale; yScale = newYScale;
		if (!tentative) makeDirty();
	}
	@Override
	public float getXScale() {
		return xScale;
	}
	@Override
	public float getYScale() {
		return yScale;
	}

	@Override
	public void render() {
		ImmediateModeWrapper<GL3> im = BogusCore.egl.immediateMode();
		
		BogusCore.egl.setColor(ColorF.WHITE);
		float[] points = getPoints();
		TrackSegment.RoadType currentType = roadType.get();
		
		boolean buildModels = models==null;
		if (buildModels) models = new ArrayList<>();
		
		int modelIndex = 0;
		int end;
		// Consecutive road types share their boundary sample, so start takes the previous end. For
		// FINISH_LINE with 10 samples (40 floats), the first strip covers j 0..4 and NORMAL then
		// covers j 4..36.
		for (int start = 0; start < points.length && currentType != null; currentType = currentType.transitionType, start = end) {
			if (currentType.transitionType != null){
				end = Math.min(start + currentType.transitionIndex * 4, points.length - 4);
			} else {
				end = points.length - 4;
			}
			BogusCore.egl.enableTexture2D(texture, currentType.img);
			if (buildModels) {
				models.add(im.glBegin (true, GL3.GL_TRIANGLE_STRIP, 2, false, 0, 2));
				for (int j=start; j<=end; j+=4) drawVertex(im, currentType, points, j);
				im.glEnd();
			}
			// Rendered on every pass; modelIndex matches the build order because the type chain
			// and wall presence decide both.
			models.get(modelIndex++).render();
		}
		WallType wallType = this.wallType.get();
		if (wallType!=null) {
			// Walls are single strips, so culling is switched off during play to keep them visible
			// from either side.
			if (started) BogusCore.egl.setCullFaceEnabled(false);
			BogusCore.egl.enableTexture2D(wallTexture, wallType.img);
			BogusCore.egl.setAlphaTestEnabled(true);
			if (buildModels) {
				models.add(im.glBegin (true, GL3.GL_TRIANGLE_STRIP, 3, false, 0, 2));
				// Both walls start from the last road type's value of currentType, which drawWall
				// does not read.
				for (int j=0; j<points.length; j+=4) drawWall(im, currentType, points, j, -1, wallType.height);
				im.glEnd();
			}
			models.get(modelIndex++).render();
			if (buildModels) {
				models.add(im.glBegin (true, GL3.GL_TRIANGLE_STRIP, 3, false, 0, 2));
				for (int j=0; j<points.length; j+=4) drawWall(im, currentType, points, j, 1, wallType.height);
				im.glEnd();
			}
			models.get(modelIndex++).render();
			if (started) BogusCore.egl.setCullFaceEnabled(true);
			BogusCore.egl.setAlphaTestEnabled(false);
		}

		BogusCore.egl.disableTexture();
		if (!started) {
			im.glBegin(false, GL3.GL_LINES, 2, false, 0, 0);
			// Gizmo: a line across the road of length 2*xScale with short fins at each end, a line
			// along the tangent, and hexagons marking the handle tips at distance yScale.
			double ix = xx*xScale, iy = xy*xScale;
			im.glVertex2d(pos.x()-ix, pos.y()-iy);
			im.glVertex2d(pos.x()+ix, pos.y()+iy);

			int Rx = 3; // radial (x-offset) of "fins"
			im.glVertex2d(pos.x()-ix-yx*Rx, pos.y()-iy-yy*Rx);
			im.glVertex2d(pos.x()-ix+yx*Rx, pos.y()-iy+yy*Rx);
			im.glVertex2d(pos.x()+ix-yx*Rx, pos.y()+iy-yy*Rx);
			im.glVertex2d(pos.x()+ix+yx*Rx, pos.y()+iy+yy*Rx);

			int Ry = 3; // Radial (y-offset) of handles
			// Stops the tangent line Ry short of each hexagon's centre, at its edge.
			double RyA = (yScale - Ry); // radial of anchor points
			im.glVertex2d(pos.x()-yx*RyA, pos.y()-yy*RyA);
			im.glVertex2d(pos.x()+yx*RyA, pos.y()+yy*RyA);
			im.glEnd();
			for (byte d=-1; d <= 1; d+=2) {
				int N=6; // num sides of Control-point
				BogusCore.egl.modelviewMatrix().push();
				BogusCore.egl.modelviewMatrix().translated(pos.x()+d*yx*yScale, pos.y()+d*yy*yScale, 0);

				im.glBegin(false, GL3.GL_LINE_LOOP, 2, false, 0, 0);
				for (int i=0; i<N; i++) {
					double a = i*Math.PI*2/N;
					im.glVertex2d(Math.cos(a)*Ry,-Math.sin(a)*Ry);
				}
				im.glEnd();
				BogusCore.egl.modelviewMatrix().pop();
			}	
		}	
	}
	
	private void drawVertex(ImmediateModeWrapper<GL3> im, TrackSegment.RoadType currentType, float[] points, int j) {
		// The u coordinate puts the minus side at 1 and the plus side at 0; v advances one per
		// sample, so the texture repeats once per sample.
		im.glTexCoord2f(1, j / 4f);
		im.glVertex2f(points[j] - points[j + 2], points[j + 1] - points[j + 3]);
		im.glTexCoord2f(0, j / 4f);
		im.glVertex2f(points[j] + points[j + 2], points[j + 1] + points[j + 3]);
	}
	private void drawWall(ImmediateModeWrapper<GL3> im, TrackSegment.RoadType currentType, float[] points, int j, int side, int h) {
		// Horizontal texture coordinate grows one per sample, hence the repeating wall texture; v
		// is inset half a texel from each edge.
		im.glTexCoord2f(j / 4f, .5f/wallTexture.height);
		im.glVertex3f(points[j] + side*points[j + 2], points[j + 1] + side*points[j + 3], h);
		im.glTexCoord2f(j / 4f, 1-.5f/wallTexture.height);
		im.glVertex3f(points[j] + side*points[j + 2], points[j + 1] + side*points[j + 3], 0);
	}
	
	public float[] getPoints() {
		if (dirty) {
			points = genBezierPoints();
			dirty = false;
		}
		return points;
	}

	private float[] genBezierPoints() {
		float[] ans;
		// Without a next segment there is no curve, and render draws nothing for the road.
		if (this.next.isEmpty()) ans = new float[0];
		else {
			minX = Double.MAX_VALUE;
			minY = Double.MAX_VALUE;
			maxX = -Double.MAX_VALUE;
			maxY = -Double.MAX_VALUE;
			TrackSegment next = this.next.get().getOwner();
			int approxSpacing = 20;
			FloatList list = new FloatList(16);
	        double currentHandleLen = yScale;
	        V2D p0 = pos;
	        V2D p1 = next.pos;
	        double lineLen = p0.distance(p1);
	        double nextHandleLen = next.yScale;
	        double approxLength;
	        // With coincident endpoints lineLen is zero and the projections below would divide by
	        // zero, so the average handle length is used instead.
	        if (p0.x() == p1.x() && p0.y() == p1.y()) { // coincident endpoints
	        	approxLength = (currentHandleLen + nextHandleLen) / 2;
	        } else {
		        // Chord length plus each handle's length minus its projection onto the chord, each
		        // projection capped at lineLen. Example: a chord of 100 with both 30-long handles
		        // along it gives 100+30-30+30-30 = 100, so precision 5 and 6 samples.
		        approxLength = lineLen + currentHandleLen
		                - Math.min(lineLen, currentHandleLen * yx * (p1.x() - p0.x()) / lineLen
		                + currentHandleLen * yy * (p1.y() - p0.y()) / lineLen)
		                + nextHandleLen
		                - Math.min(lineLen, nextHandleLen * next.yx * (p1.x() - p0.x()) / lineLen
		                + nextHandleLen * next.yy * (p1.y() - p0.y()) / lineLen);
	        }
			// Number of intervals, about one per 20 units and at least one.
			int precision = Math.max(1, (int) (approxLength / approxSpacing));

			int nPoints = 1 + precision;
			double d0x = currentHandleLen * yx; // handle of this element.  derivative before Join
			double d0y = currentHandleLen * yy;
			double d1x = nextHandleLen * next.yx; // handle of next element.  deriv after Join
			double d1y = nextHandleLen * next.yy;
			double h0x = p0.x() + d0x; // first control point of Bezier Curve
			double h0y = p0.y() + d0y;
			double h1x = p1.x() - d1x; // second control point of Bezier Curve
			double h1y = p1.y() - d1y;

			// Coefficients of the expanded cubic Bezier (1-t)^3 p0 + 3(1-t)^2 t h0 + 3(1-t) t^2 h1
			// + t^3 p1 for x, then for y.
			double A = p1.x() - 3 * h1x + 3 * h0x - p0.x();
			double B = 3 * h1x - 6 * h0x + 3 * p0.x();
			double C = 3 * h0x - 3 * p0.x();
			double D = p0.x();

			double E = p1.y() - 3 * h1y + 3 * h0y - p0.y();
			double F = 3 * h1y - 6 * h0y + 3 * p0.y();
			double G = 3 * h0y - 3 * p0.y();
			double H = p0.y();

			for (int x = 0; x < nPoints; x++) {
				double t = (double) x / precision;
				double nX = A * t * t * t + B * t * t + C * t + D;
				double nY = E * t * t * t + F * t * t + G * t + H;
				// Derivative of the same curve written with d0 = h0 - p0 and d1 = p1 - h1.
				double dX = 3 * Math.pow(1 - t, 2) * d0x + 6 * (1 - t) * t * (h1x - h0x) + 3 * t * t * d1x;
				double dY = 3 * Math.pow(1 - t, 2) * d0y + 6 * (1 - t) * t * (h1y - h0y) + 3 * t * t * d1y;
				// Floor keeps the normalisation below finite where the tangent vanishes.
				double dL = Math.max(1e-4, Calc.dist(dX, dY));

				maxX = Math.max(maxX, nX);
				maxY = Math.max(maxY, nY);
				minX = Math.min(minX, nX);
				minY = Math.min(minY, nY);
				
	            // Cosine ease from 0 at t=0 to 1 at t=1 with flat ends, so the width starts at
	            // this xScale and ends at next.xScale without a kink where segments join.
	            float ct = (1-Calc.fastCos((float) Math.PI * (float) t))/2;
	            double dR = ( xScale * (1-ct) + next.xScale * ct);
				
				list.add((float) nX);
				list.add((float) nY);
				// Tangent (dX, dY) turned to (dY, -dX) and scaled to length dR.
				list.add((float) (dR * dY / dL));
				list.add((float) (-dR * dX / dL));
			}
			ans = list.toArray();
		}
		return ans;
	}

	@Override
	public void start() {
		started = true;
		// Computes and caches this segment's offset as soon as play begins.
		getAccumulatedOffsetInVerts();
	}
	
	/**
	 * Must only be called once the game has started. The offset is
	 * accumulated recursively back to the segment with a
	 * {@link RoadType#FINISH_LINE}, which has offset 0.
	 */
	public
	int getAccumulatedOffsetInVerts() {
		assert (!OwgMinigame.instance(Track.class).editor.isEditingEnabled()) : "getAccumulatedOffsetInVerts can only be called when game is started";
		// Recurses back through previous links until a finish line or a memoized segment; each
		// level adds that predecessor's sample count. Example: finish line with 10 samples, then a
		// segment with 8, gives offsets 0, 10, 18.
		if (accumulatedOffset==-1) { // it isn't already set
			if (roadType.get()==RoadType.FINISH_LINE) {
				accumulatedOffset = 0;
			} else {
				if (!previous.isEmpty()) {
					accumulatedOffset = previous.get().getOwner().getAccumulatedOffsetInVerts() +
							previous.get().getOwner().getPoints().length/4;
				} else {
					System.err.println("Circuit is incomplete at "+String.valueOf(this));
					accumulatedOffset = 0;
				}
			}

		}
		return accumulatedOffset;
	}

	@Override
	public void linkChanged(Link<?, ?> theLink, byte evt) {
		setDirty();
	}

	/**
	 * Walks along the linked segments to find the point at the given
	 * vertex offset relative to this segment.
	 * @param offsetInVerts offset in vertices, may be negative
	 * @return the point, or null if the circuit is incomplete
	 */
	public PointInfo getPointInfo(int offsetInVerts) {
		// Converts samples to float indices; reads each segment's points field directly, so those
		// arrays must already be generated. Example: with 40 floats here, offset 12 becomes 48,
		// minus 40 gives index 8 in the next segment; offset -1 becomes 36 in a 40-float previous
		// segment.
		offsetInVerts*=4;
		TrackSegment context = this;
		while (true) {
			if (offsetInVerts<0) { // before us
				if (context.previous.get()==null) {
					System.err.println("Incomplete circuit at "+context);
					return null;
				}
				context = context.previous.get().getOwner();
				offsetInVerts += context.points.length;
				
			} else if (offsetInVerts<context.points.length) return new PointInfo(context, offsetInVerts);
			else {
				if (context.next.get()==null) {
					System.err.println("Incomplete circuit at "+context);
					return null;
				}
				offsetInVerts-=context.points.length;
				context = context.next.get().getOwner();
			}
		}
	}
	public void renderLines() {
		ImmediateModeWrapper<GL3> im = BogusCore.egl.immediateMode();
        BogusCore.egl.setLineWidth(3);
        
		BogusCore.egl.setColor(ColorF.BLACK);
		im.glBegin(false, GL3.GL_LINE_STRIP, 2, false, 0, 0);
		float[] points = getPoints();
		// Draws the centreline through the sample centres, skipping the width vectors.
		for (int i=0; i<points.length; i+=4) {
			im.glVertex2f(points[i],points[i+1]);
		}
		im.glEnd();
		
        // Restores the default width so later line drawing is not affected.
        BogusCore.egl.setLineWidth(1);
	}
}
