package unnamed;

/**
 * Text metrics, the music player and the start-up loader shared by all screens.
 */
public final class Ui {
	public static int fontHeight;
	public static int offsetX;
	public static MusicPlayer music;

	/**
	 * Loads one batch per frame: ticks 1 to 5 are the BattleScreen stages, tick 6 the music. True
	 * on the frame everything is loaded.
	 */
	public static boolean loadStep(int tick) {
		if (tick >= 1 && tick <= 5) {
			BattleScreen.loadStage(tick);
		} else if (tick == 6) {
			music = new MusicPlayer();
		}
		return tick >= 9;
	}
}
