package mini.loan.entity;

import mini.owg.OwgEntity2D;
import mini.pacman.Decal;

import owg.util.editor2d.linking.LinkConstraints;
import owg.util.editor2d.linking.LinkSet;
import owg.util.editor2d.linking.Output;
import owg.util.euclidian.V2D;

/**
 * An entity decals can be linked to (Decal.offset): each linked Decal is drawn shifted by
 * getOffset().
 */
public abstract class AbstractDecalOffset extends OwgEntity2D {
	@Output
	public final LinkSet<AbstractDecalOffset, Decal> decals = new LinkSet<>(this, Decal.class, LinkConstraints.noSelfReferences);

	public AbstractDecalOffset(V2D pos) {
		super(pos);
	}

	public abstract V2D getOffset();
}
