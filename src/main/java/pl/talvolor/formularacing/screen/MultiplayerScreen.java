/*
 * Runs the Bluetooth multiplayer setup menu, where the player either hosts a server or discovers
 * and connects to another device, then moves on to car selection. Button handlers start background
 * threads that poll the shared bluetoothManager once a second. These threads send their status,
 * list and layout changes through Gdx.app.postRunnable, using rebuildStage, setStatus,
 * setListElement and clearListElements. rebuildStage(StageType) swaps the widgets inside the
 * single layer table and sets multiplayerMode, which the Next button reads to decide whether to
 * proceed. Two volatile flags let the back and Next buttons end the polling loops.
 */
package pl.talvolor.formularacing.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;

import pl.talvolor.formularacing.DirectedGame;
import pl.talvolor.formularacing.FormulaRacingMain;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.Const;
import pl.talvolor.formularacing.miscs.Misc;
import pl.talvolor.formularacing.miscs.enums.GameContext;
import pl.talvolor.formularacing.miscs.enums.MultiplayerMode;
import pl.talvolor.formularacing.multiplayer.MultiplayerController;

public class MultiplayerScreen extends AbstractReturnableMenuScreen {

	private static final String TAG = MultiplayerScreen.class.getName();

	/**
	 * Each value picks a widget arrangement in rebuildStage(StageType) and, for most values, the
	 * multiplayerMode that goes with it.
	 */
	private enum StageType {
		START_OR_JOIN, SERVER_WAITING, DISCOVERING, DISCOVERED, NOT_DISCOVERED, CLIENT_CONECTED, CONNECT, CONNECTING
	};

	private Table layer;
	private Label lbStatus;
	private Label lbListStatus;
	private Button btnStartGameServer;
	private Button btnJoinExistingGame;
	private List<String> lstDevices;
	private TextButton btnRefresh;
	private TextButton btnConnect;
	private HorizontalGroup hgButtons;
	private Button btnNext;

	/**
	 * Volatile because the render thread writes these flags and the polling threads read them;
	 * serverThreadStop ends the server status loop and clientThreadStop cuts the connect loop
	 * short.
	 */
	private volatile boolean serverThreadStop = false;
	private volatile boolean clientThreadStop = false;
	/**
	 * Shown once at the top of the first START_OR_JOIN status, then set to null so it does not
	 * appear again.
	 */
	private String startInfo = null;
	/**
	 * Changed only inside rebuildStage's posted runnable; the Next button refuses to continue
	 * while it is NONE.
	 */
	private MultiplayerMode multiplayerMode = MultiplayerMode.NONE;

	public MultiplayerScreen(DirectedGame game, GameContext gameContext, String startInfo) {
		super(game, gameContext, "titleMultiplayer");
		MultiplayerController.setDirectedGame(game);
		this.startInfo = startInfo;
	}

	public MultiplayerScreen(DirectedGame game, GameContext gameContext) {
		this(game, gameContext, null);
	}

	@Override
	public void show() {
		FormulaRacingMain.bluetoothManager.enableBluetooth();
		super.show();
	}

	@Override
	protected void rebuildStage() {
		super.rebuildStage();
		// The layers are built and their widgets assigned synchronously here, so the runnable that
		// rebuildStage(StageType) posts later always finds the fields set.
		stack.add(buildLayer());
		stack.add(buildNextButtonLayer());
		// When the screen opens with a live connection, gameContext decides whether the client or
		// server layout is shown, so the existing link appears instead of the start choice.
		if (gameContext != null && FormulaRacingMain.bluetoothManager.isConnected()) {
			switch (gameContext) {
			case MULTIPLAYER_CLIENT:
				rebuildStage(StageType.CLIENT_CONECTED);
				setStatus("Connected to the server!\n");
				setListElement("Server device:", new String[] { FormulaRacingMain.bluetoothManager.getDevice() });
				break;
			case MULTIPLAYER_SERVER:
				rebuildStage(StageType.SERVER_WAITING);
				setStatus("Server started. Client connected.");
				setListElement("Conected device:", new String[] { FormulaRacingMain.bluetoothManager.getDevice() });
				break;
			default:
				rebuildStage(StageType.START_OR_JOIN);
				break;
			}
		} else {
			rebuildStage(StageType.START_OR_JOIN);
		}
	}

	/**
	 * Builds the multiplayer layer.
	 */
	private Table buildLayer() {
		
		// Table
		layer = new Table();

		// Labels
		lbStatus = new Label("", Assets.instance.skin);

		// Buttons
		btnStartGameServer = new Button(Assets.instance.skin, "startServer");
		btnStartGameServer.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				onStartServerClicked();
			}
		});

		btnJoinExistingGame = new Button(Assets.instance.skin, "joinGame");
		btnJoinExistingGame.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				onJoinClicked();
			}
		});

		lbListStatus = new Label("", Assets.instance.skin);
		lstDevices = new List<String>(Assets.instance.skin);

		// The spaces and newlines in the label give the text button its width and height.
		btnConnect = new TextButton("\n      Connect      \n\n", Assets.instance.skin);
		btnConnect.addListener(new ChangeListener() {

			public void changed(ChangeEvent event, Actor actor) {
				onConnectClicked();
			}
		});

		btnRefresh = new TextButton("\n      Refresh      \n\n", Assets.instance.skin);
		btnRefresh.addListener(new ChangeListener() {

			public void changed(ChangeEvent event, Actor actor) {
				onRefreshClicked();
			}
		});

		// Holds the Connect/Refresh row; rebuildStage fills it only for the DISCOVERED and CONNECT
		// layouts.
		hgButtons = new HorizontalGroup();

		// Returned empty; rebuildStage adds the children.
		return layer;
	}

	private void onStartServerClicked() {
		// Discoverability is requested before the server starts so clients searching for it can
		// see this device.
		FormulaRacingMain.bluetoothManager.enableDiscoveribility();
		if (FormulaRacingMain.bluetoothManager.startServer()) {
			rebuildStage(StageType.SERVER_WAITING);
			Thread thread = new Thread(new Runnable() {
				public void run() {
					int i = 0;
					// Stops any running connect loop and clears an earlier server stop request, so
					// this loop does not exit after its first pass.
					clientThreadStop = true;
					serverThreadStop = false;
					do {
						// The counter shows elapsed seconds, e.g. "Waiting for clients... 3" on
						// the third pass; after a client connects, the loop keeps refreshing the
						// device each second until back or Next sets serverThreadStop.
						i++;
						if (FormulaRacingMain.bluetoothManager.isConnected()) {
							setStatus("Server started. Client connected.");
							setListElement("Conected device:", new String[] { FormulaRacingMain.bluetoothManager.getDevice() });
						} else {
							setStatus("Server started.  \nWaiting for clients... " + i);
						}
						Misc.delay(1000);
					} while (!serverThreadStop);
				}
			});
			thread.start();
		} else {
			setStatus("Server not created. Enable bluetooth and \ntry again or join existing game.");
		}
	}

	private void onJoinClicked() {
		// Any earlier scan is stopped before a new one starts, so Refresh restarts discovery
		// rather than overlapping it.
		FormulaRacingMain.bluetoothManager.stopDiscovering();
		FormulaRacingMain.bluetoothManager.enableBluetooth();
		FormulaRacingMain.bluetoothManager.discoverDevices();
		clearListElements();
		rebuildStage(StageType.DISCOVERING);

		Thread thread = new Thread(new Runnable() {
			public void run() {
				// The first isDiscovering check happens only after discovery has had a second to
				// begin.
				Misc.delay(1000);
				int i = 0;
				while (FormulaRacingMain.bluetoothManager.isDiscovering()) {
					i++;
					setStatus("Searching bluetooth devices... " + i);
					if (FormulaRacingMain.bluetoothManager.getDevices().length > 0) {
						setListElement("Available devices:", FormulaRacingMain.bluetoothManager.getDevices());
					}
					Misc.delay(1000);
				}
				// end of discovering
				if (FormulaRacingMain.bluetoothManager.getDevices().length > 0) {
					rebuildStage(StageType.DISCOVERED);
					setStatus("Bluetooth devices found.\nSelect one and connect.");
					setListElement("Availiabe devices:", FormulaRacingMain.bluetoothManager.getDevices());
				} else {
					rebuildStage(StageType.START_OR_JOIN);
					clearListElements();
					setStatus("No Bluetooth devices found.\nTry again or create server.");
				}
			}
		});

		thread.start();

	}

	private void onRefreshClicked() {
		// Refresh reruns the whole join sequence: it stops the scan, clears the list and discovers
		// again.
		onJoinClicked();
	}

	private void onConnectClicked() {
		// The button is disabled at once to block repeated clicks; the worker thread enables it
		// again as soon as it starts.
		btnConnect.setDisabled(true);
		FormulaRacingMain.bluetoothManager.stopDiscovering();
		rebuildStage(StageType.CONNECTING);
		setStatus("Connecting to device... ");

		Thread connectingThread = new Thread(new Runnable() {
			public void run() {
				int i = 0;
				btnConnect.setDisabled(false);
				// Connects to whatever name is highlighted in the device list.
				FormulaRacingMain.bluetoothManager.connectToDevice(lstDevices.getSelected());
				do {
					Misc.delay(1000);
					i++;
					if (FormulaRacingMain.bluetoothManager.isConnected()) {
						rebuildStage(StageType.CLIENT_CONECTED);
						setStatus("Connected to the server!\n");
						setListElement("Server device:", new String[] { FormulaRacingMain.bluetoothManager.getDevice() });
						break;
					} else {
						setStatus("Connecting to the server... " + i);
					}
				} while (!FormulaRacingMain.bluetoothManager.isConnected() && i < 15 && !clientThreadStop);
				// Reached after a timeout or a stop request without a connection, and returns the
				// player to the start choice.
				if (!FormulaRacingMain.bluetoothManager.isConnected()) {
					rebuildStage(StageType.START_OR_JOIN);
					setStatus("Connection error.  \nCreate server or join existing game.");
				}
			}

		});

		connectingThread.start();
	}

	/**
	 * calls when starting scanning of bluetooth devices
	 */
	private void clearListElements() {
		// Posted so the widgets change on the render thread.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				lbListStatus.setText("");
				lstDevices.setItems(new String[0]);
			}
		});
	}

	/**
	 * calls when finding next available device in bluetooth
	 * 
	 * @param listStatus - label shown above the list
	 * @param devices - array of list elements
	 */
	private void setListElement(final String listStatus, final String[] devices) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				lbListStatus.setText(listStatus);
				// The selected index is saved because replacing the items can reset it; -1 means
				// nothing was selected, so nothing is restored.
				int index = lstDevices.getSelectedIndex();
				Array<String> items = new Array<String>();
				if (devices != null && devices.length > 0) {
					for (String s : devices) {
						items.add(s);
					}
				}
				lstDevices.setItems(items);

				if (index >= 0) {
					lstDevices.setSelectedIndex(index);
				}

				// With no devices there is nothing to connect to, so Connect is detached.
				if (devices.length == 0) {
					btnConnect.remove();
				}

				// With devices listed and Connect hidden, Refresh is still offered.
				if (devices.length > 0 && !btnConnect.isVisible()) {
					hgButtons.addActor(btnRefresh);
				}

			}
		});
	}

	/**
	 * sets status - label above current list place
	 * 
	 * @param statusString - label content
	 */
	private void setStatus(final String statusString) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				// Pads the text so the label keeps its height: "Connecting to device... " becomes
				// "...\n \n " (three lines), while a two-line text such as "Bluetooth devices
				// found.\nSelect one and connect." gets only "\n ".
				lbStatus.setText(statusString + "\n " + (statusString.contains("\n") ? "" : "\n "));
			}
		});
	}

	@Override
	protected void onBackButtonPressed() {
		// Both flags are set so any polling thread leaves its loop on its next check.
		FormulaRacingMain.bluetoothManager.stop();
		serverThreadStop = true;
		clientThreadStop = true;
		game.setScreen(new PlayMenuScreen(game), getDefaultScreenTransition());
	}

	private Table buildNextButtonLayer() {
		// Table
		Table tbl = new Table();
		// Places the Next button in the bottom-right corner, inside the navigation padding.
		tbl.bottom().right().padRight(Const.NAVIGATION_PAD_HORIZONTAL).padBottom(Const.NAVIGATION_PAD_VERTICAL);

		btnNext = new Button(Assets.instance.skin, "next");
		tbl.add(btnNext);
		btnNext.addListener(new ChangeListener() {

			public void changed(ChangeEvent event, Actor actor) {
				// multiplayerMode reflects the last layout that rebuildStage actually applied, not
				// just the last button pressed.
				switch (multiplayerMode) {
				case NONE: {
					// show dialog
					Dialog dialog = new Dialog("MULTIPLAYER SETTINGS", Assets.instance.skin,
							"dialog").text("\n   You have to configure multiplayer   \n   game to continue.   \n")
							.button("      Ok      ", true).key(Keys.ENTER, true).key(Keys.ESCAPE, false);
					dialog.show(stage).setMovable(false);
					break;
				}
				case SERVER:
					if (!FormulaRacingMain.bluetoothManager.isConnected()) {
						// The server status loop is stopped in both branches, whether or not a
						// client has connected yet.
						serverThreadStop = true;
						// show dialog
						Dialog dialog = new Dialog("MULTIPLAYER SETTINGS", Assets.instance.skin,
								"dialog").text("\n   You have to wait for at least   \n   one client to continue   \n")
								.button("      Ok      ", true).key(Keys.ENTER, true).key(Keys.ESCAPE, false);
						dialog.show(stage).setMovable(false);
					} else {
						serverThreadStop = true;
						game.setScreen(new SelectCarScreen(game, GameContext.MULTIPLAYER_SERVER));
					}
					break;
				case CLIENT:
					if (!FormulaRacingMain.bluetoothManager.isConnected()) {
						// show dialog
						Dialog dialog = new Dialog("MULTIPLAYER SETTINGS", Assets.instance.skin,
								"dialog").text("\n   You have to connect to the   \n   game server to continue.   \n")
								.button("      Ok      ", true).key(Keys.ENTER, true).key(Keys.ESCAPE, false);
						dialog.show(stage).setMovable(false);
					} else {
						// The client side sets no stop flag before leaving; its connect loop has
						// already ended by breaking once connected.
						game.setScreen(new SelectCarScreen(game, GameContext.MULTIPLAYER_CLIENT));
					}
					break;
				default:
					break;
				}
			}

		});

		return tbl;
	}

	/**
	 * Rebuilds the layer for the given stage type
	 * 
	 * @param stageType
	 */
	private void rebuildStage(final StageType stageType) {
		// Posted so callers on any thread can request a layout change; the change runs later on
		// the render thread.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				// Every optional widget is cleared and detached first, so each case starts from
				// the status label alone and no widget stays in an old parent.
				layer.clear();
				layer.center().top().padTop(Const.CONTENT_TOP_STANDARD_PAD);
				layer.add(lbStatus);
				layer.row().padTop(30);
				hgButtons.clear();
				hgButtons.remove();
				btnStartGameServer.remove();
				btnJoinExistingGame.remove();
				lbListStatus.remove();
				lstDevices.remove();
				btnConnect.remove();
				btnRefresh.remove();

				String statusString = null;

				switch (stageType) {
				case START_OR_JOIN:
					// Example: with startInfo "X" this yields "X\nCreate server or join existing
					// game."; that contains a newline, so only "\n " is appended.
					statusString = ((startInfo != null) ? startInfo + "\n" : "") + "Create server or join existing game.";
					statusString = statusString + "\n " + (statusString.contains("\n") ? "" : "\n ");
					lbStatus.setText(statusString);
					startInfo = null;
					multiplayerMode = MultiplayerMode.NONE;
					layer.add(btnStartGameServer);
					layer.row();
					layer.add(btnJoinExistingGame);
					layer.row();
					break;
				case SERVER_WAITING:
					multiplayerMode = MultiplayerMode.SERVER;
					lbStatus.setText("Server started.  \nWaiting for clients... ");
					lbListStatus.setText("");
					// The list is emptied here so no device from an earlier search shows while
					// waiting for clients.
					lstDevices.setItems(new String[0]);
					layer.add(lbListStatus);
					layer.row();
					layer.add(lstDevices).minWidth(190).minHeight(100);
					layer.row();
					break;
				// The list is not emptied here; onJoinClicked calls clearListElements before
				// posting this layout.
				case DISCOVERING:
					lbStatus.setText("Searching bluetooth devices...");
					multiplayerMode = MultiplayerMode.CLIENT;
					layer.add(lbListStatus);
					layer.row();
					layer.add(lstDevices).minWidth(190).minHeight(100);
					layer.row();
					layer.row();
					break;
				case DISCOVERED:
					multiplayerMode = MultiplayerMode.CLIENT;
					layer.add(lbListStatus);
					layer.row();
					layer.add(lstDevices).minWidth(190).minHeight(100);
					layer.row();
					hgButtons.addActor(btnConnect);
					hgButtons.addActor(btnRefresh);
					layer.add(hgButtons);
					layer.row();
					break;
				case CONNECTING:
					multiplayerMode = MultiplayerMode.CLIENT;
					layer.add(lbListStatus);
					layer.row();
					layer.add(lstDevices).minWidth(190).minHeight(100);
					layer.row();
					break;
				case CONNECT:
					multiplayerMode = MultiplayerMode.CLIENT;
					layer.add(lbListStatus);
					layer.row();
					layer.add(lstDevices).minWidth(190).minHeight(100);
					layer.row();
					hgButtons.addActor(btnConnect);
					layer.add(hgButtons);
					layer.row();
					break;
				case CLIENT_CONECTED:
					multiplayerMode = MultiplayerMode.CLIENT;
					lbStatus.setText("Connected to the server!\n");
					lbListStatus.setText("");
					// The list is emptied here; rebuildStage() and the connect loop then post the
					// server name through setListElement.
					lstDevices.setItems(new String[0]);
					layer.add(lbListStatus);
					layer.row();
					layer.add(lstDevices).minWidth(190).minHeight(100);
					layer.row();
					break;
				default:
					break;
				}
			}
		});
	}
}
