/*
 * Immutable bundle of a sprite with its scale, animation speed and animation type, which
 * SpriteEntity.setSprite(Crap) copies onto an entity, as for the cafe's cursor looks.
 */
package loc.cafe;

import fenlanix.Sprite;

public class Crap
{
	public final Sprite sprite;
	public final float imageSpeed;
	public final float imageScale;
	
	public final Animate animationType;

	
	// --------------------------
	public Crap(Sprite sprite, float imageSpeed, Animate animationType) { this(sprite, 1, imageSpeed, animationType); }
	/**
	 * The three-argument constructor delegates here with an imageScale of 1.
	 */
	public Crap(Sprite sprite, float imageScale, float imageSpeed, Animate animationType)
	{
		this.sprite = sprite;
		this.imageScale = imageScale;
		this.imageSpeed = imageSpeed;
		this.animationType = animationType;
	}
}
