package owg.util.data.property;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import owg.util.data.Referencer;

/**
 * A typed value that is set through an optional filter and tells its listeners about changes.
 */
public class Property<T> implements PropertyReadOnly<T> {
	private final PropertyFilter<T> filter;
	private final Class<T> type;
	private T value;
	/** Listeners by owner; an owner that is collected takes its listeners with it. */
	private final Map<Referencer, List<PropertyListener<? super T>>> listeners = new WeakHashMap<>();

	/** The type is the value's class, so the value must not be null. */
	public Property(T value) {
		this((PropertyFilter<T>) null, value);
	}

	public Property(Class<T> type, T value) {
		this(null, type, value);
	}

	/** The type is the value's class, so the value must not be null. */
	@SuppressWarnings("unchecked")
	public Property(PropertyFilter<T> filter, T value) {
		this(filter, (Class<T>) (value instanceof Enum<?> e ? e.getDeclaringClass() : value.getClass()), value);
	}

	/** filter may be null: then every value is stored as set. */
	public Property(PropertyFilter<T> filter, Class<T> type, T value) {
		this.filter = filter;
		this.type = type;
		this.value = value;
	}

	@Override
	public T get() {
		return value;
	}

	/** Stores what the filter makes of v, then tells the listeners if that differs from before. */
	public void set(T v) {
		final T old = value;
		value = filter == null ? v : filter.filter(this, old, v);
		if (old == null ? value != null : !old.equals(value)) {
			for (List<PropertyListener<? super T>> list : new ArrayList<>(listeners.values()))
				for (PropertyListener<? super T> l : new ArrayList<>(list))
					l.valueChanged(this, old, value);
		}
	}

	@Override
	public T cast(Object o) {
		return type.cast(o);
	}

	@Override
	public Class<T> getType() {
		return type;
	}

	@Override
	public void addListener(Referencer r, PropertyListener<? super T> listener) {
		listeners.computeIfAbsent(r, k -> new ArrayList<>()).add(listener);
	}

	@Override
	public boolean removeListener(Referencer r, PropertyListener<T> listener) {
		final List<PropertyListener<? super T>> list = listeners.get(r);
		return list != null && list.remove(listener);
	}
}
