/*
 * Keeps the static state of a two-car race: this device's car and the opponent's, both held in
 * cars, plus track, lap count and finish status. Incoming messages go through handleMessage, which
 * updates the opponent's data and drives the WorldController, when one is set, through a
 * handshake. SERVER_READY gives a client its track, laps and start p and r. The client's
 * CLIENT_LOADED_AND_READY then makes the server create the ghost car, send its own p and r and
 * RACE_START, and start its race. The race counts as finished once both cars have reported a
 * finish.
 */
package pl.talvolor.formularacing.multiplayer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import pl.talvolor.formularacing.DirectedGame;
import pl.talvolor.formularacing.FormulaRacingMain;
import pl.talvolor.formularacing.game.WorldController;
import pl.talvolor.formularacing.miscs.Const;
import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.GameContext;
import pl.talvolor.formularacing.miscs.enums.TrackType;
import pl.talvolor.formularacing.screen.MultiplayerScreen;

public class MultiplayerController {
	/**
	 * Set when a SERVER_READY message arrives; reset() clears it.
	 */
	public static boolean serverGameSetUpAndReady = false;
	public static int totalPlayersCount = 2;
	public static int lapsCount = 1;
	private static boolean raceFinished = false;
	public static TrackType trackType;
	private static WorldController worldController;
	
	private static MultiplayerCarParams opponentCarParams = new MultiplayerCarParams(new Vector2(0,0), 0, 0, 0);
	private static MultiplayerCarParams myCarParams = new MultiplayerCarParams(new Vector2(0,0), 0, 0, 0);
	/**
	 * Filled once by the static block with my car first; reset() clears the two objects in place,
	 * so the list keeps pointing at them.
	 */
	public static Array<MultiplayerCarParams> cars = new Array<MultiplayerCarParams>();
	
	static {
		myCarParams.setPlayer(true);
		cars.add(myCarParams);
		cars.add(opponentCarParams);
	}

	public static void updateMyData(Vector2 p, float r, float d, long t) {
		myCarParams.p.set(p);
		myCarParams.r = r;
		myCarParams.d = d;
		myCarParams.t = t;
	}
	
	private static DirectedGame directedGame;
	
	public static void setDirectedGame(DirectedGame directedGame) {
		MultiplayerController.directedGame = directedGame;
	}
	
	public static void setWorldController(WorldController worldController) {
		MultiplayerController.worldController = worldController;
	}
	
	/**
	 * Restores defaults for a new race; directedGame is kept, and the car objects stay the same
	 * instances.
	 */
	public static void reset() {
		MultiplayerController.raceFinished = false;
		MultiplayerController.serverGameSetUpAndReady = false;
		opponentCarParams.reset();
		myCarParams.reset();
		trackType = null;
		MultiplayerController.totalPlayersCount = 2;
		MultiplayerController.lapsCount = 1;
		MultiplayerController.worldController = null;
	}

	public static void handleMessage(MultiplayerMessage message) {
		switch (message.t) {
		case SERVER_READY:
			// message from server to Player2
			trackType = message.trackType;
			// The server's car type goes to the opponent, while c.p and c.r give this device's own
			// start; p is replaced by a copy so it does not share the message's vector.
			opponentCarParams.carType = message.c.carType;
			MultiplayerController.lapsCount = message.lapsCount;
			myCarParams.p = new Vector2(message.c.p);
			myCarParams.r = message.c.r;
			MultiplayerController.serverGameSetUpAndReady = true;
			break;
		case CLIENT_LOADED_AND_READY:
			opponentCarParams.carType = message.c.carType;
			if (worldController != null) {
				worldController.initGhostPlayer(opponentCarParams.carType);
				worldController.setGhostRaceParams(message.c.p, message.c.r);
			}
			// This device's p and r go out with d and t at zero, ahead of RACE_START, and the
			// local race then starts with the same delay the client uses.
			MultiplayerMessageSender.instance.sendRaceParams(GameContext.MULTIPLAYER_SERVER, myCarParams.p, myCarParams.r, 0, 0);
			MultiplayerMessageSender.instance.sendRaceStart();
			if (MultiplayerController.worldController != null) {
				MultiplayerController.worldController.startRace(Const.START_RACE_DELAY);
			}
			break;
		case RACE_START:
			if (MultiplayerController.worldController != null) {
				MultiplayerController.worldController.startRace(Const.START_RACE_DELAY);
			}
			break;
		case CLIENT_RACE_PARAMS:
			opponentCarParams.setValues(message.c);
			if (MultiplayerController.worldController != null) MultiplayerController.worldController.setGhostRaceParams(opponentCarParams.p,  opponentCarParams.r);
			break;
		case CLIENT_FINISHED:
			opponentCarParams.setFinishedRace(message.c.finishTime);
			checkIfRaceFinished();
			break;
		case RACE_CANCELED:
			// UI work is posted to the render thread, and worldController is checked inside run
			// because it may be cleared before the runnable executes.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					if (MultiplayerController.worldController != null) {
						FormulaRacingMain.actionResolver.showToast("Game canceled by server...");
						MultiplayerController.worldController.backFromMultiplayerMode();
					}
				}
			});
			break;
		case CLIENT_CANCELED:
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					if (MultiplayerController.worldController != null) {
						FormulaRacingMain.actionResolver.showToast("Client left game...");
						MultiplayerController.worldController.backFromMultiplayerMode();
					}
				}
			});
			break;
		}
	}
	
	/**
	 * Always returns false; the world is told directly, while the screen change is posted to the
	 * render thread.
	 */
	public static boolean connectionLost() {
		FormulaRacingMain.actionResolver.showToast("Connection was lost...");
		if (worldController != null) {
			MultiplayerController.worldController.multiplayerConnectionLost();
		}
		if (MultiplayerController.directedGame != null) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					MultiplayerController.directedGame.setScreen(new MultiplayerScreen(MultiplayerController.directedGame, null, "Connection was lost."));
				}
			});
		}
		return false;
	}

	public static MultiplayerCarParams getMyCar() {
		return myCarParams;
	}	
	
	public static MultiplayerCarParams getOpponentCar() {
		return opponentCarParams;
	}

	public static boolean hasFinished() {
		return myCarParams.hasFinished();
	}
	
	public static void setFinishedRace(long finishTime) {
		myCarParams.setFinishedRace(finishTime);
		checkIfRaceFinished();
	}

	public static void setMyCarType(CarType carType) {
		myCarParams.carType = carType;
	}

	/**
	 * True only when both cars have finished, e.g. false after just my finish and true once
	 * CLIENT_FINISHED also arrives; recomputed on each call rather than latched.
	 */
	private static boolean checkIfRaceFinished() {
		if (opponentCarParams.hasFinished() && myCarParams.hasFinished()) {
			raceFinished = true;
		} else {
			raceFinished = false;
		}
		return raceFinished;
	}
	
	public static boolean isRaceFinished() {
		return raceFinished;
	}
}
