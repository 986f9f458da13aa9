package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays the music tracks /res/sound/N.wav. Where the device has no sound the failure is caught and
 * the game goes on silently; the track index is still remembered.
 */
public final class MusicPlayer {
	private Player player;
	private int track = -1;
	private boolean playing;

	public void play(int track, int loops) {
		stop();
		this.track = track;
		playing = true;
		try {
			InputStream in = MidletHost.class.getResourceAsStream("/res/sound/" + track + ".wav");
			player = Manager.createPlayer(in, "audio/x-wav");
			player.setLoopCount(loops);
			player.start();
		} catch (Throwable e) {
			player = null;
		}
	}

	public void stop() {
		playing = false;
		if (player != null) {
			try {
				player.stop();
				player.close();
			} catch (Throwable e) {
			}
			player = null;
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	public int getTrack() {
		return track;
	}

	public void setVolume(int level) {
		try {
			((VolumeControl) player.getControl("VolumeControl")).setLevel(level);
		} catch (Throwable e) {
		}
	}
}
