/*
 * Kinds of value a Change carries into Drawing.receiveChange.
 */
package mini.ads;

public enum ChangeType { FONT_SIZE, STRING }
