/*
 * Checked exception Thumbs raises when an insert reply doesn't start with "0".
 */
package thumbs;

class InsertThumbException extends Exception {
	private static final long serialVersionUID = -184085632653286555L;
}
