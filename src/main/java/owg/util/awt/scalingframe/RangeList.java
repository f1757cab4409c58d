/*
 * Maps a number to the highest-priority object whose inclusive range [min, max] contains it.
 * Adding or removing ranges discards a cached, sorted list of boundary nodes, and the next lookup
 * rebuilds it. Each boundary lists every range covering that point, in descending priority. A
 * lookup finds the boundary interval holding the value and returns the first range in that node's
 * list that also contains the value.
 */
package owg.util.awt.scalingframe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class RangeList<T> {

	/**
	 * A distinct range endpoint. The ranges in its list cover this point, so they also cover the
	 * gap up to the next boundary unless they end exactly here.
	 */
	class Node implements Comparable<Node> {
		double value;
		LinkedList<Range> after = new LinkedList<Range>();

		public Node(double value) {
			this.value = value;
		}

		@Override
		public int compareTo(Node other) {
			return Double.compare(value, other.value);
		}

		public String toString()
		{
			return "Node(" + value + "," + after.size() + ")";
		}
	}

	class Range {

		double min;
		double max;
		T object;
		T ret = null;
		double priority;

		public Range(double min, double max, T object, double priority) {
			this.min = min;
			this.max = max;
			this.priority = priority;
			this.object = object;
		}

		@Override
		public String toString() {
			return "[" + min + "-" + max + "] " + object + "^"
					+ priority;
		}
	}

	ArrayList<Range> ranges = new ArrayList<Range>();
	ArrayList<Node> boundaries = null;

	public void add(double min, double max, T object, double priority) {
		ranges.add(new Range(min, max, object, priority));
		boundaries = null;
	}

	public int remove(T object) {
		int count = 0;
		Iterator<Range> it = ranges.iterator();
		while (it.hasNext()) {
			// Matches by equals on the stored object, so every range holding an equal object is
			// removed.
			if (it.next().object.equals(object)) {
				it.remove();
				count++;
			}
		}
		if (count > 0) {
			boundaries = null;
		}
		return count;
	}

	public T get(double value) {
		int i = index(value);
		if (i == -1) {
			return null;
		}
		for (Range r : boundaries.get(i).after) {
			// The value is checked again because a range listed at this node may end exactly at
			// it. For example, with [0,10] at priority 1 and [7.5,7.5] at priority 100, get(9)
			// lands on node 7.5, skips [7.5,7.5] and returns the [0,10] object.
			if (value >= r.min && value <= r.max) {
				return r.object;
			}
			i++;
		}
		return null;
	}
	
	/**
	 * Self-check of the lookup rules. The asserts run only when assertions are enabled with -ea;
	 * otherwise it just prints OK.
	 */
	public static void main(String[] args)
	{
		RangeList<String> r = new RangeList<String>();
		r.add(0, 10, "abbab", 1);
		r.add(2, 5, "quppe", 3);
		r.add(4, 7, "sdafp", 2);
		r.add(7.5, 7.5, "kaows", 100);
		
		String s;
		assert (s = r.get(-1)) == null : s;
		assert (s = r.get(0)).equals("abbab") : s;
		assert (s = r.get(2)).equals("quppe") : s;
		assert (s = r.get(5)).equals("quppe") : s;
		assert (s = r.get(7)).equals("sdafp") : s;
		assert (s = r.get(7.5)).equals("kaows") : s;
		assert (s = r.get(9)).equals("abbab") : s;
		assert (s = r.get(11)) == null : s;
		
		System.out.println("OK.");
	}

	protected int index(double value) {
		if (boundaries == null) {
			// The cache is rebuilt lazily. The set drops duplicate endpoints so each value gets
			// one node.
			HashSet<Double> values = new HashSet<Double>();
			boundaries = new ArrayList<Node>();
			for (Range r : ranges) {
				if (values.add(r.min)) {
					boundaries.add(new Node(r.min));
				}
				if (values.add(r.max)) {
					boundaries.add(new Node(r.max));
				}
			}
			for (Node n : boundaries) {
				for (Range r : ranges) {
					// A node collects the ranges that contain it. Equal priorities keep insertion
					// order because Collections.sort is stable.
					if (n.value >= r.min && n.value <= r.max) {
						n.after.add(r);
					}
				}
				// Highest priority first.
				Collections.sort(n.after, new Comparator<Range>() {
					@Override
					public int compare(Range o1, Range o2) {
						return Double.compare(o2.priority, o1.priority);
					}
				});
			}
			Collections.sort(boundaries);
		}
		if (boundaries.isEmpty()) {
			return -1;
		}
		Node curr, next = boundaries.get(0);
		// Linear scan of the sorted boundaries for the half-open interval [curr, next) holding the
		// value. With a single boundary the loop is skipped and only an exact match succeeds.
		// Values below the first boundary or above the last return -1.
		for (int i = 0; i < boundaries.size() - 1; i++) {
			curr = next;
			next = boundaries.get(i + 1);
			if (value >= curr.value && value < next.value) {
				return i;
			}
		}
		// Ranges are inclusive, so the highest boundary itself is still covered.
		if (value == next.value) {
			return boundaries.size() - 1;
		}
		return -1;
	}
}
