package pl.talvolor.formularacing.miscs.enums;

public enum VehicleType {
	/**
	 * Indices start at 1, so findByIndex(0) returns null.
	 */
	CAR("car", 1),
	TANK("tanks", 2),
	CART("cart", 3),
	NONE("none", 4)
	;
	
	String name = null;
	int index = 0;
	
	public String getName() {
		return name;
	}
	
	public int getIndex() {
		return index;
	}
	
	private VehicleType(String name, int index) {
		this.name = name;
		this.index = index;
	}

	// returns null if no type found
	public static VehicleType findByName(String name) {
		VehicleType result = null;
		// Matches the constant identifier, so "TANK" is found but the display name "tanks" is not.
		for(VehicleType type : values())
			if(type.name().equals(name))
				result = type;
		return result;
	}

	// returns null if no type found
	public static VehicleType findByIndex(int index) {
		VehicleType result = null;
		for (VehicleType t : values())
			if (t.getIndex() == index)
				result = t;
		return result;
	}

	// returns first type if no more types available
	public static VehicleType findNextFor(VehicleType currentType) {
		// Cycles CAR, TANK, CART, NONE and then back to CAR. NONE is part of the cycle.
		VehicleType result = findByIndex(currentType.getIndex() + 1);
		if (result == null)
			result = VehicleType.CAR;
		return result;
	}
}
