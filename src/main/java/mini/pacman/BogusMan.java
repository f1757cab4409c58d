/*
 * Player-controlled maze runner. Each step reads the arrow keys, trims that input against the
 * shared grid so the figure never enters a blocked cell, slides it around near-miss corners, then
 * sets speed, facing and animation before the base step moves it. The instance registers with the
 * shared Pacman object on creation and revive and unregisters on destroy, so other code can find
 * it there. Drawing goes through a skin chosen once in the constructor, either a 3D model or a
 * textured quad, and the 3D skin reads the smoothed angle and flip that step keeps. On death it
 * hands its current pose to a Death entity and destroys itself.
 */
package mini.pacman;

import audio.Audio;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import java.awt.event.KeyEvent;

import mini.owg.OwgEntity2D;

import owg.util.Calc;
import owg.util.editor2d.entity.Placeable2D;
import owg.util.editor2d.entity.Touchable2D;
import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.opengl.Armature;
import owg.util.opengl.ObjModel;
import owg.util.opengl.TextureLib;

import world.Global;
import world.graveyard.Graveyard;
import world.graveyard.Killable;

public class BogusMan extends OwgEntity2D implements Placeable2D, Touchable2D {
	static final float BOGUSMAN_3D_SCALE = 42;
	Runnable skin;
	Pacman pacman = Pacman.instance(Pacman.class);
	/**
	 * Eased copies of the facing, updated at the end of each step; the 3D skin and the Death copy
	 * read them instead of the raw angle and yScale.
	 */
	float smoothAngle, smoothFlip;

	public BogusMan(V2D pos) {
		super(pos, -1, 0);
		pacman.registerIndividual(this);
		texture = TextureLib.tex("pacman");
		orientation = Compass.NORTHWEST;
		xScale = yScale = 2;
		smoothAngle = (float) angle;
		smoothFlip = 0;
		// The skin is picked once here, so changing threeDee later does not switch an existing
		// instance.
		if (pacman.threeDee) {
			skin = new Runnable() {
				Armature arm = Armature.get(Global.contentRelative("3d/pacman.bvh"));
				ObjModel model = ObjModel.get(BogusCore.egl, Global.contentRelative("3d/pacman.obj"), arm, null);
				{
					model.setMtlSetup(pacman.mtlSetup);
				}

				public void run() {
					BogusCore.egl.setColor(color);
					// The animation frame is 6 * imageIndex / 2 truncated, so imageIndex 1.4
					// selects frame 4.
					Pacman.renderModelInCell(arm, model, 1, BOGUSMAN_3D_SCALE, (int) (6 * imageIndex / 2), pos, Rotation.z(-1.5707964f - smoothAngle), Rotation.x((float) Math.PI * (.05f + .9f * smoothFlip)), Rotation.y(1.5707964f));
				}
			};
		} else {
			skin = new Runnable() {
				public void run() {
					MatrixStack m = BogusCore.egl.modelviewMatrix();
					m.push();
					BogusCore.egl.enableTexture2D(texture, (int) imageIndex);
					BogusCore.egl.setColor(color);
					m.translated(pos.x(), pos.y(), 0);
					m.scalef(texture.width, texture.height, 1);
					// The quad is moved to its centre before rotating so it spins about its
					// middle; yScale may be negative for mirroring, hence the abs in this offset.
					m.translatef(.5f * xScale, .5f * Math.abs(yScale), 0);
					m.scalef(.5f, .5f, 1);
					m.rotated(angle, 0, 0, -1);
					m.scalef(xScale, yScale, 0);
					BogusCore.egl.unitSquare.render();
					m.pop();
				}
			};
		}
	}

	@Override
	public void step() {
		int s = 4;// pixels moved per step
		int ox = 0, oy = 0;
		if (Input.checkKey(KeyEvent.VK_LEFT))// left arrow
			ox -= s;
		if (Input.checkKey(KeyEvent.VK_RIGHT))// right arrow
			ox += s;
		if (Input.checkKey(KeyEvent.VK_UP))// up arrow
			oy -= s;
		if (Input.checkKey(KeyEvent.VK_DOWN))// down arrow
			oy += s;

		// CHEAT: Ctrl+Alt+0 to skip to the next level
		if (pacman.firstLevel == null) {
			// Nothing happens if no GhostSpawner exists or it names no next level.
			if (Input.checkKey(KeyEvent.VK_CONTROL) && Input.checkKey(KeyEvent.VK_ALT)) {
				if (Input.checkFrameKey(KeyEvent.VK_0)) {
					GhostSpawner spawner = pacman.getIndividual(GhostSpawner.class);
					String nextLevel = (spawner != null) ? spawner.nextLevel.get() : null;
					if (nextLevel != null && !nextLevel.isEmpty()) {
						String map = "levels/" + nextLevel + ".dat";
						System.out.println("CHEAT: go to " + map);
						pacman.editor.gotoMap(Global.contentRelative(map));
					}
				}
			}
		}

		// only move in one direction; don't clip into the wall
		int ax = ox, ay = oy;

		// Drops one axis per pass: if the horizontal part alone is blocked it is zeroed, otherwise
		// the vertical part is. After the fourth pass it warns and stops, leaving ax and ay as
		// they are.
		for (int i = 0; !pacman.grid.isFree(getX() + ax, getY() + ay); i++) {
			if (!pacman.grid.isFree(getX() + ax, getY())) {
				ax = 0;
			} else {
				ay = 0;
			}
			if (i >= 3) {
				System.err.println("Warning: Player is stuck(" + this + ")");
				break;
			}
		}

		int T = 6;// soft corners
		// When a single-axis input is fully blocked, offsets from -24 to 24 in steps of s are
		// scanned across it for an opening. If the first free offset lies within s, the move goes
		// ahead and also sidesteps; otherwise only a sidestep of s is taken. Pressing right with
		// the first free row at yOff 8 gives ax 0 and ay 4.
		if (ax == 0 && ay == 0) {
			if (ox != 0 && oy == 0) {
				int yOff;
				for (yOff = -24; yOff <= 24; yOff += s) {
					if (pacman.grid.isFree(getX() + ox, getY() + yOff)) {
						if (Math.abs(yOff) <= s) {
							ax = ox;
						}
						ay = (int) (Math.signum(yOff) * s);
						break;
					}
				}
			} else if (ox == 0 && oy != 0) {
				int xOff;
				for (xOff = -24; xOff <= 24; xOff += s) {
					if (pacman.grid.isFree(getX() + xOff, getY() + oy)) {
						if (Math.abs(xOff) <= s) {
							ay = oy;
						}
						ax = (int) (Math.signum(xOff) * s);
						break;
					}
				}
			}
		}

		if (ax == 0 && ay == 0) { // stillness
			speed.set(0, 0);
			// image index should always wrap around to 0
			imageSpeed = 0;
			// A frame above 1 means a bite was under way, so stopping finishes it with the sound.
			if (imageIndex > 1)
				Audio.play("bite1", null, 1, null, 0.9 + Math.random() * 0.2);
			imageIndex = 0;
		} else {
			speed.set(ax, ay);
			// The sign of yScale remembers the last horizontal direction; purely vertical movement
			// keeps it.
			if (ax < -.1) {
				yScale = -2;
			} else if (ax > .1) {
				yScale = 2;
			}
			angle = (float) Calc.dir(0, 0, ax, ay);
			imageSpeed = .3f;
		}
		super.step();
		// Positions are rounded after moving so the grid checks above always start from whole
		// numbers.
		pos.x(Math.round(pos.x()));
		pos.y(Math.round(pos.y()));

		// smoothFlip moves a seventh of the way toward 0 or 1 each step: from 0 it goes 1/7, then
		// 13/49.
		if (yScale > 0)
			smoothFlip = smoothFlip * 6 / 7;
		else
			smoothFlip = (smoothFlip * 6 + 1) / 7;
		double targetAngle = 0;
		// Moving left gives angle pi and yScale -2; pi mod pi is 0 and both tests are true, so the
		// target stays 0, the same as moving right.
		targetAngle = (float) angle % (float) Math.PI;
		if ((yScale < 0) ^ (angle >= (float) Math.PI)) {
			targetAngle += (float) Math.PI;
		}
		// Closes a quarter of the remaining difference each step, then wraps the result.
		smoothAngle += Calc.dirDiff(smoothAngle, targetAngle) / 4;
		smoothAngle = Calc.cyclic(smoothAngle, 6.2831855f);
	}

	@Override
	protected void animationWrap() {
		// Plays the bite sound each time the chomp animation loops.
		Audio.play("bite1", null, 1, null, 0.9 + Math.random() * 0.2);
	}

	@Override
	public void render() {
		skin.run();
	}

	@Override
	public void destroy() {
		super.destroy();
		pacman.unregisterIndividual(this);
	}

	@Override
	public void revive() {
		super.revive();
		pacman.registerIndividual(this);
	}

	/**
	 * Counts the death, then copies scale, angle and the eased values to the Death entity before
	 * destroy, so it starts in the same pose.
	 */
	public void die() {
		Graveyard.incrementMassGrave(Killable.BOGUS);
		// TAUNT
		pacman.setText(0, "FUCK");
		pacman.setText(1, "FUCK");
		// This is essentially a valediction - so we must not exist after its creation!
		Death d = new Death(pos.clone());
		d.xScale = xScale;
		d.yScale = yScale;
		d.angle = angle;
		d.smoothFlip = smoothFlip;
		d.smoothAngle = smoothAngle;

		destroy();
	}
}
