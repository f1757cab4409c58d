package mini.pacman;

import mini.owg.OwgEntity2D;

import owg.util.data.property.Property;
import owg.util.editor2d.entity.Placeable2D;
import owg.util.editor2d.entity.Touchable2D;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.TextureLib;

/**
 * Where a level's ghosts come from: one every SPAWN_STEPS until levelIndex + 1 have come. It holds
 * the level's place in the sequence: levelIndex counts from 1, and nextLevel names the next map
 * in levels/ ("" after the last). When all its ghosts are eaten, the Faic comes to it.
 */
public class GhostSpawner extends OwgEntity2D implements Placeable2D, Touchable2D {
	static final int SPAWN_STEPS = 90;
	public final Property<String> nextLevel = new Property<>("");
	public final Property<Integer> levelIndex = new Property<>(1);
	final Pacman pacman = Pacman.instance(Pacman.class);
	int spawned;

	public GhostSpawner(V2D pos) {
		super(pos, 1, 1);
		pacman.registerIndividual(this);
		texture = TextureLib.tex("ghost");
		orientation = Compass.NORTHWEST;
		xScale = yScale = 2;
		alarm[0] = SPAWN_STEPS / 3;
	}

	@Override
	protected void alarmTriggered(int index) {
		new Ghost(pos.clone());
		if (++spawned <= levelIndex.get())
			alarm[0] = SPAWN_STEPS;
	}

	@Override
	public void step() {
		super.step();
		if (spawned > levelIndex.get() && pacman.getNumIndividuals(Ghost.class) == 0 && !pacman.hasKey(Faic.class))
			new Faic(pos.clone().add(Grid.CELL / 2, Grid.CELL / 2));
	}

	/** Seen only in the editor. */
	@Override
	public void render() {
		if (pacman.editor != null && pacman.editor.isEditingEnabled()) super.render();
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
}
