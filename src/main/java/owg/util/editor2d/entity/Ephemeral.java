package owg.util.editor2d.entity;

/**
 * Marks an entity that lives only while a map plays: it is never saved, and it is destroyed with
 * the map.
 */
public interface Ephemeral {
}
