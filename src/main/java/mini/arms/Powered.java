package mini.arms;

import java.awt.geom.Rectangle2D;

import mini.owg.OwgEntity2D;

import owg.util.Calc;
import owg.util.editor2d.InstanceList;
import owg.util.editor2d.entity.Placeable2D;
import owg.util.editor2d.entity.Startable2D;
import owg.util.editor2d.linking.Input;
import owg.util.editor2d.linking.Link;
import owg.util.editor2d.linking.LinkConstraints;
import owg.util.editor2d.linking.LinkSet;
import owg.util.editor2d.linking.Output;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

/**
 * A placeable piece with power. Wires run from a piece's outputs to other pieces' inputs. In play,
 * each step every piece reads the wires coming in as its RespondsTo says and takes that power at the
 * end of the step, so power moves one wire per step; powered or unpowered is called on each change.
 */
public abstract class Powered extends OwgEntity2D implements Placeable2D, Startable2D {
	/**
	 * What a piece's power follows: POWER is on while a wire in carries power, NO_POWER while none
	 * does, NOTHING keeps the initial power.
	 */
	public enum RespondsTo {
		POWER, NO_POWER, NOTHING
	}

	@Output
	public final LinkSet<Powered, Powered> outputs = new LinkSet<>(this, Powered.class, LinkConstraints.noOwnerReferences);
	@Input
	public final LinkSet<Powered, Powered> inputs = new LinkSet<>(this, Powered.class, LinkConstraints.noOwnerReferences);

	public final RespondsTo powerType;
	private boolean powered, next;

	public Powered(InstanceList list, V2D pos, RespondsTo powerType, boolean initialPowered) {
		super(list, pos, 0, 0);
		this.powerType = powerType;
		this.powered = next = initialPowered;
	}

	/** The solid area of the piece, or null. */
	public abstract Rectangle2D.Double getMask();

	/** Called when the piece gets power; initialize is true when it starts with it. */
	public abstract void powered(boolean initialize);

	/** Called when the piece loses power; initialize is true when it starts without it. */
	public abstract void unpowered(boolean initialize);

	/** Draws the piece's own wires; false leaves its outputs to the standard wire. */
	protected abstract boolean renderWire();

	/** Power the piece sends to other besides its own: see output. */
	public abstract boolean output2(Powered other);

	/** Draws the piece, over its wires. */
	public abstract void render2();

	public boolean isPowered() {
		return powered;
	}

	/** Whether the wire to other carries power. */
	public final boolean output(Powered other) {
		return powered || output2(other);
	}

	@Override
	public void start() {
		if (powered) powered(true);
		else unpowered(true);
	}

	@Override
	public void beginStep() {
		next = powered;
		if (powerType == RespondsTo.NOTHING) return;
		boolean any = false;
		for (Link<? extends Powered, ? super Powered> in : inputs)
			any |= in.getOwner().output(this);
		next = any == (powerType == RespondsTo.POWER);
	}

	@Override
	public void endStep() {
		if (next == powered) return;
		powered = next;
		if (powered) powered(false);
		else unpowered(false);
	}

	@Override
	public void render() {
		if (!renderWire()) for (Link<? extends Powered, ? super Powered> out : outputs)
			wire(out.getOwner());
		render2();
	}

	/** The standard wire: a pipe from here to other with a lamp halfway, on while it carries power. */
	private void wire(Powered other) {
		Arms a = Arms.instance(Arms.class);
		double x = other.pos.x(), y = other.pos.y();
		a.pipe.render(0, x, y, (float) (pos.distance(other.pos) / a.pipe.texture.width), 1,
				(float) Calc.dir(pos.x(), pos.y(), x, y), ColorF.WHITE);
		drawTexture(output(other) ? a.on : a.off, 0, pos.clone().add(other.pos).multiply(0.5), Compass.CENTER, 1, 1, 0);
	}
}
