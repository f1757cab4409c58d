package mini.mail;

/**
 * A hop repeated every period steps: y leaves 0 with the speed, gravity pulls it back and it rests
 * at 0 until the next hop. A negative speed hops upward on screen.
 */
public class Bounce
{
	private final int speed, gravity, period;
	private int timer = 0;
	private double vspeed = 0;
	public double y = 0;

	public Bounce(int speed, int gravity, int period)
	{
		this.speed = speed;
		this.gravity = gravity;
		this.period = period;
	}

	public void step()
	{
		if (timer++ % period == 0)
			vspeed = speed;
		y += vspeed;
		// Back at rest once y crosses 0 against the hop's direction.
		if (y * speed <= 0)
		{
			y = 0;
			vspeed = 0;
		}
		else
			vspeed += Math.signum(-speed) * gravity;
	}
}
