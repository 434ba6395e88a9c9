/*
 * Holds the live state of one race and the player's chosen vehicle, control and camera. Race time
 * builds up through incDeltaGameUpdateTime, and the current lap time is measured from the lap
 * start stored by setLastLapStartTime. Lap, position, best lap, nitro, coins and target time are
 * simply stored for other code to read. Vehicle selection is passed on to the Level given by
 * setLevel, and the chosen vehicle's type is cached here. For this reason setLevel must be called
 * before any vehicle method.
 */
package pl.talvolor.formularacing.miscs;

import com.badlogic.gdx.utils.Disposable;

import pl.talvolor.formularacing.game.Level;
import pl.talvolor.formularacing.game.objects.vehicles.AbstractVehicle;
import pl.talvolor.formularacing.miscs.enums.CameraType;
import pl.talvolor.formularacing.miscs.enums.ControlType;
import pl.talvolor.formularacing.miscs.enums.VehicleType;

public class GameState implements Disposable {
	/**
	 * Is race in progress
	 */
	public boolean started = false;
	
	/**
	 * Only setFinishing changes this flag; nothing else in this class sets or reads it.
	 */
	private boolean finishing = false;

	/**
	 * Time from race start
	 */
	private float deltaGameUpdateTime = 0f;

	/**
	 * The vehicle methods and clearTarget use this without a null check, so they throw a
	 * NullPointerException until setLevel is called and again after dispose.
	 */
	private Level level;

	/**
	 * Current lap start time
	 */
	private long lastLapStartTime;

	/**
	 * Target laps time
	 */
	private Long targetTime = null;

	/**
	 * Current played lap
	 */
	private int lap = 0;

	/**
	 * Player position
	 */
	private Integer position = null;

	/**
	 * Best lap time
	 */
	private Long bestLapTime = null;

	/**
	 * Available nitro time
	 */
	private float nitroTime = 0f;

	/**
	 * How many coins collected in current race
	 */
	private int coinsCount = 0;

	/**
	 * Selected vehicle for current race
	 */
	private VehicleType currentVehicle = VehicleType.CAR;
	
	/**
	 * Selected control type
	 */
	private ControlType currentControl = ControlType.KEYS_TWO_HAND;
	
	/**
	 * Camera usage
	 */
	private CameraType cameraType = CameraType.FOLLOW_ROTATE;

	public GameState() {
		init();
	}

	/**
	 * Resets lap, vehicle, control, nitro and coins only. Camera, timer, position, best lap and
	 * target time keep their field initial values; this is called only from the constructor.
	 */
	private void init() {
		lap = 0;
		currentVehicle = VehicleType.CAR;
		currentControl = ControlType.KEYS_TWO_HAND;
		nitroTime = 0f;
		coinsCount = 0;
	}

	public float getNitroTime() {
		return nitroTime;
	}

	public void setNitroTime(float nitroTime) {
		this.nitroTime = nitroTime;
	}

	public int getCoinsCount() {
		return coinsCount;
	}

	public void setCoinsCount(int coinsCount) {
		this.coinsCount = coinsCount;
	}

	public void setBestLapTime(Long bestLapTime) {
		this.bestLapTime = bestLapTime;
	}

	public void setLastLapStartTime(long lapTime) {
		this.lastLapStartTime = lapTime;
	}

	public Long getBestLapTime() {
		return bestLapTime;
	}

	/**
	 * Accumulated race time minus the stored lap start, truncated toward zero. Example: total 75.8
	 * and lap start 60 give 15. The result uses whatever unit the caller passes to
	 * incDeltaGameUpdateTime.
	 */
	public long getCurrentLapTime() {
		return (long) (deltaGameUpdateTime - lastLapStartTime);
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public Integer getPosition() {
		return position;
	}

	/**
	 * Only the race clock is zeroed. lastLapStartTime is left as it was, so the caller must also
	 * reset it or the lap time will be measured from an old start.
	 */
	public void resetTimer() {
		this.deltaGameUpdateTime = 0;
	}

	public void incDeltaGameUpdateTime(float deltaTtime) {
		this.deltaGameUpdateTime += deltaTtime;
	}

	/**
	 * The float clock is cast down, so any fractional part is dropped; 12.9 returns 12.
	 */
	public long getTotalTime() {
		return (long) deltaGameUpdateTime;
	}

	public int getLap() {
		return lap;
	}

	/**
	 * A null count is stored as lap 0 rather than failing on unboxing.
	 */
	public void setFinishedLaps(Integer finishedLap) {
		if (finishedLap == null) {
			this.lap = 0;
		} else {
			this.lap = finishedLap;
		}
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public void setTargetTime(Long time) {
		this.targetTime = time;
	}

	public Long getTargetTime() {
		return this.targetTime;
	}
	
	/**
	 * Get vehicle type of the currently followed vehicle
	 */
	public VehicleType getCurrentVehicleType() {
		return currentVehicle;
	}
	
	/**
	 * Asks the level each time instead of using the cached currentVehicle type.
	 */
	public AbstractVehicle getCurrentVehicle() {
		return level.getCurrentVehicle();
	}

	/**
	 * Switch the level to its next vehicle and remember its type
	 */
	public void setNextVehicle() {
		level.setNextVehicle();
		// The type is read again after the switch so the cache matches the level. It becomes null
		// when the level has no current vehicle.
		this.currentVehicle = level.getCurrentVehicle() != null ? level.getCurrentVehicle().getVehicleType() : null;
	}
	
	public void setPlayerVehicle() {
		level.setPlayerVehicle();
		this.currentVehicle = level.getCurrentVehicle() != null ? level.getCurrentVehicle().getVehicleType() : null;
	}
	
	public void setCurrentControl(ControlType controlType) {
		this.currentControl = controlType;
	}

	public void setNextControl() {
		// The order of the cycle is set entirely by ControlType.findNextFor.
		setCurrentControl(ControlType.findNextFor(currentControl));
	}
	
	public ControlType getCurrentControlType() {
		return currentControl;
	}
	
	public CameraType getCurrentCamera() {
		return cameraType;
	}
	
	public void setCurrentCamera(CameraType cameraType) {
		this.cameraType = cameraType;
	}
	
	public void clearTarget() {
		level.clearTarget();
		// Clearing the cache makes getCurrentVehicleType return null until a vehicle is chosen
		// again.
		this.currentVehicle = null;
	}
	
	public void setFinishing(boolean finishing) {
		this.finishing = finishing;
	}

	public boolean isFinishing() {
		return finishing;
	}

	@Override
	public void dispose() {
		position = null;
		bestLapTime = null;

		currentVehicle = null;
		currentControl = null;
		cameraType = null;

		level = null;
	}
}
