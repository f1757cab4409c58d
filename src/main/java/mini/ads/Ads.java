package mini.ads;

import audio.Audio;

import bogus.core.BogusCore;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL;

import fenlanix.Entity;
import fenlanix.Fenlanix;
import fenlanix.HMinigame;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import mini.breakout.Camera3D;

import owg.util.Calc;
import owg.util.editor2d.Camera2D;
import owg.util.editor2d.TreeInstanceList;
import owg.util.euclidian.V2D;
import owg.util.euclidian.V3D;
import owg.util.opengl.ColorF;
import owg.util.opengl.ShaderProgram;
import owg.util.opengl.TTFFontRenderer;

import world.Global;
import world.World;

/**
 * Bogus makes one advert per Job brief, in order. Each submitted advert is scored, its picture
 * uploaded (Tweet), and the Highway shows the score before the next brief. After the last one
 * Borgus fires him (Ending).
 */
public class Ads extends HMinigame {
	/** Every advert scoring at least this wins the medal "pro". */
	public static final int PRO = 10;
	private static final ColorF DESK = new ColorF("#8A8F99");
	
	public static Ads me;
	public int level;
	public ModelRender[] HIGHWAY;
	public ModelRender CHAIR, CAR;
	public double CHAIR_Z;
	public ShaderProgram badShader;
	public TTFFontRenderer highwayFont, topFont;
	public BoguShop shop;
	
	private Camera2D camera;
	private Camera3D camera3D;
	private BackDropper backdrop;
	/** Set by submit; the picture is taken at the next render, then the Highway comes. */
	private Integer submitted;
	private int lowest = Integer.MAX_VALUE;
	
	/** While a brief is on the desk (not the Highway, not the Ending). */
	public boolean onDesk() {
		return this.backdrop instanceof NullDropper&&this.level<Job.values().length;
	}
	
	/** On the desk and not yet submitted. */
	public boolean editing() {
		return onDesk()&&this.submitted==null;
	}
	
	public Job job() {
		return Job.values()[this.level];
	}
	
	@Override
	public void initImpl() {
		me = this;
		this.highwayFont = new TTFFontRenderer(TTFFontRenderer.getFont("Dosis-Bold").deriveFont(Font.PLAIN, 64), ColorF.WHITE, true);
		this.topFont = new TTFFontRenderer(TTFFontRenderer.getFont("UbuntuMono-R").deriveFont(Font.PLAIN, 16), ColorF.BLACK, true);
		this.HIGHWAY = new ModelRender[Job.values().length];
		Arrays.fill(this.HIGHWAY, new ModelRender("highway.obj"));
		this.CHAIR = new ModelRender("chair.obj");
		this.CAR = new ModelRender("car.obj");
		try {
			this.badShader = Fenlanix.loadProgram(null, Global.streamRelative("res/shaders/badLighting.frag"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.camera = new Camera2D(this.list, V2D.ZERO.clone(), new V2D(width, height), BogusCore.panel, true);
		// Looks down +z: z grows towards the road
		this.camera3D = new Camera3D(new TreeInstanceList(), new V3D(), new V3D(), new V3D(0, 0, -1), BogusCore.panel, 16f/9f, (float) Math.PI/4, 1, 1<<14);
		this.camera3D.clearColor = new ColorF("#9CC8F0");
		this.backdrop = new NullDropper();
		this.shop = new BoguShop();
		this.shop.start(job());
	}
	
	/**
	 * The worth of the drawings against the brief. MINIMALISM costs 2 for each drawing past the
	 * third; MAXIMALISM gives 1 for each drawing.
	 */
	public static int score(Job job, List<PlacedDrawing> placed) {
		int s = 0;
		for (PlacedDrawing p: placed) {
			s += p.drawing.getWorth(job);
		}
		if (job.restriction==Restriction.MINIMALISM) {
			s -= 2*Math.max(0, placed.size()-3);
		} else if (job.restriction==Restriction.MAXIMALISM) {
			s += placed.size();
		}
		return s;
	}
	
	/** Scores the advert; the picture and the Highway follow at the next render. */
	public void submit() {
		this.submitted = score(job(), this.shop.placed);
		this.lowest = Math.min(this.lowest, this.submitted);
		// Slaying every Borgus of the Computer Zone wins the pepper
		if (job()==Job.FIGHT&&this.shop.placed.stream().noneMatch(p -> p.drawing.getName().equals(BoguShop.BORGUS))) {
			World.ADS.stats.set("pepper", 1);
		}
	}
	
	public void nextLevel() {
		((Entity) this.backdrop).destroy();
		this.backdrop = new NullDropper();
		Audio.stopMusic(30);
		this.level++;
		if (this.level<Job.values().length) {
			this.shop.start(job());
		} else {
			if (this.lowest>=PRO) {
				World.ADS.stats.set("pro", 1);
			}
			new Ending();
		}
	}
	
	@Override
	public void render() {
		renderPrepare();
		boolean highway = !(this.backdrop instanceof NullDropper);
		// Over the Highway the 2D camera neither clears nor fills the borders
		this.camera.clearColor = highway ? null : onDesk() ? DESK : ColorF.BLACK;
		this.camera.fillBorder = !highway;
		if (highway) {
			BogusCore.egl.setDepthTestEnabled(true);
			this.camera3D.render();
			this.backdrop.backDrop(this.camera3D);
			BogusCore.egl.setDepthTestEnabled(false);
		}
		super.render();
		this.backdrop.inFront();
		if (this.submitted!=null) {
			upload(snapshot(), this.submitted);
			this.backdrop = new Highway(this.submitted);
			this.submitted = null;
		}
	}
	
	/** Reads the canvas off the screen into res/save/advert.png. */
	private File snapshot() {
		Rectangle r = Calc.computeLetterbox(BogusCore.panel.getWidth(), BogusCore.panel.getHeight(), width/(double) height);
		Rectangle c = BoguShop.CANVAS;
		// One pixel in from each edge, past the canvas border's partly covered pixels
		int w = c.width*r.width/width-2, h = c.height*r.height/height-2;
		int x = r.x+c.x*r.width/width+1, y = BogusCore.panel.getHeight()-(r.y+(c.y+c.height)*r.height/height)+1;
		ByteBuffer buf = Buffers.newDirectByteBuffer(w*h*4);
		BogusCore.egl.getGL().glPixelStorei(GL.GL_PACK_ALIGNMENT, 1);
		BogusCore.egl.getGL().glReadPixels(x, y, w, h, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, buf);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int j = 0; j<h; j++) {
			for (int i = 0; i<w; i++) {
				int p = (j*w+i)*4;
				// GL rows run bottom up
				img.setRGB(i, h-1-j, (buf.get(p)&0xFF)<<16|(buf.get(p+1)&0xFF)<<8|buf.get(p+2)&0xFF);
			}
		}
		File f = new File("res/save/advert.png");
		f.getParentFile().mkdirs();
		try {
			ImageIO.write(img, "png", f);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}
	
	/** Uploads off the game's thread, so a slow server never stalls it. */
	private void upload(File picture, int score) {
		String text = job().company+": "+score+" MMPSP";
		Thread t = new Thread(() -> {
			try {
				Tweet.tweet(text, picture);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}, "Tweet");
		t.setDaemon(true);
		t.start();
	}
	
	@Override
	public int getFps() {
		return 60;
	}
	
	@Override
	public int getSps() {
		return 60;
	}
	
	@Override
	public void completed() {
	}
	
	@Override
	public void dispose(boolean isGLThread) {
		this.shop.dispose();
		this.highwayFont.dispose();
		this.topFont.dispose();
		if (me==this) {
			me = null;
		}
		super.dispose(isGLThread);
	}
}
