package loc.cafe;

import fenlanix.Sprite;

import mini.owg.MinEntity;

import owg.util.editor2d.InstanceList;
import owg.util.editor2d.entity.Ephemeral;
import owg.util.euclidian.V2D;
import owg.util.euclidian.V2F;

/**
 * An entity drawing one sprite at scale * imageScale. scale is fixed at construction.
 */
public class SpriteEntity extends MinEntity implements Ephemeral
{
	// sprite and animation state used in render
	protected Sprite sprite;
	protected float currentSubimage;
	protected float imageSpeed;
	protected float imageScale;
	
	protected Animate animationType;
	
	// the scalar used for the entity is constant. if you need to scale
	// you should derive that from the image scale in the crap class
	protected final float scale;

	
	// --------------------------
	public SpriteEntity(InstanceList list, V2D pos, float scale)
	{
		super(list, pos);
		this.scale = scale;
	}
	
	
	// -------------------------- SETUP METHODS
	
	public void setSprite(Sprite sprite, float newSubimage, float imageSpeed, Animate animationType)
	{
		this.sprite = sprite;
		currentSubimage = newSubimage;
		this.imageSpeed = imageSpeed;
		this.animationType = animationType;
		// Every sprite change resets imageScale to 1. The Crap overload sets it afterwards.
		imageScale = 1;
	}
	
	public void setSprite(String sprite, float newSubimage, float imageSpeed, Animate animationType)
	{
		setSprite(new Sprite(sprite), newSubimage, imageSpeed, animationType);
	}

	public void setSprite(Crap crap)
	{
		setSprite(crap.sprite, 0, crap.imageSpeed, crap.animationType);
		// Must come after the setSprite call above, which resets it to 1.
		imageScale = crap.imageScale;
	}
	
	
	// --------------------------
	@Override
	public void step()
	{
		// Animates only with nonzero speed and a sprite. animationType must then be non-null; it
		// may change both frame and speed.
		if (imageSpeed != 0 && sprite != null)
		{
			// compute animation frame
			V2F subimageAndSpeed = animationType.getSubimageAndSpeed(currentSubimage, imageSpeed, sprite.texture.length);
			
			currentSubimage = subimageAndSpeed.x();
			imageSpeed = subimageAndSpeed.y();
		}
		
		super.step();
	}
	
	
	// --------------------------
	@Override
	public void render()
	{
		// With no sprite, nothing is drawn.
		if (sprite != null)
			sprite.render(currentSubimage, pos.x(), pos.y(), scale * imageScale, scale * imageScale, 0);
	}
	
}
