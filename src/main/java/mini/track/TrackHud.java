/*
 * Draws a minimap overlay for the race: it sets up a pixel-space orthographic projection, scales
 * the track's bounding box (read from the Track instance) onto the screen, then draws every
 * segment's lines and each car's icon at its current point.
 */
package mini.track;

import bogus.core.BogusCore;

import mini.owg.EphemeralOwgEntity2D;

import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.Tex;
import owg.util.opengl.TextureLib;

public class TrackHud extends EphemeralOwgEntity2D {
	private Truck target;

	public TrackHud(final Truck truck) {
		super(new V2D(), -2147483647 + 100);
		target = truck;
	}

	@Override
	public void render() {
		final Track track = Track.instance(Track.class);
		final MatrixStack proj = BogusCore.egl.projectionMatrix();
		proj.identity();
		proj.ortho(0.0f, track.width(), track.height(), 0.0f, -64, 64);
		final MatrixStack mv = BogusCore.egl.modelviewMatrix();
		mv.identity();
		final double w = track.maxX - track.minX + 16;
		final double h = track.maxY - track.minY + 16;
		final double optimal = 0.25;
		double scale;
		// For a 400 by 800 map, 400/800 = 0.5 exceeds 0.25, so with a 600 pixel screen height the
		// scale is 600/4/400 = 0.375.
		if (w / h > optimal) {
			scale = track.height() / 4.0 / w;
		} else {
			scale = track.height() / h;
		}

		BogusCore.egl.setDepthTestEnabled(false);
		BogusCore.egl.setCullFaceEnabled(false);
		mv.push();
		mv.translated(8, 8, 0);
		mv.scaled(scale, scale, scale);
		// Moves the map's minimum corner to the 8 pixel margin set above.
		mv.translated(-track.minX, -track.minY, 0);
		for (final TrackSegment segment : track.getAllIndividuals(TrackSegment.class)) {
			segment.renderLines();
		}
		BogusCore.egl.setColor(ColorF.WHITE);
		for (final Truck car : track.cars) {
			final Tex tex = TextureLib.tex(car.icon);
			// Dividing by scale cancels the map scaling, so icons keep their texture size whatever
			// the map's extent.
			Truck.drawTexture(tex, 0, car.currentPoint.center, Compass.CENTER, 1 / (float) scale, 1 / (float) scale, 0.0);
		}
		mv.pop();
	}
}
