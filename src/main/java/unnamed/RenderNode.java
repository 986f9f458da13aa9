package unnamed;

/**
 * Something drawn in the level's node list, ordered by layer and then by its feet (posY).
 */
public class RenderNode {
	public int layer;
	public int nodeId;
	public int posX;
	public int posY;
}
