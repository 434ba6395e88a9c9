/*
 * startServer and connect each open a new attempt through closeAll, which bumps a counter and
 * tears down whatever came before. A background thread then accepts or connects, and connected
 * installs the resulting Connection only if its attempt number is still current; otherwise the
 * link is closed unseen. Failures of an attempt pass through attemptFailed, and failures of a live
 * link pass through linkBroken, which tells the dispatcher. Discovery results arrive through a
 * broadcast receiver into a list, and the UI walks that list with a cursor.
 */
package pl.talvolor.formularacing;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.SerializationException;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import pl.talvolor.formularacing.handlers.BluetoothManager;
import pl.talvolor.formularacing.handlers.BluetoothStates;
import pl.talvolor.formularacing.multiplayer.MultiplayerMessage;
import pl.talvolor.formularacing.multiplayer.MultiplayerMessageDispatcher;

/**
 * Bluetooth link between two devices running the game: one listens as the server, the other
 * discovers it and connects. The one connection is kept until stop(), so it outlives screen
 * changes. Each message travels as one line of libGDX Json. A writer thread sends the lines, so
 * callers never wait on the socket, and a reader thread hands every line received to the
 * dispatcher. Errors for the player go to the launcher's handler as a toast text.
 */
public class BluetoothManagerAndImpl implements BluetoothManager {

	private static final String TAG = BluetoothManagerAndImpl.class.getName();

	// Both peers listen and connect with the same service record.
	private static final String SERVICE_NAME = "FormulaRacing";
	private static final UUID SERVICE_UUID = UUID.fromString("2fb1c09c-0b7e-4a42-8f62-c7afd9f7a14c");
	/**
	 * Sent as EXTRA_DISCOVERABLE_DURATION, which is in seconds.
	 */
	private static final int DISCOVERABLE_SECONDS = 300;

	private final Activity activity;
	private final Handler handler;
	private final MultiplayerMessageDispatcher dispatcher;
	/**
	 * Filled lazily by getAdapter. While it stays null (no Bluetooth) the system service is asked
	 * again on each call.
	 */
	private BluetoothAdapter adapter = null;

	// Serialises outgoing messages; guarded by itself, as senders run on several threads.
	private final Json json = new Json();

	/**
	 * Written under this object's lock but read without it by getBTState, canConnect and getTest,
	 * hence volatile.
	 */
	private volatile int state = BluetoothStates.STATE_NONE;
	// Raised by every new listen, connect and stop, so that a thread of an older attempt gives up
	// quietly.
	private int attempt = 0;
	/**
	 * Open only while listening. closeAll closes it, which makes a pending accept throw.
	 */
	BluetoothServerSocket serverSocket = null;
	private Thread attemptThread = null;
	/**
	 * Null means no link. Readers copy it to a local first, because another thread may clear it at
	 * any time.
	 */
	private volatile Connection connection = null;
	/**
	 * Set by the reader thread for every line, including ones that fail to parse.
	 */
	private volatile String lastMessage = null;

	// Devices found by discovery, and the cursor over them.
	private final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	/**
	 * Guarded by the devices lock. It equals the size (0) only when the list is empty, which
	 * currentDevice maps to null.
	 */
	private int deviceIndex = 0;

	private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {
			// A device reported more than once is matched by address and kept only once, so the
			// cursor's list has no repeats.
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (device == null) {
				return;
			}
			synchronized (devices) {
				for (BluetoothDevice known : devices) {
					if (known.getAddress().equals(device.getAddress())) {
						return;
					}
				}
				devices.add(device);
			}
		}
	};

	public BluetoothManagerAndImpl(Activity activity, Handler handler, MultiplayerMessageDispatcher dispatcher) {
		this.activity = activity;
		this.handler = handler;
		this.dispatcher = dispatcher;
		// The receiver stays registered until dispose unregisters it. dispose must therefore be
		// called exactly once, when the manager is done.
		activity.registerReceiver(discoveryReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
	}

	/**
	 * The device's adapter, or null on a device without Bluetooth.
	 */
	public synchronized BluetoothAdapter getAdapter() {
		if (adapter == null) {
			android.bluetooth.BluetoothManager service =
					(android.bluetooth.BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
			// Once found, the adapter is kept for the object's lifetime.
			adapter = (service != null) ? service.getAdapter() : null;
		}
		return adapter;
	}

	@Override
	public boolean isBluetoothEnabled() {
		BluetoothAdapter a = getAdapter();
		return a != null && a.isEnabled();
	}

	/**
	 * Asks the system to turn Bluetooth on. The answer is not awaited: the adapter's state tells.
	 */
	@Override
	public void enableBluetooth() {
		if (getAdapter() != null && !isBluetoothEnabled()) {
			startSystemRequest(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
		}
	}

	@Override
	public void enableDiscoveribility() {
		BluetoothAdapter a = getAdapter();
		if (a == null) {
			return;
		}
		try {
			// If the device is already discoverable no dialog is shown. If the mode cannot be
			// read, the request is sent anyway.
			if (a.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
				return;
			}
		} catch (SecurityException e) {
			Log.w(TAG, "Scan mode not readable", e);
		}
		Intent request = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		request.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, DISCOVERABLE_SECONDS);
		startSystemRequest(request);
	}

	private void startSystemRequest(final Intent request) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					activity.startActivity(request);
				} catch (RuntimeException e) {
					Log.e(TAG, "Bluetooth request failed", e);
					toast("Bluetooth is not available.");
				}
			}
		});
	}

	/**
	 * Forgets the devices found before and starts a new scan.
	 */
	@Override
	public void discoverDevices() {
		synchronized (devices) {
			// The list and cursor are cleared even when Bluetooth is off, so a failed scan leaves
			// an empty list rather than stale devices.
			devices.clear();
			deviceIndex = 0;
		}
		BluetoothAdapter a = getAdapter();
		if (a == null || !a.isEnabled()) {
			return;
		}
		try {
			// This returns at once; devices arrive later through discoveryReceiver.
			a.startDiscovery();
		} catch (SecurityException e) {
			Log.e(TAG, "Discovery not allowed", e);
			toast("Bluetooth permission is missing.");
		}
	}

	@Override
	public void stopDiscovering() {
		BluetoothAdapter a = getAdapter();
		if (a == null) {
			return;
		}
		try {
			a.cancelDiscovery();
		} catch (SecurityException e) {
			Log.w(TAG, "Discovery not cancelled", e);
		}
	}

	@Override
	public boolean isDiscovering() {
		BluetoothAdapter a = getAdapter();
		try {
			return a != null && a.isDiscovering();
		} catch (SecurityException e) {
			return false;
		}
	}

	/**
	 * Listens for one client. False when Bluetooth is off or the service cannot be registered.
	 */
	@Override
	public boolean startServer() {
		BluetoothAdapter a = getAdapter();
		if (a == null || !a.isEnabled()) {
			return false;
		}
		final BluetoothServerSocket listening;
		final int myAttempt;
		synchronized (this) {
			// The new attempt number is taken under the lock and captured by the thread. Any older
			// listener, connector or link is closed first, so only one exists at a time.
			myAttempt = closeAll();
			try {
				listening = a.listenUsingRfcommWithServiceRecord(SERVICE_NAME, SERVICE_UUID);
			} catch (IOException | SecurityException e) {
				Log.e(TAG, "Listening failed", e);
				return false;
			}
			serverSocket = listening;
			state = BluetoothStates.STATE_LISTEN;
			attemptThread = new Thread(new Runnable() {
				@Override
				public void run() {
					BluetoothSocket socket;
					try {
						// This blocks until a client comes. If closeAll closes the socket
						// meanwhile, accept throws and attemptFailed stays silent because the
						// attempt is stale.
						socket = listening.accept();
					} catch (IOException e) {
						attemptFailed(myAttempt, "Waiting for a client failed.", e);
						return;
					} finally {
						// The listening socket is closed on success too, so each startServer
						// accepts a single client.
						closeQuietly(listening);
					}
					connected(socket, socket.getRemoteDevice(), myAttempt);
				}
			}, "Bluetooth server");
			attemptThread.start();
		}
		return true;
	}

	/**
	 * Connects to the discovered device shown as deviceName. Returns at once; isConnected tells
	 * when the link is up.
	 */
	@Override
	public void connectToDevice(String deviceName) {
		BluetoothDevice found = null;
		synchronized (devices) {
			for (BluetoothDevice device : devices) {
				// Matched on the same text getDevices shows. With two devices of one name the
				// first wins, and with no match found stays null and connect asks the player to
				// pick a device.
				if (displayName(device).equals(deviceName)) {
					found = device;
					break;
				}
			}
		}
		connect(found);
	}

	/**
	 * Connects to the device under the cursor.
	 */
	@Override
	public void connectToServer() {
		connect(currentDevice());
	}

	private void connect(final BluetoothDevice device) {
		if (device == null) {
			toast("Select a device to connect to.");
			return;
		}
		// A running scan slows an RFCOMM connect, so it is cancelled first.
		stopDiscovering();
		synchronized (this) {
			final int myAttempt = closeAll();
			state = BluetoothStates.STATE_CONNECTING;
			attemptThread = new Thread(new Runnable() {
				@Override
				public void run() {
					BluetoothSocket socket = null;
					try {
						socket = device.createRfcommSocketToServiceRecord(SERVICE_UUID);
						socket.connect();
					} catch (IOException | SecurityException e) {
						// socket is still null if creating it threw; closeQuietly accepts null.
						closeQuietly(socket);
						attemptFailed(myAttempt, "Unable to connect to " + displayName(device) + ".", e);
						return;
					}
					connected(socket, device, myAttempt);
				}
			}, "Bluetooth connect");
			attemptThread.start();
		}
	}

	private void connected(BluetoothSocket socket, BluetoothDevice device, int myAttempt) {
		Connection link;
		try {
			// Opening the streams can fail. The socket is then closed and the failure reported
			// like any failed attempt.
			link = new Connection(socket, displayName(device));
		} catch (IOException e) {
			closeQuietly(socket);
			attemptFailed(myAttempt, "Unable to connect.", e);
			return;
		}
		synchronized (this) {
			// stop or a newer attempt ran while this one was connecting, so the fresh link is
			// dropped without a word.
			if (myAttempt != attempt) {
				link.close();
				return;
			}
			serverSocket = null;
			attemptThread = null;
			connection = link;
			state = BluetoothStates.STATE_CONNECTED;
			// The threads start only after connection is set. That way a failure they hit at once
			// finds connection equal to their link, and linkBroken reports it.
			link.start();
		}
	}

	private void attemptFailed(int myAttempt, String text, Exception e) {
		synchronized (this) {
			// A stale attempt was ended on purpose by closeAll, so no toast is shown.
			if (myAttempt != attempt) {
				return;
			}
			serverSocket = null;
			attemptThread = null;
			state = BluetoothStates.STATE_NONE;
		}
		Log.e(TAG, text, e);
		toast(text);
	}

	/**
	 * Called by the link's threads when reading or writing fails. Only a link that is still the
	 * current one reports the loss, so it is reported once and never after stop().
	 */
	private void linkBroken(Connection link, IOException e) {
		synchronized (this) {
			if (connection != link) {
				return;
			}
			connection = null;
			state = BluetoothStates.STATE_NONE;
		}
		Log.w(TAG, "Connection lost", e);
		// The link is closed outside the lock. The dispatcher is told after state is reset, so
		// isConnected is already false when it reacts.
		link.close();
		dispatcher.connectionLost();
	}

	/**
	 * Ends listening, connecting and the link without reporting anything, and starts a new attempt.
	 * Call holding this lock.
	 */
	private int closeAll() {
		// For example, a connect thread of attempt 3 is still waiting when startServer raises the
		// count to 4. When that thread finishes, connected sees 3 ≠ 4 and closes its link.
		attempt++;
		if (serverSocket != null) {
			closeQuietly(serverSocket);
			serverSocket = null;
		}
		if (attemptThread != null) {
			// Wakes a thread still waiting in accept or connect.
			attemptThread.interrupt();
			attemptThread = null;
		}
		if (connection != null) {
			connection.close();
			connection = null;
		}
		state = BluetoothStates.STATE_NONE;
		return attempt;
	}

	@Override
	public void stop() {
		stopDiscovering();
		synchronized (this) {
			closeAll();
		}
	}

	public void dispose() {
		stop();
		// After this the manager must not be used again.
		activity.unregisterReceiver(discoveryReceiver);
	}

	/**
	 * Serialises the message at once, as callers reuse it, and queues the line for the writer.
	 * Without a link the message is dropped.
	 */
	@Override
	public void sendMessage(MultiplayerMessage message) {
		// If the link is cleared between this read and the offer, the line goes into the queue of
		// a closed link and is lost with it.
		Connection link = connection;
		if (link == null) {
			return;
		}
		String line;
		synchronized (json) {
			line = json.toJson(message, MultiplayerMessage.class);
		}
		// The queue is unbounded, so offer never blocks or refuses; the writer drains it in order.
		link.outgoing.offer(line);
	}

	/**
	 * The last line received.
	 */
	@Override
	public String getMessage() {
		return lastMessage;
	}

	@Override
	public String getTest() {
		Connection link = connection;
		// For example "state N, 2 devices found, not connected", where N is the raw
		// BluetoothStates value.
		return "state " + state + ", " + getDevices().length + " devices found, "
				+ ((link != null) ? "connected to " + link.deviceName : "not connected");
	}

	@Override
	public boolean isConnected() {
		return connection != null;
	}

	@Override
	public int getBTState() {
		return state;
	}

	/**
	 * The connected device's name; without a link, the name of the device under the cursor.
	 */
	@Override
	public String getDevice() {
		Connection link = connection;
		if (link != null) {
			return link.deviceName;
		}
		BluetoothDevice device = currentDevice();
		return (device != null) ? displayName(device) : null;
	}

	@Override
	public boolean canConnect() {
		int s = state;
		// False with no device under the cursor, and while an attempt or link is already active.
		return isBluetoothEnabled() && currentDevice() != null
				&& s != BluetoothStates.STATE_CONNECTING && s != BluetoothStates.STATE_CONNECTED;
	}

	@Override
	public String[] getDevices() {
		synchronized (devices) {
			String[] names = new String[devices.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = displayName(devices.get(i));
			}
			return names;
		}
	}

	@Override
	public void switchToNextDevice() {
		synchronized (devices) {
			// The cursor stops at the ends and does not wrap: with 3 devices, index 2 stays 2.
			if (deviceIndex < devices.size() - 1) {
				deviceIndex++;
			}
		}
	}

	@Override
	public void switchToPrevDevice() {
		synchronized (devices) {
			if (deviceIndex > 0) {
				deviceIndex--;
			}
		}
	}

	@Override
	public boolean isFirst() {
		synchronized (devices) {
			return deviceIndex == 0;
		}
	}

	@Override
	public boolean isLast() {
		synchronized (devices) {
			// On an empty list this is true, since 0 ≥ −1, and isFirst is true as well.
			return deviceIndex >= devices.size() - 1;
		}
	}

	private BluetoothDevice currentDevice() {
		synchronized (devices) {
			return (deviceIndex < devices.size()) ? devices.get(deviceIndex) : null;
		}
	}

	@Override
	public String getMyDeviceName() {
		BluetoothAdapter a = getAdapter();
		try {
			return (a != null) ? a.getName() : null;
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * The device's name, or its address when the name is unknown or not readable.
	 */
	private static String displayName(BluetoothDevice device) {
		String name = null;
		try {
			name = device.getName();
		} catch (SecurityException e) {
			Log.w(TAG, "Device name not readable", e);
		}
		// Null names are common for devices found by scanning, so the address keeps every entry
		// showable.
		return (name != null) ? name : device.getAddress();
	}

	private void toast(String text) {
		// The launcher's handler must turn MESSAGE_TOAST messages into toasts, reading the text
		// under the TOAST key.
		Message msg = handler.obtainMessage(AndroidLauncher.MESSAGE_TOAST);
		Bundle data = new Bundle();
		data.putString(AndroidLauncher.TOAST, text);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			Log.w(TAG, "Close failed", e);
		}
	}

	/**
	 * One live link: the socket with its reader and writer threads.
	 */
	private class Connection {
		final BluetoothSocket socket;
		final String deviceName;
		final InputStream in;
		final OutputStream out;
		/**
		 * Filled by sendMessage on any thread and drained only by the writer.
		 */
		final LinkedBlockingQueue<String> outgoing = new LinkedBlockingQueue<String>();
		final Thread reader;
		final Thread writer;

		Connection(BluetoothSocket socket, String deviceName) throws IOException {
			this.socket = socket;
			this.deviceName = deviceName;
			// The streams are taken here so a failure surfaces in connected before any thread
			// exists.
			this.in = socket.getInputStream();
			this.out = socket.getOutputStream();
			reader = new Thread(new Runnable() {
				@Override
				public void run() {
					read();
				}
			}, "Bluetooth reader");
			writer = new Thread(new Runnable() {
				@Override
				public void run() {
					write();
				}
			}, "Bluetooth writer");
		}

		void start() {
			reader.start();
			writer.start();
		}

		private void read() {
			// The reader has its own Json, so it never contends for the lock on the shared one
			// used for sending.
			Json reading = new Json();
			BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			try {
				String line;
				// One line is one message, matching the newline the writer appends after each
				// line.
				while ((line = lines.readLine()) != null) {
					lastMessage = line;
					MultiplayerMessage message;
					try {
						message = reading.fromJson(MultiplayerMessage.class, line);
					} catch (SerializationException e) {
						message = null;
					}
					// Text that does not parse, or parses without t or c, is skipped and the link
					// stays up.
					if (message == null || message.t == null || message.c == null) {
						Log.w(TAG, "Unreadable message skipped: " + line);
						continue;
					}
					try {
						// An exception from a handler is logged so that one bad message does not
						// end the reader.
						dispatcher.dispatchMessage(message);
					} catch (RuntimeException e) {
						Log.e(TAG, "Message not handled: " + line, e);
					}
				}
				// readLine returning null means the peer closed the stream, which is treated as a
				// lost link.
				linkBroken(this, new IOException("End of stream"));
			} catch (IOException e) {
				linkBroken(this, e);
			}
		}

		private void write() {
			try {
				while (true) {
					// take blocks on an empty queue. The interrupt from close ends it through
					// InterruptedException, with no report.
					String line = outgoing.take();
					// One UTF-8 line per message, flushed at once so it is not held in a buffer.
					out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
					out.flush();
				}
			} catch (InterruptedException e) {
				// closed
			} catch (IOException e) {
				linkBroken(this, e);
			}
		}

		void close() {
			closeQuietly(in);
			closeQuietly(out);
			closeQuietly(socket);
			// Wakes the threads where closing the streams does not.
			reader.interrupt();
			writer.interrupt();
		}
	}
}
