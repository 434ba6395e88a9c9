/*
 * Holds the settings for starting a race as public fields, filled through four constructors that
 * each call the previous one and set more values. Field initializers run before any constructor
 * body. Difficulty, AI car type, opponent count and lap count therefore start from the
 * GamePreferences defaults and keep them unless a longer constructor overwrites them.
 */
package pl.talvolor.formularacing.game.dto;

import pl.talvolor.formularacing.miscs.GamePreferences;
import pl.talvolor.formularacing.miscs.enums.AICarsType;
import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.DifficultyLevel;
import pl.talvolor.formularacing.miscs.enums.GameContext;
import pl.talvolor.formularacing.miscs.enums.GhostMode;
import pl.talvolor.formularacing.miscs.enums.TrackType;

public class GameParams {
	
	/**
	 * The difficulty and AI car type defaults are looked up by index from stored default indices.
	 */
	public DifficultyLevel difficultyLevel = DifficultyLevel.findByIndex(GamePreferences.DEFAULT_DIFFICULTY_LEVEL);
	public AICarsType aiCarsType = AICarsType.findByIndex(GamePreferences.DEFAULT_AI_CARS_TYPE);
	public int opponentsCount = GamePreferences.DEFAULT_AI_OPPONENTS_COUNT;
	public int lapsCount = GamePreferences.DEFAULT_LAPS_COUNT;

	public TrackType trackType;
	public CarType carType;
	public GameContext gameContext;
	public GhostMode ghostMode;
	/**
	 * The place coin rewards stay 0 unless the eleven-argument constructor is used.
	 */
	public int firstPlaceCoins;
	public int secondPlaceCoins;
	public int thirdPlaceCoins;

	public GameParams(TrackType trackType, CarType carType, GameContext gameContext, GhostMode ghostMode) {
		this.trackType = trackType;
		this.carType = carType;
		this.gameContext = gameContext;
		this.ghostMode = ghostMode;
	}

	public GameParams(TrackType trackType, CarType carType, GameContext gameContext, GhostMode ghostMode, int opponentsCount, int lapsCount) {
		this(trackType, carType, gameContext, ghostMode);
		this.opponentsCount = opponentsCount;
		this.lapsCount = lapsCount;
	}

	/**
	 * Replaces the preference-based difficulty and AI car type defaults with the given values as
	 * they are, without checks.
	 */
	public GameParams(TrackType trackType, CarType carType, GameContext gameContext, GhostMode ghostMode, int opponentsCount, int lapsCount, DifficultyLevel difficultyLevel, AICarsType aiCarsType) {
		this(trackType, carType, gameContext, ghostMode, opponentsCount, lapsCount);
		this.difficultyLevel = difficultyLevel;
		this.aiCarsType = aiCarsType;
	}

	public GameParams(TrackType trackType, CarType carType, GameContext gameContext, GhostMode ghostMode, int opponentsCount,
			int lapsCount, DifficultyLevel difficultyLevel, AICarsType aiCarsType, int firstPlaceCoins, int secondPlaceCoins, int thirdPlaceCoins) {
		this(trackType, carType, gameContext, ghostMode, opponentsCount, lapsCount, difficultyLevel, aiCarsType);
		this.firstPlaceCoins = firstPlaceCoins;
		this.secondPlaceCoins = secondPlaceCoins;
		this.thirdPlaceCoins = thirdPlaceCoins;
	}
	
	
}
