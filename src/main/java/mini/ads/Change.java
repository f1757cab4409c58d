package mini.ads;

/**
 * A new value for a drawing, sent by a property.
 */
public class Change {
	public final ChangeType type;
	public final Object value;
	
	public Change(ChangeType type, Object value) {
		this.type = type;
		this.value = value;
	}
}
