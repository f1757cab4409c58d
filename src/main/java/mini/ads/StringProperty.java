/*
 * Edits a FontDrawing's text. The text starts from the drawing's string, and each accepted key
 * changes this local copy. After each change the whole text goes back to the drawing as a STRING
 * Change. The box is WIDTH wide and tall enough for LINES lines of the top font.
 */
package mini.ads;

import bogus.core.BogusCore;

import graphics.Shape;

import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;

/**
 * The text of a FontDrawing. Typing appends, Backspace takes the last character, Enter starts a
 * new line.
 */
public class StringProperty extends Property {
	public static final int WIDTH = 168, LINES = 4;
	
	private String text;
	
	public StringProperty(int x, int y, PlacedDrawing target) {
		super(x, y, WIDTH, 0, target);
		// Set after super, since getHeight is an instance method and cannot run in the super
		// arguments.
		this.box.height = getHeight(LINES);
		this.text = ((FontDrawing) target.drawing).getString();
	}
	
	/** The height of the box holding the given number of lines. */
	public int getHeight(int lines) {
		return (int) Ads.me.topFont.getStringHeight(lines)+8;
	}
	
	@Override
	public void type(char c) {
		if (c=='\b') {
			if (this.text.isEmpty()) {
				return;
			}
			this.text = this.text.substring(0, this.text.length()-1);
		} else if (c=='\n'||c=='\r') {
			this.text += "\n";
		} else if (c>=' '&&c!=127) {
			this.text += c;
		} else {
			return;
		}
		Change change = new Change(ChangeType.STRING, this.text);
		this.target.drawing.receiveChange(change);
	}
	
	@Override
	public void render(boolean focused) {
		BogusCore.egl.setColor(focused ? ColorF.BOGUSBLUE : ColorF.DKGRAY);
		Shape.drawRectangle(this.box.x-2, this.box.y-2, this.box.width+4, this.box.height+4);
		BogusCore.egl.setColor(ColorF.WHITE);
		Shape.drawRectangle(this.box);
		// The caret blinks: millis/500 changes parity every 500 ms, so it shows half the time.
		String shown = this.text+(focused&&System.currentTimeMillis()/500%2==0 ? "|" : "");
		BoguShop.text(Ads.me.topFont, this.box.x+4, this.box.y+4, shown, ColorF.BLACK, Compass.NORTHWEST);
	}
}
