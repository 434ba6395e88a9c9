/*
 * Carries one multiplayer message: type t, track and lap count for setup, and one car's data in c,
 * built to be reset and refilled for reuse.
 */
package pl.talvolor.formularacing.multiplayer;

import com.badlogic.gdx.math.Vector2;

import pl.talvolor.formularacing.miscs.enums.TrackType;

public class MultiplayerMessage {
	public MessageType t;
	public TrackType trackType;
	public int lapsCount;
	public MultiplayerCarParams c;
	
	public MultiplayerMessage() {
		this.c = new MultiplayerCarParams();
	}
	
	/**
	 * Clears track and car data but leaves lapsCount as it was; returns this for chaining.
	 */
	public MultiplayerMessage reset(MessageType messageType) {
		this.t = messageType;
		this.trackType = null;
		this.c.reset();
		return this;
	}

	public void setRaceParams(Vector2 p, float r, float d, long t) {
		c.p.set(p);
		c.r = r;
		c.d = d;
		c.t = t;
	}
	
	MultiplayerMessage(TrackType trackType) {
		t = MessageType.SERVER_READY;
		this.trackType = trackType;
	}

	MultiplayerMessage(MessageType messageType) {
		this.t = messageType;
	}
	
}
