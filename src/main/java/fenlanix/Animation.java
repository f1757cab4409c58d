/*
 * Plays a frame sequence made of an optional intro list followed by a loop list, moving forward
 * one tick per step call. Progress grows by speed each step, and the animation moves to the next
 * Subimage once progress reaches that frame's duration. On each frame change, the image index and
 * the horizontal scale are copied out for getSubimage and getXscale; the scale is skipped when the
 * frame holds XSC_UNCHANGED. Once the intro ends, playback switches to the loop and never returns
 * to the intro.
 */
package fenlanix;

import java.util.ArrayList;

public class Animation
{
	public static final int XSC_UNCHANGED = 9000;
	
	private final ArrayList<Subimage> intro, loop;
	private float xscale = 1;
	private int image = 0;
	private float speed = 1;
	
	private boolean playingIntro = true;
	private int current = 0;
	private float currentProgress = 0;

	private boolean toLoop = true;
	
	/**
	 * Returns animation from given info objects
	 */
	public Animation(Subimage... animation)
	{
		this(Animation.animationFromArray(animation));
	}
	
	/**
	 * Returns animation from given info objects
	 */
	public Animation(ArrayList<Subimage> animation)
	{
		this(new ArrayList<Subimage>(), animation);
	}

	public Animation(Animation intro, Animation loop)
	{
		// Takes the loop list of each Animation, because the one-list constructors put their
		// frames there.
		this(intro.loop, loop.loop);
	}
	
	/** Returns animation with intro before loop (use an empty intro to leave it out) */
	public Animation(ArrayList<Subimage> intro, ArrayList<Subimage> loop)
	{
		this.intro = intro;
		this.loop = loop;
		
		// An empty intro starts straight on the loop. The loop list must not be empty, since
		// currentStatus reads its first frame.
		playingIntro = intro.size() > 0;
		currentStatus();
	}
	
	public void step()
	{
		ArrayList<Subimage> list = getAnimation();
		
		if (currentProgress >= list.get(current).frameDuration)
		{
			if (playingIntro)
			{
				if (current+1 >= list.size())
				{
					current = 0;
					playingIntro = false;
					list = getAnimation();
				}
				else
					current++;
			}
			else if (current+1 >= list.size())
			{
				// Without looping, the last frame stays current and its progress keeps resetting.
				if (toLoop) current = 0;
			}
			else
				current++;
			
			currentProgress = 0;
			currentStatus();
		}
		
		currentProgress += speed;
	}
	
	private void currentStatus()
	{
		Subimage s = getAnimation().get(current);
		float xs = s.xscale;
		if (xs != XSC_UNCHANGED)
			xscale = xs;
		image = s.subimage;
	}
	
	private ArrayList<Subimage> getAnimation()
	{
		if (playingIntro) return intro;
		return loop;
	}
	
	private static ArrayList<Subimage> animationFromArray(Subimage[] array)
	{
		ArrayList<Subimage> list = new ArrayList<>();
		for (Subimage s : array)
			list.add(s);
		return list;
	}
	
	public float getXscale()
	{
		return xscale;
	}
	
	public int getSubimage()
	{
		return image;
	}

	public void setSpeed(float spd)
	{
		this.speed = spd;
	}
	
	/**
	 * If true, at end of loop, animation will restart at beginning. Default: true
	 */
	public void setLooping(boolean toLoop)
	{
		this.toLoop = toLoop;
	}
	
	public void reset()
	{
		current = 0;
		currentProgress = 0;
		playingIntro = intro.size() > 0;
		currentStatus();
	}
}
