package owg.util.editor2d;

import java.util.Arrays;
import java.util.Iterator;
import java.util.function.Predicate;

/**
 * The entities of a world, stepped and rendered in depth order: the highest depth first, and the
 * older of two equal depths first.
 * <p>
 * A step runs beginStep on every entity, then step on every entity, then endStep on every entity,
 * over the entities the list held when the step began. An entity destroyed during a step gets no
 * further calls; one created during a step waits for the next step.
 */
public abstract class InstanceList implements Iterable<EntityBase> {

	private Predicate<EntityBase> stepCondition = null;
	/** Set by the editor while it edits; kept apart so a pause menu does not lift it. */
	Predicate<EntityBase> editorCondition = null;
	/** Set by the editor: runs its queued work before a step takes its entities, so what it makes steps at once. */
	Runnable beforeStep = null;

	/** Called once by each new or revived entity. */
	protected abstract void add(EntityBase e);

	/** Called once by each destroyed entity. */
	protected abstract void remove(EntityBase e);

	/** Gives e, which this list holds, a new depth. */
	abstract void moveTo(EntityBase e, int depth);

	/** The entities in depth order, as a new array. */
	public abstract EntityBase[] toArray();

	/** Only entities that pass the condition are stepped; null steps all. */
	public void setStepCondition(Predicate<EntityBase> condition) {
		stepCondition = condition;
	}

	boolean steps(EntityBase e) {
		return !e.isDestroyed() && (stepCondition == null || stepCondition.test(e))
				&& (editorCondition == null || editorCondition.test(e));
	}

	public void step() {
		if (beforeStep != null) beforeStep.run();
		EntityBase[] all = toArray();
		for (EntityBase e : all)
			if (steps(e)) e.beginStep();
		for (EntityBase e : all)
			if (steps(e)) e.step();
		for (EntityBase e : all)
			if (steps(e)) e.endStep();
	}

	public void render() {
		for (EntityBase e : toArray())
			if (!e.isDestroyed() && e.isVisible()) e.render();
	}

	/** Destroys every entity that is not permanent. */
	public void destroyAll() {
		for (EntityBase e : toArray())
			if (!e.permanent) e.destroy();
	}

	/** Iterates over a copy, so entities may be destroyed or created meanwhile. */
	@Override
	public Iterator<EntityBase> iterator() {
		return Arrays.asList(toArray()).iterator();
	}

}
