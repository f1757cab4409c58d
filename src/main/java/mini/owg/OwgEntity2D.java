/*
 * Sprite entity that, each step, counts down numbered alarm slots, advances an animation frame and
 * moves by speed, then draws its texture frame with origin, scale, rotation, color and blend mode.
 * The static drawTexture methods hold the matrix math and can be used without an entity. getWidth,
 * getXOrig and touches use the same texture size and origin to give a hit box. Subclasses react
 * through alarmTriggered and animationWrap.
 */
package mini.owg;

import static bogus.core.BogusCore.egl;

import owg.util.Calc;
import owg.util.editor2d.EntityBase;
import owg.util.editor2d.InstanceList;
import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.opengl.BlendMode;
import owg.util.opengl.ColorF;
import owg.util.opengl.Tex;

public class OwgEntity2D extends EntityBase {

	private String name = null;
	
	/**
	 * Should NOT be used for collision detection. Rather : the coordinates of the origin point of this Entity's associated texture (see {@link #getXOrig()}, {@link #getYOrig()}).
	 */
	public V2D pos;
	public V2D speed;
	/**
	 * One countdown per slot, 8 slots by default; 0 means idle, and negative values are never
	 * counted down.
	 */
	public final short[] alarm;
	
	/** The texture to draw; may be replaced at any time. */
	public Tex texture = null;
	/** The current frame of the texture; may also be modified. */
	public float imageIndex = 0;
	public float imageSpeed = 0;
	
	public Compass orientation = Compass.CENTER;
	public ColorF color = new ColorF.ColorFMutable(ColorF.WHITE);
	
	public BlendMode bm = BlendMode.NORMAL;
	
	public float xScale;
	public float yScale;
	public double angle;
	
	public OwgEntity2D(V2D pos) {
		this(pos, 0, 8);
	}
	
	public OwgEntity2D(V2D pos, int depth) {
		this(pos, depth, 8);
	}
	
	public OwgEntity2D(V2D pos, int depth, int nAlarms) {
		this(OwgMinigame.instance().list, pos, depth, nAlarms);
	}
	
	public OwgEntity2D(InstanceList list, V2D pos, int depth, int nAlarms) {
		super(list, depth);
		this.pos = pos;
		this.speed = new V2D();
		this.alarm = new short[nAlarms];
		xScale = 1f;
		yScale = 1f;
		angle = 0.0;
	}
	
	@Override public void beginStep() {}
	
	@Override
	public void step() {
		for (int i = 0; i < alarm.length; i++) {
			if (alarm[i] > 0) {
				alarm[i]--;
				// A slot set to 1 fires on the next step; the hook may rearm it by writing the
				// slot again.
				if (alarm[i] == 0) alarmTriggered(i);
			}
		}
		imageIndex += imageSpeed;
		// Without a texture the length is 1, so any fractional imageSpeed wraps often and a whole
		// one wraps every step.
		if (imageIndex < 0 || imageIndex >= animationLength()) {
			animationWrap();
			// animationWrap runs before the index is wrapped, so it still sees the out-of-range
			// value; the assert in render relies on the index being back in range afterwards.
			imageIndex = Calc.cyclic(imageIndex, animationLength());
		}
		pos.add(speed);
	}
	
	protected int animationLength() {
		if (texture == null) return 1;
		else return texture.length;
	}
	
	@Override public void endStep() {}
	
	protected void alarmTriggered(int index) {}
	
	protected void animationWrap() {}
	
	@Override
	public void render() {
		// Set arguments for drawTexture()
		if (color != null) egl.setColor(color);
		// Only the blend mode is saved and restored; the color set above stays in effect after
		// rendering.
		BlendMode restore = null;
		if (bm != null) {
			restore = egl.getBlendMode();
			egl.setBlendMode(bm);
		}
		assert texture == null || (imageIndex >= 0 && imageIndex < texture.length) :
			this+" is rendering with "
			+"invalid image index "+imageIndex+"/"+texture.length;
		// Actual drawing
		drawTexture(texture, imageIndex, pos, orientation, xScale, yScale, angle);
		// Restore gl state
		if (restore != null) egl.setBlendMode(restore);
	}
	
	public static void drawTexture(Tex texture, float imageIndex, V2D pos, Compass orientation, double xScale, double yScale, double angle) {
		if (texture == null) {
			drawTexture(texture, imageIndex, pos, orientation.dx, orientation.dy, xScale, yScale, angle);
		}
		else {
			// Turns compass fractions and scales into pixels: a 32-pixel-wide texture with dx 0.5
			// and xScale 2 gets originX 16 and width 64. Without a texture the raw fractions and
			// scales are used on a unit quad.
			drawTexture(texture, imageIndex, pos, texture.width * orientation.dx,
					texture.height * orientation.dy,
					texture.width * xScale, texture.height * yScale, angle);
		}
	}

	public static void drawTexture(Tex texture, float imageIndex, V2D pos, double originX, double originY, double width, double height, double angle) {
		egl.enableTexture2D(texture, (int)imageIndex);

		MatrixStack m = egl.modelviewMatrix();
		m.push();
		// Translating before rotating makes the sprite turn around its origin point placed at pos.
		m.translated(pos.x(), pos.y(), 0);
		// Find the total origin and the texture size
		double ox, oy;
		int texWidth, texHeight;
		if (texture == null) {
			ox = originX;
			oy = originY;
			texWidth = 1;
			texHeight = 1;
		}
		else {
			// The texture's own origin is in texture pixels and is rescaled by width/texWidth
			// below; for the example above with origin.x 0 the offset is -16*64/32 = -32.
			ox = originX + texture.origin.x;
			oy = originY + texture.origin.y;
			texWidth = texture.width;
			texHeight = texture.height;
		}
		// Angle
		if (angle != 0.0) m.rotated(angle, 0, 0, -1);
		// Move to originX and originY, in OpenGL coordinates.
		m.translated(-ox*width / texWidth, -oy*height / texHeight, 0);
		// Now scale (and mirror), before scaling textures.
		m.scaled(width, height, 1);
		// The texture matrix is touched only when the texture has non-unit multipliers, and it is
		// popped right after the quad is drawn.
		MatrixStack t = (texture != null && (texture.xMult != 1 || texture.yMult != 1)) ? egl.textureMatrix() : null;
		if (t != null) {
			t.push();
			t.scalef(texture.xMult, texture.yMult, 1);
		}
		// nwSquare is a unit quad stretched to width by height; negative sizes mirror it.
		egl.nwSquare.render();
		if (t != null) t.pop();
		m.pop();
	}
	
	public void setLocation(double x, double y, boolean tentative) {
		pos.set(x, y);
	}
	
	public double getX() { return pos.x(); }
	public double getY() { return pos.y(); }

	public double getWidth() {
		if (texture == null) return 0;
		else return Math.abs(xScale * texture.width);
	}
	
	public double getHeight() {
		if (texture == null) return 0;
		else return Math.abs(yScale * texture.height);
	}
	
	public double getXOrig() {
		if (texture == null) return 0;
		else return xScale * (texture.width * orientation.dx + texture.origin.x);
	}
	
	public double getYOrig() {
		if (texture == null) return 0;
		else return yScale * (texture.height * orientation.dy + texture.origin.y);
	}
	
	public String getDefaultName() {
		return getClass().getSimpleName();
	}
	
	public String getName() {
		return name;
	}
	public void setName(String newName) {
		name = newName;
	}
	
	public boolean touches(double x, double y) {
		double w = getWidth(),
			   h = getHeight();
		double x0 = pos.x() - getXOrig(),
			   y0 = pos.y() - getYOrig();
		// Half-open box: a point on the right or bottom edge does not touch, and with no texture
		// the box is empty.
		if (x >= x0 && x < x0 + w && y >= y0 && y < y0 + h) {
			return true;
		} else {
			return false;
		}
	}

}
