/*
 * Stores a named, serializable set of numeric stats plus an unlocked flag; any missing key reads
 * as 0.0.
 */
package world;

import java.io.Serializable;
import java.util.HashMap;

public class Stats implements Serializable
{
	private static final long serialVersionUID = 7301620307315877226L;
	
	public static final String LOADED = "loaded";
	public static final String THUMBS = "thumbs";
	
	public String name;
	public boolean unlocked;
	
	private HashMap<String, Double> data;
	
	public Stats(String name)
	{
		this.unlocked = false;
		this.data = new HashMap<String, Double>();
		this.name = name;
	}
	
	public void load(Stats s)
	{
		this.name = s.name;
		this.unlocked = s.unlocked;
		// The map is shared with s, not copied, and THUMBS is then clamped to -1, 0 or 1.
		this.data = s.data;
		this.set(THUMBS, Math.signum(this.get(THUMBS)) );
	}
	
	public int getAndSetThumbs(int newThumbsValue)
	{
		// Only the sign is kept: 5 becomes 1 and -3 becomes -1.
		newThumbsValue = (int) Math.signum(newThumbsValue);
		int oldThumbsValue = (int) this.get(Stats.THUMBS);
		this.set(Stats.THUMBS, newThumbsValue);		
		return oldThumbsValue;
	}
	
	public double get(String key)
	{
		return this.data.getOrDefault(key, 0.0);
	}
	
	public void set(String key, double value)
	{
		this.data.put(key, value);
	}
	
	public boolean setIfGreater(String key, double value)
	{
		// A missing key counts as 0, so a new key with a negative value is not stored.
		if (value > this.get(key))
		{
			this.set(key, value);
			return true;
		}
		return false;
	}
}
