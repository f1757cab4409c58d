package loc.cafe.convo.entity;

import java.awt.Point;

import loc.cafe.convo.Block;

import owg.util.editor2d.EntityBase;
import owg.util.editor2d.InstanceList;
import owg.util.editor2d.entity.Ephemeral;
import owg.util.euclidian.V2D;

/**
 * Base class for conversation entries. The step hooks are final and empty, so a message advances
 * only through update.
 */
public abstract class Message extends EntityBase implements Ephemeral {

	protected final Block block;
	protected final V2D pos;

	public Message(InstanceList list, V2D pos, Block block) {
		super(list);
		setDepth(-15);
		
		this.pos = pos;
		this.block = block;
	}

	@Override
	public final void beginStep() {}
	
	@Override
	public final void step() {}
	
	@Override
	public final void endStep() {}

	/**
	 * Yields the next block after this message, if this message is done.
	 * @return Next Block, or null if incomplete
	 */
	public final Block update(Point mouse, boolean framePressed, boolean frameReleased) {
		// Returns null on every update until updateImpl reports the message is complete.
		if (updateImpl(mouse, framePressed, frameReleased))
			return block.getNext();
		else
			return null;
	}

	public abstract boolean isTalking();

	/**
	 * @return True if completed
	 */
	protected abstract boolean updateImpl(Point mouse, boolean framePressed, boolean frameReleased);
}
