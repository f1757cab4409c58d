package owg.util.data.property;

/**
 * Decides the value a property stores when newValue is set: returns it, a changed value, or
 * oldValue to refuse the change.
 */
public interface PropertyFilter<T> {
	public T filter(Property<T> property, T oldValue, T newValue);
}
