/*
 * Lists the roles a game can take in multiplayer: none, server or client, each with a label and an
 * index. It provides lookups by identifier and by index, and toString gives the label.
 */
package pl.talvolor.formularacing.miscs.enums;

public enum MultiplayerMode {
	NONE("none", 0), SERVER("server", 1), CLIENT("client", 2);
	
	String name = null;
	int index = 0;
	
	public String getName() {
		return name;
	}
	
	public int getIndex() {
		return index;
	}
	
	private MultiplayerMode(String name, int index) {
		this.name = name;
		this.index = index;
	}

	public static MultiplayerMode findByName(String name) {
		// Matches the identifier from name(), such as "SERVER"; an unmatched or null argument
		// returns null.
		MultiplayerMode result = null;
		for(MultiplayerMode type : values())
			if(type.name().equals(name))
				result = type;
		return result;
	}
	
	public static MultiplayerMode findByIndex(int index) {
		// Unlike GhostMode.findByIndex, no fallback applies: an index outside 0 to 2 returns null.
		MultiplayerMode result = null;
		for(MultiplayerMode type : values())
			if(type.getIndex() == index)
				result = type;
		return result;
	}
	
	@Override
	public String toString() {
		return this.getName();
	}
}
