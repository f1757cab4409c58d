/*
 * First-person player control for the block world. Each step reads how far the mouse moved, using
 * a Robot that puts the cursor back in the centre, and turns that into yaw and pitch; keys become
 * walking or flying, and the mouse buttons dig, interact or place blocks before the physics
 * superclass moves the body. angleUpdated rebuilds the view axes vx/vy/vz and casts a ray from eye
 * height, filling the three Projection fields that step, canBreak and the nested highlight
 * renderer all read. render draws a textured sky box into ex.screenFBO and leaves depth testing,
 * back-face culling and fog enabled, and endStep passes the camera pose to the audio system.
 */
package mini.excavate;

import audio.Audio;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL3;

import java.awt.AWTException;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import mini.excavate.cubes.CubeImpl;

import owg.util.Calc;
import owg.util.editor2d.EntityBase;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V3D;
import owg.util.opengl.ColorF;
import owg.util.opengl.GLRenderable;
import owg.util.opengl.ImmediateModeWrapper;
import owg.util.opengl.TextureLib;
import owg.util.opengl.models.HPRF;
import owg.util.opengl.models.VertexF;

public class Player extends PhysicsObject {
	
	/**
	 * One cell in one chunk, in chunk-local coordinates; getBlockType reads the cell's current
	 * material index from the chunk each time it is called.
	 */
	private class Projection {
		final Chunk ch;
		final int xx, yy, zz;
		
		public Projection (Chunk ch, int xx, int yy, int zz) {
			this.ch = ch;
			this.xx = xx;
			this.yy = yy;
			this.zz = zz;
		}
		
		public int getBlockType () {
			return ch.get(xx, yy, zz);
		}
	}
	
	public static final double DEACTIVATE_DISTANCE = Excavate.CHUNK_SIZE * 2.0;
	
	private double angleH = 0;
	private double angleV = 0;
	
	/**
	 * vx is the look direction, vy is the horizontal axis at right angles to the yaw (D moves
	 * along +vy), and vz = vx × vy is the camera's up vector; for yaw 0 and pitch 0 these are
	 * (1,0,0), (0,1,0) and (0,0,1).
	 */
	public final V3D vx, vy, vz;
	/**
	 * Counts steps since the last placement attempt; holding the right button retries once it
	 * reaches 5.
	 */
	private long placeRepeatTime = 0;
	/**
	 * Counts steps since the last dig sound; holding the left button plays it again once it
	 * exceeds 6.
	 */
	private long digSoundTime = 0;
	/**
	 * Horizontal distance walked since the last footstep: -1 while not walking on the ground, and
	 * exactly 0 makes ground play a footstep sound.
	 */
	private double footstepDistance = 0;
	
	private EntityBase projectionRenderer;
	
	public boolean invSelect = false;
	
	private Robot robot;
	
	private boolean fly = false;
	
	private boolean crouch = false;
	/**
	 * Eases from 0 to 1 by 0.2 per step while crouching and back down when not, lowering the eye
	 * by up to 0.3.
	 */
	private float crouchAmt = 0;
	
	/**
	 * Results of the ray cast: the first interactable cell, the last non-solid cell before the
	 * hit, and the first blocking cell. All three are null when the ray leaves the loaded world
	 * first.
	 */
	Projection projInteract = null;
	Projection projEmpty = null;
	Projection projHit = null;
	
	/**
	 * groundType is the material touched since the last reset and enables jumping; pGnd holds gnd
	 * from the previous step, so a landing can be detected.
	 */
	private CubeImpl groundType = null;
	private boolean pGnd = false;
	
	public Player (Excavate ex, V3D pos, double angleH, double angleV) {
		super(ex, 1000, pos, 0.25, 1.7);
		try {
			// The Robot warps the cursor back to the panel centre; if it cannot be created, the
			// player cannot be built.
			robot = new Robot();
		} catch (AWTException e) {
			throw new RuntimeException(e);
		}
		this.angleH = angleH;
		this.angleV = angleV;
		vx = new V3D();
		vy = new V3D();
		vz = new V3D();
		// The axes and projections must exist before the renderer below reads them.
		angleUpdated();
		centerMouse();
		
		// An entity that outlines projInteract as a wireframe cube or, when there is none, fills
		// the face of projHit that looks toward projEmpty.
		projectionRenderer = new EntityBase(list, -999) {
			
			// Eight unit-cube corners joined by twelve edge index pairs. The planes are quads
			// whose order matches canBreak's side codes: 0 is z=1, 1 is z=0, 2 is x=1, 3 is y=0, 4
			// is x=0 and 5 is y=1.
			HPRF cube = BogusCore.egl.genModel("ProjCube", false, false, 1, 3, false, 0, 0, 0);
			HPRF[] planes;
			{
				cube.addVertex(new VertexF(new float[] {0, 0, 0}, null, null, null, null)); //0
				cube.addVertex(new VertexF(new float[] {1, 0, 0}, null, null, null, null)); //1
				cube.addVertex(new VertexF(new float[] {0, 1, 0}, null, null, null, null)); //2
				cube.addVertex(new VertexF(new float[] {1, 1, 0}, null, null, null, null)); //3
				cube.addVertex(new VertexF(new float[] {0, 0, 1}, null, null, null, null)); //4
				cube.addVertex(new VertexF(new float[] {1, 0, 1}, null, null, null, null)); //5
				cube.addVertex(new VertexF(new float[] {0, 1, 1}, null, null, null, null)); //6
				cube.addVertex(new VertexF(new float[] {1, 1, 1}, null, null, null, null)); //7
				
				cube.addIndex(0); cube.addIndex(1);
				cube.addIndex(1); cube.addIndex(3);
				cube.addIndex(3); cube.addIndex(2);
				cube.addIndex(2); cube.addIndex(0);
				
				cube.addIndex(4); cube.addIndex(5);
				cube.addIndex(5); cube.addIndex(7);
				cube.addIndex(7); cube.addIndex(6);
				cube.addIndex(6); cube.addIndex(4);
				
				cube.addIndex(0); cube.addIndex(4);
				cube.addIndex(1); cube.addIndex(5);
				cube.addIndex(2); cube.addIndex(6);
				cube.addIndex(3); cube.addIndex(7);
				cube.end(BogusCore.egl);
				
				planes = new HPRF[6];
				planes[0] = BogusCore.egl.genModelFrom(cube, 2, "TFace");
				planes[0].addIndex(4); planes[0].addIndex(6); planes[0].addIndex(7); planes[0].addIndex(5);
				planes[0].end(BogusCore.egl);
				planes[1] = BogusCore.egl.genModelFrom(cube, 2, "BFace");
				planes[1].addIndex(0); planes[1].addIndex(2); planes[1].addIndex(3); planes[1].addIndex(1);
				planes[1].end(BogusCore.egl);
				planes[2] = BogusCore.egl.genModelFrom(cube, 2, "EFace");
				planes[2].addIndex(1); planes[2].addIndex(5); planes[2].addIndex(7); planes[2].addIndex(3);
				planes[2].end(BogusCore.egl);
				planes[3] = BogusCore.egl.genModelFrom(cube, 2, "NFace");
				planes[3].addIndex(0); planes[3].addIndex(1); planes[3].addIndex(5); planes[3].addIndex(4);
				planes[3].end(BogusCore.egl);
				planes[4] = BogusCore.egl.genModelFrom(cube, 2, "WFace");
				planes[4].addIndex(0); planes[4].addIndex(4); planes[4].addIndex(6); planes[4].addIndex(2);
				planes[4].end(BogusCore.egl);
				planes[5] = BogusCore.egl.genModelFrom(cube, 2, "SFace");
				planes[5].addIndex(2); planes[5].addIndex(3); planes[5].addIndex(7); planes[5].addIndex(6);
				planes[5].end(BogusCore.egl);
			}
			
			@Override
			public void beginStep () { }
			
			@Override
			public void step () {}
			
			@Override
			public void endStep () { }
			
			@Override
			public void render () {
				
				BogusCore.egl.disableTexture();
				
				MatrixStack mv = BogusCore.egl.modelviewMatrix();
				
				BogusCore.egl.setLineWidth(2.0f);
				mv.push();
				final double u = -1.0 / 200.0;
				// Moves the overlay 1/200 of a unit toward the camera, so it sits just in front of
				// the block faces it marks.
				mv.translated(vx.x() * u, vx.y() * u, vx.z() * u);
				if (projInteract != null) {
					BogusCore.egl.setColor(0, 1, 1, 0.33f);
					mv.push();
					// Chunks only add their world x and y offsets; z is used as it stands because
					// a chunk covers the full height.
					mv.translatef(projInteract.ch.getWorldX() + projInteract.xx, projInteract.ch.getWorldY() + projInteract.yy, projInteract.zz);
					cube.render();
					mv.pop();
				} else {
					int side = canBreak();
					if (side != -1) {
						// A red face means placing there would overlap the player's body; an
						// orange face means it would not.
						BogusCore.egl.setColor(1, projEmpty.ch.intersects(Player.this, projEmpty.xx, projEmpty.yy, projEmpty.zz) ? 0 : 0.5f, 0, 0.67f);
						mv.push();
						mv.translatef(projHit.ch.getWorldX() + projHit.xx, projHit.ch.getWorldY() + projHit.yy, projHit.zz);
						planes[side].render();
						mv.pop();
					}
				}
				mv.pop();
				BogusCore.egl.setLineWidth(1.0f);
			}
			
			@Override
			public void destroy () {
				super.destroy();
				cube.dispose(BogusCore.egl);
				cube = null;
				for (HPRF p : planes)
					p.dispose(BogusCore.egl);
			}
			
		};
	}
	
	/**
	 * Returns the pointer's offset from the panel centre as measured before the warp; for example,
	 * with the panel at (100,50), size 800×450 and the pointer at (510,270), the result is
	 * (10,-5). Returns (0,0) while paused, while the inventory is open or while the canvas lacks
	 * focus, so the view does not turn then.
	 */
	public Point centerMouse () {
		if (!ex.isPaused() && !invSelect && BogusCore.getCanvas().isFocusOwner()) {
			JPanel r = BogusCore.panel;
			Point p = r.getLocationOnScreen();
			Point p2 = MouseInfo.getPointerInfo().getLocation();
			robot.mouseMove(p.x + r.getWidth() / 2, p.y + r.getHeight() / 2);
			return new Point(p2.x - (p.x + r.getWidth() / 2), p2.y - (p.y + r.getHeight() / 2));
		}
		return new Point();
	}
	
	private void angleUpdated () {
		double xh = Math.cos (angleH);
		double yh = -Math.sin(angleH);
		double xv = Math.cos (angleV);
		double yv = Math.sin(angleV);
		vx.set(xh * xv, yh * xv, yv);
		vy.set(-yh, xh, 0);
		vz.setCross(vx, vy);
		// The ray starts at standing eye height (1.6) whatever the crouch, and advances 1/32 of a
		// unit per step for at most 3.5 units, which is 112 samples.
		V3D proj = pos.clone().add(0, 0, 1.6);
		projInteract = null;
		projEmpty = null;
		projHit = null;
		for (double p = 0; p < 3.5 && projHit == null; p += 1.0 / 32) {
			proj.add(vx, 1.0 / 32);
			Chunk ch = ex.grid.getChunk(proj.x(), proj.y());
			if (ch == null) break;
			int px = Calc.limit((int)(proj.x() - ch.getWorldX()), 0, Excavate.CHUNK_SIZE);
			int py = Calc.limit((int)(proj.y() - ch.getWorldY()), 0, Excavate.CHUNK_SIZE);
			int pz = (int) proj.z();
			// Leaving the height range, or reaching a chunk whose data is not loaded, ends the ray
			// and keeps whatever it has found so far.
			if (pz < 0 || pz >= Excavate.HEIGHT) break;
			byte[] data = ch.state.getDataIfLoaded();
			if (data == null) {
				break;
			}
			// Index into a flat array laid out z, then y, then x; & 0xFF reads the byte as a
			// material id from 0 to 255.
			int val = data[(pz * Excavate.Z_MUL) + (py * Excavate.Y_MUL) + px] & 0xFF;
			CubeImpl cube = Excavate.MATERIALS[val].impl;
			byte solidity = cube.isSolid(ch, px, py, pz);
			// Only the first interactable cell counts, because later samples never replace it.
			if (projInteract == null && solidity >= CubeImpl.SOLID_PICK && cube.canInteract(ch, px, py, pz)) {
				projInteract = new Projection(ch, px, py, pz);
			}
			// A blocking cell ends the ray. Non-solid cells keep moving projEmpty forward, so it
			// ends as the last empty cell before the hit; cells that are neither leave it
			// unchanged.
			if (solidity >= CubeImpl.SOLID_BLOCK) {
				projHit = new Projection(ch, px, py, pz);
				break;
			} else if (solidity == CubeImpl.NON_SOLID) {
				projEmpty = new Projection(ch, px, py, pz);
			}
		}
	}
	
	
	@Override
	public void beginStep () {
		
	}
	
	@Override
	public void step () {
		
		// Set whenever the view, the position or the blocks may have changed, so the ray is cast
		// again after physics runs.
		boolean angleDirty = false;
		
		if (!invSelect) {
			Point offset = centerMouse();
			if (offset.x != 0 || offset.y != 0) {
				// The offset is clamped to ±160 px, and 600 px turns the view one radian, with
				// pitch at 3/4 of that rate; for example, 30 px to the right lowers angleH by
				// 0.05. Yaw wraps around 2π and pitch is clamped to ±π/2.
				float moveX = -Calc.limit (offset.x, -160, 160);
				float moveY = Calc.limit (offset.y, -160, 160);
				angleH = Calc.cyclic (angleH + moveX / 600.0, 0, Math.PI * 2);
				angleV = Calc.limit (angleV - moveY / 600.0 * 3 / 4, -Math.PI / 2, Math.PI / 2);
				angleDirty = true;
			}
		}
		
		// When flying, speed is zeroed and the position moves 0.75 along the view axes, so W and S
		// also follow the pitch.
		if (fly && !invSelect) {
			speed.set(0, 0, 0);
			if (Input.checkKey(KeyEvent.VK_W)) pos.add(vx, 0.75);
			if (Input.checkKey(KeyEvent.VK_S)) pos.add(vx, -0.75);
			if (Input.checkKey(KeyEvent.VK_A)) pos.add(vy, -0.75);
			if (Input.checkKey(KeyEvent.VK_D)) pos.add(vy, +0.75);
		}
		
		if (!fly) speed.p[2] -= Excavate.GRAVITY; //Gravity
		
		if (Input.checkFrameKey(KeyEvent.VK_TAB)) {
			invSelect = !invSelect;
		}
		
		if (Input.checkFrameKey(KeyEvent.VK_J)) {
			new Car(ex, pos.clone(), 1, 1);
		}
		
		// Reset each step, so crouching lasts only while Shift is held.
		crouch = false;
		
		if (!fly && !invSelect) {
			// Walking uses axes built from the yaw alone, so looking up or down does not change
			// walking speed.
			V3D px = new V3D(Math.cos(angleH), -Math.sin(angleH), 0);
			V3D py = new V3D(-px.y(), px.x(), 0);
			
			if (Input.checkKey(KeyEvent.VK_SHIFT)) {
				crouch = true;
			}
			
			double S = crouch ? 0.33 : 1;
			
			if (Input.checkKey(KeyEvent.VK_W)) {
				// Each push is reduced by half of the speed already in that direction, and
				// crouching scales it to 0.33. Starting from rest, W adds 0.75, which damping cuts
				// to 0.1875; the next step adds 0.75 - 0.09375 = 0.65625.
				speed.add(px, S * (0.75 - Math.max(0, px.dot(speed) / 2)));
			}
			if (Input.checkKey(KeyEvent.VK_S)) {
				speed.add(px, S * (-0.75 + Math.max(0, -px.dot(speed) / 2)));
			}
			if (Input.checkKey(KeyEvent.VK_A)) {
				speed.add(py, S * (-0.75 + Math.max(0, -py.dot(speed) / 2)));
			}
			if (Input.checkKey(KeyEvent.VK_D)) {
				speed.add(py, S * (0.75 - Math.max(0, py.dot(speed) / 2)));
			}
			
			if (Input.checkButton(MouseEvent.BUTTON1)) {
				if (projHit != null) {
					// Digging needs projEmpty to be next to projHit across one face, that is, a
					// face that can be seen.
					if (canBreak() != -1) {
						// Each held step deals 0.1 damage; when the call returns true, the cell is
						// cleared into the inventory.
						boolean destroyed = projHit.ch.doDamage(projHit.xx, projHit.yy, projHit.zz, 0.1);
						
						// The dig sound plays on the frame the button is pressed and again every 7
						// held steps; the material's sound name gets a random suffix from 1 to 4,
						// and the pitch falls between 0.95 and 1.05.
						if (Input.checkFrameButton(MouseEvent.BUTTON1) || digSoundTime > 6) {
							digSoundTime = 0;
							Audio.play(Excavate.MATERIALS[projHit.ch.get(projHit.xx, projHit.yy, projHit.zz)].impl.getSound() + (int)(1 + Math.random() * 4), projHit.ch.pos(projHit.xx, projHit.yy, projHit.zz), 1, null, 0.95 + Math.random() * 0.1);
						}
						if (destroyed) {
							projHit.ch.clear(projHit.xx, projHit.yy, projHit.zz, ex.inventory);
							angleDirty = true;
						}
					}
				}
			} else if (Input.checkButton(MouseEvent.BUTTON3)) {
				if (projInteract != null) {
					// Interacting happens once per press, not on every held step.
					if (Input.checkFrameButton(MouseEvent.BUTTON3)) {
						Excavate.MATERIALS[projInteract.getBlockType()].impl.interact(projInteract.ch, projInteract.xx, projInteract.yy, projInteract.zz);
						angleDirty = true;
					}
				} else if (Input.checkFrameButton(MouseEvent.BUTTON3) || placeRepeatTime >= 5) {
					placeRepeatTime = 0;
					// The new block goes into projEmpty, which must share a face with projHit and
					// must not overlap the player's body.
					if (canBreak() != -1 && !projEmpty.ch.intersects(Player.this, projEmpty.xx, projEmpty.yy, projEmpty.zz)) {
						try {
							// Sorts the yaw into one of four directions before Calc.cyclic wraps
							// it; for example, angleH 0 gives (int)2.5 = 2, and π/2 gives (int)3.5
							// = 3.
							int direction = Calc.cyclic((int) (angleH * 2 / (float) Math.PI + 2.5), 4);
							
							Item i = ex.inventory.getSelectedItem();
							// An empty selection goes through the same exception path as a failed
							// placement: a message is printed and nothing is taken.
							if (i == null) throw new PlacementException("You have no objects...");
							i.placer.placeItem(projEmpty.ch, projEmpty.xx, projEmpty.yy, projEmpty.zz, direction);
							// An item leaves the inventory only after placeItem returns without
							// throwing.
							ex.inventory.take();
							angleDirty = true;
						} catch (PlacementException e) {
							System.out.println("Cannot place object: " + e.getMessage());
						} 
					}
				}
			}
			
			if (Input.checkKey(KeyEvent.VK_SPACE)) {
				// groundType is cleared just before super.step and set again by ground, so a jump
				// works only if ground ran after that point.
				if (groundType != null) {
					speed.p[2] = 0.25;
					Audio.play(groundType.getSound() + (int)(1 + Math.random() * 4), pos.p, 0.75, speed.p, 0.7 + Math.random() * 0.1);
				}
			}
		}
		
		if (crouch) {
			crouchAmt = Math.min(crouchAmt + 0.2f, 1.0f);
		} else {
			crouchAmt = Math.max(crouchAmt - 0.2f, 0.0f);
		}
		
		if (!fly) {
			// Horizontal speed keeps only a quarter each step, so walking speed settles instead of
			// building up.
			speed.p[0] *= 0.25;
			speed.p[1] *= 0.25;
			if (gnd && Math.abs(speed.x()) + Math.abs(speed.y()) > 0.01) {
				// The first moving step after standing still sets 0, which gives an immediate
				// footstep; after that a step plays every 1.75 units walked.
				if (footstepDistance < 0) {
					footstepDistance = 0;
				} else {
					footstepDistance += Calc.dist(speed.x(), speed.y());
					if (footstepDistance > 1.75) {
						footstepDistance = 0;
					}
				}
			} else {
				footstepDistance = -1;
			}
		}
		// Any motion moves the eye, so the ray must be cast again.
		if (!speed.isZero()) {
			angleDirty = true;
		}
		
		// preventFall is set only while crouching and on the ground, as both gnd and the grid
		// report.
		if (gnd && crouch && ex.grid.isOnGround(this)) {
			preventFall = true;
		} else {
			preventFall = false;
		}
		
		groundType = null;
		super.step();
		
		// Stored after physics, so the next landing check compares against this step's result.
		pGnd = gnd;
		
		// Cast after super.step, so the projections match the new position.
		if (angleDirty) angleUpdated();
		
		placeRepeatTime += 1;
		digSoundTime += 1;
	}
	
	/**
	 * Returns the code of the face of projHit that points toward projEmpty (see the plane order
	 * above), or -1 if either is missing or they differ along more or fewer than one axis. Only
	 * the sign of each difference counts; for example, a hit at (5,7,10) and an empty cell at
	 * (5,7,11) give dz = 1, which returns 0, the top face.
	 */
	private int canBreak () {
		if (projHit != null && projEmpty != null) {
			byte dx = (byte) Math.signum(projEmpty.ch.getWorldX() + projEmpty.xx - projHit.ch.getWorldX() - projHit.xx);
			byte dy = (byte) Math.signum(projEmpty.ch.getWorldY() + projEmpty.yy - projHit.ch.getWorldY() - projHit.yy);
			byte dz = (byte) Math.signum(projEmpty.zz - projHit.zz);
			if (Math.abs(dx) + Math.abs(dy) + Math.abs(dz) != 1) return -1;
			if (dz ==  1) return 0;
			if (dz == -1) return 1;
			if (dx ==  1) return 2;
			if (dy == -1) return 3;
			if (dx == -1) return 4;
			if (dy ==  1) return 5;
		}
		return -1;
	}
	
	@Override
	public void endStep () {
		// The audio listener follows the body position, the look direction, the camera's up vector
		// and the velocity.
		Audio.setCameraOrientation(pos.toDouble(), vx.toDouble(), vz.toDouble(), speed.toDouble());
	}
	
	@Override
	public void destroy () {
		super.destroy();
		// Releases the highlight renderer's GL models as well.
		projectionRenderer.destroy();
		projectionRenderer = null;
	}
	
	@Override
	public void render () {
		
		BogusCore.egl.pushAttribs(5L);
		BogusCore.egl.setViewport(0, 0, Excavate.fboW, Excavate.fboH);
		BogusCore.egl.enableFramebuffer(ex.screenFBO);
		BogusCore.egl.clearScreen(ex.skyColor);
		
		MatrixStack pj = BogusCore.egl.projectionMatrix();
		pj.identity();
		// 45° field of view, 16:9, near plane 1/16 and far plane 64; the fog set at the end fades
		// out between 56 and 64.
		pj.perspective((float)Math.PI / 4, 16.0f / 9.0f, 1.0f / 16, 64.0f);
		MatrixStack mv = BogusCore.egl.modelviewMatrix();
		mv.identity();
		mv.scaled(-1, 1, 1);
		V3D eyePos = getEyePos();
		mv.lookAt(eyePos, eyePos.clone().add(vx), vz);
		
		// The sky textures are set not to repeat, which stops their edges from tiling.
		TextureLib.tex("cube_b").setRepeating(BogusCore.egl, false, false);
		TextureLib.tex("cube_t").setRepeating(BogusCore.egl, false, false);
		TextureLib.tex("cube_e").setRepeating(BogusCore.egl, false, false);
		TextureLib.tex("cube_n").setRepeating(BogusCore.egl, false, false);
		TextureLib.tex("cube_s").setRepeating(BogusCore.egl, false, false);
		TextureLib.tex("cube_w").setRepeating(BogusCore.egl, false, false);
		float q = 0.99f;
		
		ImmediateModeWrapper<GL3> im = BogusCore.egl.immediateMode();
		
		// tb is a quad in the plane z = -q and sd is a quad in the plane x = q; both are built
		// every frame and disposed once drawn.
		GLRenderable tb = im.glBegin(true, GL.GL_TRIANGLE_STRIP, 3, true, 0, 2);
		im.glTexCoord2f(0, 0); im.glVertex3f(-1, -1, -q);
		im.glTexCoord2f(1, 0); im.glVertex3f( 1, -1, -q);
		im.glTexCoord2f(0, 1); im.glVertex3f(-1,  1, -q);
		im.glTexCoord2f(1, 1); im.glVertex3f( 1,  1, -q);
		im.glEnd();
		
		
		GLRenderable sd = im.glBegin(true, GL.GL_TRIANGLE_STRIP, 3, true, 0, 2);
		im.glTexCoord2f(0, 0); im.glVertex3f( q, -1,  1);
		im.glTexCoord2f(1, 0); im.glVertex3f( q,  1,  1);
		im.glTexCoord2f(0, 1); im.glVertex3f( q, -1, -1);
		im.glTexCoord2f(1, 1); im.glVertex3f( q,  1, -1);
		im.glEnd();
		
		BogusCore.egl.useDefaultProgram();
		// With depth testing, culling and fog turned off, the sky box hides nothing and is not
		// fogged; the settings are turned back on below.
		BogusCore.egl.setDepthTestEnabled(false);
		BogusCore.egl.setCullFaceEnabled(false);
		BogusCore.egl.setFogEnabled(false);
		BogusCore.egl.setColor(ColorF.WHITE);
		
		mv.push();
		
		// Centred on the eye and scaled by 16, so the box moves with the player and never looks
		// any nearer.
		mv.translated(eyePos.x(), eyePos.y(), eyePos.z());
		mv.scalef(16.0f,  16.0f,  16.0f);
		
		mv.push();
		// The bottom face is drawn turned a quarter turn about -z, then flipped by π about x to
		// draw the top; the side quad turns a further quarter turn each time for east, north, west
		// and south.
		mv.rotatef((float)Math.PI / 2, 0, 0, -1);
		BogusCore.egl.enableTexture2D(TextureLib.tex("cube_b"), 0);
		tb.render();
		mv.rotatef((float)Math.PI, 1, 0, 0);
		BogusCore.egl.enableTexture2D(TextureLib.tex("cube_t"), 0);
		tb.render();
		mv.pop();
		
		BogusCore.egl.enableTexture2D(TextureLib.tex("cube_e"), 0);
		sd.render();
		mv.rotatef((float)Math.PI / 2, 0, 0, -1);
		BogusCore.egl.enableTexture2D(TextureLib.tex("cube_n"), 0);
		sd.render();
		mv.rotatef((float)Math.PI / 2, 0, 0, -1);
		BogusCore.egl.enableTexture2D(TextureLib.tex("cube_w"), 0);
		sd.render();
		mv.rotatef((float)Math.PI / 2, 0, 0, -1);
		BogusCore.egl.enableTexture2D(TextureLib.tex("cube_s"), 0);
		sd.render();
		mv.pop();
		
		tb.dispose(BogusCore.egl);
		sd.dispose(BogusCore.egl);
		
		// Sets up drawing for the world: LEQUAL depth test, back faces culled, and black fog from
		// 56 to 64.
		BogusCore.egl.setDepthTestEnabled(true);
		BogusCore.egl.setDepthFunc(GL.GL_LEQUAL);
		BogusCore.egl.setCullFaceEnabled(true);
		BogusCore.egl.setCullFace(GL.GL_BACK);
		BogusCore.egl.setFog(ColorF.ZERO, 56.0f, 64.0f);
		BogusCore.egl.setFogEnabled(true);
		
	}
	
	public V3D getEyePos () {
		// The eye is 1.6 above the feet, dropping to 1.3 when fully crouched.
		return pos.clone().add(0, 0, 1.6 - crouchAmt * 0.3);
	}
	
	@Override
	protected void ground (CubeImpl geometry, V3D closestPoint, V3D hDiff, double d, byte topologyLevel, byte passIndex) {
		// On landing it plays a louder sound and sets footstepDistance slightly above 0, so the footstep
		// below does not also play.
		if (!pGnd) {
			Audio.play(geometry.getSound() + (int) (1 + Math.random() * 4), pos.p, 0.5, speed.p, 0.7 + Math.random() * 0.1);
			footstepDistance = 1e-3;
		}
		if (footstepDistance == 0) {
			Audio.play(geometry.getSound() + (int)(1 + Math.random() * 4), pos.p, 0.25, speed.p, 0.7 + Math.random() * 0.1);
		}
		// Recorded so that step can allow a jump and choose the jump sound.
		groundType = geometry;
		super.ground(geometry, closestPoint, hDiff, d, topologyLevel, passIndex);
	}
	
}
