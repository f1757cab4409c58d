/*
 * End-of-level celebration. It spawns at the given x with y set to -128, stops the music and reads
 * the next level name once from the shared GhostSpawner. Two alarms drive it: the first enlarges
 * the face and, when no next level is named, switches to the spewing frame; the second either
 * completes the minigame or loads the next map. Each step pulls it toward its start position with
 * random jitter, and while the frame is 1 it emits falling treats. It adds a key for its class on
 * the Pacman instance and removes it in destroy.
 */
package mini.pacman;

import audio.Audio;

import bogus.core.BogusCore;

import mini.owg.EphemeralOwgEntity2D;
import mini.owg.OwgEntity2D;

import owg.util.Calc;
import owg.util.editor2d.entity.Ephemeral;
import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.opengl.Armature;
import owg.util.opengl.ObjModel;
import owg.util.opengl.TextureLib;

import world.Global;

public class Faic extends OwgEntity2D implements Ephemeral {
	final Pacman pacman;
	final String nextLevel;
	final GhostSpawner spawner;
	final V2D startPos;
	final Runnable skin;

	public Faic(V2D pos) {
		super(pos.clone().y(-128), -10, 2);
		Audio.stopMusic(0);
		Audio.play("advance10", null, .75, null, 1);
		startPos = pos.clone();
		this.pacman = Pacman.instance(Pacman.class);
		spawner = pacman.getIndividual(GhostSpawner.class);
		// Assumes a GhostSpawner exists; an empty name marks the last level.
		nextLevel = spawner.nextLevel.get();
		texture = TextureLib.tex("faic");
		imageSpeed = 0;
		orientation = Compass.CENTER;
		xScale = yScale = 2;
		// Alarm 0 fires after 39 steps and sets alarm 1 to 31 more, so the level changes 70 steps
		// after creation.
		alarm[0] = 39;
		
		pacman.addKey(Faic.class);
		if (pacman.threeDee) {
			skin = new Runnable() {
				Armature arm = Armature.get(Global.contentRelative("3d/pacman.bvh"));
				ObjModel model = ObjModel.get(BogusCore.egl, Global.contentRelative("3d/pacman.obj"), arm, null);
				{ model.setMtlSetup(pacman.mtlSetup); }
				public void run() {
					if (arm != null) {
						// Frame 0 poses bone frame 7 and the spewing frame 1 poses frame 9.
						arm.computeFrame((int)(7 + 2 * imageIndex), 1, false);
						model.updateToArmature();
					}
					// quick 3D rendering of Faic
					float scale = 80f;
					MatrixStack m = BogusCore.egl.modelviewMatrix();
					m.push();
					m.translated(Faic.this.pos.x(), Faic.this.pos.y(), Faic.this.pos.z());
					m.translatef(0f, 48, 64f);
					m.scalef(scale * xScale, scale * yScale, 1);
					m.rotatef(1.5707964f, 1, 0, 0);
					model.render();
					m.pop();
				}
			};
		} else {
			skin = null;
		}
	}
	
	@Override
	public void destroy() {
		super.destroy();
		pacman.removeKey(Faic.class);
	}

	@Override
	protected void alarmTriggered(int index) {
		if (index == 0) {
			alarm[1] = 31;
			// Width grows with the level index: index 3 gives 11 by 8.
			xScale = 8 + spawner.levelIndex.get();
			yScale = 8;
			if (nextLevel.isEmpty()) {
				imageIndex = 1;
				
				Audio.play("hurl", null, 1, null, 1.1);
				Audio.stop("advance10");
				if (!pacman.threeDee) {
					// Only the 2D path adds a second sprite showing frame 2 at depth -12 over the
					// enlarged face.
					new EphemeralOwgEntity2D(pos, -12) {
						{
							xScale = Faic.this.xScale;
							yScale = Faic.this.yScale;
							texture = Faic.this.texture;
							orientation = Compass.CENTER;
							imageSpeed = 0;
							imageIndex = 2;
						}
					};
				}
			}
		} else if (index == 1) {
			if (nextLevel.isEmpty()) {
				Audio.stop("hurl");
				BogusCore.bogusCore.completeMinigame();
			} else {
				String map = "levels/" + nextLevel + ".dat";
				System.out.println("Go to " + map);
				pacman.editor.gotoMap(Global.contentRelative(map));
			}
		}
	}

	@Override
	public void step() {
		// ice cream!
		if (imageIndex == 1) {
			// Spawns one treat per step, offset sideways by up to 10 * xScale, moving 16 per step
			// along y.
			new EphemeralOwgEntity2D(pos.clone().add(xScale * (Math.random() - 0.5) * 20, 0), -11) {
				{
					speed.set(0, 16);
					String n = Calc.choose(new String[] {pacman.threeDee ? "3dIceCream" : "iceCream", "blood", "pellet"});
					texture = TextureLib.tex(n);
					// Scales each treat to 16 pixels per unit of the face's scale, whatever the
					// texture's size.
					xScale = Faic.this.xScale * 16 / texture.width;
					yScale = Faic.this.yScale * 16/ texture.height;
					imageSpeed = 0;
					imageIndex = (float) (Math.random() * texture.length);
				}
				public void render() {
					// In 3D, treats are lifted 64 along z for their draw only; the push and pop
					// keep the lift from leaking into later draws.
					if (pacman.threeDee) {
						BogusCore.egl.modelviewMatrix().push();
						BogusCore.egl.modelviewMatrix().translated(0, 0, 64);
					}
					super.render();
					if (pacman.threeDee) {
						BogusCore.egl.modelviewMatrix().pop();
					}
				};
			};
		}
		// Moves halfway from the current position toward startPos, then adds a random offset of up
		// to 2 * xScale.
		pos.makeAverage(startPos, .5).add(V2D.unitRandom(), Math.random() * xScale * 2);
		super.step();
	}
	
	public void render() {
		// Falls back to the plain sprite when no 3D skin was built.
		if (skin != null) skin.run();
		else super.render();
	}

}
