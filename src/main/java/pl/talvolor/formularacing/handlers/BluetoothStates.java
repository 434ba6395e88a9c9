package pl.talvolor.formularacing.handlers;

/**
 * Real states run from 1 to 4. -1 means no manager, and 0 is unused.
 */
public class BluetoothStates {

	public static final int STATE_NA 				= -1; 	// state not available
	public static final int STATE_NONE          	= 1;  	// we're doing nothing
    public static final int STATE_LISTEN 			= 2;    // now listening for incoming connections
    public static final int STATE_CONNECTING 		= 3;	// now initiating an outgoing connection
    public static final int STATE_CONNECTED 		= 4; 	// now connected to a remote device
    
    /**
     * A mutable static shared by every reader; whoever writes last sets it.
     */
    public static String CONNECTION_MESSAGE_RESULT; 		// komunikat o ew. błędzie połączenia
}
