/*
 * Names the five tags FANCY, TRASHY, CUTE, WORMS and SIMPLE.
 */
package mini.ads;

public enum Tag { FANCY, TRASHY, CUTE, WORMS, SIMPLE }
