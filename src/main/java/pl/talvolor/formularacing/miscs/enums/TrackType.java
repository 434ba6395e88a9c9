/*
 * Holds the fixed table of twelve tracks, giving for each one its unlock star requirement, lap
 * count, award multiplier, three lap-time thresholds in seconds, money awards, a car per star
 * level and a road modifier. getStarsForTime turns a finished time in milliseconds into zero to
 * three stars against those thresholds. getRandomTrack reads the player's total stars from Misc
 * and picks among the tracks unlocked so far. findByIndex and findNextFor walk the table by index.
 */
package pl.talvolor.formularacing.miscs.enums;

import com.badlogic.gdx.math.MathUtils;

import pl.talvolor.formularacing.miscs.Misc;

public enum TrackType {

	/**
	 * Argument order is index, name, uqName, fileName, starsRequired, laps, awardMultiplier, the
	 * one-, two- and three-star times, the matching awards, the matching cars, and then the
	 * modifier. Star times fall from one to three, so three stars need the fastest lap time.
	 * starsRequired never decreases down the list, and getRandomTrack depends on that.
	 */
	TRACK_001(0, "Track 01", "Track 01", "track001", 0, 3, 2.3f, 25.67f, 24.82f, 23.13f, 200, 300, 400, CarType.CAR_01, CarType.CAR_01, CarType.CAR_02, TrackCarModifiers.DARK_ROAD),
	TRACK_002(1, "Track 02", "Track 02", "track002", 0, 3, 3.1f, 34.49f, 33.48f, 31.92f, 300, 450, 600, CarType.CAR_01, CarType.CAR_01, CarType.CAR_02, TrackCarModifiers.LIGHT_ROAD),
	TRACK_003(2, "Track 03", "Track 03", "track003", 0, 3, 4.3f, 47.30f, 45.08f, 41.95f, 500, 750, 1000, CarType.CAR_01, CarType.CAR_02, CarType.CAR_03, TrackCarModifiers.DARK_ROAD),
	TRACK_004(3, "Track 04", "Track 04", "track004", 1, 3, 4.5f, 49.76f, 47.43f, 43.73f, 700, 1050, 1400, CarType.CAR_01, CarType.CAR_02, CarType.CAR_03, TrackCarModifiers.LIGHT_ROAD),
	TRACK_005(4, "Track 05", "Track 05", "track005", 3, 3, 3.1f, 33.23f, 31.09f, 29.06f, 900, 1350, 1800, CarType.CAR_02, CarType.CAR_03, CarType.CAR_04, TrackCarModifiers.DARK_ROAD),
	TRACK_006(5, "Track 06", "Track 06", "track006", 5, 3, 5.4f, 57.08f, 52.99f, 48.87f, 1200, 1800, 2400, CarType.CAR_02, CarType.CAR_03, CarType.CAR_04, TrackCarModifiers.LIGHT_ROAD),
	TRACK_007(6, "Track 07", "Track 07", "track007", 7, 3, 5.0f, 50.27f, 47.00f, 43.89f, 1500, 2250, 3000, CarType.CAR_03, CarType.CAR_04, CarType.CAR_05, TrackCarModifiers.DARK_ROAD),
	TRACK_008(7, "Track 08", "Track 08", "track008", 9, 3, 5.3f, 53.37f, 50.45f, 46.28f, 1800, 2700, 3600, CarType.CAR_03, CarType.CAR_04, CarType.CAR_05, TrackCarModifiers.LIGHT_ROAD),
	TRACK_009(8, "Track 09", "Track 09", "track009",	12, 3, 6.7f, 63.87f, 59.02f, 54.99f, 2200, 3300, 4400, CarType.CAR_04, CarType.CAR_05, CarType.CAR_06, TrackCarModifiers.DARK_ROAD),
	TRACK_010(9, "Track 10", "Track 10", "track010",	14, 3, 6.3f, 61.19f, 56.36f, 52.69f, 2600, 3900, 5200, CarType.CAR_04, CarType.CAR_05, CarType.CAR_06, TrackCarModifiers.LIGHT_ROAD),
	TRACK_011(10, "Track 11", "Track 11", "track011",	17, 3, 5.6f, 49.95f, 46.77f, 44.90f, 3000, 4500, 6000, CarType.CAR_05, CarType.CAR_06, CarType.CAR_06, TrackCarModifiers.DARK_ROAD),
	TRACK_012(11, "Track 12", "Track 12", "track012",	20, 3, 7.5f, 66.16f, 62.01f, 59.86f, 3500, 5250, 7000, CarType.CAR_05, CarType.CAR_06, CarType.CAR_06, TrackCarModifiers.LIGHT_ROAD),
	;

	
	String uqName = null;
	String name = null;
	String fileName = null;
	int starsRequired = 0;
	int laps = 0; 
	private float awardMultiplier = 0;
	int index = 0;
	float timeOneStar = 0;
	float timeTwoStar = 0;
	float timeThreeStar = 0;
	int awardOneStar = 0;
	int awardTwoStar = 0;
	int awardThreeStar = 0;
	CarType carOneStar = null;
	CarType carTwoStar = null;
	CarType carThreeStar = null;
	TrackCarModifiers trackCarModifiers = null;
	
	private TrackType(int index, String name, String uqName, String fileName, int starsRequired, int laps, float awardMultiplier, float timeOneStar, float timeTwoStar, float timeThreeStar, int awardOneStar, int awardTwoStar, int awardThreeStar, CarType carOneStar, CarType carTwoStar, CarType carThreeStar, TrackCarModifiers trackCarModifiers) {
		this.name = name;
		this.uqName = uqName;
		this.fileName = fileName;
		this.starsRequired = starsRequired; 
		this.laps = laps;
		this.awardMultiplier = awardMultiplier;
		this.index = index;
		this.timeOneStar = timeOneStar;
		this.timeTwoStar = timeTwoStar;
		this.timeThreeStar = timeThreeStar;
		this.awardOneStar = awardOneStar;
		this.awardTwoStar = awardTwoStar;
		this.awardThreeStar = awardThreeStar;
		this.carOneStar = carOneStar;
		this.carTwoStar = carTwoStar;
		this.carThreeStar = carThreeStar;
		this.trackCarModifiers = trackCarModifiers;
	}

	public String getName() {
		return name;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	/**
	 * Returns the same string as getFileName.
	 */
	public String getThumbName() {
		return fileName;
	}

	public int getIndex() {
		return index;
	}
	
	public int getStarsRequired() {
		return starsRequired;
	}
	
	public int getLaps() {
		return laps;
	}
	
	public float getAwardMultiplier() {
		return awardMultiplier;
	}
	
	public TrackType.TrackCarModifiers getTrackCarModifiers() {
		return trackCarModifiers;
	}
			
	// returns null if no type found
	public static TrackType findByName(String name) {
		TrackType result = null;
		for(TrackType type : values())
			if(type.name().equals(name))
				result = type;
		return result;
	}

	// returns null if no type found
	public static TrackType findByIndex(int index) {
		TrackType result = null;
		for (TrackType t : values())
			if (t.getIndex() == index)
				result = t;
		return result;
	}

	// returns null if no more types available
	public static TrackType findNextFor(TrackType currentType) {
		// Passing the last track, index 11, asks for index 12 and yields null, and a null
		// currentType throws.
		TrackType result = findByIndex(currentType.getIndex() + 1);  
		return result;
	}
	
	public static TrackType getRandomTrack() {
		int totalStars = Misc.getTotalStars();
		int tracksFound = 0;
		// The bound 12 matches the table size, and every index from 0 to 11 exists, so tt is never
		// null here.
		for(int i=0; i<12; i++) {
			TrackType tt = TrackType.findByIndex(i);
			// tracksFound ends as the highest index of the unlocked prefix. With 4 stars, indices
			// 0 to 4 need at most 3 stars, index 5 needs 5 and breaks the loop, so tracksFound is
			// 4.
			if (tt.getStarsRequired() <= totalStars)
				tracksFound = i;
			else
				break; //list is sorted by stars required so every other is for sure above totalStars
		}
		// MathUtils.random(int) includes both 0 and the bound, so with tracksFound 4 any of the
		// first five tracks can come back. Index 0 needs no stars, so at least that track is
		// always a candidate.
		return TrackType.findByIndex(MathUtils.random(tracksFound));
	}
	
	public static int getStarsForTime(TrackType trackType, long ms) {
		int stars = 0;
		// Worked on TRACK_001: 23000 ms is 23.0 s, below 23.13, giving 3 stars. 24820 ms equals
		// the two-star time, so the strict comparison falls through to 1 star. Any time at or
		// above 25.67 s gives 0.
		float time = ms/1000f; 
		if (time < trackType.timeThreeStar)  {
			stars = 3;
		} else if (time < trackType.timeTwoStar) {
			stars = 2;
		} else if (time < trackType.timeOneStar) {
			stars = 1;
		}
		return stars;
	}

	public String getUqName() {
		return uqName;
	}
		
	public float getTimeOneStar() {
		return timeOneStar;
	}

	public float getTimeTwoStar() {
		return timeTwoStar;
	}

	public float getTimeThreeStar() {
		return timeThreeStar;
	}
	
	public long getTimeOneStarLong() {
		// The cast drops any fractional milliseconds instead of rounding them.
		return (long) (timeOneStar * 1000f);
	}

	public long getTimeTwoStarLong() {
		return (long) (timeTwoStar * 1000f);
	}

	public long getTimeThreeStarLong() {
		return (long) (timeThreeStar * 1000f);
	}

	public int getAwardOneStar() {
		return awardOneStar;
	}

	public int getAwardTwoStar() {
		return awardTwoStar;
	}

	public int getAwardThreeStar() {
		return awardThreeStar;
	}

	public CarType getCarOneStar() {
		return carOneStar;
	}

	public CarType getCarTwoStar() {
		return carTwoStar;
	}

	public CarType getCarThreeStar() {
		return carThreeStar;
	}	
	
	/**
	 * Per-road multipliers for car power and steering. DARK_ROAD leaves both at 1, while
	 * LIGHT_ROAD raises power by a tenth and lowers steering to 0.95. The track table alternates
	 * the two kinds.
	 */
	public enum TrackCarModifiers {
		DARK_ROAD(1f, 1f), LIGHT_ROAD(1.1f, 0.95f);
		float powerModifier;
		float steeringModifier;
		
		private TrackCarModifiers(float powerModifier, float steeringModifier) {
			this.powerModifier = powerModifier;
			this.steeringModifier = steeringModifier;
		}
		
		public float getPowerModifier() {
			return powerModifier;
		}
		
		public float getSteeringModifier() {
			return steeringModifier;
		}	
	}
}
