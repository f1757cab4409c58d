/*
 * Builds a paletted sprite system for the pet minigame: one 256-entry 1D RGBA texture holds every
 * color, and sprite images from the content folders are loaded as single-channel textures whose
 * texels are indices into it. The palette has fixed regions: entries 0–3 and 4–7 for a character's
 * primary and secondary colors, 8–15 for an outline gradient and 16 for transparency. Slots from
 * 17 upward are handed out in load order. init2 walks each character directory and sends palette
 * and sprite colors through registerColor. fillPalette is the one path that writes both the CPU
 * copy and the GL texture, so recoloring only rewrites a few entries.
 */
package mini.pet;

import bogus.core.BogusCore;
import bogus.settings.Settings;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL3;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.util.GLBuffers;

import fenlanix.Fenlanix;
import fenlanix.tmgc.Tamagotchi;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.imageio.ImageIO;

import mini.owg.OwgMinigame;
import mini.pet.props.CharacterProperties;

import owg.util.editor2d.Camera2D;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.EGL;
import owg.util.opengl.ShaderProgram;
import owg.util.opengl.TTFFontRenderer;
import owg.util.opengl.Tex;
import owg.util.opengl.TextureLib;

import world.Global;

public class Pet extends OwgMinigame
{
	/**
	 * Four entries per character color set; the two sets sit back to back at 0–3 and 4–7, so the
	 * outline block starts at 8.
	 */
	static final int CHARACTER_PALETTE_LENGTH = 1 << 2;
	static final int PRIMARY_CHARACTER_PALETTE_INDEX = 0;
	static final int SECONDARY_CHARACTER_PALETTE_INDEX = CHARACTER_PALETTE_LENGTH;
	
	/**
	 * Eight outline shades at entries 8–15, which puts TRANSPARENT_INDEX at 16 and
	 * FIXED_PALETTE_INDEX at 17.
	 */
	static final int OUTLINE_PALETTE_LENGTH = 1 << 3;
	static final int OUTLINE_PALETTE_INDEX = CHARACTER_PALETTE_LENGTH * 2;

	static final int TRANSPARENT_INDEX = OUTLINE_PALETTE_INDEX + OUTLINE_PALETTE_LENGTH;
	
	static final int FIXED_PALETTE_INDEX = TRANSPARENT_INDEX + 1; // ### always keep last
	
	/**
	 * Outline color schemes; each precomputes an 8-step gradient that replaces palette entries
	 * 8–15 when applied.
	 */
	public enum Outline implements PaletteApplicator
	{
		NORMAL(Tamagotchi.OUTLINE), URA(new ColorF("#2484B5")), WINE(new ColorF("#C62F62")), HEMMA(new ColorF("#586B0D")),;
		
		private Outline(ColorF black)
		{
			source = black;
			// Mixes toward white by i/7, so entry 0 is the base color and entry 7 is pure white;
			// for example, i = 3 gives a mix of about 0.43.
			for (int i = 0; i < OUTLINE_PALETTE_LENGTH; i++)
				System.arraycopy(colorToRGBAByteArray(black.deriveMix(ColorF.WHITE, i / (OUTLINE_PALETTE_LENGTH - 1f))), 0, gradient, i * PALETTE_BYTES, PALETTE_BYTES);
		}
		
		private final ColorF source;
		private final byte[] gradient = new byte[PALETTE_BYTES * OUTLINE_PALETTE_LENGTH];
		
		/**
		 * Records the choice on the Pet, rewrites entries 8–15 (byte offset 32) and tints the font
		 * to the unmixed base color; the font must already exist, which is why the constructor
		 * creates it before applying NORMAL.
		 */
		@Override
		public void applyPaletteTo(Pet p)
		{
			p.outline = this;
			p.fillPalette(gradient, 0, OUTLINE_PALETTE_INDEX * PALETTE_BYTES, gradient.length);
			p.font.setColor(source);
		}
		
		static final Outline[] OUTLINES = values();
	}
	
	/**
	 * Must run with a GL context current, since it creates the palette texture immediately as 256
	 * zeroed RGBA8 texels.
	 */
	public Pet()
	{
		GL3 gl = BogusCore.egl.getGL();
		gl.glGenTextures(1, palette, 0);
		gl.glBindTexture(GL3.GL_TEXTURE_1D, palette[0]);
		gl.glTexImage1D(GL3.GL_TEXTURE_1D, 0, GL3.GL_RGBA8, PALETTE_SIZE, 0, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, ByteBuffer.allocate(PALETTE_BYTES * PALETTE_SIZE));
		// Nearest filtering keeps lookups from blending adjacent palette entries, which hold
		// unrelated colors.
		gl.glTexParameteri(GL3.GL_TEXTURE_1D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_NEAREST);
		gl.glTexParameteri(GL3.GL_TEXTURE_1D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_NEAREST);
		gl.glTexParameteri(GL3.GL_TEXTURE_1D, GL.GL_TEXTURE_WRAP_S, GL.GL_REPEAT);
		gl.glTexParameteri(GL3.GL_TEXTURE_1D, GL.GL_TEXTURE_WRAP_T, GL.GL_REPEAT);
		gl.glBindTexture(GL3.GL_TEXTURE_1D, 0);
		
		font = new TTFFontRenderer(TTFFontRenderer.getFont("DejaVuSansMono").deriveFont(0, 10), 1.7f, ColorF.WHITE, false);

		Outline.NORMAL.applyPaletteTo(this);
		
		// The index argument is a byte offset: 64 / 4 = entry 16, TRANSPARENT_INDEX, which gets
		// four zero bytes and so zero alpha.
		fillPalette(new byte[PALETTE_BYTES], 0, 64, PALETTE_BYTES);
	}

	@Override
	public void completed()
	{
	}
	
	@Override
	public void dispose2(boolean isGLThread)
	{
		// The palette texture is deleted only when called on the GL thread; otherwise nothing is
		// freed here.
		if (isGLThread)
		{
			GL gl = BogusCore.egl.getGL();
			gl.glDeleteTextures(palette.length, palette, 0);
		}
	}

	static final Point ZERO = new Point();

	static final int PALETTE_SIZE = 1 << 8;
	static final int PALETTE_BYTES = 1 << 2;
	
	static final byte[] TRANSPARENT_COLOR = new byte[] { 0b01000000 /* Red */, (byte) 0b10000000 /* Green */, 0b00000000 /* Blue */, -1 /* Opaque */ };

	/**
	 * CPU mirror of the palette texture, kept in step by fillPalette; byte offset = entry × 4.
	 */
	final byte[] bufferedPalette = new byte[PALETTE_SIZE * PALETTE_BYTES];
	final int[] palette = new int[1];
	
	public TTFFontRenderer font;
	
	/**
	 * Two rows per character: row 2j holds the global palette indices of its four primary colors,
	 * row 2j+1 those of its four secondary colors.
	 */
	int[][] characterPalettes;
	CharacterProperties[] properties;
	
	Camera2D camera;
	
	/**
	 * Copies length bytes from palette[start] into the CPU mirror and the GL texture. index and
	 * length are byte counts divided by 4 for texels, so index 32 and length 32 updates texels
	 * 8–15. A GL context must be current.
	 */
	public void fillPalette(byte[] palette, int start, int index, int length)
	{
		assert (length % PALETTE_BYTES == 0);
		System.arraycopy(palette, start, this.bufferedPalette, index, length);
		GL3 gl = BogusCore.egl.getGL();
		gl.glBindTexture(GL3.GL_TEXTURE_1D, this.palette[0]);
		gl.glTexSubImage1D(GL3.GL_TEXTURE_1D, 0, index / PALETTE_BYTES, length / PALETTE_BYTES, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, ByteBuffer.wrap(palette).position(start));
		gl.glBindTexture(GL3.GL_TEXTURE_1D, 0);
	}
	
	private final static String PROCESS_CHARACTERS = "process/characters", MORE = "more", PROCESS_OTHERS = "process/other";
	
	/**
	 * True when every byte of a matches b starting at bAt; b needs at least bAt + a.length bytes.
	 */
	private static boolean equalsAt(byte[] a, byte[] b, int bAt)
	{
		for (int i = 0; i < a.length; i++)
			if (a[i] != b[i + bAt])
				return false;
		return true;
	}
	
	/**
	 * Maps an RGBA color to a global index, in priority order: the character's eight palette
	 * colors (0–7), the transparent key color (16), any gray (8–15 by brightness), then a
	 * per-color fixed slot. at is a one-element counter shared across calls.
	 */
	private int registerColor(byte[] colorAsByte, byte[] enabledCharacterPalettes, HashMap<Integer, Integer> paletteMap, int[] at)
	{
		if (enabledCharacterPalettes != null)
		{
			// Expects eight RGBA colors (32 bytes); the first match wins, so a repeated color
			// resolves to its earlier slot.
			assert (enabledCharacterPalettes.length == SECONDARY_CHARACTER_PALETTE_INDEX * PALETTE_BYTES * 2);
			for (int i = 0; i < CHARACTER_PALETTE_LENGTH * 2; i++)
				if (equalsAt(colorAsByte, enabledCharacterPalettes, i * 4))
					return PRIMARY_CHARACTER_PALETTE_INDEX + i;
		}
		
		// transparent color
		if (Arrays.equals(colorAsByte, TRANSPARENT_COLOR))
			return TRANSPARENT_INDEX;
		
		// allocate one of the dynamic outline palette entries
		if (colorAsByte[0] == colorAsByte[1] && colorAsByte[1] == colorAsByte[2])
		{
			// The gray level picks one of eight shades: 0 → 8, 128 → 12, 255 → 15, because 255/256
			// × 8 = 7.97 truncates to 7.
			int asInt = colorAsByte[0] & 0xFF;
			return OUTLINE_PALETTE_INDEX + (int)((asInt / 256f) * OUTLINE_PALETTE_LENGTH);
		}
		
		// otherwise, use a specific palette slot
		Integer value = paletteMap.putIfAbsent(ByteBuffer.wrap(colorAsByte).getInt(), at[0]);
		if (value == null)
		{
			fillPalette(colorAsByte, 0, at[0] * PALETTE_BYTES, PALETTE_BYTES);
			value = at[0];
			at[0]++;
		}
		return value;
	}
	
	/**
	 * Reverses each 4-byte group, so [A, B, G, R] becomes [R, G, B, A]; the length must be a
	 * multiple of 4.
	 */
	private static byte[] ABGRtoRGBA(byte[] input)
	{
		assert (input.length % 4 == 0);
		byte[] output = new byte[input.length];
		for (int i = 0; i < input.length / 4; i++)
		{
			output[i * 4 + 0] = input[i * 4 + 3];
			output[i * 4 + 1] = input[i * 4 + 2];
			output[i * 4 + 2] = input[i * 4 + 1];
			output[i * 4 + 3] = input[i * 4 + 0];
		}
		return output;
	}
	
	/**
	 * Takes a frame count from a numeric suffix after the last underscore: walk_4.png gives name
	 * walk and 4 frames, while my_pet.png keeps my_pet with 1 frame. A non-null name overrides the
	 * derived one, but the parsed count still applies.
	 */
	private Tex process(File f, byte[] enabledCharacterPalettes, HashMap<Integer, Integer> paletteMap, int[] at, String name) throws IOException
	{
        String fname = f.getName();
        int lastDot = fname.lastIndexOf('.');
        String nameWithoutExtension = fname.substring(0, lastDot);
        int lastUnderscore = nameWithoutExtension.lastIndexOf('_');
        int frames = 1;
        if (lastUnderscore != -1)
        {
	        String frameCountString = nameWithoutExtension.substring(lastUnderscore + 1, nameWithoutExtension.length());

	        try
	        {
	        	frames = Integer.parseInt(frameCountString);
	        	nameWithoutExtension = nameWithoutExtension.substring(0, lastUnderscore);
	        }
	        catch (NumberFormatException e)
	        {}
        }

		return process(f, enabledCharacterPalettes, paletteMap, at, name != null ? name : nameWithoutExtension, frames);
	}
	
	private Tex process(File f, byte[] enabledCharacterPalettes, HashMap<Integer, Integer> paletteMap, int[] at, String name, int frames) throws IOException
	{
		InputStream stream = new FileInputStream(f);

		BufferedImage bi = ImageIO.read(stream);
		stream.close();
		
		// The cast requires an indexed (paletted) image; any other color model throws
		// ClassCastException here.
		IndexColorModel indexedCM = (IndexColorModel) bi.getColorModel();

		// Frames sit side by side and split the width by integer division, so leftover columns on
		// the right belong to no frame.
		int frameWidth = bi.getWidth() / frames;
		int frameHeight = bi.getHeight();
		
		int size = indexedCM.getMapSize();
		byte r[] = new byte[size];
		byte g[] = new byte[size];
		byte b[] = new byte[size];
		indexedCM.getReds(r);
		indexedCM.getGreens(g);
		indexedCM.getBlues(b);

		byte[] localToGlobal = new byte[size];

		for (int i = 0; i < size; i++)
		{
			// Every local color is registered as fully opaque (alpha byte -1 = 0xFF), whatever
			// alpha the source table has.
			int res = registerColor(new byte[] { r[i], g[i], b[i], -1 }, enabledCharacterPalettes, paletteMap, at);
			localToGlobal[i] = (byte) res;
		}

		int texWidth, texHeight;
		float xMult, yMult;
		// A 24×20 frame becomes a 32×32 texture with xMult 0.75 and yMult 0.625, the fraction of
		// the texture the frame fills.
		if (Settings.settings.forcePOTS)
		{
			texWidth = GLBuffers.getNextPowerOf2(frameWidth);
			texHeight = GLBuffers.getNextPowerOf2(frameHeight);
			xMult = frameWidth / (float)texWidth;
			yMult = frameHeight / (float)texHeight;
		}
		else
		{
			texWidth = frameWidth;
			texHeight = frameHeight;
			xMult = yMult = 1;
		}
		
		byte[][] data = new byte[frames][];
		
		for (int i = 0; i < frames; i++)
		{
			data[i] = new byte[frameWidth * frameHeight];
			byte[] bytes = data[i];

			bi.getRaster().getDataElements(i * frameWidth, 0, frameWidth, frameHeight, bytes);

			// & 0xFF keeps local indices above 127 from going negative when used as array
			// positions.
			for (int j = 0; j < bytes.length; j++)
				bytes[j] = localToGlobal[bytes[j] & 0xFF];
		}
		
		bi.flush();
		bi = null;
		
		System.out.print(" ->" + name);
		
		// Stored as red-only GL_R8 data: each texel is a palette index, not a color.
		Tex tex = new Tex(name, data, new Point(), frameWidth, frameHeight, xMult, yMult, GL3.GL_R8, GL3.GL_RED, GL.GL_UNSIGNED_BYTE, false, false, false);

		// put returns any texture already registered under this name, which is destroyed here so
		// its GL memory is released.
		Tex old = TextureLib.put(tex);
		if (old != null)
		{
			System.err.println();
			System.err.println("Warning: Texture " + old.name + " was replaced without being destroyed first! Attempting to destroy it.");
			old.destroy(EGL.getEGL(GLContext.getCurrentGL()));
		} // If the texture was replaced, it should first have been properly destroyed. If not, we can just kill it now.

		return tex;
	}
	
	public ShaderProgram paletter;
	ShaderProgram colorizer;
	ShaderProgram paletteAndColorizer;
	
	/**
	 * Expects folders 0 … n-1 under process/characters, each with properties.txt, palette.png and
	 * body, deco, eye and hat images in plain and sm_ form. One paletteMap and counter let reused
	 * colors share a slot. An IOException is printed and the rest of init still runs.
	 */
	@Override
	protected final void init2()
	{
		ArrayList<Tex> processed = new ArrayList<>();
		HashMap<Integer, Integer> paletteMap = new HashMap<>();
		int[] at = { FIXED_PALETTE_INDEX };

		int characters = Global.contentRelative(PROCESS_CHARACTERS).listFiles().length;
		
		properties = new CharacterProperties[characters];
		characterPalettes = new int[characters * 2][];

		try
		{
			for (int j = 0; j < characters; j++)
			{
				File characterDir = Global.contentRelative(PROCESS_CHARACTERS + "/" + j);
				
				properties[j] = CharacterProperties.read(new File(characterDir, "properties.txt"));
				
				int i;
				
				{
					File f = new File(characterDir, "palette.png");
					InputStream stream = new FileInputStream(f);
					BufferedImage paletteImage = ImageIO.read(stream);
					stream.close();
					// Drawing into an 8×1 4-byte ABGR image converts whatever format palette.png
					// has into plain byte data.
					BufferedImage abgr = new BufferedImage(CHARACTER_PALETTE_LENGTH * 2, 1, BufferedImage.TYPE_4BYTE_ABGR);
					abgr.getGraphics().drawImage(paletteImage, 0, 0, null);
					byte[] pixels = ABGRtoRGBA(((DataBufferByte) abgr.getRaster().getDataBuffer()).getData());

					characterPalettes[j * 2] = new int[CHARACTER_PALETTE_LENGTH];
					characterPalettes[j * 2 + 1] = new int[CHARACTER_PALETTE_LENGTH];
					
					// Pixels 0–3 fill the primary row and 4–7 the secondary row; for example, i =
					// 5 lands in row 2j+1, column 1.
					for (i = 0; i < CHARACTER_PALETTE_LENGTH * 2; i++)
						characterPalettes[i < CHARACTER_PALETTE_LENGTH ? j * 2 : j * 2 + 1][i % CHARACTER_PALETTE_LENGTH] =
								registerColor(new byte[] { pixels[4 * i], pixels[4 * i + 1], pixels[4 * i + 2], pixels[4 * i + 3], }, null, paletteMap, at);

					paletteImage.flush();
					paletteImage = null;
					abgr.flush();
					abgr = null;

					String prefix = "";
					// The first pass uses no prefix and the second uses sm_, giving names like
					// body0 and sm_body0; passing pixels sends sprite colors that match this
					// character's palette to entries 0–7.
					for (i = 0; i < 2; i++)
					{
						processed.add(process(new File(characterDir, prefix + BODY + ".png"), pixels, paletteMap, at, prefix + BODY + j, Character.BODY_SUBIMAGES));
						processed.add(process(new File(characterDir, prefix + DECO + ".png"), pixels, paletteMap, at, prefix + DECO + j, Character.DECO_SUBIMAGES));
						processed.add(process(new File(characterDir, prefix + EYE + ".png"), pixels, paletteMap, at, prefix + EYE + j, Character.EYE_SUBIMAGES));
						processed.add(process(new File(characterDir, prefix + HAT + ".png"), pixels, paletteMap, at, prefix + HAT + j, Character.HAT_SUBIMAGES));
						prefix = SMALL_PREFIX;
					}

					File more = new File(characterDir, MORE);
					if (more.exists())
						for (File file : more.listFiles())
							processed.add(process(file, pixels, paletteMap, at, null));
				}
			}
			
			{
				// Shared sprites get no character palette, so their colors go only to the
				// transparent, gray or fixed slots.
				File others = Global.contentRelative(PROCESS_OTHERS + "/");
				if (others.exists())
					for (File file : others.listFiles())
						processed.add(process(file, null, paletteMap, at, null));
			}
			
			final String DEF_PALETTE = "Palette", DEF_COLORIZE = "Colorize";
			// The same fragment shader is compiled three times with different defines: palette
			// only, colorize only, and both.
			paletter = Fenlanix.loadProgram(null, null, Global.streamRelative("res/shaders/paletteAndColorize.frag"), new String[] { DEF_PALETTE }, true);
			colorizer = Fenlanix.loadProgram(null, null, Global.streamRelative("res/shaders/paletteAndColorize.frag"), new String[] { DEF_COLORIZE }, true);
			paletteAndColorizer = Fenlanix.loadProgram(null, null, Global.streamRelative("res/shaders/paletteAndColorize.frag"), new String[] { DEF_PALETTE, DEF_COLORIZE }, true);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		Character.DUMMY.applyPaletteTo(this);

		Global.addContentSprites(processed);
		
		int width = 864, height = 486;
		camera = new Camera2D(list, V2D.ZERO.clone(), new V2D(width, height), BogusCore.panel, true, -100, 100);
		
		init3();
	}
	
	static final float[] DIRTY_BLACK = new ColorF("#875D1B").getFloat();
	static final float[] DIRTY_WHITE = new ColorF("#E8B56F").getFloat();
	
	/**
	 * Runs last in init2, after all textures and shaders are ready; subclasses can override what
	 * is created.
	 */
	protected void init3()
	{
		new Device();
	}

	static final String BODY = "body", DECO = "deco", EYE = "eye", HAT = "hat", SMALL_PREFIX = "sm_";
	
	static byte[] colorToRGBAByteArray(ColorF color)
	{
		// getARGB packs A, R, G, B big-endian; the bytes are rotated so alpha comes last.
		byte[] argb = ByteBuffer.allocate(4).putInt(color.getARGB()).array();
		return new byte[] { argb[1], argb[2], argb[3], argb[0], };
	}
	
	static byte[] colorToRGBAByteArray(Integer color)
	{
		// Writes the int's bytes big-endian with no reordering, so the value must already be RGBA;
		// 0x11223344 gives [0x11, 0x22, 0x33, 0x44].
		return ByteBuffer.allocate(4).putInt(color).array();
	}
	
	private Outline outline;

	public Outline getOutline()
	{
		return outline;
	}
	
}
