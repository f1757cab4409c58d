package mini.drum;

/**
 * How the HUD takes the arrow keys: not at all, as free drumming matched against the songs known,
 * or as the lesson song repeated note by note.
 */
public enum InputType { NONE, FREE, REPEAT }
