package audio;

/**
 * One playable sound. A clone plays the same sound on its own, with its own settings; dispose it
 * when done.
 */
public abstract class Clip implements Cloneable {
	/** The sound's name: its file name less extension. */
	public final String name;
	double[] position, velocity;
	double volume = 1, pitch = 1;
	boolean looping;
	/** Copies made by Audio.play and loop: freed when they end or stop. */
	boolean oneShot;

	Clip(String name) {
		this.name = name;
	}

	/** Plays from the start (again, if playing), or resumes where pauseAll left it. */
	public void play() {
		Audio.audio.activate(this);
		start();
	}

	/** Stops and rewinds. */
	public void stop() {
		halt();
		if (oneShot) {
			Audio.audio.deactivate(this);
			dispose();
		}
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
		apply();
	}

	/** Places the sound at position (null: at the listener, as is) and sets its volume. */
	public void setPosition(double[] position, double volume) {
		this.position = position == null ? null : position.clone();
		this.volume = volume;
		apply();
	}

	/** Sets the velocity (null: still) and the pitch: the playback speed, 1 as recorded. */
	public void setSpeed(double[] velocity, double pitch) {
		this.velocity = velocity == null ? null : velocity.clone();
		this.pitch = pitch;
		apply();
	}

	@Override
	public Clip clone() {
		try {
			Clip c = (Clip) super.clone();
			c.oneShot = false;
			return c;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/** Frees what this copy holds. The sound itself stays loaded. */
	public abstract void dispose();

	/** Frees this and the sound's data: for Audio.delete. */
	void release() {
		dispose();
	}

	abstract void start();

	abstract void halt();

	abstract void pause();

	abstract boolean isPlaying();

	abstract boolean isPaused();

	/** Hands the settings to the backend. */
	abstract void apply();
}
