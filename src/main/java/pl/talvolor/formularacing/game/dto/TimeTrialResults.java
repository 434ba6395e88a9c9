package pl.talvolor.formularacing.game.dto;

import pl.talvolor.formularacing.miscs.Misc;
import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.TrackType;

/**
 * Summary of a time trial with times already turned into display strings. The setters take
 * preformatted strings.
 */
public class TimeTrialResults {

	private TrackType trackType;
	private CarType carType;
	private String totalTime;
	private String bestLapTime = "n/a";
	private String avarageLapTime = "n/a";
	private int lapsCount;
	private int gatheredCoinsCount;

	public TimeTrialResults(TrackType trackType, CarType carType, long totalTime, Long bestLapTime, long currentLapTime, int lapsCount, int gathetedCoinsCount) {
		this.trackType = trackType;
		this.carType = carType;
		this.totalTime = Misc.getTime(totalTime);
		this.lapsCount = lapsCount;
		this.gatheredCoinsCount = gathetedCoinsCount;
		if (lapsCount > 0) {
			// The unfinished current lap is left out of the average. For example, total 200000,
			// current 20000 and 3 laps give 60000. With 0 laps the value stays "n/a" and there is
			// no division by zero.
			this.avarageLapTime = Misc.getTime((totalTime - currentLapTime) / lapsCount);
		}
		// A null best lap keeps "n/a".
		if (bestLapTime != null) {
			this.bestLapTime = Misc.getTime(bestLapTime.longValue());
		}
	}

	/**
	 * @return the trackType
	 */
	public TrackType getTrackType() {
		return trackType;
	}

	/**
	 * @param trackType
	 *            the trackType to set
	 */
	public void setTrackType(TrackType trackType) {
		this.trackType = trackType;
	}

	/**
	 * @return the carType
	 */
	public CarType getCarType() {
		return carType;
	}

	/**
	 * @param carType
	 *            the carType to set
	 */
	public void setCarType(CarType carType) {
		this.carType = carType;
	}

	/**
	 * @return the totalTime
	 */
	public String getTotalTime() {
		return totalTime;
	}

	/**
	 * @param totalTime
	 *            the totalTime to set
	 */
	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	/**
	 * @return the bestLapTime
	 */
	public String getBestLapTime() {
		return bestLapTime;
	}

	/**
	 * @param bestLapTime
	 *            the bestLapTime to set
	 */
	public void setBestLapTime(String bestLapTime) {
		this.bestLapTime = bestLapTime;
	}

	/**
	 * @return the avarageLapTime
	 */
	public String getAvarageLapTime() {
		return avarageLapTime;
	}

	/**
	 * @param avarageLapTime
	 *            the avarageLapTime to set
	 */
	public void setAvarageLapTime(String avarageLapTime) {
		this.avarageLapTime = avarageLapTime;
	}

	/**
	 * @return the lapsCount
	 */
	public int getLapsCount() {
		return lapsCount;
	}

	public int getGatheredCoinsCount() {
		return gatheredCoinsCount;
	}

	/**
	 * @param lapsCount
	 *            the lapsCount to set
	 */
	public void setLapsCount(int lapsCount) {
		this.lapsCount = lapsCount;
	}
}
