package unnamed;

/**
 * The figures of a fighter: life, mana, experience, level (zero-based) and rage (full at 60).
 */
public class Actor extends GameObject {
	public int hp;
	public int maxHp;
	public int mp;
	public int maxMp;
	public int exp;
	public int maxExp;
	public int level;
	public int rage;
	public int direction;
}
