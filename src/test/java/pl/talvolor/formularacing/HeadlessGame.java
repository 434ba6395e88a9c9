/*
 * Test harness that starts the real game once per JVM in a libGDX headless application and drives
 * it from test threads. start creates the application with a mocked GL, and its create override
 * swaps in a 1280x720 graphics and an input that remembers its processor before the real create
 * runs. Anything that touches game state goes through run, which posts the work to the game thread
 * and blocks until it has a result. The query helpers (screen, stage, all, button, texts) read the
 * InputMultiplexer that the game installs. A test usually calls startToMainMenu, then acts with
 * open, click or key, and waits with waitFor or until.
 */
package pl.talvolor.formularacing;

import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.screen.AbstractScreen;
import pl.talvolor.formularacing.screen.MainMenuScreen;

/**
 * Runs the real game in one HeadlessApplication per test JVM, with a mocked GL, a 1280x720 screen,
 * an input that keeps its processor, and preferences in a temporary folder. Screens are reached
 * through the input processor that DirectedGame sets: stage first, screen second.
 */
public final class HeadlessGame {

	/**
	 * Shared by every test in the JVM, so screens and preferences carry over from one test to the
	 * next.
	 */
	public static FormulaRacingMain game;
	/**
	 * Set in create and read by run, to avoid posting to itself, and by exited, which joins it.
	 */
	private static Thread gameThread;

	private HeadlessGame() {
	}

	/**
	 * The null check under synchronized means only the first call builds the application. create
	 * runs later on the application's thread, so callers wait for screens with waitFor and do not
	 * rely on start.
	 */
	public static synchronized FormulaRacingMain start() throws Exception {
		if (game == null) {
			// GL must exist before the application starts, since the game's create compiles
			// shaders and builds frame buffers through it.
			Gdx.gl = Gdx.gl20 = mockGL();
			// Preferences go to the external folder, the user's home: a fresh one per test JVM.
			System.setProperty("user.home", Files.createTempDirectory("fr-home").toString());
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			game = new FormulaRacingMain(null, null, null, null) {
				@Override
				public void create() {
					gameThread = Thread.currentThread();
					// delegatesTo forwards every call to the headless graphics except the four
					// size getters stubbed below.
					Graphics graphics = mock(Graphics.class, delegatesTo(Gdx.graphics));
					doReturn(1280).when(graphics).getWidth();
					doReturn(720).when(graphics).getHeight();
					doReturn(1280).when(graphics).getBackBufferWidth();
					doReturn(720).when(graphics).getBackBufferHeight();
					Gdx.graphics = graphics;
					// screen() and stage() read the processor back, so the input has to return
					// exactly what the game set.
					Gdx.input = new KeptInput();
					super.create();
				}
			};
			new HeadlessApplication(game, config);
		}
		return game;
	}

	/** The headless input, but keeping the processor that the game sets. */
	public static class KeptInput extends MockInput {
		private InputProcessor processor;

		@Override
		public void setInputProcessor(InputProcessor processor) {
			this.processor = processor;
		}

		@Override
		public InputProcessor getInputProcessor() {
			return processor;
		}
	}

	/** Starts the game once and waits for the main menu that the start screen leads to. */
	public static void startToMainMenu() throws Exception {
		start();
		waitFor(MainMenuScreen.class, 15);
	}

	/** GL mock that lets shaders compile and link and frame buffers complete. */
	public static GL20 mockGL() {
		GL20 gl = mock(GL20.class);
		// Version and extension queries return an empty string instead of the mock's default null.
		when(gl.glGetString(anyInt())).thenReturn("");
		// Nonzero handles make shader and program creation look successful.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		when(gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
		// Every shader query writes 1, so compile status reads as success; the value goes at the
		// buffer's position without moving it.
		doAnswer(i -> {
			IntBuffer b = i.getArgument(2);
			b.put(b.position(), 1);
			return null;
		}).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
		doAnswer(i -> {
			IntBuffer b = i.getArgument(2);
			// Only link status reads 1; every other program query, such as a count, reads 0.
			b.put(b.position(), i.<Integer>getArgument(1) == GL20.GL_LINK_STATUS ? 1 : 0);
			return null;
		}).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
		return gl;
	}

	/** Runs the call on the game thread between two frames and returns its result. */
	public static <T> T run(Callable<T> call) throws Exception {
		// On the game thread the call runs directly, because posting and then waiting for it would
		// block the very thread that has to run it.
		if (Thread.currentThread() == gameThread) {
			return call.call();
		}
		CompletableFuture<T> result = new CompletableFuture<T>();
		Gdx.app.postRunnable(() -> {
			try {
				result.complete(call.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		// Waits up to 30 s. A timeout throws TimeoutException, and a failure inside the call comes
		// back wrapped in ExecutionException.
		return result.get(30, TimeUnit.SECONDS);
	}

	public static void run(Runnable runnable) throws Exception {
		run(() -> {
			runnable.run();
			return null;
		});
	}

	/** The screen that has input, or null during a transition. */
	public static AbstractScreen screen() {
		InputProcessor processor = Gdx.input.getInputProcessor();
		if (!(processor instanceof InputMultiplexer)) {
			return null;
		}
		// DirectedGame puts the stage first and the screen second in the multiplexer.
		return (AbstractScreen) ((InputMultiplexer) processor).getProcessors().get(1);
	}

	public static Stage stage() {
		// Unlike screen(), this does not check the processor's type, so calling it during a
		// transition throws.
		return (Stage) ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().get(0);
	}

	/** Waits until the given screen type has input and returns it. */
	public static <T extends AbstractScreen> T waitFor(Class<T> type, float seconds) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) {
			// The screen is read on the game thread, not from this polling thread.
			AbstractScreen screen = run(HeadlessGame::screen);
			if (type.isInstance(screen)) {
				return type.cast(screen);
			}
			Thread.sleep(20);
		}
		// The message names the screen that did have input, to help find the cause.
		throw new AssertionError("No " + type.getSimpleName() + " after " + seconds + " s, but " + run(HeadlessGame::screen));
	}

	/** Waits until the condition, checked on the game thread, holds. */
	public static void until(Callable<Boolean> condition, float seconds) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		// The deadline is checked only after a failed check, so a condition can still pass on one
		// last check after the time is up.
		while (!run(condition)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in " + seconds + " s");
			}
			Thread.sleep(20);
		}
	}

	public static <T extends AbstractScreen> T open(T screen) throws Exception {
		// setScreen runs on the game thread; a transition may delay input, so the screen's class
		// is awaited for up to 5 s.
		run(() -> game.setScreen(screen));
		waitFor(screen.getClass(), 5);
		return screen;
	}

	/** Every actor of the type on the current stage, in drawing order. */
	public static <T extends Actor> List<T> all(Class<T> type) throws Exception {
		return run(() -> {
			List<T> found = new ArrayList<T>();
			// A pre-order walk from the root visits each parent before its children and children
			// in order, which is the stage's drawing order.
			collect(stage().getRoot(), type, found);
			return found;
		});
	}

	private static <T extends Actor> void collect(Actor actor, Class<T> type, List<T> found) {
		if (type.isInstance(actor)) {
			found.add(type.cast(actor));
		}
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				collect(child, type, found);
			}
		}
	}

	public static <T extends Actor> T find(Class<T> type) throws Exception {
		List<T> found = all(type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The button with the given skin style name. */
	public static Button button(String styleName) throws Exception {
		// Buttons are matched by the identity of their style object, so only buttons built with
		// this skin entry are found.
		Button.ButtonStyle style = Assets.instance.skin.get(styleName, Button.ButtonStyle.class);
		return all(Button.class).stream().filter(b -> b.getStyle() == style).findFirst().orElse(null);
	}

	/** The text buttons with the given text, for example in a dialog. */
	public static List<TextButton> textButtons(String text) throws Exception {
		return all(TextButton.class).stream().filter(b -> text.equals(b.getText().toString())).collect(Collectors.toList());
	}

	/** The topmost text button with the text: a dialog's rather than one of a dialog fading out. */
	public static TextButton textButton(String text) throws Exception {
		List<TextButton> found = textButtons(text);
		// The last match in drawing order is drawn on top.
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	/** The texts of all labels on the stage, joined by '|'. */
	public static String texts() throws Exception {
		return all(Label.class).stream().map(l -> l.getText().toString()).collect(Collectors.joining("|"));
	}

	/** A click: the button toggles, which fires its ChangeListeners. */
	public static void click(Button button) throws Exception {
		if (button == null) {
			throw new AssertionError("no such button");
		}
		// toggle flips the checked state and fires a ChangeEvent without any touch input, so
		// ClickListeners do not run.
		run(button::toggle);
	}

	public static void click(String styleName) throws Exception {
		click(button(styleName));
	}

	public static void key(int keycode) throws Exception {
		// The key goes to the multiplexer, which offers it to the stage first and to the screen
		// only if the stage does not handle it.
		run(() -> Gdx.input.getInputProcessor().keyDown(keycode));
	}

	/** Waits for the game loop to end, as it does after Gdx.app.exit(). */
	public static boolean exited(float seconds) throws InterruptedException {
		// Returns true only if the game thread ended within the time given.
		gameThread.join((long) (seconds * 1000));
		return !gameThread.isAlive();
	}

	public static void sleep(float seconds) throws InterruptedException {
		Thread.sleep((long) (seconds * 1000));
	}
}
