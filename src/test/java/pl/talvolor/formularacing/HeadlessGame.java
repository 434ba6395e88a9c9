package pl.talvolor.formularacing;

import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import com.badlogic.gdx.Files.FileType;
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
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.screen.AbstractScreen;

/**
 * Runs the real game in one HeadlessApplication per test JVM, with a mocked GL, a 1280x720 screen,
 * an input that keeps its processor, and preferences in a temporary folder. Screens are reached
 * through the input processor that DirectedGame sets: stage first, screen second.
 */
public final class HeadlessGame {

	public static FormulaRacingMain game;

	private HeadlessGame() {
	}

	public static synchronized FormulaRacingMain start() throws Exception {
		if (game == null) {
			Gdx.gl = Gdx.gl20 = mockGL();
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			config.preferencesFileType = FileType.Absolute;
			config.preferencesDirectory = Files.createTempDirectory("fr-prefs").toString() + File.separator;
			game = new FormulaRacingMain(null, null, null, null) {
				@Override
				public void create() {
					Graphics graphics = mock(Graphics.class, delegatesTo(Gdx.graphics));
					doReturn(1280).when(graphics).getWidth();
					doReturn(720).when(graphics).getHeight();
					doReturn(1280).when(graphics).getBackBufferWidth();
					doReturn(720).when(graphics).getBackBufferHeight();
					Gdx.graphics = graphics;
					Gdx.input = new MockInput() {
						private InputProcessor processor;

						@Override
						public void setInputProcessor(InputProcessor processor) {
							this.processor = processor;
						}

						@Override
						public InputProcessor getInputProcessor() {
							return processor;
						}
					};
					super.create();
				}
			};
			new HeadlessApplication(game, config);
		}
		return game;
	}

	/** GL mock that lets shaders compile and link and frame buffers complete. */
	public static GL20 mockGL() {
		GL20 gl = mock(GL20.class);
		when(gl.glGetString(anyInt())).thenReturn("");
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		when(gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
		doAnswer(i -> {
			IntBuffer b = i.getArgument(2);
			b.put(b.position(), 1);
			return null;
		}).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
		doAnswer(i -> {
			IntBuffer b = i.getArgument(2);
			b.put(b.position(), i.<Integer>getArgument(1) == GL20.GL_LINK_STATUS ? 1 : 0);
			return null;
		}).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
		return gl;
	}

	/** Runs the call on the game thread between two frames and returns its result. */
	public static <T> T run(Callable<T> call) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<T>();
		Gdx.app.postRunnable(() -> {
			try {
				result.complete(call.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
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
		return (AbstractScreen) ((InputMultiplexer) processor).getProcessors().get(1);
	}

	public static Stage stage() {
		return (Stage) ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().get(0);
	}

	/** Waits until the given screen type has input and returns it. */
	public static <T extends AbstractScreen> T waitFor(Class<T> type, float seconds) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) {
			AbstractScreen screen = run(HeadlessGame::screen);
			if (type.isInstance(screen)) {
				return type.cast(screen);
			}
			Thread.sleep(20);
		}
		throw new AssertionError("No " + type.getSimpleName() + " after " + seconds + " s, but " + run(HeadlessGame::screen));
	}

	public static <T extends AbstractScreen> T open(T screen) throws Exception {
		run(() -> game.setScreen(screen));
		waitFor(screen.getClass(), 5);
		return screen;
	}

	/** The visible button with the given skin style name, searched on the current stage. */
	public static Button button(String styleName) throws Exception {
		Button.ButtonStyle style = Assets.instance.skin.get(styleName, Button.ButtonStyle.class);
		return run(() -> (Button) find(stage().getRoot(), a -> a instanceof Button && ((Button) a).getStyle() == style));
	}

	/** The text button with the given text, for example in a dialog. */
	public static TextButton textButton(String text) throws Exception {
		return run(() -> (TextButton) find(stage().getRoot(),
				a -> a instanceof TextButton && text.equals(((TextButton) a).getText().toString())));
	}

	public static <T extends Actor> T find(Class<T> type) throws Exception {
		return run(() -> type.cast(find(stage().getRoot(), type::isInstance)));
	}

	private static Actor find(Actor actor, java.util.function.Predicate<Actor> test) {
		if (test.test(actor)) {
			return actor;
		}
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				Actor found = find(child, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A click: the button toggles, which fires its ChangeListeners. */
	public static void click(Button button) throws Exception {
		if (button == null) {
			throw new AssertionError("no such button");
		}
		run(button::toggle);
	}

	public static void click(String styleName) throws Exception {
		click(button(styleName));
	}

	public static void key(int keycode) throws Exception {
		run(() -> Gdx.input.getInputProcessor().keyDown(keycode));
	}

	public static void sleep(float seconds) throws InterruptedException {
		Thread.sleep((long) (seconds * 1000));
	}
}
