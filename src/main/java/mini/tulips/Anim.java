package mini.tulips;

import java.util.function.DoubleSupplier;

import owg.util.opengl.Armature;
import owg.util.opengl.ObjModel;

/**
 * Plays frames start..end. `at` is fractional and stays below end + 1.
 */
public class Anim {
	/**
	 * REPEAT and HOLD have no speed supplier, so they serve only as `next` markers and must not be
	 * stepped.
	 */
	public static final Anim REPEAT = new Anim(); // Repeats the current animation
	public static final Anim HOLD = new Anim(); // Stays at the current frame
	
	private final Anim next; // The animation to go to when finished, can be REPEAT or HOLD to keep the current animation
	private final int start;
	private final int end;
	private final float interpolate;
	private final DoubleSupplier speed;
	
	private float at;
	
	private Anim() {
		this.start = -1;
		this.end = -1;
		this.interpolate = 0;
		this.speed = null;
		this.next = null;
	}
	
	Anim(int start, int end, DoubleSupplier speed, float interpolate, Anim next) {
		assert next != null;
		this.start = start;
		this.end = end;
		this.speed = speed;
		this.interpolate = interpolate;
		this.next = next;
		this.at = start;
	}
	
	public Anim advanceTo(Anim next) {
		this.at = start;
		next.at = next.start;
		return next;
	}
	
	public void setProgressByPercent(float percent) {
		this.at = start + (end - start) * percent;
	}
	
	public float getProgress() {
		return at - start;
	}
	
	public float getPercentage() {
		// The range is inclusive, so frames 0..9 count as 10.
		return getProgress() / (end - start + 1);
	}
	
	public Anim switchTo(Anim next) {
		// Unlike advanceTo, this carries the current progress offset into the new animation.
		next.at = next.start + getProgress();
		this.at = start;
		return next;
	}
	
	public Anim step(ObjModel model, Armature armature) {
		Anim a = step();
		armature.computeFrame((int) a.at, a.interpolate, false);
		model.updateToArmature();
		// The left animation is rewound so that re-entering it starts from its first frame.
		if (a != this)
			at = start;
		return a;
	}
	
	private Anim step() { // Step to the next frame of the current animation
		at += speed.getAsDouble(); // Step according to the speed supplier
		if (at >= end + 1) { // Reached the end of the animation
			if (next == REPEAT) { // Repeat the current animation
				at = (at - start) % (end - start + 1) + start;
				
				return this;
			} else { // Set the current animation to whatever should happen next
				// Clamped to the last frame before holding or handing over.
				at = end;
				
				if (next == HOLD) // Set the current animation to be kept at its final frame
					return this;
				else
					return next;
			}
		} // Not reached the end of the animation
		return this;
	}
}
