/*
 * Robolectric tests for BluetoothManagerAndImpl that use shadow Bluetooth sockets in place of a
 * radio. A fake device connects to the listening server socket. Each sent message is read back as
 * one JSON line from the socket's output sink, and text written into the socket's input feeder
 * must reach the spied dispatcher and so MultiplayerController. Connecting, reading and writing
 * happen on the manager's own threads, so the tests poll with await or use Mockito timeouts
 * instead of checking right away. Each test starts with a fresh activity, a reset
 * MultiplayerController and an enabled adapter, and the manager is disposed afterwards.
 */
package pl.talvolor.formularacing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.after;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Json;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.talvolor.formularacing.handlers.ActionHandlerAdapter;
import pl.talvolor.formularacing.handlers.BluetoothStates;
import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.TrackType;
import pl.talvolor.formularacing.multiplayer.MessageType;
import pl.talvolor.formularacing.multiplayer.MultiplayerController;
import pl.talvolor.formularacing.multiplayer.MultiplayerMessage;
import pl.talvolor.formularacing.multiplayer.MultiplayerMessageDispatcher;

@RunWith(RobolectricTestRunner.class)
public class BluetoothManagerAndImplTest {

	/**
	 * Filled by the handler below only when the main looper is idled, so tests idle it before
	 * reading.
	 */
	private final List<String> toasts = new ArrayList<String>();
	private Activity activity;
	private MultiplayerMessageDispatcher dispatcher;
	private BluetoothManagerAndImpl btm;
	private BluetoothAdapter adapter;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Stands in for the launcher's handler: it records the text stored under
		// AndroidLauncher.TOAST in each message.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				toasts.add(msg.getData().getString(AndroidLauncher.TOAST));
			}
		};
		// MultiplayerController.connectionLost toasts through this.
		FormulaRacingMain.actionResolver = new ActionHandlerAdapter(null);
		// MultiplayerController keeps static state, so it is cleared here or one test's race
		// settings would leak into the next.
		MultiplayerController.reset();
		// A spy keeps real dispatching, so MultiplayerController is still updated, while letting
		// calls such as connectionLost be verified and counted.
		dispatcher = spy(new MultiplayerMessageDispatcherImpl());
		btm = new BluetoothManagerAndImpl(activity, handler, dispatcher);
		adapter = btm.getAdapter();
		// startServer needs an enabled adapter; tests switch it off later to check the failure
		// path.
		shadowOf(adapter).setEnabled(true);
	}

	@After
	public void tearDown() {
		btm.dispose();
	}

	@Test
	public void serverLinkCarriesLinesToTheControllerAndReportsADropOnce() throws Exception {
		assertTrue(btm.startServer());
		assertEquals(BluetoothStates.STATE_LISTEN, btm.getBTState());
		// deviceConnected lets the pending accept return a socket for this device; the manager
		// then connects on its own thread, hence the wait.
		BluetoothSocket socket = shadowOf(btm.serverSocket).deviceConnected(device("Peer", "00:11:22:33:44:01"));
		await(btm::isConnected);
		assertEquals("Peer", btm.getDevice());
		assertEquals(BluetoothStates.STATE_CONNECTED, btm.getBTState());

		MultiplayerMessage sent = new MultiplayerMessage().reset(MessageType.CLIENT_FINISHED);
		sent.c.finishTime = 61234;
		btm.sendMessage(sent);
		// sink waits until bytes have been written and then reads exactly one line, so each
		// message must end in a newline.
		String line = sink(socket).readLine();
		assertEquals(61234, new Json().fromJson(MultiplayerMessage.class, line).c.finishTime);

		// The line uses libGDX's relaxed JSON with unquoted keys. The test expects the carType in
		// c to become the opponent's car, while p and r become this player's start position and
		// rotation.
		feed(socket, "{t:SERVER_READY,trackType:TRACK_002,lapsCount:4,c:{carType:CAR_03,p:{x:10,y:20.5},r:45}}\n");
		await(() -> MultiplayerController.serverGameSetUpAndReady);
		assertEquals(TrackType.TRACK_002, MultiplayerController.trackType);
		assertEquals(4, MultiplayerController.lapsCount);
		assertEquals(CarType.CAR_03, MultiplayerController.getOpponentCar().carType);
		assertEquals(new Vector2(10, 20.5f), MultiplayerController.getMyCar().p);
		assertEquals(45f, MultiplayerController.getMyCar().r, 0f);

		// Closing the feeder ends the socket's input stream, which the read loop must treat as a
		// dropped link.
		shadowOf(socket).getInputStreamFeeder().close();
		verify(dispatcher, timeout(5000)).connectionLost();
		assertFalse(btm.isConnected());
		assertEquals(BluetoothStates.STATE_NONE, btm.getBTState());
		// After another 300 ms the call count must still be one, so a single drop is reported once
		// and not again by any other path.
		verify(dispatcher, after(300).times(1)).connectionLost();

		shadowOf(adapter).setEnabled(false);
		// With the adapter off, startServer must refuse and return false.
		assertFalse(btm.startServer());
	}

	@Test
	public void eachMessageIsOneLineSerialisedWhenSent() throws Exception {
		BluetoothSocket socket = connectedServer();
		MultiplayerMessage reused = new MultiplayerMessage().reset(MessageType.CLIENT_RACE_PARAMS);
		reused.setRaceParams(new Vector2(1.5f, -2.25f), 90.5f, 12.5f, 3456L);
		btm.sendMessage(reused);
		// The same object is reset right after the first send. The first line must still hold the
		// race parameters, so each message has to be serialised inside sendMessage and not later.
		btm.sendMessage(reused.reset(MessageType.RACE_START));

		BufferedReader lines = sink(socket);
		MultiplayerMessage first = new Json().fromJson(MultiplayerMessage.class, lines.readLine());
		assertEquals(MessageType.CLIENT_RACE_PARAMS, first.t);
		assertEquals(new Vector2(1.5f, -2.25f), first.c.p);
		assertEquals(90.5f, first.c.r, 0f);
		assertEquals(12.5f, first.c.d, 0f);
		assertEquals(3456L, first.c.t);
		assertEquals(MessageType.RACE_START, new Json().fromJson(MultiplayerMessage.class, lines.readLine()).t);

		// An unreadable line is skipped, a line split over two writes is read whole, and two lines
		// in one write are two messages.
		feed(socket, "{t:NO_SUCH_TYPE}\nnot json\n{t:CLIENT_FIN");
		feed(socket, "ISHED,c:{finishTime:777}}\n{t:RACE_CANCELED}\n");
		ArgumentCaptor<MultiplayerMessage> received = ArgumentCaptor.forClass(MultiplayerMessage.class);
		// Only the two well-formed messages reach the dispatcher; the unknown type and the
		// non-JSON line are dropped without closing the link, as the last assertion checks.
		verify(dispatcher, timeout(5000).times(2)).dispatchMessage(received.capture());
		assertEquals(MessageType.CLIENT_FINISHED, received.getAllValues().get(0).t);
		assertEquals(777, received.getAllValues().get(0).c.finishTime);
		assertEquals(MessageType.RACE_CANCELED, received.getAllValues().get(1).t);
		assertTrue(btm.isConnected());
	}

	@Test
	public void connectionStateRules() throws Exception {
		// stop() ends a live link, and a stopped server takes no client; neither is a lost link.
		connectedServer();
		// A deliberate stop() must not count as a lost link; the never() check further down covers
		// this whole test.
		btm.stop();
		assertFalse(btm.isConnected());
		assertEquals(BluetoothStates.STATE_NONE, btm.getBTState());
		// Sending with no link must neither throw nor reconnect.
		btm.sendMessage(new MultiplayerMessage().reset(MessageType.RACE_START));
		assertTrue(btm.startServer());
		BluetoothServerSocket listening = btm.serverSocket;
		btm.stop();
		// The late client connects to a server that has already been stopped, and this must not
		// produce a connection or a lost-link report.
		shadowOf(listening).deviceConnected(device("Late", "00:11:22:33:44:02"));

		// A client finds the server by discovery and connects without blocking.
		BluetoothDevice server = device("Server", "00:11:22:33:44:03");
		btm.discoverDevices();
		assertTrue(btm.isDiscovering());
		// Discovery results arrive as ACTION_FOUND broadcasts; idling the looper delivers this one
		// to the receiver that discoverDevices registered.
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, server));
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new String[] { "Server" }, btm.getDevices());
		btm.connectToDevice("Server");
		// connectToDevice cancels discovery before it connects.
		assertFalse(btm.isDiscovering());
		await(btm::isConnected);
		assertEquals("Server", btm.getDevice());

		// No device selected leaves the link; a refused connect is an error for the player.
		btm.connectToDevice(null);
		assertTrue(btm.isConnected());
		btm.stop();
		BluetoothSocket refusing = server.createRfcommSocketToServiceRecord(UUID.randomUUID());
		// The refusal is set on a socket made for the same device, and the next connectToDevice is
		// expected to hit it: state returns to NONE and an "Unable to connect" toast follows.
		shadowOf(refusing).setConnectException(new IOException("refused"));
		btm.connectToDevice("Server");
		await(() -> btm.getBTState() == BluetoothStates.STATE_NONE);
		// Both toasts are posted from other threads, so the main looper is idled inside the poll
		// until two have arrived.
		await(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return toasts.size() == 2;
		});
		assertEquals(Arrays.asList("Select a device to connect to.", "Unable to connect to Server."), toasts);
		verify(dispatcher, after(300).never()).connectionLost();
		assertFalse(btm.isConnected());

		shadowOf(adapter).setEnabled(false);
		// With the adapter off, enableBluetooth must start the system's request-enable activity.
		btm.enableBluetooth();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());
	}

	private BluetoothSocket connectedServer() throws Exception {
		assertTrue(btm.startServer());
		BluetoothSocket socket = shadowOf(btm.serverSocket).deviceConnected(device("Peer", "00:11:22:33:44:01"));
		await(btm::isConnected);
		return socket;
	}

	private BluetoothDevice device(String name, String address) {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		return device;
	}

	private static BufferedReader sink(BluetoothSocket socket) throws Exception {
		await(() -> {
			try {
				// available() above zero means the writer thread has written something, so the
				// reader created below has data to read.
				return shadowOf(socket).getOutputStreamSink().available() > 0;
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		});
		return new BufferedReader(new InputStreamReader(shadowOf(socket).getOutputStreamSink(), StandardCharsets.UTF_8));
	}

	private static void feed(BluetoothSocket socket, String text) throws IOException {
		OutputStream in = shadowOf(socket).getInputStreamFeeder();
		in.write(text.getBytes(StandardCharsets.UTF_8));
		in.flush();
	}

	/**
	 * Checks the condition every 10 ms and fails with "timed out" once 5 s have passed.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}
}
