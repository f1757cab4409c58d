/*
 * Static editor-placed image. The constructor wraps depth, texture, frame, colour and absolute
 * size in Property objects whose filters write through to the entity fields, so editing a property
 * takes effect at once. A texture change re-clamps the frame to that texture's image count. An
 * optional link to an AbstractDecalOffset shifts where it is drawn without moving the stored
 * position. Rendering sets colour and any blend mode around the draw and restores the earlier
 * blend mode afterwards.
 */
package mini.pacman;

import bogus.core.BogusCore;

import mini.loan.entity.AbstractDecalOffset;
import mini.owg.OwgEntity2D;

import owg.util.Calc;
import owg.util.data.property.Property;
import owg.util.editor2d.entity.Placeable2D;
import owg.util.editor2d.entity.Rotateable2D;
import owg.util.editor2d.entity.SP;
import owg.util.editor2d.entity.Scaleable2D;
import owg.util.editor2d.linking.Input;
import owg.util.editor2d.linking.LinkConstraints;
import owg.util.editor2d.linking.SingleLink;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.BlendMode;
import owg.util.opengl.ColorF;
import owg.util.opengl.TextureLib;

public class Decal extends OwgEntity2D implements Placeable2D, Scaleable2D, Rotateable2D {
	
	
	/**
	 * Links to at most one offset provider; the constraint rejects linking a decal to itself.
	 * While empty the decal draws at pos.
	 */
	@Input
	public final SingleLink<Decal, AbstractDecalOffset> offset = new SingleLink<>(this, AbstractDecalOffset.class, LinkConstraints.noSelfReferences);
	
	
	/**
	 * Defaults to a scale of 2 on both axes and relative sizing.
	 */
	public Decal(V2D pos, String texture, int imageIndex, int depth) {
		this(pos,texture,imageIndex,depth,2.0f,2.0f,false);
	}
	public Decal(V2D pos, 
			@SP.Filter(".*\\.(jpg|jpeg|gif|png|bmp)") 
			@SP.FileList(fileTypes = SP.FileList.FileTypes.FILES, folder = "sprites", stringProcessor = TextureLib.TexNameStringProcessor.class)
			String texture, 
			int imageIndex, int depth, float xScale, float yScale, boolean absoluteSize) {
		super(pos, depth, 0);
		imageSpeed = 0;
		orientation = Compass.NORTHWEST;
		this.xScale = xScale;
		this.yScale = yScale;
		
		// Returns getDepth rather than n so the property stores whatever depth setDepth actually
		// kept.
		depthProperty = new Property<>((p,o,n)->{
			setDepth(n);
			return getDepth();
		}, depth);
		this.textureProperty = new Property<>((p,o,n)->{
			this.texture = TextureLib.tex(n);
			if (this.texture != null) {
				// Switching to a texture with 3 images while imageIndex is 5 clamps the frame to
				// 2.
				this.imageIndex = Calc.limit(this.imageIndex, 0, this.texture.length-1);
				this.texture.setRepeating(BogusCore.egl,  false, false);
			}
			return n;
		}, texture);
		this.imageIndexProperty = new Property<>((p,o,n)->{
			if (this.texture != null) {
				// Without a texture there is no length to clamp against, so the raw value is kept.
				this.imageIndex = Calc.limit(n, 0,this.texture.length-1);
			} else {
				this.imageIndex = n;
			}
			return (int)this.imageIndex;
		}, imageIndex);
		// A Property keeps its first value unfiltered, so texture and frame are applied here.
		textureProperty.set(texture);
		// Must follow the texture line so the frame is clamped against the newly loaded texture's
		// length.
		imageIndexProperty.set(imageIndex);
		
		colorProperty = new Property<>((p,o,n)->{
			color = n;
			return n;
		}, ColorF.class, color);
		
		absoluteSizeProperty = new Property<>(absoluteSize);
	}
	
	
	
	private V2D pos() {
		if (offset.isEmpty()) return pos;
		// Adds to a clone so the link's offset never builds up in the stored position.
		return pos.clone().add(offset.getOppositeOwner().getOffset());
	}
	
	
	@Override
	public void render() {
		if (color != null) BogusCore.egl.setColor(color);
		
		
		BlendMode restore = null;
		// Only a non-null bm changes the blend mode, and only then is the earlier one restored.
		if (bm != null) {
			restore = BogusCore.egl.getBlendMode();
			BogusCore.egl.setBlendMode(bm);
		}
		assert(texture == null || (imageIndex >= 0 && imageIndex < texture.length)) : String.valueOf(this) +
									" is rendering with invalid image index " + imageIndex + "/" + (texture.length);
		// Absolute sizing passes the orientation's dx and dy instead of the Compass value,
		// selecting the other drawTexture overload.
		if (absoluteSizeProperty.get()) {
			drawTexture(texture, imageIndex, pos(), orientation.dx, orientation.dy, xScale, yScale, angle);
		} else {
			drawTexture(texture, imageIndex, pos(), orientation, xScale, yScale, angle);
		}
		if (restore != null) BogusCore.egl.setBlendMode(restore);
	}

	
	public final Property<Integer> depthProperty, imageIndexProperty;
	
	@SP.Filter(".*\\.(jpg|jpeg|gif|png|bmp)")
	@SP.FileList(fileTypes = SP.FileList.FileTypes.FILES, folder = "sprites", stringProcessor = TextureLib.TexNameStringProcessor.class)
	public final Property<String> textureProperty;
	public final Property<ColorF> colorProperty;
	public final Property<Boolean> absoluteSizeProperty;
	
	
	@Override
	public float getAngle() {
		return (float) angle;
	}
	
	@Override
	public void setAngle(float newAngle, boolean tentative) {
		angle = newAngle;
	}

	@Override
	public void setScale(float newXScale, float newYScale, boolean tentative) {
		xScale = newXScale;
		yScale = newYScale;
	}

	@Override
	public float getXScale() {
		return xScale;
	}
	@Override
	public float getYScale() {
		return yScale;
	}


}
