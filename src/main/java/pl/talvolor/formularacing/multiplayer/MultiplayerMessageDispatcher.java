/*
 * Receives incoming multiplayer messages and reports a lost connection.
 */
package pl.talvolor.formularacing.multiplayer;

public interface MultiplayerMessageDispatcher {
	public void dispatchMessage(MultiplayerMessage message);
	public void connectionLost();
}
