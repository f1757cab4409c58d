package owg.util.data.property;

/**
 * Told after a property's value changed.
 */
public interface PropertyListener<T> {
	public void valueChanged(PropertyReadOnly<? extends T> property, T oldValue, T newValue);
}
