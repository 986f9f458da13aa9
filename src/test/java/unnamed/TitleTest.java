package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TitleTest {
	@Test
	public void startReachesTitleMenu() {
		GameHarness.start();
		MainScene title = (MainScene) AppDisplay.getInstance().currentScreen;
		GameHarness.frames(12);
		assertEquals(12, title.state);
		GameHarness.press(48);
		assertEquals(2, title.state);
		assertSame(title, AppDisplay.getInstance().currentScreen);
	}
}
