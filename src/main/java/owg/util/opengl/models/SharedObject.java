package owg.util.opengl.models;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A GL buffer shared by models made from one another, with a count of its users. It starts with
 * one user, no GL name (-1) and a pending upload.
 */
public class SharedObject {
	public int obj = -1;
	public boolean outdated = true;
	private final AtomicInteger users = new AtomicInteger(1);

	public void increment() {
		users.incrementAndGet();
	}

	/**
	 * Removes a user and returns how many are left.
	 */
	public int decrementAndGet() {
		return users.decrementAndGet();
	}
}
