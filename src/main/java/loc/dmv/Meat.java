package loc.dmv;

import bogus.core.BogusCore;

import fenlanix.Entity;
import fenlanix.Sprite;

import graphics.Shape;

import java.util.ArrayList;

import owg.util.Calc;
import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;
import owg.util.opengl.GLFont;

/**
 * MeatFiend, the DMV Angel: walks to where he is sent, strikes a pose and says his line in the box
 * at the top. In a line, "#RRGGBB" starts a colour and "##" ends it.
 */
public class Meat extends Entity {
	public enum Pose { NEUTRAL, CAMERA, POINT }
	
	private static final int FLASH = 60;
	
	private Pose pose = Pose.NEUTRAL;
	private double goalX;
	/** The line without its colour codes, and the colour of each of its characters. */
	private String text;
	private final ArrayList<ColorF> colors = new ArrayList<>();
	private final TextColors textColors = new TextColors();
	private int flash = -1;
	
	public Meat() {
		super(-100, 486);
		setDepth(20);
		goalX = x;
		sprite = new Sprite("meat", Compass.SOUTH);
	}
	
	public void meat(int x, Pose pose, String display) {
		this.goalX = x;
		this.pose = pose;
		setText(display);
	}
	
	/** Fills the screen white; once it has faded the visit is complete. */
	public void flashEnding() {
		flash = FLASH;
	}
	
	private void setText(String display) {
		colors.clear();
		if(display == null) {
			text = null;
			return;
		}
		StringBuilder b = new StringBuilder();
		ColorF c = ColorF.WHITE;
		for(int i = 0; i < display.length(); i++) {
			if(display.startsWith("##", i)) {
				c = ColorF.WHITE;
				i++;
			} else if(display.charAt(i) == '#' && i + 7 <= display.length()) {
				c = new ColorF(display.substring(i, i + 7));
				i += 6;
			} else {
				b.append(display.charAt(i));
				colors.add(c);
			}
		}
		text = b.toString();
	}
	
	@Override
	public void step() {
		x = Calc.approachDiv(x, goalX, 12);
		if(flash > 0 && --flash == 0)
			BogusCore.bogusCore.completeMinigame();
	}
	
	@Override
	public void render() {
		sprite.render(pose.ordinal(), x, y, ColorF.WHITE);
	}
	
	/** The line and the flash, drawn over everything else. */
	public void renderOver() {
		if(text != null) {
			BogusCore.egl.setColor(new ColorF(DMV.SUPERDK, 0.85f));
			Shape.drawRectangle(true, 16, 8, 832, 56);
			textColors.lineStart.clear();
			textColors.lineStart.add(0);
			DMV.me.font.setColorProducer(textColors);
			DMV.me.font.renderConstrained(BogusCore.egl, text, 432, 36, Compass.CENTER, 800);
		}
		if(flash > 0) {
			BogusCore.egl.setColor(new ColorF(ColorF.WHITE, flash / (float) FLASH));
			Shape.drawRectangle(true, 0, 0, 864, 486);
		}
	}
	
	/** Gives each character of the wrapped line the colour it had before wrapping. */
	private class TextColors implements GLFont.ColorProducer {
		final ArrayList<Integer> lineStart = new ArrayList<>();
		
		@Override
		public void lineBroken(int lineNumber, int charPos) {
			lineStart.add(lineStart.get(lineNumber) + charPos);
		}
		
		@Override
		public ColorF getColor(CharSequence str, int lineNumber, int charPos) {
			int i = (lineNumber < lineStart.size() ? lineStart.get(lineNumber) : 0) + charPos;
			return i < colors.size() ? colors.get(i) : ColorF.WHITE;
		}
	}
}
