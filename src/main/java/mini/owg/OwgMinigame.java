package mini.owg;

import bogus.core.BogusCore;
import bogus.core.CoreParams;
import bogus.minigame.Disposable;
import bogus.minigame.MinigameBase;
import bogus.minigame.Pause;
import bogus.minigame.PauseManager;

import java.awt.Dimension;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

import owg.util.editor2d.InstanceList;
import owg.util.editor2d.TreeInstanceList;

/**
 * Standard minigame class. Please extend it as MyMGame.
 */
public abstract class OwgMinigame implements MinigameBase {
	
	protected static OwgMinigame me = null;

	public static OwgMinigame instance() {
		return me;
	}
	
	public static <T extends OwgMinigame> T instance(Class<T> type) {
		return type.cast(me);
	}
	
	// Instances study
	
	/** Number of steps elapsed while not paused. */
	public long currentStep = 0; 
	public byte blink = 0;
	public byte fourstage = 0;
	public byte sixtystage = 0;
	
	/* Individuals study */
	private final HashMap<Class<?>, LinkedList<Object>> individuals = new HashMap<>();
	
	/**
	 * Associates the passed object to its class, and returns the previous object registered for that class
	 * @param obj : the individual to register
	 * @return null if none, else the last previously registered instance
	 */
	public <T> Object registerIndividual(T obj) {
		Object r;
		LinkedList<Object> s = individuals.get(obj.getClass());
		if (s == null) {
			r = null;
			s = new LinkedList<>();
			individuals.put(obj.getClass(), s);
		} else {
			r = s.isEmpty() ? null : s.getLast();
		}
		assert !s.contains(obj);
		s.add(obj);
		return r;
	}
	
	public boolean unregisterIndividual(Object obj) {
		LinkedList<Object> s = individuals.get(obj.getClass());
		if (s == null) return false;
		return s.remove(obj);
	}
	
	public <T> T getIndividual(Class<T> type) {
		LinkedList<Object> s = individuals.get(type);
		if (s == null || s.isEmpty()) return null;
		else return type.cast(s.getLast());
	}
	
	public <T> T[] getAllIndividuals(Class<T> type) {
		LinkedList<Object> s = individuals.get(type);
		if (s == null || s.isEmpty()) {
			@SuppressWarnings("unchecked")
			T[] r = (T[]) Array.newInstance(type, 0);
			return r;
		} else {
			@SuppressWarnings("unchecked")
			T[] r = (T[]) Array.newInstance(type, s.size());
			s.toArray(r);
			return r;
		}
	}
	
	public <T> int getNumIndividuals(Class<T> type) {
		LinkedList<Object> s = individuals.get(type);
		if (s == null || s.isEmpty()) return 0;
		else return s.size();
	}
	
	/* Keys study **/
	
	HashSet<Object> keySet = new HashSet<>();
	
	public boolean addKey(Object key) {
		return keySet.add(key);
	}
	
	public boolean removeKey(Object key) {
		return keySet.remove(key);
	}
	
	public boolean hasKey(Object key) {
		return keySet.contains(key);
	}
	
	public void clearKeys() {
		keySet.clear();
	}
	
	/* Counter study **/
	
	public void clearCounters() {
		counters.clear();
	}
	
	HashMap<Object, Integer> counters = new HashMap<>();
	
	public int modifyCounter(Object counterKey, int value) {
		int newVal = counters.getOrDefault(counterKey, 0) + value;
		counters.put(counterKey, newVal);
		return newVal;
	}
	
	public int getCounterValue(Object counterKey) {
		return counters.getOrDefault(counterKey, 0);
	}

	
	/****************/
	
	protected InstanceList list;
	
	/**
	 * See how to fill it in the standard implementation of this abstract class : {@link #init()}.
	 */
	protected Pause pause;
	
	@Override
	public final void init() {
		list = new TreeInstanceList();
		pause = new Pause(this, list);
		me = this;

		// Call specific init.
		init2();
	}

	protected abstract void init2();

	@Override
	public final void dispose(boolean isGLThread) {
		me = null;
		// Specific dispose
		dispose2(isGLThread);
		
		// Do not forget these :
		Disposable.dispose(list, isGLThread);
	}
	
	/**
	 * Custom dispose function. Called by {@link #dispose(boolean)}.
	 */
	protected void dispose2(boolean isGLThread) {}

	// Standard implementations.
	
	@Override
	public CoreParams getCoreParams() {
		return new CoreParams(60, 30, 32f, new Dimension(width(), height()), true, false);
	}
	
	/**<i>Override at wish.</i>*/
	public int width() { return 864; }
	/**<i>Override at wish.</i>*/
	public int height() { return 486; }
	
	@Override
	public void step() {
		list.step();
		if (!isPaused()) {
			sixtystage = (byte) ((sixtystage + 1) % 60);
			fourstage = (byte) ((fourstage + 1) % 4);
			blink = (byte) ((blink + 1) % 2);
			currentStep++;
		}
	}
	
	@Override
	public void render() {
		list.render();
	}
	
	@Override
	public final PauseManager getPauseManager() {
		return pause;
	}
	
	public float getInterp() {
		return isPaused() ? 1f : BogusCore.getInterp();
	}
	
}
