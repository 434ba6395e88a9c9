/*
 * Wraps a BluetoothManager that may be null and forwards each call when one is present. Without
 * one, void calls do nothing and boolean queries answer false. String getters return null,
 * getDevices returns an empty array and getBTState returns STATE_NA. Callers can therefore keep
 * one code path on platforms with no Bluetooth manager.
 */
package pl.talvolor.formularacing.handlers;

import pl.talvolor.formularacing.multiplayer.MultiplayerMessage;

public class BluetoothManagerAdapter implements BluetoothManager {
	/**
	 * Null means no Bluetooth manager was supplied; it is set only in the constructor.
	 */
	private BluetoothManager bluetoothManager;

	public BluetoothManagerAdapter(BluetoothManager bluetoothManager) {
		this.bluetoothManager = bluetoothManager;
	}

	@Override
	public void enableBluetooth() {
		if (bluetoothManager != null) {
			bluetoothManager.enableBluetooth();
		}
	}

	@Override
	public void enableDiscoveribility() {
		if (bluetoothManager != null) {
			bluetoothManager.enableDiscoveribility();
		}
	}

	@Override
	public void discoverDevices() {
		if (bluetoothManager != null) {
			bluetoothManager.discoverDevices();
		}
	}

	@Override
	public void stopDiscovering() {
		if (bluetoothManager != null) {
			bluetoothManager.stopDiscovering();
		}
	}

	@Override
	public boolean startServer() {
		if (bluetoothManager != null) {
			return bluetoothManager.startServer();
		}
		// With no manager, the server is reported as not started.
		return false;
	}

	@Override
	public void connectToServer() {
		if (bluetoothManager != null) {
			bluetoothManager.connectToServer();
		}
	}

	@Override
	public String getTest() {
		if (bluetoothManager != null) {
			return bluetoothManager.getTest();
		}
		// Null without a manager, so callers must handle a null result.
		return null;
	}

	@Override
	public void sendMessage(MultiplayerMessage message) {
		if (bluetoothManager != null) {
			bluetoothManager.sendMessage(message);
		}
	}

	@Override
	public String getMessage() {
		if (bluetoothManager != null) {
			return bluetoothManager.getMessage();
		}
		// Null here means no message; callers must check for it before using the text.
		return null;
	}

	@Override
	public boolean isConnected() {
		if (bluetoothManager != null) {
			return bluetoothManager.isConnected();
		}
		// Without a manager, the connection is never reported as up.
		return false;
	}

	@Override
	public boolean canConnect() {
		if (bluetoothManager != null) {
			return bluetoothManager.canConnect();
		}
		// With no manager, a connection is never possible.
		return false;
	}

	@Override
	public void switchToNextDevice() {
		if (bluetoothManager != null) {
			bluetoothManager.switchToNextDevice();
		}
	}

	@Override
	public void switchToPrevDevice() {
		if (bluetoothManager != null) {
			bluetoothManager.switchToPrevDevice();
		}
	}

	@Override
	public String getDevice() {
		if (bluetoothManager != null) {
			return bluetoothManager.getDevice();
		}
		// No selected device name without a manager.
		return null;
	}

	@Override
	public void stop() {
		if (bluetoothManager != null) {
			bluetoothManager.stop();
		}
	}

	@Override
	public boolean isFirst() {
		if (bluetoothManager != null) {
			return bluetoothManager.isFirst();
		}
		// With no manager, neither isFirst nor isLast holds, even though there are no devices to
		// page through.
		return false;
	}

	@Override
	public boolean isLast() {
		if (bluetoothManager != null) {
			return bluetoothManager.isLast();
		}
		return false;
	}

	@Override
	public boolean isDiscovering() {
		if (bluetoothManager != null) {
			return bluetoothManager.isDiscovering();
		}
		// Discovery is reported as not running when there is no manager.
		return false;
	}

	@Override
	public boolean isBluetoothEnabled() {
		if (bluetoothManager != null) {
			return bluetoothManager.isBluetoothEnabled();
		}
		// Bluetooth counts as disabled when there is no manager.
		return false;
	}

	@Override
	public String[] getDevices() {
		if (bluetoothManager != null) {
			return bluetoothManager.getDevices();
		}
		// An empty array rather than null, so a loop over the result runs zero times.
		return new String[0];
	}

	@Override
	public void connectToDevice(String deviceName) {
		if (bluetoothManager != null) {
			bluetoothManager.connectToDevice(deviceName);
		}
	}

	@Override
	public String getMyDeviceName() {
		if (bluetoothManager != null) {
			return bluetoothManager.getMyDeviceName();
		}
		// This device's name is unknown without a manager.
		return null;
	}

	@Override
	public int getBTState() {
		if (bluetoothManager != null) {
			return bluetoothManager.getBTState();
		}
		// STATE_NA (-1) keeps the no-manager case apart from STATE_NONE (1) and the other positive
		// state codes.
		return BluetoothStates.STATE_NA;
	}
}
