package unnamed;

/**
 * Counts the secret key sequence on the about page: 1, 3, 7, 9 (keys 1024, 4096, 32768, 131072).
 * getCount is the number of keys still missing; a wrong key starts the count over.
 */
public final class Ticker {
	private static final int[] SEQUENCE = { 1024, 4096, 32768, 131072 };
	private static int matched;
	private static int lastState;

	public static void reset() {
		matched = 0;
		lastState = 0;
	}

	public static void update(int keyState) {
		if (keyState != lastState && keyState != 0 && matched < SEQUENCE.length) {
			if (keyState == SEQUENCE[matched]) {
				matched++;
			} else if (keyState == SEQUENCE[0]) {
				matched = 1;
			} else {
				matched = 0;
			}
		}
		lastState = keyState;
	}

	public static int getCount() {
		return SEQUENCE.length - matched;
	}
}
