package owg.util.data;

/**
 * Owns listener registrations: a property drops the listeners added under a referencer once the
 * referencer itself is no longer reachable.
 */
public class Referencer {
}
