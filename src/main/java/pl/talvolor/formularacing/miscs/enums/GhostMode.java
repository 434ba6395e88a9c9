/*
 * Lists ghost-car options, each with a display label and a numeric index, and offers lookups by
 * identifier or by index; toString gives the label, so "my best" prints for MY_BEST.
 */
package pl.talvolor.formularacing.miscs.enums;

public enum GhostMode {
	NONE("none", 0), CURRENT_GAME("current game", 1), MY_BEST("my best", 2);
	
	String name = null;
	int index = 0;
	
	public String getName() {
		return name;
	}
	
	public int getIndex() {
		return index;
	}
	
	private GhostMode(String name, int index) {
		this.name = name;
		this.index = index;
	}

	// returns null if no type found
	public static GhostMode findByName(String name) {
		// Compares with name(), so "MY_BEST" finds MY_BEST but the toString text "my best" returns
		// null.
		GhostMode result = null;
		for(GhostMode type : values())
			if(type.name().equals(name))
				result = type;
		return result;
	}
	
	// returns NONE if no type found
	public static GhostMode findByIndex(int index) {
		// Starting from NONE means an unknown index such as 7 falls back to NONE rather than null.
		GhostMode result = NONE;
		for(GhostMode type : values())
			if(type.getIndex() == index)
				result = type;
		return result;
	}
	
	@Override
	public String toString() {
		return this.getName();
	}
}
