/*
 * Groups a car type, its wheel skid effects and a track type into one public-field value that can
 * be passed as a single argument.
 */
package pl.talvolor.formularacing.game.dto;

import pl.talvolor.formularacing.game.effects.WheelSkids;
import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.TrackType;

public class CarParams {

	public CarType carType;
	public WheelSkids wheelSkids;
	public TrackType trackType;

	public CarParams(CarType carType, WheelSkids wheelSkids, TrackType trackType) {
		super();
		this.carType = carType;
		this.wheelSkids = wheelSkids;
		this.trackType = trackType;
	}
}
