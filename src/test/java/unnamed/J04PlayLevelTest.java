package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** J4: the level is drawn, the player walks, faces and animates, walls and objects block, the view follows. */
public class J04PlayLevelTest {
	/** The colour at the middle of the player's sprite on screen. */
	static int playerColour() {
		World p = Play.player();
		return Play.pixels(p.posX - TileMap.scrollX, p.posY - TileMap.scrollY - 12, p.posX - TileMap.scrollX + 1, p.posY - TileMap.scrollY - 11)[0];
	}

	@Test
	public void walkAroundTheVillage() {
		Play.newGame();
		GameHarness.frames(15); // the opening scene's black bars go
		World p = Play.player();
		assertEquals(37, p.posX);
		assertEquals(300, p.posY);
		assertEquals("view inside the map", 0, TileMap.scrollX);
		assertEquals("view centred on the player", 300 - 101, TileMap.scrollY);
		assertTrue("background", Play.shows(0x78a850, 0, 0, 320, 202));
		assertTrue("a house", Play.shows(0x8a5a2a, 0, 0, 320, 202));
		assertTrue("HUD life bar full", Play.shows(0xef743e, 84, 213, 88, 214));
		int standing = playerColour();
		assertEquals("the player, facing down", 0xd08020, standing);
		// hold the right arrow: the player walks, animating
		GameHarness.canvas().keyPressed(Play.RIGHT);
		Set<Integer> walking = new HashSet<Integer>();
		for (int i = 0; i < 8; i++) {
			GameHarness.frames(1);
			walking.add(playerColour());
		}
		GameHarness.canvas().keyReleased(Play.RIGHT);
		GameHarness.frames(2);
		assertEquals("a step each frame until the frame after the release", 37 + 9 * 3, p.posX);
		assertEquals(2, p.direction);
		assertTrue("walking animates", walking.size() >= 2);
		assertNotEquals("faces right", standing, playerColour());
		Play.press(Play.UP, 10);
		assertEquals(270, p.posY);
		assertEquals(3, p.direction);
		Play.press(Play.LEFT, 20);
		assertEquals("the west wall stops the player", 22, p.posX);
		assertEquals(1, p.direction);
		Play.press(Play.RIGHT, 36);
		Play.press(Play.UP, 60);
		assertEquals(130, p.posX);
		assertEquals("the house stops the player", 135, p.posY);
		GameHarness.frames(30);
		assertEquals("the view follows up", p.posY - 101, TileMap.scrollY, 2);
		assertEquals(0, TileMap.scrollX);
	}
}
