/*
 * Contract for Bluetooth multiplayer. It covers turning on the radio and discoverability,
 * discovering devices and stepping through them, and starting a server or connecting to one. It
 * also covers sending MultiplayerMessage objects, reading incoming messages as strings, and
 * reporting the connection state as an int code.
 */
package pl.talvolor.formularacing.handlers;

import pl.talvolor.formularacing.multiplayer.MultiplayerMessage;

public interface BluetoothManager {
	public void enableBluetooth();

	public void enableDiscoveribility();

	public void discoverDevices();

	public void stopDiscovering();

	/**
	 * Reports through its boolean whether the server started.
	 */
	public boolean startServer();

	public void connectToServer();

	public String getTest();

	public void sendMessage(MultiplayerMessage message);

	public String getMessage();

	public boolean isConnected();

	/**
	 * The int code uses the constants of BluetoothStates, as the adapter's fallback shows.
	 */
	public int getBTState();

	public boolean canConnect();

	public void switchToNextDevice();

	public void switchToPrevDevice();

	public String getDevice();

	public void stop();

	public boolean isFirst();

	public boolean isLast();

	public boolean isDiscovering();

	public boolean isBluetoothEnabled();

	public String[] getDevices();

	public void connectToDevice(String deviceName);

	public String getMyDeviceName();
}
