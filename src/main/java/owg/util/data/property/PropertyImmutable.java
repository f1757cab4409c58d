/*
 * Declares read access to a typed value, a cast to that type, and the type itself.
 */
package owg.util.data.property;

public interface PropertyImmutable<T> {

	public T get();

	public T cast(Object o);

	public Class<T> getType();

}
