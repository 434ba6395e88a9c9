/*
 * Drives the screens of a game. setScreen stages the next screen, and every render advances the
 * transition clock until it reaches the transition's duration. At that point finishTransition
 * hides the old screen and gives input to the new one; until then both are drawn through frame
 * buffers. The frame buffers and the batch are created on the first transition, remade when the
 * back buffer size changes, and released in dispose.
 */
package pl.talvolor.formularacing;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import pl.talvolor.formularacing.screen.AbstractScreen;
import pl.talvolor.formularacing.screen.transition.ScreenTransition;

/**
 * Game that switches between screens, optionally through a screen transition. During a transition
 * both screens render into frame buffers and the transition blends the two textures. The old
 * screen is hidden (and so disposed) once the new one has fully come in.
 */
public abstract class DirectedGame implements ApplicationListener {

	private AbstractScreen currScreen;
	private AbstractScreen nextScreen;
	private ScreenTransition screenTransition;
	private FrameBuffer currFbo;
	private FrameBuffer nextFbo;
	private SpriteBatch batch;
	/**
	 * Seconds spent in the current transition, clamped to its duration.
	 */
	private float t;
	/** The next screen has not been rendered yet. */
	private boolean fresh;

	/**
	 * Switches to the screen at the next frame, with no effect.
	 */
	public void setScreen(AbstractScreen screen) {
		setScreen(screen, null);
	}

	public void setScreen(AbstractScreen screen, ScreenTransition screenTransition) {
		// A screen still waiting to come in is dropped in favour of the new one.
		if (nextScreen != null) {
			nextScreen.hide();
		}
		nextScreen = screen;
		// show and resize run at once, so the screen is laid out before its first render.
		nextScreen.show();
		nextScreen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// No input reaches either screen until the switch is over.
		Gdx.input.setInputProcessor(null);
		this.screenTransition = screenTransition;
		t = 0;
		fresh = true;
	}

	@Override
	public void create() {
	}

	@Override
	public void render() {
		// Capped so that a long frame (a screen loading) does not make one huge physics step.
		float deltaTime = Math.min(Gdx.graphics.getDeltaTime(), 1.0f / 60.0f);
		if (nextScreen != null) {
			// The duration is 0 with no transition or no current screen. The very first screen is
			// then switched in on the next render: t = min(0 + d, 0) = 0, and 0 ≥ 0.
			float duration = (screenTransition == null || currScreen == null) ? 0 : screenTransition.getDuration();
			t = Math.min(t + deltaTime, duration);
			if (t >= duration) {
				finishTransition();
			} else {
				// alpha runs from 0 up to, but never reaching, 1: with a duration of 0.5 s and t =
				// 0.25, alpha is 0.5.
				renderTransition(deltaTime, t / duration);
				return;
			}
		}
		if (currScreen != null) {
			currScreen.render(screenDelta(deltaTime));
		}
	}

	/**
	 * A screen's first frame gets no time, so its stage is laid out before any action moves an
	 * actor (the menus shift their buttons off-screen with a near-instant action).
	 */
	private float screenDelta(float deltaTime) {
		// fresh is consumed by whichever path draws the next screen first. After a zero-length
		// switch that is render's own call, so the first frame still gets 0.
		float delta = fresh ? 0 : deltaTime;
		fresh = false;
		return delta;
	}

	private void finishTransition() {
		if (currScreen != null) {
			currScreen.hide();
		}
		currScreen = nextScreen;
		nextScreen = null;
		screenTransition = null;
		// Input comes back only here, so no screen receives input during a transition.
		Gdx.input.setInputProcessor(currScreen.getInputProcessor());
	}

	private void renderTransition(float deltaTime, float alpha) {
		// The floor of 1 avoids zero-size frame buffers while the back buffer is 0 × 0, for
		// instance when the window is minimised.
		int w = Math.max(1, Gdx.graphics.getBackBufferWidth());
		int h = Math.max(1, Gdx.graphics.getBackBufferHeight());
		if (currFbo == null || currFbo.getWidth() != w || currFbo.getHeight() != h) {
			disposeFrameBuffers();
			currFbo = new FrameBuffer(Format.RGB888, w, h, false);
			nextFbo = new FrameBuffer(Format.RGB888, w, h, false);
		}
		if (batch == null) {
			batch = new SpriteBatch();
		}
		currFbo.begin();
		// The outgoing screen keeps getting real time, so it goes on animating behind the
		// transition.
		currScreen.render(deltaTime);
		currFbo.end();
		nextFbo.begin();
		nextScreen.render(screenDelta(deltaTime));
		nextFbo.end();
		// The projection spans the back buffer in pixels, so each frame buffer texture fills the
		// screen.
		batch.getProjectionMatrix().setToOrtho2D(0, 0, w, h);
		screenTransition.render(batch, currFbo.getColorBufferTexture(), nextFbo.getColorBufferTexture(), alpha);
	}

	private void disposeFrameBuffers() {
		if (currFbo != null) {
			currFbo.dispose();
			nextFbo.dispose();
			currFbo = null;
			nextFbo = null;
		}
	}

	@Override
	public void resize(int width, int height) {
		// Both screens are resized, so the incoming one matches the window when it takes over.
		if (currScreen != null) {
			currScreen.resize(width, height);
		}
		if (nextScreen != null) {
			nextScreen.resize(width, height);
		}
	}

	@Override
	public void pause() {
		if (currScreen != null) {
			currScreen.pause();
		}
	}

	@Override
	public void resume() {
		if (currScreen != null) {
			currScreen.resume();
		}
	}

	@Override
	public void dispose() {
		// hide() disposes a screen, so it is not disposed a second time here.
		if (currScreen != null) {
			currScreen.hide();
			currScreen = null;
		}
		if (nextScreen != null) {
			nextScreen.hide();
			nextScreen = null;
		}
		disposeFrameBuffers();
		if (batch != null) {
			batch.dispose();
			batch = null;
		}
	}
}
