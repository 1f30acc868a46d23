/*
 * Immutable pair of two values of any types, set once by the constructor; nulls are accepted.
 */
package pl.com.galmelix.util;

/** A pair of values. */
public class Tupple<A, B> {

	private final A value1;
	private final B value2;

	public Tupple(A value1, B value2) {
		this.value1 = value1;
		this.value2 = value2;
	}

	public A getValue1() {
		return value1;
	}

	public B getValue2() {
		return value2;
	}
}
