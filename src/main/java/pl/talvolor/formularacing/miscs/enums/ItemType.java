/*
 * Holds the stat row for each pickup item, read through public fields by code that applies them.
 * Columns give the score the item adds, multipliers for speed, power and steering, an amount for
 * steering-angle randomizing, the respawn time and the effect duration.
 */
package pl.talvolor.formularacing.miscs.enums;

public enum ItemType {
//		index	name				points		speed	power	steer	oil		cycle	effect
	NITRO	(0,	"nitro", 					0, 		1.25f, 	1.25f, 	0, 		0, 		0.25f, 	8),
	COIN	(1,	"coin",						1, 		1f, 	1f, 	1f,		0,		10, 	0),
	STEER	(2,	"steering",					0, 		1f, 	1f, 	1.4f, 	0, 		10, 	10),
	OIL		(3,	"oil", 						0, 		1f, 	1f, 	0, 		1, 		5, 		5),
	;
	
	public int points = 0;
	/**
	 * Enum constants are single shared instances, so setIndex changes this value for every user of
	 * the constant.
	 */
	int index;
	String name = null;
	public float speedModificator = 0;
	public float powerModificator = 0;
	public float steeringModificator = 0;
	public float steeringAngleRandomizer = 0;
	public float respawnTime = 0;
	public float effectDuration = 0;
	
	private ItemType(int index, String name, int points, float speedModificator, float powerModificator, float steeringModificator, float steeringAngleRandomizer, float respawnTime, float effectDuration) {
		this.points = points;
		this.index = index;
		this.name = name;
		this.speedModificator = speedModificator;
		this.powerModificator = powerModificator;
		this.steeringModificator = steeringModificator;
		this.steeringAngleRandomizer = steeringAngleRandomizer;
		this.respawnTime = respawnTime;
		this.effectDuration = effectDuration;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	public String getName() {
		return name;
	}
	
	// returns null if no type found
	public static ItemType findByName(String name) {
		ItemType result = null;
		// Unlike the other enums, this matches the label from getName, such as "steering", not the
		// identifier "STEER".
		for(ItemType type : values())
			if(type.getName().equals(name))
				result = type;
		return result;
	}
}
