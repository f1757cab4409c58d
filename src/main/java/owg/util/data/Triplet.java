/*
 * Groups three public, mutable values; equality stays object identity.
 */
package owg.util.data;

/**
 * Three mutable values.
 */
public class Triplet<A, B, C> {
	public A a;
	public B b;
	public C c;

	public Triplet(A a, B b, C c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}
}
