package mini.tulips;

import bogus.core.BogusCore;
import bogus.minigame.Disposable;

import com.jogamp.opengl.GL;

import fenlanix.GoodLightingUtil;

import mini.owg.MinEntity;

import owg.util.Calc;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.euclidian.V3D;
import owg.util.opengl.BlendMode;
import owg.util.opengl.ColorF;
import owg.util.opengl.EGL3;
import owg.util.opengl.FramebufferObject;
import owg.util.opengl.ObjModel;
import owg.util.opengl.ShaderProgram;
import owg.util.opengl.models.HPRF;
import owg.util.opengl.models.VertexF;

/**
 * The hills of the field (MAP_SCALE each way from the middle), the tulips on them and the plain
 * around. It renders right after the camera: it puts the sun into the lit programs, then draws the
 * ground. The others stand on height and draw themselves with draw and shadow.
 */
public class Field extends MinEntity implements Disposable
{
	static final ColorF SKY = new ColorF("#6098E0");
	/** Towards the sun. */
	private static final V3D SUN = new V3D(.4, .3, .85).normalize();
	/** Tulips grow in a square tile this wide, repeated around center. */
	private static final float TILE = 1024;
	private static final int TULIPS = 6000, CELLS = 64, TEX = 64;
	private static final ColorF STEM = new ColorF("#3C7A2A"), PLAIN = new ColorF("#4E7A30"), SHADOW = new ColorF(0, 0, 0, .8f);
	private static final ColorF[] COLORS = { new ColorF("#E0203C"), new ColorF("#F070A0"), new ColorF("#F8D030"), new ColorF("#FFF4F0"),
			new ColorF("#9040C0") };

	/** Where the tulips are: where Bobuck is. */
	final V2D center = new V2D();
	private final Tulips tulips = Tulips.instance(Tulips.class);
	private final HPRF ground, flowers;
	private final FramebufferObject tulip;

	public Field()
	{
		super(new V2D());
		setDepth(1000);
		EGL3 egl = BogusCore.egl;
		ground = egl.genModel("ground", false, false, GL.GL_TRIANGLES, 2, false, 0, 0, 0);
		float cell = 2 * Tulips.MAP_SCALE / CELLS;
		for (int i = 0; i <= CELLS; i++)
			for (int j = 0; j <= CELLS; j++)
				ground.addVertex(new VertexF(new float[] { i * cell - Tulips.MAP_SCALE, j * cell - Tulips.MAP_SCALE }, null, null, null, null));
		for (int i = 0; i < CELLS; i++)
			for (int j = 0; j < CELLS; j++)
			{
				int a = i * (CELLS + 1) + j, b = a + CELLS + 1;
				for (int k : new int[] { a, b, a + 1, a + 1, b, b + 1 })
					ground.addIndex(k);
			}
		ground.end(egl);

		flowers = egl.genModel("tulips", false, false, GL.GL_TRIANGLES, 2, false, 4, 2, 2);
		for (int i = 0; i < TULIPS; i++)
		{
			float[] root = { Calc.random() * TILE, Calc.random() * TILE };
			float h = 4 + Calc.random() * 3;
			quad(root, .5f, 0, h, 0, STEM);
			quad(root, 2.5f, h - 1, h + 4, .5f, Calc.choose(COLORS));
		}
		flowers.end(egl);

		// The tulip texture, drawn once by tulipGen.frag.
		tulip = new FramebufferObject(egl, TEX, TEX, true, false);
		egl.pushAttribs(EGL3.VIEWPORT | EGL3.SCISSOR | EGL3.FRAMEBUFFER | EGL3.BLEND | EGL3.DEPTH | EGL3.PROGRAM);
		egl.enableFramebuffer(tulip);
		egl.setViewport(0, 0, TEX, TEX);
		egl.setScissorEnabled(false);
		egl.setDepthTestEnabled(false);
		egl.setBlendMode(BlendMode.REPLACE);
		egl.useProgram(tulips.tulipGenerator);
		for (MatrixStack m : new MatrixStack[] { egl.projectionMatrix(), egl.modelviewMatrix(), egl.textureMatrix() })
		{
			m.push();
			m.identity();
		}
		egl.unitSquare.render();
		for (MatrixStack m : new MatrixStack[] { egl.projectionMatrix(), egl.modelviewMatrix(), egl.textureMatrix() })
			m.pop();
		egl.popAttribs();
	}

	/** A quad from x = -w to w and y = bottom to top (v 0 to 1), u from u to u + .5 in the texture. */
	private void quad(float[] root, float w, float bottom, float top, float u, ColorF color)
	{
		for (int k = 0; k < 4; k++)
			flowers.addVertex(new VertexF(new float[] { k % 2 == 0 ? -w : w, k < 2 ? bottom : top }, null, color.getFloat(),
					new float[] { u + k % 2 * .5f, k / 2 }, root));
		flowers.quad(false);
	}

	/** The ground's height at p; grassGutsDisplacer.vert and tulip.vert raise it the same. */
	public double height(V2D p)
	{
		return 15 * (2 + Math.sin(p.x() * .0013) * Math.cos(p.y() * .0011) + Math.sin((p.x() + p.y()) * .0027));
	}

	@Override
	public void render()
	{
		EGL3 egl = BogusCore.egl;
		MatrixStack mv = egl.modelviewMatrix();
		for (ShaderProgram p : new ShaderProgram[] { tulips.light, tulips.bobuckLight, tulips.drummerLight })
		{
			GoodLightingUtil.setNumLights(p, 1);
			GoodLightingUtil.setMaterial_Good(p, 8, new float[] { .2f, .2f, .2f }, new float[3]);
			GoodLightingUtil.setDirectionalLight(p, 0, SUN, new ColorF(.8f, .8f, .8f, 1), .5f);
		}
		egl.setFog(SKY, 2000, 9000);
		egl.setFogEnabled(true);
		egl.setCullFaceEnabled(false);
		egl.setColor(ColorF.WHITE);
		egl.enableTexture2D(1, tulips.noise, 0);

		egl.useProgram(tulips.heightmap);
		tulips.heightmap.enableUniform3fv("sun", SUN.toFloat(), 0);
		ground.render();

		egl.useProgram(tulips.maptexture);
		egl.setColor(PLAIN);
		mv.push();
		mv.translatef(0, 0, -10);
		mv.scalef(Tulips.MAP_SCALE * 16, Tulips.MAP_SCALE * 16, 1);
		egl.unitSquare.render();
		mv.pop();

		ShaderProgram t = tulips.tulipShader;
		egl.useProgram(t);
		t.enableUniform3fv("center", new float[] { (float) center.x(), (float) center.y(), 0 }, 0);
		t.enableUniform1f("tile", TILE);
		t.enableUniform1f("time", tulips.currentStep / 30f);
		egl.setColor(ColorF.WHITE);
		egl.enableTexture2D(tulip.getRenderTexture(), TEX, TEX);
		egl.setAlphaTestEnabled(true);
		egl.setAlphaTestThreshold(.5f);
		flowers.render();
		egl.setAlphaTestEnabled(false);
		egl.disableTexture();
	}

	/** Draws model in color with program, standing at p at height z, turned angle about the vertical. */
	void draw(ObjModel model, ShaderProgram program, ColorF color, V2D p, double z, double angle)
	{
		MatrixStack mv = BogusCore.egl.modelviewMatrix();
		BogusCore.egl.useProgram(program);
		BogusCore.egl.setCullFaceEnabled(true);
		BogusCore.egl.setColor(color);
		mv.push();
		mv.translated(p.x(), p.y(), z);
		mv.rotated(angle, 0, 0, 1);
		model.render();
		mv.pop();
	}

	/** A soft shadow of radius r on the ground under p. */
	void shadow(V2D p, float r)
	{
		MatrixStack mv = BogusCore.egl.modelviewMatrix();
		BogusCore.egl.useProgram(tulips.alphaMask);
		BogusCore.egl.setCullFaceEnabled(false);
		BogusCore.egl.setColor(SHADOW);
		mv.push();
		mv.translated(p.x(), p.y(), height(p) + 2);
		mv.scalef(r, r, 1);
		BogusCore.egl.unitSquare.render();
		mv.pop();
	}

	@Override
	public void dispose(boolean isGLThread)
	{
		EGL3 egl = BogusCore.egl;
		Runnable r = () -> {
			ground.dispose(egl);
			flowers.dispose(egl);
			tulip.dispose(egl);
		};
		if (isGLThread)
			r.run();
		else
			egl.invokeLater(r);
	}
}
