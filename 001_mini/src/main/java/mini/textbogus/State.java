package mini.textbogus;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;

public class State {
	public Place currentLocation, lastLocation;
	public ArrayList<Item> inventory;
	public HashSet<Goal> goals;
	public int errorCount;
	public State(Class<? extends Place> start) { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
	public <T extends Place> T instance(Class<T> type) { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
	public int getCounterValue(CounterInfo counter) { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
	public int modifyCounter(CounterInfo counter, int amount) { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
	public void printAchievements(PrintStream out) { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
}
