/*
 * Drives the multiplayer screens through the headless game helpers after startToMainMenu has run
 * once for the class. The first test swaps a Mockito BluetoothManager into the static
 * FormulaRacingMain field to act as a server with a connected client, then checks that getDevice
 * is no longer called once Next has moved on to the car choice. The second test checks that a
 * client's waiting dialog is added to the stage, and its text changed, only on the render thread.
 */
package pl.talvolor.formularacing.screen;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.after;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static pl.talvolor.formularacing.HeadlessGame.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import pl.talvolor.formularacing.FormulaRacingMain;
import pl.talvolor.formularacing.handlers.BluetoothManager;
import pl.talvolor.formularacing.miscs.enums.GameContext;

public class MultiplayerTest {

	@BeforeClass
	public static void startGame() throws Exception {
		startToMainMenu();
	}

	@Test
	public void theServerStopsPollingItsClientOnceNextLeavesForTheCarChoice() throws Exception {
		// Kept so the finally block can put the real manager back even when an assertion fails,
		// since the field is static and later tests share it.
		BluetoothManager absent = FormulaRacingMain.bluetoothManager;
		BluetoothManager bluetooth = mock(BluetoothManager.class);
		when(bluetooth.startServer()).thenReturn(true);
		when(bluetooth.isConnected()).thenReturn(true);
		when(bluetooth.getDevice()).thenReturn("Peer");
		FormulaRacingMain.bluetoothManager = bluetooth;
		try {
			open(new MultiplayerScreen(game, null));
			click("startServer");
			until(() -> texts().contains("Client connected."), 5);
			click("next");
			waitFor(SelectCarScreen.class, 5);
			// The poll that was running when Next came ends within its one-second delay.
			sleep(1.5f);
			// Clearing drops the calls made while connecting and leaving, so the check below
			// counts only calls in the following 2.5 seconds.
			clearInvocations(bluetooth);
			verify(bluetooth, after(2500).never()).getDevice();
		} finally {
			FormulaRacingMain.bluetoothManager = absent;
		}
	}

	@Test
	public void aClientsWaitingDialogIsShownAndCountedOnTheRenderThread() throws Exception {
		open(new SelectCarScreen(game, GameContext.MULTIPLAYER_CLIENT));
		// While the render thread is busy, the waiting thread leaves the stage alone.
		assertEquals(0, (int) run(() -> {
			click("go");
			Thread.sleep(1500);
			return all(Dialog.class).size();
		}));
		until(() -> texts().contains("Waiting for other players..."), 5);
		Label label = all(Label.class).stream().filter(l -> l.getText().toString().contains("Waiting for other players")).findFirst().get();
		// The label is read twice, 1.5 s apart, inside one run; equal texts show that nothing
		// rewrites it off the render thread meanwhile.
		String[] texts = run(() -> {
			String text = label.getText().toString();
			Thread.sleep(1500);
			return new String[] { text, label.getText().toString() };
		});
		assertEquals(texts[0], texts[1]);
		click(textButton("    Cancel    "));
		// Cancel must close the dialog so that no dialog is left behind.
		until(() -> find(Dialog.class) == null, 5);
	}
}
