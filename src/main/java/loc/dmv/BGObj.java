/*
 * Background layers that can be switched on over the outside scenery.
 */
package loc.dmv;

public enum BGObj { INSIDE }
