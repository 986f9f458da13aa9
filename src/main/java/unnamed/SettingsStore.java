package unnamed;

/**
 * Keeps the music choice in its own record store, so it holds after a restart. Music is on until
 * the player turns it off.
 */
public final class SettingsStore {
	private static SettingsStore instance;
	private SaveSlot store = new SaveSlot("HyS60Set", 1);
	private boolean musicOn;

	public static SettingsStore getInstance() {
		if (instance == null) {
			instance = new SettingsStore();
		}
		return instance;
	}

	private SettingsStore() {
		byte[] data = store.read(1);
		musicOn = data == null || data.length == 0 || data[0] != 0;
	}

	public boolean isMusicOn() {
		return musicOn;
	}

	public void setMusicOn(boolean on) {
		if (on != musicOn) {
			musicOn = on;
			store.write(new byte[] { (byte) (on ? 1 : 0) }, 1);
		}
	}
}
