package mini.pet.scene;

import java.io.Serializable;

import owg.util.data.KryoInstance;

/**
 * One step of a scene. The default is 500 duration, sound 0 and no props. Array order is render
 * order, so the last prop draws on top.
 */
public class Frame implements Serializable {

	private static final long serialVersionUID = 2395785144139564781L;

	public int duration;

	public byte sound;

	public boolean popRunnable;

	public Prop[] props;

	public Frame() {
		this(500, (byte) 0, false, new Prop[0]);
	}

	private Frame(int duration, byte sound, boolean popRunnable, Prop[] props) {
		this.duration = duration;
		this.sound = sound;
		this.popRunnable = popRunnable;
		this.props = props;
	}

	/** Move the prop at provided index up one in render order, if not already at top */
	public int bringForward(int prop) {
		if (prop < props.length - 1)
			return swap(prop, prop + 1);
		return prop;
	}

	/** Move the prop at provided index to top of render order */
	public int bringToFront(int prop) {
		// Swaps rather than shifts, so the prop at the end takes this prop's old slot.
		return swap(prop, props.length - 1);
	}
	
	/** Move the prop at provided index down one in render order, if not already at bottom */
	public int sendBackward(int prop) {
		if (prop > 0)
			return swap(prop, prop - 1);
		return prop;
	}

	/** Move the prop at provided index to bottom of render order */
	public int sendToBack(int prop) {
		return swap(prop, 0);
	}

	/**
	 * Returns the prop's new index. An index outside props throws.
	 */
	private int swap(int source, int target) {
		Prop tmp = props[source];
		props[source] = props[target];
		props[target] = tmp;
		return target;
	}
	
	public Frame duplicate() {
		Prop[] temp = new Prop[props.length];
		for (int i = 0; i < props.length; i++) {
			// Each prop is copied through Kryo, so editing the duplicate leaves this frame's props
			// unchanged.
			temp[i] = KryoInstance.kryo(null).copy(props[i]);
		}
		return new Frame(duration, sound, popRunnable, temp);
	}

}
