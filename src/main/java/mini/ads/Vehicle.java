package mini.ads;

/**
 * A car driving along the Highway's road (the y axis). On the first level the cars race past;
 * later the traffic crawls backwards.
 */
public class Vehicle {
	/** Beyond this distance from the camera's stretch of road a car is done. */
	private static final double END = 2000;
	
	private final double x, speed;
	private double y;
	private final int level;
	
	public Vehicle(double x, double y, double speed, int level) {
		this.x = x;
		this.y = y;
		this.speed = speed;
		this.level = level;
	}
	
	/** @return whether the car has left the road. */
	public boolean step() {
		this.y += this.speed;
		return Math.abs(this.y)>END;
	}
	
	public void render() {
		// Each level's cars are a little bigger
		Ads.me.CAR.render(this.x-20, this.y, 52, Highway.SCALE*(1+0.1*this.level));
	}
}
