package mini.textbogus;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * One game's progress. Each Place class has one instance per game, made on first use.
 */
public class State {
	public Place currentLocation, lastLocation;
	/** Starts with the hidden items (no description) that input may always refer to, and the lighter. */
	public ArrayList<Item> inventory = new ArrayList<>();
	public HashSet<Goal> goals = new HashSet<>();
	public int errorCount;

	private HashMap<Class<? extends Place>, Place> places = new HashMap<>();
	/** Keyed by CounterInfo.key, in order of first change. */
	private LinkedHashMap<String, Integer> counters = new LinkedHashMap<>();
	private HashMap<String, CounterInfo> counterInfos = new HashMap<>();

	public State(Class<? extends Place> start) {
		inventory.add(Item.INVENTORY);
		inventory.add(Item.CREDITS);
		inventory.add(Item.BODY);
		inventory.add(Item.LIGHTER);
		currentLocation = instance(start);
	}

	public <T extends Place> T instance(Class<T> type) {
		Place p = places.get(type);
		if (p == null) {
			try {
				p = type.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException("Cannot make place " + type, e);
			}
			places.put(type, p);
		}
		return type.cast(p);
	}

	public int getCounterValue(CounterInfo counter) {
		return counters.getOrDefault(counter.key, 0);
	}

	/**
	 * Returns the new value.
	 */
	public int modifyCounter(CounterInfo counter, int amount) {
		counterInfos.put(counter.key, counter);
		return counters.merge(counter.key, amount, Integer::sum);
	}

	public void printAchievements(PrintStream out) {
		for (Goal g : Goal.values()) {
			if (goals.contains(g)) {
				out.println(g.text);
			}
		}
		for (String key : counters.keySet()) {
			CounterInfo c = counterInfos.get(key);
			out.println(c.prefix + counters.get(key) + c.suffix + ".");
		}
	}
}
