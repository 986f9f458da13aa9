package unnamed;

/**
 * The player's journey: the highest area level reached.
 */
public class PlayerWorld extends Engine {
	public int levelReached;
}
