/*
 * Drawings shown in the palette and placed on the canvas. BoguShop copies, previews and renders
 * them, and Ads.score sums getWorth against the Job and its tags.
 */
package mini.ads;

import java.util.List;

import owg.util.opengl.ColorF;

public interface Drawing {
	public double getWidth();
	public double getHeight();
	public void render(double x, double y, float xscale, float yscale, float angle, ColorF color);
	public Tag[] getTags();
	public String getName();
	public Drawing copy();
	public void receiveChange(Change change);
	public int getWorth(Job job);
	public boolean hasTag(Tag tag);
	public int addProperties(List<Property> list, PlacedDrawing target, int y);
	public void preview(double x, double y, float scale);
	public float getDefaultScale();
}
