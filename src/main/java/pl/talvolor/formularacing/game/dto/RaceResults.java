/*
 * Collects race results for one track as a list kept ordered by finishing time. The track, the
 * coins gathered and the coins for the top three places are carried alongside. addResult appends
 * and re-sorts, and sort gives each result its place from 1 upwards.
 */
package pl.talvolor.formularacing.game.dto;

import com.badlogic.gdx.utils.Array;

import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.TrackType;

public class RaceResults extends Array<RaceResults.RaceResult> {

	private TrackType trackType;
	private int gatheredCoinsCount;
	private int firstPlaceCoins;
	private int secondPlaceCoins;
	private int thirdPlaceCoins;

	public RaceResults(TrackType trackType, int gatheredCoinsCount, int firstPlaceCoins, int secondPlaceCoins, int thirdPlaceCoins) {
		this.trackType = trackType;
		this.gatheredCoinsCount = gatheredCoinsCount;
		this.firstPlaceCoins = firstPlaceCoins;
		this.secondPlaceCoins = secondPlaceCoins;
		this.thirdPlaceCoins = thirdPlaceCoins;
	}

	public void addResult(RaceResult result) {
		add(result);
		sort();
	}

	public TrackType getTrackType() {
		return trackType;
	}

	public int getGatheredCoinsCount() {
		return gatheredCoinsCount;
	}

	public int getFirstPlaceCoins() {
		return firstPlaceCoins;
	}

	public int getSecondPlaceCoins() {
		return secondPlaceCoins;
	}

	public int getThirdPlaceCoins() {
		return thirdPlaceCoins;
	}

	/**
	 * After ordering by time, numbers results from 1 in list order, so times 3000 and 5000 get
	 * places 1 and 2; every call renumbers all entries.
	 */
	@Override
	public void sort() {
		super.sort();
		int position = 1;
		for (RaceResult result : this) {
			result.place = position++;
		}
	}

	public static class RaceResult implements Comparable<RaceResult> {
		/**
		 * A result keeps place 0 until it is sorted within a RaceResults.
		 */
		private int place = 0;
		private CarType carType;
		private long time;
		private String name;
		private boolean isPlayer;

		public RaceResult(CarType carType, long time, String name, boolean isPlayer) {
			this.carType = carType;
			this.time = time;
			this.name = name;
			this.isPlayer = isPlayer;
		}

		public CarType getCarType() {
			return carType;
		}

		public long getTime() {
			return time;
		}

		public String getName() {
			return name;
		}

		public boolean isPlayer() {
			return isPlayer;
		}

		public int getPlace() {
			return place;
		}

		@Override
		public int compareTo(RaceResult o) {
			// Compares the times instead of subtracting them, so large long times cannot overflow
			// an int result; equal times return 0.
			return (this.time == o.time ? 0 : (this.time > o.time ? 1 : -1));
		}
	}

}
