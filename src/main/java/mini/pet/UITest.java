/*
 * A test display entity that draws live device input and a few scene pieces. render draws a circle
 * sprite whose frame follows whether the device is held, an "at" sprite offset by the finger
 * position, and the current counter as text. display draws the "vore" backdrop, then two randomly
 * generated characters and a speech bubble whose frames follow the counter. forward, back, cancel
 * and confirm edit that shared state and set changed, which displayChanged reports.
 */
package mini.pet;

import java.awt.Font;

import bogus.core.BogusCore;

import fenlanix.Sprite;

import mini.owg.MinEntity;
import mini.pet.scene.Prop;

import owg.util.Calc;
import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.ShaderProgram;
import owg.util.opengl.TTFFontRenderer;

public class UITest extends MinEntity implements Displayable {

	private final Device device;

	public UITest(Device device) {
		super(new V2D(432, 383));
		this.device = device;
	}

	@Override
	public void step() {
		
	}

	private final Sprite circle = new Sprite("circle");
	private final Sprite at = new Sprite("at");

	private TTFFontRenderer font = new TTFFontRenderer(TTFFontRenderer.getFont("Dosis-Bold").deriveFont(Font.PLAIN, 36), 1.3f, ColorF.WHITE, true);

	Character genCharacter() {
		// Each trait comes from Calc.random cast to byte, and the outline is picked uniformly from
		// Pet.Outline.OUTLINES.
		return new Character((byte)Calc.random(5), (byte)Calc.random(5), (byte)Calc.random(5), (byte)Calc.random(5), (byte)Calc.random(10), (byte)Calc.random(10),
				Pet.Outline.OUTLINES[(int)Calc.random(Pet.Outline.OUTLINES.length)]);
	}
	
	private final Character[] character = new Character[]{genCharacter(), genCharacter()};

	private final Speech speech = new Speech("Hey gamer, I want to see one-hundred puppies before I die.", "What's up?");

	@Override
	public void render() {
		MatrixStack mv = BogusCore.egl.modelviewMatrix();
		mv.push();
		mv.translated(pos.x(), pos.y(), 0);
		{
			// Frame 0 while not held; while held, frame 1 when the finger is above centre
			// (negative y) and frame 2 otherwise.
			circle.render(device.held ? (device.fingerAt.y() < 0 ? 1 : 2) : 0, 0, 0);
			// Finger coordinates are multiplied by 114 to get a pixel offset, and the sprite is
			// drawn at 0.78 scale.
			at.render(0, device.fingerAt.x() * 114, device.fingerAt.y() * 114, 0.78f, 0.78f, 0);
			font.render(BogusCore.egl, String.valueOf(counter), 200, -200, Compass.CENTER);
		}
		mv.pop();
	}
	
	private Sprite vore = new Sprite("vore", Compass.NORTHWEST);
	
	@Override
	public void display() {
		// The active shader is saved so the backdrop can be drawn with the default program and the
		// characters with the previous one.
		ShaderProgram program = BogusCore.egl.getCurrentProgram();
		BogusCore.egl.useDefaultProgram();
		vore.render(0, 0, 0);
		BogusCore.egl.useProgram(program);
		// Math.abs keeps the frame index non-negative after back(); with 4 anims, counter -3 gives
		// -3 % 8 = -3, then 3.
		character[0].render(new Prop((byte)0, (byte)96, (byte)90, Math.abs(counter % (Anim.ANIMS.length * 2)), false, false));
		character[1].render(new Prop((byte)0, (byte)32, (byte)90, Math.abs(-counter % (Anim.ANIMS.length * 2)), true, false));
		boolean even = counter%2 == 0;
		// On an even counter the bubble shows frame 0 mirrored horizontally; on an odd counter it
		// shows frame 1 unmirrored.
		speech.render(new Prop((byte)0, (byte)0, (byte)0, even ? 0 : 1, even, false));
	}
	
	private int counter = 0;
	public void forward() {counter++;changed=true;}
	public void back() {counter--;changed=true;}
	public void cancel() {for (int i=0; i<character.length; i++) character[i] = genCharacter();changed=true;}
	public void confirm() {for (int i=0; i<character.length; i++) {character[i].dirty = !character[i].dirty;}changed=true;}
	private boolean changed = true;
	/**
	 * Reports true once per batch of changes, clearing the flag so later polls return false until
	 * the next edit.
	 */
	public boolean displayChanged() {if (changed) {changed = false; return true;}return changed;}	
	
}
