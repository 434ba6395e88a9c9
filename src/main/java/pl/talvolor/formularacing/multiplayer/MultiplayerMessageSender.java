/*
 * Builds every outgoing message in one shared MultiplayerMessage and passes it to the Bluetooth
 * manager. Each send method first resets that object to its type, which zeroes the car data and
 * clears the track, then fills only the fields its type needs. Fields it leaves alone go out as
 * zero or null, and each send overwrites what the previous one put there.
 */
package pl.talvolor.formularacing.multiplayer;

import com.badlogic.gdx.math.Vector2;

import pl.talvolor.formularacing.FormulaRacingMain;
import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.GameContext;
import pl.talvolor.formularacing.miscs.enums.TrackType;

public class MultiplayerMessageSender {
	private static MultiplayerMessage messageToSend;
	/**
	 * Creating the single instance here runs the private constructor, which makes the shared
	 * message before any send can be called.
	 */
	public static MultiplayerMessageSender instance = new MultiplayerMessageSender();
	
	private MultiplayerMessageSender() {
		messageToSend = new MultiplayerMessage();
	}

	public void sendServerReady(TrackType trackType, int lapsCount, CarType carType, Vector2 p, float r) {
		messageToSend.reset(MessageType.SERVER_READY);
		messageToSend.trackType = trackType;
		messageToSend.c.carType = carType; 
		messageToSend.lapsCount = lapsCount;
		messageToSend.setRaceParams(p, r, 0, 0);
		
		FormulaRacingMain.bluetoothManager.sendMessage(messageToSend);
	}
	
	/**
	 * d and t stay zero from reset; only p, r and car type are set.
	 */
	public void sendClientReady(CarType carType, Vector2 p, float r) {
		messageToSend.reset(MessageType.CLIENT_LOADED_AND_READY);
		messageToSend.c.p.set(p);
		messageToSend.c.r = r;
		messageToSend.c.carType = carType;
		FormulaRacingMain.bluetoothManager.sendMessage(messageToSend);
	}
	
	public void sendRaceStart() {
		messageToSend.reset(MessageType.RACE_START);
		FormulaRacingMain.bluetoothManager.sendMessage(messageToSend);
	}
	
	public void sendRaceCanceled() {
		messageToSend.reset(MessageType.RACE_CANCELED);
		FormulaRacingMain.bluetoothManager.sendMessage(messageToSend);
	}
	
	public void sendClientCanceled() {
		messageToSend.reset(MessageType.CLIENT_CANCELED);
		FormulaRacingMain.bluetoothManager.sendMessage(messageToSend);
	}
	
	public void sendRaceParams(GameContext gameContext, Vector2 p, float r, float d, long t) {
		messageToSend.reset(MessageType.CLIENT_RACE_PARAMS);
		messageToSend.setRaceParams(p, r, d, t);
		FormulaRacingMain.bluetoothManager.sendMessage(messageToSend);
	}

	public void sendClientFinished(long finishTime) {
		messageToSend.reset(MessageType.CLIENT_FINISHED);
		messageToSend.c.finishTime = finishTime;
		FormulaRacingMain.bluetoothManager.sendMessage(messageToSend);
	}
}
