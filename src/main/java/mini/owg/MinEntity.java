/*
 * Base for placeable minigame entities whose position is a shared V2D and which run timed
 * callbacks. alarm and repeatAlarm queue Alarm objects; each step takes every queued alarm once,
 * re-queues those whose step reports false and marks the rest destroyed. The name and location
 * accessors serve the editor's Placeable2D contract.
 */
package mini.owg;

import java.util.LinkedList;

import owg.util.editor2d.EntityBase;
import owg.util.editor2d.InstanceList;
import owg.util.editor2d.entity.Placeable2D;
import owg.util.euclidian.V2D;

/**
 * Minigame entity with a position and a list of alarms that are stepped along with the entity.
 */
public abstract class MinEntity extends EntityBase implements Placeable2D {

	private String name;

	public V2D pos;
	
	public MinEntity(V2D pos) {
		super(OwgMinigame.instance().list, 0);
		this.pos = pos;
	}
	
	public MinEntity(InstanceList list, V2D pos) {
		super(list, 0);
		this.pos = pos;
	}
	
	@Override public void beginStep() {}
	
	@Override
	public void step() {
		// size is read once, so an alarm queued by a callback during this pass is first stepped on
		// the next step; each alarm moves from head to tail, which keeps the queue order.
		for (int i = 0, size = alarms.size(); i < size; i++) {
			Alarm a = alarms.remove();
			// Fired or cancelled alarms are marked destroyed here, so isDestroyed reports true
			// afterwards.
			if (!a.step()) alarms.add(a);
			else a.destroy();
		}
	}

	@Override public void endStep() {}
	
	@Override public void render() {}
	
 	protected LinkedList<Alarm> alarms = new LinkedList<>();
	
	public final Alarm alarm(int time, Runnable runnable) {
		Alarm a = new Alarm(time, runnable);
		alarms.add(a);
		return a;
	}
	
	public class Alarm {
		
		protected int time;
		
		protected final Runnable runnable;
		protected boolean destroyed;
		
		public Alarm(int time, Runnable runnable) {
			this.time = time;
			this.runnable = runnable;
		}
		
		protected boolean step() {
			// Checked before destroyed, so a frozen alarm stays queued after destroy() until it is
			// unfrozen.
			if (frozen) return false;
			if (destroyed) return true;
			time--;
			// With time 3 the runnable runs on the third step; with time 0 or less it runs on the
			// first.
			if (time <= 0) {
				runnable.run();
				return true;
			}
			else return false;
		}
		
		public final void destroy() {
			destroyed = true;
		}
		
		private boolean frozen = false;
		
		public final void freeze() {
			frozen = true;
		}
		
		public final void unfreeze() {
			frozen = false;
		}
		
		public final boolean isDestroyed() {
			return destroyed;
		}
		
	}
	
	public final Alarm repeatAlarm(AlarmTime timer, Runnable runnable) {
		Alarm a = new RepeatAlarm(timer, runnable);
		alarms.add(a);
		return a;
	}
	
	public static interface AlarmTime { int time(); }
	
	private class RepeatAlarm extends Alarm {
		
		private final AlarmTime timer;
		
		public RepeatAlarm(AlarmTime timer, Runnable runnable) {
			super(timer.time(), runnable);
			this.timer = timer;
		}
		
		@Override protected boolean step() {
			if (destroyed) return true;
			// A fire rearms the countdown from timer, which is also read once at construction;
			// returning false keeps the alarm queued until it is destroyed.
			if (super.step()) time = timer.time();
			return false;
		}

	}
	
	@Override
	public void setLocation(double x, double y, boolean tentative) {
		pos.set(x, y);
	}
	
	@Override
	public double getX() { return pos.x(); }
	@Override
	public double getY() { return pos.y(); }
	
	@Override
	public String getDefaultName() {
		return getClass().getSimpleName();
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public void setName(String newName) {
		name = newName;
	}

}
