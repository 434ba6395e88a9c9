package pl.talvolor.formularacing.miscs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;

import pl.talvolor.formularacing.game.objects.AbstractGameObject;
import pl.talvolor.formularacing.game.objects.vehicles.AbstractVehicle;

/**
 * Eagerly created singleton. Options are copied from GamePreferences only by initConfiguration.
 * Until that runs they are false and zero, so nothing plays or vibrates.
 */
public class MediaManager {
	public static final String TAG = MediaManager.class.getName();

	public static final MediaManager instance = new MediaManager();

	public static final float MAX_SOUND_DISTANCE = 400f;

	private Music playingMusic;
	private AbstractVehicle currentVehicle;
	private Vector2 currentPosition = new Vector2();
	private Vector2 distanceVector = new Vector2();

	private float distance;

	// Options:
	private boolean sound;
	private boolean music;
	private boolean vibrate;
	private float volSound;
	private float volMusic;

	private MediaManager() {
	}

	public void initConfiguration() {
		vibrate = GamePreferences.getInstance().vibrate;
		music = GamePreferences.getInstance().music;
		sound = GamePreferences.getInstance().sound;
		volSound = GamePreferences.getInstance().volSound;
		volMusic = GamePreferences.getInstance().volMusic;
	}

	/**
	 * Set current player controlled vehicle
	 * 
	 * @param vehicle
	 */
	public void setCurrentVehicle(AbstractVehicle vehicle) {
		currentVehicle = vehicle;
	}

	/**
	 * Set current player position
	 * 
	 * @param pos
	 */
	public void setCurrentPosition(Vector2 pos) {
		// Copies the coordinates, so the caller may reuse its vector afterwards.
		currentPosition.set(pos);
	}

	/**
	 * Vibrate object on collision if controlled by player
	 * 
	 * @param source
	 * @param time
	 */
	public void vibrate(AbstractGameObject source, int time) {
		// Compares by reference, so only the exact instance set as current vehicle triggers
		// vibration.
		if (vibrate && currentVehicle == source) {
			Gdx.input.vibrate(time);
		}
	}

	/**
	 * Stop playing sound
	 * 
	 * @param sound
	 * @param soundStopId
	 */
	public void stop(Sound sound, long soundStopId) {
		if (sound != null) {
			sound.stop(soundStopId);
		}
	}

	/**
	 * Play sound with default volume and no position (always play it)
	 * 
	 * @param sound
	 */
	public long play(Sound sound) {
		return play(sound, 1f, null);
	}

	/**
	 * Play sound with position and default volume
	 * 
	 * @param sound
	 * @param position
	 */
	public long play(Sound sound, Vector2 position) {
		return play(sound, 1f, position);
	}

	/**
	 * Play sound with position and volume
	 * 
	 * @param sound
	 * @param position
	 * @param volume
	 */
	public long play(Sound sound, Vector2 position, float volume) {
		// Volume is given on a 1 to 100 scale and mapped to 0.01 to 1, e.g. 50 gives 0.5 and 250
		// gives 1.
		if (volume < 1) {
			volume = 1;
		}
		float max = 100;
		return play(sound, 1f * (volume > max ? max : volume) / max, position);
	}

	/**
	 * Play sound with position, volume and default pitch
	 * 
	 * @param sound
	 * @param position
	 * @param volume
	 */
	public long play(Sound sound, float volume, Vector2 position) {
		return play(sound, volume, 1f, position);
	}

	/**
	 * Play sound with position, volume and pitch changed
	 * 
	 * @param sound
	 * @param position
	 * @param volume
	 */
	public long play(Sound sound, float volume, float pitch, Vector2 position) {
		return play(sound, volume, pitch, 0f, position);
	}

	/**
	 * Play sound with position, volume, pitch and pan changed
	 * 
	 * @param sound
	 * @param position
	 * @param volume
	 */
	public long play(Sound sound, float volume, float pitch, float pan, Vector2 position) {
		// Returns -1 when sound is off or the source is out of range; any other value is an id to
		// pass to stop.
		long ret = -1;
		if (this.sound) {
			if (position != null) {
				distanceVector.set(currentPosition).sub(position);
				distance = distanceVector.len2();
				// This is the squared distance, so the volume factor falls linearly from 1 at 0 to
				// 0 at 400, e.g. 100 gives 0.75.
				if (distance < MAX_SOUND_DISTANCE) {
					ret = sound.play(this.volSound * volume * (1f - distance/MAX_SOUND_DISTANCE), pitch, pan);
				}
			} else {
				ret = sound.play(this.volSound * volume, pitch, pan);
			}
		}
		return ret;
	}

	/**
	 * Play music
	 * 
	 * @param music
	 */
	public void play(Music music) {
		// Passing the instance that is already playing does nothing, so the track is not
		// restarted; the same instance after stopMusic plays again.
		if (playingMusic != music || (this.music && !music.isPlaying())) {
			// If music changed, stop previous one
			stopMusic();
			if (this.music) {
				playingMusic = music;
				playingMusic.setLooping(true);
				playingMusic.setVolume(volMusic);
				playingMusic.play();
			}
		}
	}

	/**
	 * Stop music from player
	 */
	public void stopMusic() {
		if (playingMusic != null) {
			playingMusic.stop();
		}
	}

	/**
	 * Handle music settings changed in menu
	 */
	public void onSettingsUpdated() {
		initConfiguration();
		// Applies the new volume at once, then resumes or pauses instead of restarting the track.
		if (playingMusic != null) {
			playingMusic.setVolume(volMusic);
			if (this.music) {
				if (!playingMusic.isPlaying()) {
					playingMusic.play();
				}
			} else {
				playingMusic.pause();
			}
		}
	}

}
