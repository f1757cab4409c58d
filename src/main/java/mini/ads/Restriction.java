/*
 * Names the two restrictions, MINIMALISM and MAXIMALISM; it holds nothing else.
 */
package mini.ads;

public enum Restriction { MINIMALISM, MAXIMALISM }
