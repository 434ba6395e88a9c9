/*
 * Starts the game in a 1280 × 720 LWJGL3 window, passing null for all four platform handlers of
 * FormulaRacingMain.
 */
package pl.talvolor.formularacing.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import pl.talvolor.formularacing.FormulaRacingMain;

/**
 * Desktop start. There are no platform services here: the handler adapters turn the null
 * handlers into no-ops.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Formula Racing");
		config.setWindowedMode(1280, 720);
		new Lwjgl3Application(new FormulaRacingMain(null, null, null, null), config);
	}
}
