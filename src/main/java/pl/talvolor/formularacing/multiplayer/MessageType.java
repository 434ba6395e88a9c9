package pl.talvolor.formularacing.multiplayer;

/**
 * Kinds of message sent between the server and Player2; the comment on each says which way it
 * goes.
 */
public enum MessageType {
  SERVER_READY,     	// from server to Player2
  CLIENT_LOADED_AND_READY, // from Player2 to server
  RACE_START,			// from server to Player2 (and server too)
  RACE_CANCELED,		// from server to Player2
  CLIENT_CANCELED,		// from client to server
  CLIENT_RACE_PARAMS, // current position, rotation, distance and time of a car
  CLIENT_FINISHED;    // finish time of a car
}
