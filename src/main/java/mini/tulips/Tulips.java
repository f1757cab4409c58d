/*
 * Runs a 3D minigame that loads its shader programs, builds a field with its characters, and loops
 * an ambience clip. Each frame draws the scene into an offscreen framebuffer, refreshes some
 * blurred bloom layers from it, and composites them to the screen. The framebuffer and its size
 * (fbo, fboW, fboH) are set by canvasResized, read by render and handed to Ending by win. init2
 * must call canvasResized before the first render, which uses fbo. Once an Ending is present,
 * render skips post-processing and resizing no longer rebuilds the framebuffer.
 */
package mini.tulips;

import audio.Audio;
import audio.Clip;

import bogus.core.BogusCore;
import bogus.core.CoreParams;
import bogus.core.RendererListener;

import com.jogamp.opengl.GL;

import fenlanix.GoodLightingUtil;
import fenlanix.Fenlanix;

import java.awt.Dimension;
import java.io.IOException;

import mini.owg.OwgMinigame;

import owg.util.Calc;
import owg.util.euclidian.V2D;
import owg.util.euclidian.V3D;
import owg.util.opengl.BlendMode;
import owg.util.opengl.ColorF;
import owg.util.opengl.FramebufferObject;
import owg.util.opengl.ShaderProgram;
import owg.util.opengl.Tex;
import owg.util.opengl.TextureLib;

import world.Global;

public class Tulips extends OwgMinigame implements RendererListener
{
	/**
	 * 64 * 64 = 4096; the camera's far distance is this times 16, which is 65536.
	 */
	public static final float MAP_SCALE = 64f * 64f;
	
	/**
	 * Passed to the lighting shaders as the MAX_LIGHTS define.
	 */
	private static final int LIGHTS = 1;
	
	public ShaderProgram light;
	public ShaderProgram drummerLight;
	public ShaderProgram bobuckLight;
	public ShaderProgram heightmap;
	public ShaderProgram dither;
	public ShaderProgram tulipShader;
	public ShaderProgram tulipGenerator;
	public ShaderProgram skip;
	public ShaderProgram maptexture;
	public ShaderProgram alphaMask;
	
	private VibratingCamera camera;
	private Bobuck bobuck;
	
	private Runnable onEnd;
	
	public Tulips()
	{
		// Field initializers run before this body, so noise is already assigned here; it is set
		// repeating with both flags true.
		noise.setRepeating(BogusCore.egl, true, true);
		
		// Four bloom layers of sizes 64, 128, 256 and 512, whose colours fade to white while the
		// last component falls from .15 to .1.
		skipBloom = new SkipBloom[] {
			new SkipBloom(64, new ColorF(new float[] {1f, .64f, .81f, .15f})),
			new SkipBloom(128, new ColorF(new float[] {1f, .84f, .92f, .125f})),
			new SkipBloom(256, new ColorF(new float[] {1f, .94f, .97f, .1f})),
			new SkipBloom(512, new ColorF(ColorF.WHITE, .1f))
		};
		// Index of the next bloom layer to refresh when render updates them in turn.
		bloomAt = 0;
	}
	
	public Tex noise = TextureLib.tex("noise2");
	public Tex colorNoise = TextureLib.tex("noise3");
	private SkipBloom[] skipBloom;
	private byte bloomAt;
	
	@Override
	protected void init2()
	{
		// Aspect 16/9, field of view pi/4 (45 degrees), near plane 1, far plane MAP_SCALE * 16.
		camera = new VibratingCamera(list, new V3D(20f, 20f, 40f), new V3D(0f,0f,30f), V3D.Z.clone(), BogusCore.panel, 16f / 9f, (float) Math.PI / 4f, 1f, MAP_SCALE * 16f);
		
		// Load shaders
		try
		{
			light = GoodLightingUtil.load("gouraudLighting.vert", LIGHTS, true);
			bobuckLight = Fenlanix.loadProgram(Global.streamRelative("res/shaders/gouraudLightingFuckulate.vert"), new String[] { "MAX_LIGHTS " + LIGHTS }, Global.streamRelative("res/shaders/noisyFragCoord.frag"), null, true);
			drummerLight = Fenlanix.loadProgram(Global.streamRelative("res/shaders/gouraudLighting.vert"), new String[] { "MAX_LIGHTS " + LIGHTS }, Global.streamRelative("res/shaders/noisyFragCoord.frag"), null, true);
			heightmap = Fenlanix.loadProgram(Global.streamRelative("res/shaders/grassGutsDisplacer.vert"), Global.streamRelative("res/shaders/grassAndGuts.frag"));
			dither = Fenlanix.loadProgram(null, Global.streamRelative("res/shaders/dither.frag"));
			alphaMask = Fenlanix.loadProgram(null, Global.streamRelative("res/shaders/alphaMaskNoise.frag"));
			tulipShader = Fenlanix.loadProgram(Global.streamRelative("res/shaders/tulip.vert"), null);
			tulipGenerator = Fenlanix.loadProgram(null, Global.streamRelative("res/shaders/tulipGen.frag"));
			skip = Fenlanix.loadProgram(null, Global.streamRelative("res/shaders/skip.frag"));
			maptexture = Fenlanix.loadProgram(null, Global.streamRelative("res/shaders/noisyFragCoord.frag"));
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		
		Field field = new Field();
		// Bobuck gets a random x and y, each from Calc.rangedRandom(4096).
		bobuck = new Bobuck(new V2D(Calc.rangedRandom(4096), Calc.rangedRandom(4096)), field, camera);
		Butterfly butterfly = new Butterfly(field);
		Drummer drummer = new Drummer(field, butterfly);
		final Gregg gregg = new Gregg(field, butterfly, drummer);
		// Only gregg is passed to registerIndividual.
		registerIndividual(gregg);
		
		// Hides all five scene objects when win runs; field and drummer are effectively final, so
		// the anonymous class can capture them.
		onEnd = new Runnable()
		{
			@Override
			public void run()
			{
				field.setVisible(false);
				bobuck.setVisible(false);
				drummer.setVisible(false);
				gregg.setVisible(false);
				butterfly.setVisible(false);
			}
		};
		
		BogusCore.egl.swapCullFace();
		// Builds the first framebuffer now, because render dereferences fbo without a null check.
		canvasResized();
		// Registering as a listener lets later canvas resizes reach canvasResized.
		BogusCore.renderer.addRendererListener(this);
		BogusCore.egl.setBlendMode(BlendMode.NORMAL);
		
		// Loop the ambience
		Clip clip = Audio.getClip("ambience");
		clip.setLooping(true);
		clip.play();
	}

	/**
	 * Hides the scene first, then passes the current framebuffer and its size to the new Ending.
	 */
	public void win()
	{
		onEnd.run();
		new Ending(fbo, fboW, fboH);
	}
	
	@Override
	public void completed()
	{
		
	}
	
	@Override
	public CoreParams getCoreParams()
	{
		return new CoreParams(30, 30, 32f, new Dimension(width(), height()), true, false);
	}
	
	@Override
	public void dispose2(boolean isGLThread)
	{
		// The framebuffer is released only on the GL thread; each bloom layer gets the flag and
		// decides for itself.
		if(isGLThread)
		{
			fbo.dispose(BogusCore.egl);
		}
		
		for(SkipBloom bloom : skipBloom)
		{
			bloom.dispose(isGLThread);
		}
	}
	
	@Override
	public void step()
	{
		super.step();
		// The forward vector is lookat minus pos; lookat is cloned so that sub does not change the
		// camera.
		Audio.setCameraOrientation(camera.pos.toDouble(), camera.lookat.clone().sub(camera.pos).toDouble(), camera.up.toDouble(), new double[]{0, 0, 0});
	}
	
	FramebufferObject fbo;
	public int fboW;
	public int fboH;
	@Override
	public void render()
	{
		// With an Ending present, the scene draws straight to the screen with no bloom.
		if(hasKey(Ending.class))
		{
			super.render();
			return;
		}
		
		BogusCore.egl.setColor(ColorF.WHITE);
		// Everything super.render draws between here and disableFramebuffer lands in fbo, with
		// culling and less-or-equal depth testing on.
		BogusCore.egl.enableFramebuffer(fbo);
		BogusCore.egl.setCullFaceEnabled(true);
		BogusCore.egl.setDepthFunc(GL.GL_LEQUAL);
		BogusCore.egl.setDepthTestEnabled(true);
		super.render();
		BogusCore.egl.disableFramebuffer();
		// Matrices are saved and reset to identity for the full-screen passes, then restored at
		// the end of render.
		BogusCore.egl.projectionMatrix().push();
		BogusCore.egl.modelviewMatrix().push();
		BogusCore.egl.textureMatrix().push();
		BogusCore.egl.projectionMatrix().identity();
		BogusCore.egl.modelviewMatrix().identity();
		BogusCore.egl.textureMatrix().identity();
		BogusCore.egl.setColor(ColorF.WHITE);
		BogusCore.egl.useProgram(skip);
		SkipBloom.beginDrawToFBO(skip);
		
		// When Bobuck asks for it, all four layers are rebuilt; otherwise two per frame in turn,
		// so each layer refreshes every second frame.
		if(bobuck.shouldUpdateBloom())
		{
			for(SkipBloom bloom : skipBloom)
			{
				bloom.drawToFBO(skip, fbo.getRenderTexture(), fbo.getTextureWidth(), fbo.getTextureHeight(), fboW, fboH);
			}
		}
		else
		{
			for(int i = 0; i < 2; i++)
			{
				// Example: bloomAt 0 draws layers 0 and 1 and ends at 2; the next frame draws 2
				// and 3 and wraps back to 0.
				skipBloom[bloomAt].drawToFBO(skip, fbo.getRenderTexture(), fbo.getTextureWidth(), fbo.getTextureHeight(), fboW, fboH);
				bloomAt = (byte)((bloomAt + 1) % skipBloom.length);
			}
		}
		SkipBloom.finishDrawToFBO();
		
		// Combines the scene texture with all bloom layers on screen.
		SkipBloom.screenAndBloom(fbo, skipBloom);
		
		BogusCore.egl.projectionMatrix().pop();
		BogusCore.egl.modelviewMatrix().pop();
		BogusCore.egl.textureMatrix().pop();
	}
	
	@Override
	public void canvasResized()
	{
		// Once an Ending exists, the framebuffer passed to it is left untouched.
		if(hasKey(Ending.class)) return;
		
		int width = BogusCore.panel.getWidth();
		int height = BogusCore.panel.getHeight();
		// A zero-size panel keeps the old framebuffer rather than allocating an empty one.
		if(width != 0 && height != 0)
		{
			fboW = width;
			fboH = height;
			// The old framebuffer is released before its replacement is made, so the GL resources
			// don't leak.
			if(fbo != null) fbo.dispose(BogusCore.egl);
			fbo = new FramebufferObject(BogusCore.egl, width, height, false, true);
		}
	}
}
