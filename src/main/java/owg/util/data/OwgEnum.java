package owg.util.data;

/**
 * Base of an enum-like class whose values are its static final instances.
 */
public abstract class OwgEnum<E extends OwgEnum<E>> {
	public final String name;
	/** The flag the subclass passes; nothing in the tree reads it. */
	public final boolean flag;

	protected OwgEnum(String name, boolean flag) {
		this.name = name;
		this.flag = flag;
	}

	@Override
	public String toString() {
		return name;
	}
}
