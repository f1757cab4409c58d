/*
 * Adds listener registration to read access, with each listener paired with a Referencer; removing
 * one returns a boolean result.
 */
package owg.util.data.property;

import owg.util.data.Referencer;

public interface PropertyReadOnly<T> extends PropertyImmutable<T> {

	public void addListener(Referencer r, PropertyListener<? super T> listener);

	public boolean removeListener(Referencer r, PropertyListener<T> listener);

}
