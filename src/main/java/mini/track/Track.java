package mini.track;

import bogus.core.BogusCore;
import bogus.core.CoreParams;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.util.Collections;

import mini.owg.OwgMinigame;

import owg.util.editor2d.BackgroundColorSetting;
import owg.util.editor2d.Camera2D;
import owg.util.editor2d.Editor2D;
import owg.util.editor2d.InstanceList;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

import world.Global;

/**
 * Racing minigame. "Maps" here consist of road segments; a truck is placed
 * behind the finish line when a map starts.
 */
public class Track extends OwgMinigame implements Editor2D.EditorListener {
	public static final File FIRST_LEVEL = null;
	public static final double AXLE_FRICTION = 0.001;

	public Skidmarks skidmarks;

	/** Camera for rendering. */
	public Camera2D camera;
	/** Editor that handles keyboard and mouse events. */
	public Editor2D editor;
	/** Finish line segment. */
	public TrackSegment finishLine = null;
	/** All cars currently in the race. */
	public Truck[] cars = null;
	/** Map bounds minimums. */
	public double minX = -1, minY = -1;
	/** Map bounds maximums. */
	public double maxX = -1, maxY = -1;
	public TTFFontRenderer font = new TTFFontRenderer(new Font("Monospaced", Font.BOLD, 16), ColorF.BOGUSBLUE);

	@Override
	protected void init2() {
		skidmarks = new Skidmarks();

		// Depth range for the 2D camera runs from -65536 to 65535.
		camera = new Camera2D(list, V2D.ZERO.clone(), new V2D(width(), height()), BogusCore.panel, true, -65536.0f, 65535.0f);
		editor =
				new Editor2D(list, BogusCore.getCanvas(), Global.contentRelative("levels"), FIRST_LEVEL,
						FIRST_LEVEL != null, Collections.singleton(this), Editor2D.STEP_NOT_PLACEABLE2D, BackgroundColorSetting.class,
						camera, FIRST_LEVEL == null, "mini.track");

		// Fragments with alpha below 0.025 are discarded by the alpha test.
		BogusCore.egl.setAlphaTestThreshold(0.025f);
	}

	@Override
	public CoreParams getCoreParams() {
		return new CoreParams(30, 30, 4, new Dimension(width(), height()), true, false);
	}

	@Override
	public void step() {
		super.step();
	}

	@Override
	public void render() {
		super.render();
	}

	@Override
	public void completed() {
	}

	public InstanceList getList() {
		return this.list;
	}

	@Override
	public void stateChanged(final Editor2D editor, final Editor2D.Flag flag) {
		if (flag == Editor2D.Flag.DESTROYING_CURRENT_MAP_STATE) {
			stop();
		} else if (flag == Editor2D.Flag.MAP_STARTED) {
			start();
		}
	}

	/** Resets the game state when the current map is torn down. */
	private void stop() {
		// Undoes the depth test and culling that TrackCamera.render turns on.
		BogusCore.egl.setDepthTestEnabled(false);
		BogusCore.egl.setCullFaceEnabled(false);
		skidmarks.reset();
		finishLine = null;
		clearKeys();
	}

	/** Computes the map bounds, finds the finish line and places the truck behind it. */
	private void start() {
		// Starting from the extremes lets the first segment set every bound.
		minX = minY = Double.MAX_VALUE;
		maxX = maxY = -Double.MAX_VALUE;
		for (final TrackSegment segment : getAllIndividuals(TrackSegment.class)) {
			maxX = Math.max(maxX, segment.maxX);
			maxY = Math.max(maxY, segment.maxY);
			minX = Math.min(minX, segment.minX);
			minY = Math.min(minY, segment.minY);
			if (segment.roadType.get() == TrackSegment.RoadType.FINISH_LINE) {
				// With several finish lines, the last one found wins and the others are only
				// reported.
				if (finishLine != null) {
					System.err.println("Multiple finish lines: " + finishLine + " & " + segment);
				}
				finishLine = segment;
			}
		}

		// Without a finish line no truck, camera or HUD is created.
		if (finishLine == null) {
			System.err.println("No finish line found...");
			return;
		}

		// Two vertices before the start of the finish-line segment, so the truck starts behind the
		// line. This is null if no such point exists.
		final PointInfo point = finishLine.getPointInfo(-2);
		if (point == null) {
			return;
		}
		final Truck truck = new Truck(point, -1);
		// The truck faces along the road at its start point.
		truck.angle = point.getAngle();

		new TrackCamera(truck);
		cars = new Truck[] { truck };

		new TrackHud(truck);
	}
}
