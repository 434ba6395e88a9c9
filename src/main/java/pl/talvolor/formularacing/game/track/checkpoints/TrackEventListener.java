/*
 * Callbacks for a car's race progress: reaching a checkpoint, starting a new lap or the final lap,
 * and finishing, each with a time. A wrong-turn notice comes without a time.
 */
package pl.talvolor.formularacing.game.track.checkpoints;

import pl.talvolor.formularacing.game.objects.vehicles.RaceCar;

public interface TrackEventListener {
	public void checkpoint(RaceCar raceCar, long time);
	public void nextLap(RaceCar raceCar, long time);
	public void finalLap(RaceCar raceCar, long time);
	public void finish(RaceCar raceCar, long time);
	public void wrongTurn(RaceCar raceCar);
}
