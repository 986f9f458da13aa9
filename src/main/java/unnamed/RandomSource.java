/*
 * Draws shared random ints from 0 to bound-1 (shift drops the sign).
 */
package unnamed;

import java.util.Random;

public final class RandomSource {
	private static Random random = new Random();

	public static int nextInt(int bound) {
		return (random.nextInt() >>> 1) % bound;
	}
}
