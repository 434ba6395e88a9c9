/*
 * Walks through the main menu buttons: options and back, the service buttons that change nothing
 * here, and quit with its No and Yes answers.
 */
package pl.talvolor.formularacing.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static pl.talvolor.formularacing.HeadlessGame.*;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;

public class MainMenuTest {

	@Test
	public void menuButtonsOpenTheirScreensServiceButtonsStayAndQuitAsksThenExits() throws Exception {
		startToMainMenu();
		click("options");
		waitFor(OptionsScreen.class, 5);
		click("back");
		MainMenuScreen menu = waitFor(MainMenuScreen.class, 5);

		// Without Play Games and sharing on the desktop these do nothing.
		click("leaderboard");
		click("achievements");
		click("share");
		sleep(0.2f);
		// The same screen object is still shown, and no dialog has opened.
		assertSame(menu, screen());
		assertNull(find(Dialog.class));

		click("quit");
		assertEquals("QUIT", find(Dialog.class).getTitleLabel().getText().toString());
		// No closes the quit dialog and leaves the menu in place.
		click(textButton("      No      "));
		sleep(0.5f);
		assertSame(menu, screen());
		click("quit");
		click(textButton("     Yes     "));
		// Yes must end the application within the limit of 5.
		assertTrue(exited(5));
	}
}
