/*
 * Lists the game modes, each paired with a display label that getName returns, plus a lookup from
 * a constant's identifier back to its mode.
 */
package pl.talvolor.formularacing.miscs.enums;

public enum GameContext {
	TIME_TRIAL("Time trial"), SINGLE_RACE("Single race"), QUICK_RACE("Quick race"), MULTIPLAYER_SERVER("Multiplayer bluetooth server"), MULTIPLAYER_CLIENT("Multiplayer bluetooth client"), TEST_TRACKS("Test tracks"), NONE("None");
	
	String name = null;
	
	public String getName() {
		return name;
	}
	
	private GameContext(String name) {
		this.name = name;
	}

	// returns null if no type found
	public static GameContext findByName(String name) {
		GameContext result = null;
		// Matches against the constant identifier from name(), such as "TIME_TRIAL", not the
		// label; a null or label argument matches nothing and yields null.
		for(GameContext type : values())
			if(type.name().equals(name))
				result = type;
		return result;
	}
}
