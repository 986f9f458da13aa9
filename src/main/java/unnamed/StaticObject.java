package unnamed;

/**
 * A map object that stays where it is (map object type 0).
 */
public class StaticObject extends GameObject {
	public StaticObject(TileMap map) {
		super(map);
	}
}
