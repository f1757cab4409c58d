/*
 * Checked exception Thumbs raises for requests made before selectAllFeedback has succeeded.
 */
package thumbs;

class NoDataException extends Exception {
	private static final long serialVersionUID = -3366794257865584136L;
}
