/*
 * Splash screen that shows a logo and an animated loading indicator while the asset manager loads
 * a little more on each frame. On the first frame where loading is complete, it runs one-time
 * setup: track results, media configuration, preferences, asset post-initialisation and optional
 * automatic sign-in. It then fades the indicator and schedules the switch to the main menu after
 * three seconds. A touch or the back button can switch sooner, but goToMainScreen lets the switch
 * happen only after that setup, and only once.
 */
package pl.talvolor.formularacing.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Timer;

import pl.talvolor.formularacing.DirectedGame;
import pl.talvolor.formularacing.FormulaRacingMain;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.GamePreferences;
import pl.talvolor.formularacing.miscs.MediaManager;
import pl.talvolor.formularacing.trackresults.TrackResults;

public class StartScreen extends AbstractMenuScreen {
	
	private static final String TAG = StartScreen.class.getName();
	
	/**
	 * Seconds between the end of the post-load setup and the automatic switch to the main menu.
	 */
	private static final float REDIRECT_TO_MAIN_MENU_TIME = 3.0f;
	
	private Image imgVerticalLogo;
	private Table loadingLayer;
	private HorizontalGroup hgLoading;
	private Image imgLoading;
	private Image imgLoadingDot1;
	private Image imgLoadingDot2;
	private Image imgLoadingDot3;
	
	private boolean redirectedToMainMenu = false;
	
	/**
	 * Set once the post-load setup has run; it keeps that setup to a single run and gates
	 * goToMainScreen.
	 */
	private boolean postLoaded = false;
	
	public StartScreen(DirectedGame game) {
		super(game);
	}
	
	@Override
	protected void rebuildStage() {
		super.rebuildStage();
		Table logoObjects = buildLogoLayer();
		logoObjects.top().padTop(140);
		loadingLayer = buildLoadingLayer();
		loadingLayer.bottom().left().padLeft(150).padBottom(50);
		stack.add(logoObjects);
		stack.add(loadingLayer);
	}
	
	@Override
	public void show() {
		super.show();		
		// Loading starts here, and render then drives it forward by polling the asset manager.
		Assets.instance.init();
	}
	
	private void removeLoading(){
		loadingLayer.addAction(Actions.fadeOut(0.5f));
	}
	
	/**
	 * Removes all three dots, then re-adds the first c in order after the loading image, so c from
	 * 1 to 3 shows that many dots and zero or less shows none.
	 */
	private void setDots(int c){
		imgLoadingDot1.remove();
		imgLoadingDot2.remove();
		imgLoadingDot3.remove();
		if (c>0){
			hgLoading.addActor(imgLoadingDot1);
		}
		if (c>1){
			hgLoading.addActor(imgLoadingDot2);
		}
		if (c>2){
			hgLoading.addActor(imgLoadingDot3);
		}
		
	}
	
	
	private float dTime = 0;
	
	private int dTimeState = 0;

	@Override
	public void render(float deltaTime) {
	
		super.render(deltaTime);
		
		dTime += deltaTime;
		
		// update() loads a bit more on each call and returns true once all queued assets are
		// loaded.
		if ( Assets.instance.getAssetManager().update() ) {				
			if (!postLoaded) {
				TrackResults.getInstance();
				MediaManager.instance.initConfiguration();
				GamePreferences.getInstance().load();
				Assets.instance.postInit();
				
				postLoaded=true;
				
				if (GamePreferences.getInstance().autologGPGS){
					FormulaRacingMain.actionResolver.loginGPGS(null);
				}	
				
				removeLoading();
				
				// The task calls goToMainScreen after the delay; if a touch already switched
				// screens, the flag there turns this call into a no-op.
				Timer.schedule(new Timer.Task(){
					@Override
					public void run() {
						goToMainScreen();
					}
				}, REDIRECT_TO_MAIN_MENU_TIME);
			} else {
				// Once setup is done, touching the screen skips the rest of the wait.
				if (Gdx.input.isTouched()){
					goToMainScreen();		
				}
			}							
		} else {
			// The state steps every quarter second, and state%3+1 cycles through 1, 2 and 3 dots:
			// for dTime 0.6 the state is 2 and three dots show; for 0.8 the state is 3 and one dot
			// shows.
			dTimeState = (int)(dTime*4f);
			setDots(dTimeState%3+1);
		}
		
		
	}
	
	@Override
	protected void showHideAds() {
		// The splash screen always hides ads.
		FormulaRacingMain.adMobHandler.hideAds();
	}
	
	private Table buildLogoLayer(){
		Table layer = new Table();
		imgVerticalLogo= new Image(Assets.instance.assetBase.verticalLogo);
		layer.add(imgVerticalLogo).top().padTop(0);
		return layer;
	}
	
	private Table buildLoadingLayer(){
		Table layer = new Table();
		imgLoading = new Image(Assets.instance.assetBase.loading);
		imgLoadingDot1 = new Image(Assets.instance.assetBase.loadingDot);
		imgLoadingDot2 = new Image(Assets.instance.assetBase.loadingDot);
		imgLoadingDot3 = new Image(Assets.instance.assetBase.loadingDot);
		
		hgLoading = new HorizontalGroup();
		
		hgLoading.addActor(imgLoading);
		
		layer.add(hgLoading).bottom().left().padLeft(80);
		
		return layer;
	}

	@Override
	protected void onBackButtonPressed() {
		goToMainScreen();
	}
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Returns true to consume the touch; before the setup has run, goToMainScreen does
		// nothing.
		goToMainScreen();
		return true;
	}
	
	/**
	 * The timer, touch and back button can all call this; nothing switches before the assets are
	 * loaded and post-initialised, and the flag lets only the first call after that switch screens.
	 */
	private void goToMainScreen(){
		if (postLoaded && !redirectedToMainMenu){			
			redirectedToMainMenu = true;
			game.setScreen(new MainMenuScreen(game), getLongScreenTransition());
		}

	}

}
