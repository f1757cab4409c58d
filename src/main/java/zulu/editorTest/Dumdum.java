/*
 * Editor test entity: a box at pos, sized by its x and y scales, that the editor can move,
 * rescale, rename and hit-test. Each step adds speed to pos, and render draws nwSquare under a
 * translate and scale.
 */
package zulu.editorTest;

import bogus.core.BogusCore;

import owg.util.data.property.Property;
import owg.util.editor2d.EntityBase;
import owg.util.editor2d.InstanceList;
import owg.util.editor2d.entity.Placeable2D;
import owg.util.editor2d.entity.Scaleable2D;
import owg.util.editor2d.entity.Touchable2D;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;

public class Dumdum extends EntityBase implements Placeable2D, Scaleable2D, Touchable2D {

	private String name;
	private V2D pos, speed;
	private float xScale, yScale;
	
	/**
	 * The lambda returns its third argument cut to at most four characters, so "Bobbins" becomes
	 * "Bobb"; the default is "Bahb".
	 */
	public final Property<String> bubbus = new Property<String>((p, write, read) -> read.substring(0, Math.min(read.length(), 4)), "Bahb");
	
	public Dumdum(final InstanceList list, final V2D pos, final float xScale, final float yScale) {
		super(list, 0);
		this.pos = pos;
		this.speed = new V2D();
		this.xScale = xScale;
		this.yScale = yScale;
	}
	
	@Override
	public void setScale(float newXScale, float newYScale, boolean tentative) {
		this.xScale = newXScale;
		this.yScale = newYScale;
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
	public void setLocation(double x, double y, boolean tentative) {
		pos.set(x, y);
	}

	@Override
	public double getX() {
		return pos.x();
	}

	@Override
	public double getY() {
		return pos.y();
	}

	@Override
	public String getDefaultName() {
		return getClass().getSimpleName();
	}
	
	@Override
	public String toString() {
		return getName();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String newName) {
		name = newName;
	}

	@Override
	public void beginStep() {}

	@Override
	public void step() {
		pos.add(speed);
	}

	@Override
	public void endStep() {}

	@Override
	public void render() {
		MatrixStack m = BogusCore.egl.modelviewMatrix();
		// The push and pop pair keeps this translate and scale from affecting anything drawn
		// later.
		m.push();
		m.translatef((float)pos.x(), (float)pos.y(), 0);
		m.scalef(xScale, yScale, 1);
		BogusCore.egl.nwSquare.render();
		m.pop();
	}

	@Override
	public boolean touches(double x, double y) {
		// The box is half-open: with pos (10,20) and scale 5, point (14.9,24) touches but (15,20)
		// does not; with negative scales nothing ever touches.
		if (x >= pos.x() && y >= pos.y() && x < pos.x() + xScale && y < pos.y() + yScale) return true;
		return false;
	}

}
