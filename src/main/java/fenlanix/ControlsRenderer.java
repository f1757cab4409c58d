/*
 * Draws a numbered controls diagram: a keyboard and/or mouse picture, a ball numbered i+1 for each
 * mapping joined by black lines to that mapping's point, and a legend of padded name and
 * description rows below. Points come from static tables keyed by mapping ID. render wraps one
 * scaled transform around two drawMappings passes, lines first and balls second, so the balls
 * paint over every line.
 */
package fenlanix;

import bogus.core.BogusCore;

import graphics.Shape;

import java.awt.Font;
import java.awt.Point;
import java.util.HashMap;

import owg.util.data.Pair;
import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

import world.controls.Key;
import world.controls.Mapping;
import world.controls.MegaKey;
import world.controls.Mouse;

public class ControlsRenderer implements Diagram
{
	private static enum Phase { LINES, BALLS };
	
	private static final Sprite KEYBOARD = new Sprite("-keyboard", Compass.NORTHWEST);
	private static final Sprite MOUSE = new Sprite("-mouse", Compass.NORTHWEST);
	private static final Font ballFont = TTFFontRenderer.getFont("courier new").deriveFont(Font.BOLD, 15f);
	private static final Font detailFont = TTFFontRenderer.getFont("courier new").deriveFont(Font.BOLD, 33f);
	private final TTFFontRenderer font = new TTFFontRenderer(ballFont, ColorF.BLACK, true);
	private final TTFFontRenderer fontDetail = new TTFFontRenderer(detailFont, new ColorF("#1E1E1E"), true);
	/**
	 * Extra height subtracted when drawKey places a key's ball above the keyboard.
	 */
	private static final int H = 128;
	/**
	 * Line width, also added to the black ellipse so that it shows as an outline.
	 */
	private static final float LINE = 1.95f;
	/**
	 * Both maps go from a mapping ID to a point in the unscaled sprite coordinates set up by
	 * render.
	 */
	private static final HashMap<Integer, Point> buttonPoints = new HashMap<Integer, Point>(), keyPoints;
	static
	{
		// Flat triples of ID, x, y. The loops read three values at a time, so each table's length
		// must stay a multiple of three.
		int[] buttonCoords = { 1, 117, 338, 3, 163, 356 };
		for (int i = 0; i < buttonCoords.length; i += 3)
			buttonPoints.put(buttonCoords[i], new Point(buttonCoords[i+1], buttonCoords[i+2]));
		keyPoints = new HashMap<Integer, Point>();
		int[] keyCoords = {	81, 91, 94, 87, 104, 98, 69, 117, 102, 82, 129, 107, 84, 140, 111, 89, 155,
							116, 85, 167, 120, 73, 181, 126, 79, 196, 130, 80, 208, 134, 
							65, 86, 104, 83, 98, 109, 68, 111, 113, 70, 123, 119,
							71, 135, 124, 72, 149, 128, 74, 162, 132, 75, 176, 136, 76, 190, 142,
                            16, 55, 107, 17, 31, 112, 32, 123, 146, 
                            90, 80, 115, 88, 92, 120, 67, 104, 125, 86, 117, 129, 66, 131, 134,
							78, 144, 139, 77, 157, 143, 37, 243, 191,
							40, 260, 197, 38, 274, 187, 39, 279, 204,
							27, 113, 65, 112, 134, 72, 113, 147, 77, 114, 158,
							80, 115, 172, 85, 116, 192, 91, 117, 205, 96, 118, 220, 101, 119, 233, 105,
							120, 254, 112, 121, 269, 117, 122, 284, 121, 123, 299, 126,
                            0, 86, 80,
							49, 100, 83, 50, 111, 88, 51, 124, 92, 52, 136, 97, 53, 149, 101, 54, 161, 106,
							55, 175, 111, 56, 188, 115, 57, 202, 120,
							48, 216, 124, 
							44, 171, 150, 46, 185, 155, 45, 199, 159,
							18, 68, 124,
                            127, 285, 161,
							155, 299, 152,
                            36, 315, 158, 35, 302, 167, 
                            33, 332, 164, 34, 317, 174,
                            8, 267, 141,
                            10, 245, 161 };
		// A repeated ID keeps only its last point.
		for (int i = 0; i < keyCoords.length; i += 3)
			keyPoints.put(keyCoords[i], new Point(keyCoords[i+1], keyCoords[i+2]));
			
	}
	
	private final Mapping[] mappings;
	private final float scale;
	private final String[] strings;
	private final float stringAdjust;
	private boolean usesMouse = false, usesKeyboard = false;
	
	public ControlsRenderer(float scale, Mapping... keys)
	{
		this.mappings = keys;
		this.scale = scale;
		
		Pair<String[], Float> pair = getMapStrings(keys);
		// Key and MegaKey mappings need the keyboard picture and Mouse mappings the mouse picture;
		// other types set neither flag.
		for (Mapping mapping : keys)
			if (mapping instanceof Key || mapping instanceof MegaKey)
				usesKeyboard = true;
			else if (mapping instanceof Mouse)
				usesMouse = true;

		strings = pair.a;
		// Shifts the legend left by 22 plus half the measured width, starting from the x of 240
		// used in drawMappings.
		stringAdjust = -(22 + pair.b/2);
		
		// Forces initialization of opengl assets
		font.forceInitialization(BogusCore.egl);
		fontDetail.forceInitialization(BogusCore.egl);
	}
	
	/**
	 * Pads each name with dots to the longest name plus three, then appends the description.
	 * Example: for the names Jump and Go the width is 7, so they become Jump... and Go..... before
	 * their descriptions.
	 */
	private Pair<String[], Float> getMapStrings(Mapping... keys)
    {
		int minimum = 3;
        int highestLength = 0;
        String[] s = new String[keys.length];
        for (int i = 0; i < keys.length; i++)
        {
	        s[i] = keys[i].getMappingName();
	        int length = s[i].length();
	        if (length > highestLength)
	            highestLength = length;
        }
        highestLength += minimum;
        for (int i = 0; i < keys.length; i++)
        {
            // A zero-filled byte array decodes to that many NUL characters, which replaceAll turns
            // into dots.
            s[i] += new String(new byte[highestLength-s[i].length()]).replaceAll("\0", ".");
            s[i] += keys[i].getDescription();
        }
        return new Pair<>(s, fontDetail.getStringWidth(s));
    }

	@Override
	public void render(double x, double y)
	{
		BogusCore.egl.modelviewMatrix().push();
		// Moving left by 240 scaled units puts local x 240, the legend's base x, exactly on the
		// given x. The push and pop keep this transform local to the call.
		BogusCore.egl.modelviewMatrix().translated(x-240*scale, y+15, 0);
		float s = scale;
		BogusCore.egl.modelviewMatrix().scalef(s, s, 1);
		
		if (usesMouse)
			MOUSE.render(0, 0, 0);
		if (usesKeyboard)
			KEYBOARD.render(0, 0, 0);
		drawMappings(Phase.LINES);
		drawMappings(Phase.BALLS);
			
		BogusCore.egl.modelviewMatrix().pop();
	}

	private void drawBall(int i, float x1, int y1, String string)
	{ drawBall(i, x1, y1, string, 1);
	}
	
	/**
	 * A black ellipse wider by LINE forms the outline, with a white ellipse inside and the number
	 * i+1 centred on it. The ball's width follows the number's text width, and a non-empty label
	 * is written 22 scaled units to the right.
	 */
	private void drawBall(int i, float x1, int y1, String string, float scale)
	{
		String str = String.valueOf(i+1);
		float hr = scale*(3+font.getStringWidth(str))/2;
		float vd = 11*scale, yOffset = -4*scale;
		BogusCore.egl.setColor(ColorF.BLACK);
		Shape.drawEllipse(x1, y1-vd/2, LINE+2*hr, vd+LINE, 15);
		BogusCore.egl.setColor(ColorF.WHITE);
		Shape.drawEllipse(x1, y1-vd/2, 2*hr, vd, 15);
		
		font.render(BogusCore.egl, str, (int)x1, (int)(y1+yOffset), Compass.CENTER);
		// Draw the label text, if any
		if (string.length() > 0)
		{
			// Manual text shadowing
			int addX = (int)(22*scale);
			Compass c = Compass.WEST;
			fontDetail.render(BogusCore.egl, string, (int)x1+addX, (int)(y1+yOffset), c);
			fontDetail.render(BogusCore.egl, string, (int)x1+addX, (int)(y1+yOffset+1), c);
			fontDetail.render(BogusCore.egl, string, (int)x1+addX+1, (int)(y1+yOffset), c);
		}
	}

	/**
	 * The first key found in the table draws the full path to the ball, and its south-mid point is
	 * passed to the later keys, which each draw one joining line to it. In the BALLS phase the
	 * group gets one ball, at that first key.
	 */
	private void drawMegaKey(int i, Phase phase, MegaKey m)
	{
		// Reference to structural links (point of previous key, etc)
		Point southmid = null;
		for (Key k : m.getKeys())
		{
			Point pt = keyPoints.get(k.getID());
			// In case one is missing
			if (pt == null) continue;
			Point stored = drawKey(i, pt, phase, southmid);
			if (southmid == null) southmid = stored;
			// Just draw the first one
			if (phase == Phase.BALLS) return;
		}
	}
	
	/**
	 * @return A reference point (representative middle point) to the just drawn key
	 */
	private Point drawKey(int i, Point pt, Phase phase, Point southMidDefined)
	{
		// Example: pt (112, 100) gives northx 48+64*1.67 = 154, localTopY 64, south-mid y 48,
		// north-mid y 24, and northy min(24, 32+54-128) = -42.
		int southx = pt.x;
		int southy = pt.y;
		int scalingCenterX = 48;
		int northx = (int)(scalingCenterX+(pt.x-scalingCenterX)*1.67);
		// Necessary due to the 3D -> 2D graphic
		int localTopY = (int) (64+(pt.x-112)*.32);
		// Y-mid (defines the apex of the line, from south mid)
		int southmidx = southx;
		int southmidy = localTopY-16;
		int northmidy = southmidy-24;
		int northy = Math.min(northmidy, (int)(localTopY*.5+(pt.y-localTopY)*1.5-H));
		// Do we already have a projection to work with?
		boolean defined = southMidDefined != null;
		if (defined)
		{
			southmidx = southMidDefined.x;
			southmidy = southMidDefined.y;
		}

		if (phase != Phase.LINES)
			drawBall(i, northx, northy, "");
		else
		{
			BogusCore.egl.setColor(ColorF.BLACK);
			Shape.drawLine(southx, southy, southmidx, southmidy, LINE);
			// With a shared point, only the link to it is drawn; the bend and the vertical rise
			// belong to the first key.
			if (!defined)
			{
				Shape.drawLine(southx, southmidy, northx, northmidy, LINE);
				Shape.drawLine(northx, northmidy, northx, northy, LINE);
			}
		}
		// Return the projection point according to if it was defined or not
		return new Point(southmidx, southmidy);
	}

	private void drawButton(int i, Point pt, Phase phase)
	{
		int southx = pt.x;
		int southy = pt.y;
		int northy = southy-100;
		if (phase != Phase.LINES)
			drawBall(i, southx, northy, "");
		else
		{
			BogusCore.egl.setColor(ColorF.BLACK);
			Shape.drawLine(southx, southy, southx, northy, LINE);
		}
	}
	
	private void drawMappings(Phase phase)
	{
		BogusCore.egl.setColor(ColorF.BLACK);
		BogusCore.egl.enableTexture2D(null, 0);

		for (int i = 0; i < mappings.length; i++)
		{
			// ID of key
			int id = mappings[i].getID();
			boolean isKey = mappings[i] instanceof Key;
			boolean isMegaKey = mappings[i] instanceof MegaKey;
			
			// An ID of -1 skips the diagram marks, but the legend row is still drawn.
			if (id != -1)
			{
				if (!isMegaKey)
				{
					Point pt = null;
					if (isKey)
						pt = keyPoints.get(id);
					else
						pt = buttonPoints.get(id);
					// In case one is missing
					if (pt != null)
					{
						if (isKey)
							drawKey(i, pt, phase, null);
						else
							drawButton(i, pt, phase);
					}
				}
				else
					drawMegaKey(i, phase, (MegaKey)mappings[i]);
			}
            // Legend rows start at y 485 and step down 46 units each, with balls at scale 1.3.
            drawBall(i, 240+stringAdjust, 485+i*46, strings[i], 1.3f);
		}
	}

	@Override
	public Compass getOrigin()
	{
		return Compass.NORTH;
	}
}
