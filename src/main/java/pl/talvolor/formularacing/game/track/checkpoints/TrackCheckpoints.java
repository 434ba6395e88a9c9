/*
 * Gathers checkpoints as they are added, then init sorts them by number and checks that the
 * numbers run 0, 1, 2 and on with no gap. It then records the highest number. init must come after
 * the last add, because getMaxCheckpoinNumber returns 0 until init runs.
 */
package pl.talvolor.formularacing.game.track.checkpoints;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public class TrackCheckpoints implements Disposable {
	private Array<TrackCheckpoint> chceckpoints;
	private int maxCheckpoinNumber;

	public TrackCheckpoints() {
		chceckpoints = new Array<TrackCheckpoint>();
	}

	public void init() {
		chceckpoints.sort();
		for (int i = 0; i < chceckpoints.size; i++) {
			// After sorting, index i must hold number i. The numbers 0, 1, 3 fail at i = 2 and
			// report checkpoint 2 as missing, and a duplicate such as 0, 0, 1 fails at i = 1.
			if (chceckpoints.get(i).number != i) {
				throw new RuntimeException("Brak danych o checkpoincie nr " + i);
			}
		}
		// With no checkpoints added, this becomes -1.
		maxCheckpoinNumber = chceckpoints.size - 1;
	}

	public void addCheckpoint(TrackCheckpoint trackCheckpoint) {
		chceckpoints.add(trackCheckpoint);
	}

	@Override
	public void dispose() {
		chceckpoints.clear();
		// Once the list is null, any later add or init throws NullPointerException.
		chceckpoints = null;
	}

	public int getMaxCheckpoinNumber() {
		return maxCheckpoinNumber;
	}
}
