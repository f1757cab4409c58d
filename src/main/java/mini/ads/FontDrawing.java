/*
 * Wraps a TrueType font renderer as a tagged, renamable piece of text that can be drawn,
 * previewed, edited through Change messages and copied. getWorth scores the text and tags against
 * a Job's good and bad tags, buzzwords and company name. Width and height are measured on the
 * current string, so they change whenever setString or a STRING change is applied.
 */
package mini.ads;

import bogus.core.BogusCore;

import java.awt.Font;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

public class FontDrawing implements Drawing {
	
	private final String name;
	/**
	 * This is a LinkedHashSet, so a tag passed twice counts once and order is kept for getTags and
	 * copy.
	 */
	private final LinkedHashSet<Tag> tags;
	
	private Font font;
	private TTFFontRenderer renderer;
	private int size;
	private String string = "Aa";
	
	/**
	 * @param name
	 * @param font
	 * @param size
	 * @param string
	 * @param tags
	 */
	public FontDrawing(String name, Font font, int size, String string, Tag... tags) {
		this.name = name;
		this.font = font;
		this.renderer = new TTFFontRenderer(font, ColorF.BLACK, true);
		this.renderer.forceInitialization(BogusCore.egl);
		// A fractional size is truncated toward zero by setSize.
		setSize(size);
		this.string = string;
		this.tags = new LinkedHashSet<Tag>(Arrays.asList(tags));
	}
	
	/**
	 * @return size
	 */
	public int getSize() {
		return this.size;
	}
	/**
	 * @param size
	 */
	public void setSize(float size) {
		this.size = (int) size;
	}
	/**
	 * @return string
	 */
	public String getString() {
		return this.string;
	}
	/**
	 * @param string
	 */
	public void setString(String string) {
		this.string = string;
	}

	/**
	 * @see mini.ads.Drawing#getWidth()
	 */
	@Override
	public double getWidth() {
		return this.renderer.getStringWidth(this.string);
	}

	/**
	 * @see mini.ads.Drawing#getHeight()
	 */
	@Override
	public double getHeight() {
		return this.renderer.getStringHeight(this.string);
	}

	/**
	 * @see mini.ads.Drawing#render(double, double, float, float, float, ColorF)
	 */
	@Override
	public void render(double x, double y, float xscale, float yscale, float angle, ColorF color) {
		this.renderer.setColor(color);
		
		// The matrix is pushed and popped around the draw so the transforms do not leak. The text
		// is rotated first, then scaled, then moved to x and y, and it is centred on that point.
		BogusCore.egl.modelviewMatrix().push();
		BogusCore.egl.modelviewMatrix().translated(x, y, 0);
		BogusCore.egl.modelviewMatrix().scalef(xscale, yscale, 1);
		BogusCore.egl.modelviewMatrix().rotatef(-angle, 0, 0, 1);
		this.renderer.render(BogusCore.egl, this.string, 0, 0, Compass.CENTER);
		
		BogusCore.egl.modelviewMatrix().pop();
	}

	/**
	 * @see mini.ads.Drawing#getTags()
	 */
	@Override
	public Tag[] getTags() {
		return this.tags.toArray(new Tag[0]);
	}

	/**
	 * @see mini.ads.Drawing#getName()
	 */
	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * @see mini.ads.Drawing#copy()
	 */
	@Override
	public FontDrawing copy() {
		// copy builds a new renderer through the constructor instead of sharing this one.
		return new FontDrawing(this.name, this.font, this.size, this.string, getTags());
	}

	/**
	 * @see mini.ads.Drawing#receiveChange(mini.ads.Change)
	 */
	@Override
	public void receiveChange(Change change) {
		if (change.type==ChangeType.FONT_SIZE) {
			// The value must be a Float for FONT_SIZE and a String for STRING, or the cast throws.
			// Any other change type is ignored.
			setSize((Float) change.value);
		} else if (change.type==ChangeType.STRING) {
			setString((String) change.value);
		}
	}

	/**
	 * @see mini.ads.Drawing#getWorth(mini.ads.Job)
	 */
	@Override
	public int getWorth(Job job) {
		// Each matching good tag, buzzword or company name adds 1.95, and each matching bad tag
		// subtracts 1. The total is rounded up: one good tag plus one buzzword gives 3.9, which
		// becomes 4. One good tag with one bad tag gives 0.95, which becomes 1.
		float val = 0;
		for (Tag g: job.good) {
			if (this.tags.contains(g)) {
				val += 1.95f;
			}
		}
		for (Tag b: job.bad) {
			if (this.tags.contains(b)) {
				val -= 1.0f;
			}
		}
		// Matching ignores case, and newlines become spaces so a buzzword split across lines still
		// matches.
		String temp = this.string.toLowerCase().replaceAll("\n", " ");
		for (String s: job.buzzword) {
			if (temp.contains(s.toLowerCase())) {
				val += 1.95f;
			}
		}
		if (temp.contains(job.company.toLowerCase())) {
			val += 1.95f;
		}
		return (int) Math.ceil(val);
	}
	
	/**
	 * @see mini.ads.Drawing#hasTag(mini.ads.Tag)
	 */
	@Override
	public boolean hasTag(Tag tag) {
		return this.tags.contains(tag);
	}
	
	/** 
	 * @see mini.ads.Drawing#addProperties(java.util.List, mini.ads.PlacedDrawing, int)
	 */
	@Override
	public int addProperties(List<Property> list, PlacedDrawing target, int y) {
		StringProperty p = new StringProperty(688, y, target);
		list.add(p);
		// The returned y is where the next property row should start, 10 below this one.
		return y+p.getHeight(4)+10;
	}
	
	/** 
	 * @see mini.ads.Drawing#preview(double, double, float)
	 */
	@Override
	public void preview(double x, double y, float scale) {
		// Previews draw in black at one fifth of the given scale.
		scale *= 0.2f;
		render(x, y, scale, scale, 0, ColorF.BLACK);
	}
	
	/** 
	 * @see mini.ads.Drawing#getDefaultScale()
	 */
	@Override
	public float getDefaultScale() {
		return 1.0f;
	}
	
}
