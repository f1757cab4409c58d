package mini.track;

import bogus.core.BogusCore;

import mini.owg.OwgEntity2D;

import owg.util.Calc;
import owg.util.euclidian.V2D;
import owg.util.euclidian.V3D;
import owg.util.opengl.ColorF;
import owg.util.opengl.TextureLib;
import owg.util.opengl.TriangleBuffer;

/**
 * Represents any number of skidmarks corresponding to car wheel positions and
 * states through a level.
 *
 */
public class Skidmarks extends OwgEntity2D {

	/** Texture coordinates for the two alternating ends of a skid quad. */
	float[][][] texCoords = new float[][][] { { { 0, 0 }, { 1, 0 } }, { { 0, 1 }, { 1, 1 } } };

	/** Skidmark geometry to be rendered periodically. */
	TriangleBuffer buffer = new TriangleBuffer();

	/** Skidpoints mark a delimitation in the trail that represents a skid darkness. */
	public static class SkidPoint {
		/** Position of left-right center. */
		V3D pos;
		/** Direction from behind-front position, in radians. */
		double angle;
		/** half-distance between left and right edges. */
		double radius;
		/** Darkness (alpha). */
		float intensity;
		/** Index into texCoords. */
		byte type;

		public SkidPoint(final V3D pos, final double angle, final double radius, final float intensity, final byte type) {
			this.pos = pos;
			this.angle = angle;
			this.radius = radius;
			this.intensity = intensity;
			this.type = type;
		}
	}

	public Skidmarks() {
		super(new V2D(), -100);
		this.texture = TextureLib.tex("skidmarks");
	}

	@Override
	public void destroy() {
		super.destroy();
		// Releases the buffer's GL data once the entity itself is destroyed.
		buffer.dispose(BogusCore.egl);
	}

	public void reset() {
		buffer.clear();
	}

	/**
	 * @param radius half the distance between left and right edges.
	 * @return a SkidPoint generated from the parameters, used as parameter to the next invocation.
	 */
	public SkidPoint skid(final SkidPoint lastSkidPoint, final V3D pos, final double angle, final double radius, float intensity) {
		// Alpha is held to the range 0 to 0.5.
		intensity = Calc.limit(intensity, 0.0f, 0.5f);
		if (lastSkidPoint != null) {
			// Half-width vectors at right angles to each point's angle, scaled by that point's
			// radius.
			final double x0 = Math.cos(lastSkidPoint.angle + Math.PI / 2) * lastSkidPoint.radius;
			final double y0 = -Math.sin(lastSkidPoint.angle + Math.PI / 2) * lastSkidPoint.radius;
			final double x1 = Math.cos(angle + Math.PI / 2) * radius;
			final double y1 = -Math.sin(angle + Math.PI / 2) * radius;
			// p00---p01
			// |------|
			// |------|
			// p10---p11
			final V3D p00 = lastSkidPoint.pos.clone().add(-x0, -y0, 0);
			final V3D p01 = lastSkidPoint.pos.clone().add(x0, y0, 0);
			final V3D p10 = pos.clone().add(-x1, -y1, 0);
			final V3D p11 = pos.clone().add(x1, y1, 0);
			final ColorF.ColorFMutable c0 = ColorF.WHITE.deriveAlpha(lastSkidPoint.intensity);
			final ColorF.ColorFMutable c1 = ColorF.WHITE.deriveAlpha(intensity);
			// The quad is two triangles, (p00, p01, p10) and (p11, p10, p01), six vertices per
			// call.
			buffer.putVertex(p00, V3D.Z, c0, texCoords[lastSkidPoint.type][0]);
			buffer.putVertex(p01, V3D.Z, c0, texCoords[lastSkidPoint.type][1]);
			// The new end uses the other texture row, so the texture runs 0 to 1, then 1 to 0,
			// along the trail.
			buffer.putVertex(p10, V3D.Z, c1, texCoords[1 - lastSkidPoint.type][0]);
			buffer.putVertex(p11, V3D.Z, c1, texCoords[1 - lastSkidPoint.type][1]);
			buffer.putVertex(p10, V3D.Z, c1, texCoords[1 - lastSkidPoint.type][0]);
			buffer.putVertex(p01, V3D.Z, c0, texCoords[lastSkidPoint.type][1]);
		}
		// The first call draws nothing and starts with type 0. Each later point flips the type.
		return new SkidPoint(pos, angle, radius, intensity, (byte) (lastSkidPoint == null ? 0 : 1 - lastSkidPoint.type));
	}

	@Override
	public void render() {
		if (!buffer.isEmpty()) {
			// Marks are translucent, so they must not write depth. Culling is off because the
			// winding depends on travel direction.
			BogusCore.egl.setDepthMask(false);
			BogusCore.egl.setCullFaceEnabled(false);
			BogusCore.egl.enableTexture2D(texture, 0);
			buffer.render(BogusCore.egl);
			BogusCore.egl.disableTexture();
			BogusCore.egl.setCullFaceEnabled(true);
			BogusCore.egl.setDepthMask(true);
		}
	}
}
