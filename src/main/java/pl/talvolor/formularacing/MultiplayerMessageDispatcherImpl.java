/*
 * Forwards each incoming multiplayer message and each connection-loss event straight to
 * MultiplayerController's static handlers; AndroidLauncher hands an instance to the Bluetooth
 * manager.
 */
package pl.talvolor.formularacing;

import pl.talvolor.formularacing.multiplayer.MultiplayerController;
import pl.talvolor.formularacing.multiplayer.MultiplayerMessage;
import pl.talvolor.formularacing.multiplayer.MultiplayerMessageDispatcher;

public class MultiplayerMessageDispatcherImpl implements
		MultiplayerMessageDispatcher {

	@Override
	public void dispatchMessage(MultiplayerMessage msg) {
		MultiplayerController.handleMessage(msg);
	}

	@Override
	public void connectionLost() {
		MultiplayerController.connectionLost();
	}

}
