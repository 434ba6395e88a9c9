/*
 * Draws each frame in two passes. First the game world is drawn through a camera placed by the
 * controller's CameraHelper, then the GUI and its Stage through a separate GUI camera. All content
 * comes from the WorldController's public fields, so that controller must stay initialised while
 * render runs.
 */
package pl.talvolor.formularacing.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.utils.Disposable;

import pl.talvolor.formularacing.miscs.Const;
import pl.talvolor.formularacing.miscs.GamePreferences;
import pl.talvolor.formularacing.miscs.Misc;

public class WorldRenderer implements Disposable {
	private Box2DDebugRenderer b2debugRenderer;
	private SpriteBatch batch;
	public OrthographicCamera camera;
	public OrthographicCamera cameraGUI;

	/**
	 * Read once from preferences when the renderer is built, so a later change applies only to a
	 * new renderer.
	 */
	private final boolean DEBUG_DRAW_BOX2D_WORLD = GamePreferences.getInstance().box2dDebug;

	private WorldController worldController;

	public WorldRenderer(WorldController worldController) {
		this.worldController = worldController;
		init();
	}

	private void init() {
		Gdx.graphics.setContinuousRendering(true);
		batch = new SpriteBatch();
		camera = new OrthographicCamera(Const.VIEWPORT_WIDTH, Const.VIEWPORT_HEIGHT);
		camera.update();

		cameraGUI = new OrthographicCamera(Const.VIEWPORT_GUI_WIDTH, Const.VIEWPORT_GUI_HEIGHT);
		cameraGUI.setToOrtho(false);
		cameraGUI.update();

		if (DEBUG_DRAW_BOX2D_WORLD) {
			b2debugRenderer = new Box2DDebugRenderer();
		}
	}

	public void render() {
		renderWorld(batch);
		renderGui(batch);
	}

	private void renderWorld(SpriteBatch batch) {
		// The camera is repositioned before the map is drawn, so the map and objects share the
		// same view.
		worldController.cameraHelper.applyTo(camera);
		
		// The map and map objects are drawn outside this batch's begin/end; only game objects go
		// inside, layered between them.
		worldController.level.renderMap(batch, camera);
		
		batch.setProjectionMatrix(camera.combined);
		batch.begin();

		worldController.level.renderGameObjects(batch, camera);

		batch.end();

		worldController.level.renderMapObjects(batch, camera);

		if (DEBUG_DRAW_BOX2D_WORLD) {
			worldController.level.renderDebug(batch, camera);
			b2debugRenderer.render(worldController.level.world, camera.combined);
		}
	}

	private void renderGui(SpriteBatch batch) {
		batch.setProjectionMatrix(cameraGUI.combined);
		batch.begin();
		worldController.gameGui.render(batch, cameraGUI);
		batch.end();
		
		worldController.gameGui.renderStage(batch, worldController.stage.getCamera());
	}

	public void resize(int width, int height) {
		Misc.refreshScreenRatio(width, height);
		// Viewport sizes are reapplied from the current Const values after refreshScreenRatio.
		camera.viewportHeight = Const.VIEWPORT_HEIGHT;
		camera.viewportWidth = Const.VIEWPORT_WIDTH;

		worldController.stage.getViewport().setWorldSize(Const.VIEWPORT_GUI_WIDTH, Const.VIEWPORT_GUI_HEIGHT);
		// After a resize, the GUI pass uses the stage viewport's camera instead of the one built
		// in init.
		cameraGUI = (OrthographicCamera)worldController.stage.getViewport().getCamera();
	}

	@Override
	public void dispose() {
		batch.dispose();
		batch = null;

		if (b2debugRenderer != null) {
			b2debugRenderer.dispose();
			b2debugRenderer = null;
		}
		
		worldController = null;
		cameraGUI = null;
		camera = null;
	}
}
