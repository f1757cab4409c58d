/*
 * Loads the creature sprite sheets and their masks, compiles a colour-mask shader and draws a
 * Tamagotchi by stacking textured quads. A static field allows only one live manager, checked by
 * asserts: the constructor claims it, and dispose destroys every loaded texture and releases it.
 * render tints masked layers with the creature's colours through the shader. renderUgly draws the
 * same sheets untinted and without masks. Each transformed overload pushes the matrix stack,
 * applies origin, scale and rotation, draws, and then pops.
 */
package fenlanix.tmgc;

import bogus.core.BogusCore;
import bogus.settings.Settings;

import fenlanix.Fenlanix;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2F;
import owg.util.opengl.ColorF;
import owg.util.opengl.ShaderProgram;
import owg.util.opengl.Tex;
import owg.util.opengl.TextureLib;

import world.Global;

public class TamagotchiManager {

	private final ArrayList<Tex> loadedTextures;

	public final Tex torsoB;
	public final Tex torsoBMask;

	public final Tex body;
	public final Tex bodyMask;

	public final Tex mouth;
	public final Tex mouthMask;

	public final Tex headpiece;
	public final Tex headpieceMask;

	public final Tex torsoF;
	public final Tex torsoFMask;

	public final Tex blush;
	public final Tex eyes;

	public static final int SPRITE_WIDTH = 44;
	public static final int SPRITE_HEIGHT = 55;

	private static TamagotchiManager currentManager;

	private ShaderProgram colorMask;

	public TamagotchiManager()
	{
		assert currentManager == null;
		currentManager = this;

		// This directory load must come first because the tex lookups below depend on it. The
		// returned list is kept so dispose can destroy each texture.
		loadedTextures = TextureLib.loadDir(Global.fileRelative("/res/content/TMGC"), Settings.settings.forcePOTS);

		// load textures
		{
			torsoB = TextureLib.tex("torsoB");
			torsoBMask = TextureLib.tex("torsoBMask");
			
			body = TextureLib.tex("body");
			bodyMask = TextureLib.tex("bodyMask");
			
			mouth = TextureLib.tex("mouth");
			mouthMask = TextureLib.tex("mouthMask");
			
			headpiece = TextureLib.tex("headpiece");
			headpieceMask = TextureLib.tex("headpieceMask");
			
			torsoF = TextureLib.tex("torsoF");
			torsoFMask = TextureLib.tex("torsoFMask");
			
			blush = TextureLib.tex("blush");
			eyes = TextureLib.tex("eyes");

			// Every colour sheet and its mask are indexed with the same style value, so their
			// lengths must match.
			assert torsoB.length == torsoBMask.length;
			assert body.length == bodyMask.length;
			assert mouth.length == mouthMask.length;
			assert headpiece.length == headpieceMask.length;
			assert torsoF.length == torsoFMask.length;
		}

		reloadShader();
	}

	/**
	 * Switches to the default program before reassigning colorMask. If the file is missing, the
	 * trace is printed and colorMask keeps its previous value, which is null on the first call.
	 */
	public void reloadShader()
	{
		BogusCore.egl.useDefaultProgram();

		try
		{
			colorMask = Fenlanix.loadProgram(null, Global.streamRelative("/res/shaders/colorMask.frag"));
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns null so that a caller can clear its reference in the same statement.
	 */
	public TamagotchiManager dispose()
	{
		assert currentManager == this;

		for (Tex texture : loadedTextures)
			texture.destroy(BogusCore.egl);

		currentManager = null;
		return null;
	}

	/**
	 * Anchor as a fraction of the sprite, horizontally centred and near the bottom.
	 */
	public static final V2F TAMAGOTCHI_ORIGIN = new V2F(0.5f, 0.91f);

	/**
	 * The translation is applied in unscaled units and then multiplied by the sprite size. With
	 * scale 1, origin (0.5, 0.91) shifts the sprite by (-22, -50.05) pixels so the anchor sits at
	 * the current position.
	 */
	private final void modifyStack(V2F origin, MatrixStack mv, float xscale, float yscale, float angle)
	{
		mv.rotatef(-angle, 0, 0, 1);
		mv.scalef(xscale * SPRITE_WIDTH, yscale * SPRITE_HEIGHT, 1);
		mv.translatef(-origin.x(), -origin.y(), 0);
	}

	public void render(Tamagotchi tama, V2F origin, MatrixStack mv, float xscale, float yscale, float angle)
	{
		mv.push();
		modifyStack(origin, mv, xscale, yscale, angle);
		render(tama);
		mv.pop();
	}

	public void renderUgly(Tamagotchi tama, V2F origin, MatrixStack mv, float xscale, float yscale, float angle)
	{
		mv.push();
		modifyStack(origin, mv, xscale, yscale, angle);
		renderUgly(tama);
		mv.pop();
	}

	public void renderUgly(Tamagotchi tama)
	{
		assert currentManager == this;

		// A value of -1 draws no back torso. Values at or above torsoB.length also skip this step
		// because they select a front torso.
		if (tama.torsoStyle > -1 && tama.torsoStyle < torsoB.length)
		{
			BogusCore.egl.enableTexture2D(0, torsoB, tama.torsoStyle);
			BogusCore.egl.nwSquare.render();
		}

		BogusCore.egl.enableTexture2D(0, body, tama.bodyStyle);
		BogusCore.egl.nwSquare.render();

		BogusCore.egl.enableTexture2D(0, mouth, tama.mouthStyle);
		BogusCore.egl.nwSquare.render();

		BogusCore.egl.enableTexture2D(0, headpiece, tama.headpieceStyle);
		BogusCore.egl.nwSquare.render();

		BogusCore.egl.enableTexture2D(0, blush, tama.blushStyle);
		BogusCore.egl.nwSquare.render();

		BogusCore.egl.enableTexture2D(0, eyes, tama.eyesStyle);
		BogusCore.egl.nwSquare.render();

		// The front torso is drawn last so it covers every other layer.
		if (tama.torsoStyle >= torsoB.length)
		{
			BogusCore.egl.enableTexture2D(0, torsoF, tama.torsoStyle - torsoB.length);
			BogusCore.egl.nwSquare.render();
		}
	}

	public void render(Tamagotchi tama)
	{
		assert currentManager == this;

		// Saved so the caller's colour can be restored at the end.
		ColorF color = BogusCore.egl.getColor();

// torsoB
		BogusCore.egl.useProgram(colorMask);

		// Back torso, tinted with extraColor.
		if (tama.torsoStyle > -1 && tama.torsoStyle < torsoB.length)
		{
			BogusCore.egl.setColor(tama.extraColor);
			BogusCore.egl.enableTexture2D(0, torsoB, tama.torsoStyle);
			BogusCore.egl.enableTexture2D(1, torsoBMask, tama.torsoStyle);
			BogusCore.egl.nwSquare.render();
		}

// body
		BogusCore.egl.setColor(tama.bodyColor);
		BogusCore.egl.enableTexture2D(0, body, tama.bodyStyle);
		BogusCore.egl.enableTexture2D(1, bodyMask, tama.bodyStyle);
		BogusCore.egl.nwSquare.render();
		// Unit 1 is unbound while blush and eyes are drawn with white under the default program.
		// Later masked layers bind it again.
		BogusCore.egl.disableTexture(1);

// blush/eyes
		BogusCore.egl.useDefaultProgram();

		BogusCore.egl.setColor(ColorF.WHITE);
		BogusCore.egl.enableTexture2D(0, blush, tama.blushStyle);
		BogusCore.egl.nwSquare.render();

		BogusCore.egl.enableTexture2D(0, eyes, tama.eyesStyle);
		BogusCore.egl.nwSquare.render();

	// mouth
		BogusCore.egl.setColor(tama.bodyColor);

		// The mouth takes the body colour and the headpiece takes extraColor, both through the
		// mask shader.
		BogusCore.egl.useProgram(colorMask);

		BogusCore.egl.enableTexture2D(0, mouth, tama.mouthStyle);
		BogusCore.egl.enableTexture2D(1, mouthMask, tama.mouthStyle);
		BogusCore.egl.nwSquare.render();

	// headpiece
		BogusCore.egl.setColor(tama.extraColor);

		BogusCore.egl.enableTexture2D(0, headpiece, tama.headpieceStyle);
		BogusCore.egl.enableTexture2D(1, headpieceMask, tama.headpieceStyle);
		BogusCore.egl.nwSquare.render();

// torsoF
		if (tama.torsoStyle >= torsoB.length)
		{
			BogusCore.egl.setColor(tama.extraColor);
			int i = tama.torsoStyle - torsoB.length;
			{
				BogusCore.egl.enableTexture2D(0, torsoF, i);
				BogusCore.egl.enableTexture2D(1, torsoFMask, i);

				BogusCore.egl.nwSquare.render();
			}
		}
		
// clean up
		BogusCore.egl.disableTexture(1);

		BogusCore.egl.useDefaultProgram();

		BogusCore.egl.setColor(color);
	}
}
