package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One screen shown by AppDisplay: it draws itself and runs its frame in render, takes the keys in
 * onKeyEvent, is told in onHide when the display is taken away, and reports in isHidden that it is
 * done (a sub-screen) or must give way (the game screen).
 */
public interface Screen {
	void render(Graphics g);

	void onKeyEvent(KeyQueue keys);

	void onHide();

	boolean isHidden();

	void setHidden(boolean hidden);
}
