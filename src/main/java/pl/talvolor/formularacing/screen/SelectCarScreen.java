/*
 * Builds the car-selection menu: a paged chooser with one page per CarType, a ghost-mode drop-down
 * outside multiplayer, and a bottom-right button that moves on. The chooser opens at the saved car
 * index. The button's listener reads the chooser's current page to decide whether the car is
 * locked. An unlocked pick is written to GamePreferences and then opens track selection, or, for a
 * multiplayer client, starts a background wait for the server before the game screen opens. The
 * ghost mode is kept in one of two preference fields, chosen by the game context.
 */
package pl.talvolor.formularacing.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import pl.talvolor.formularacing.DirectedGame;
import pl.talvolor.formularacing.FormulaRacingMain;
import pl.talvolor.formularacing.game.dto.GameParams;
import pl.talvolor.formularacing.handlers.AnalyticsHandler;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.Const;
import pl.talvolor.formularacing.miscs.GamePreferences;
import pl.talvolor.formularacing.miscs.Misc;
import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.GameContext;
import pl.talvolor.formularacing.miscs.enums.GhostMode;
import pl.talvolor.formularacing.multiplayer.MultiplayerController;
import pl.talvolor.formularacing.multiplayer.MultiplayerWaitingRunnable;
import pl.talvolor.formularacing.screen.widget.AbstractPageWidget;
import pl.talvolor.formularacing.screen.widget.CarPageWidget;
import pl.talvolor.formularacing.screen.widget.CarPageWidgetInfo;
import pl.talvolor.formularacing.screen.widget.ChooseWidget;

public class SelectCarScreen extends AbstractReturnableMenuScreen {

	private static final String TAG = SelectCarScreen.class.getName();
	
	private ChooseWidget carChooser;
	
	private Button btnTrackOrGo;
	
	private SelectBox<GhostMode> selGhostMode;
	
	/**
	 * Star total read once, when the chooser is built; it is handed to every info page and sent as
	 * the value of both analytics events, so it reflects the stars held when the screen was built.
	 */
	private int totalStars=0;
	
	public SelectCarScreen(DirectedGame game, GameContext gameContext) {
		super(game, gameContext, "titleSelectCar");
	}
	
	@Override
	protected void rebuildStage() {
		// The base layers come first, then the car layer and the button layer are added to the
		// stack in that order.
		super.rebuildStage();
		
		Table selectCarLayer = buildSelectCarLayer();
		selectCarLayer.top().padTop(Const.CONTENT_TOP_SMALL_PAD);
		
		Table buttonsLayer = buildTrackButtonLayer();
		
		this.stack.add(selectCarLayer);
		this.stack.add(buttonsLayer);
	}
	
	private Table buildSelectCarComponent(){
		Table layer = new Table();
		layer.padBottom(0);
		
		carChooser = new ChooseWidget(Assets.instance.skin);
		carChooser.setFlingTime(.1f);
		carChooser.setPageSpacing(25);
		carChooser.padBottom(0);
		
		// Read before the loop so every car's info page gets the same count.
		totalStars = Misc.getTotalStars(); 
		
		for (CarType carType : CarType.values()) {
			int index = carType.getIndex();
			boolean locked = Misc.isCarLocked(carType);
			// The page image is looked up by the car's index, so each CarType index must be a
			// valid position in the loaded car list.
			AbstractPageWidget car = new CarPageWidget(index, carType.getName(), Assets.instance.assetCars.cars.get(index), locked);
			carChooser.addPage(car, new CarPageWidgetInfo(carChooser, car, index, Assets.instance.skin, locked, totalStars, 0, 0, carType));
		}
		
		layer.add(carChooser).expand().fill().padBottom(0).row();
		layer.padTop(0);
		
		//Select currently saved car
		carChooser.initAtIndex( GamePreferences.getInstance().selectedCarIndex );
		
		// Multiplayer contexts get no ghost-mode box, and selGhostMode is then never assigned and
		// stays null.
		switch (gameContext) {
			case MULTIPLAYER_CLIENT:
			case MULTIPLAYER_SERVER:
				break;
			default: 
			    Table selBox = buildSelectGhostMode();
			    selBox.pad(0);
				layer.add(selBox).pad(0).width(350);
				layer.row();
		}
		
		return layer;
	}
	
	/**
	 * The drop-down starts at the stored index from getGhostMode, and every change writes the new
	 * index back at once through setGhostMode, so the preference is updated even if the player
	 * leaves without pressing the button. The stored value is the position in GhostMode.values(),
	 * which SelectTrackScreen turns back into a mode with GhostMode.findByIndex.
	 */
	private Table buildSelectGhostMode() {
		Table tbl = new Table();
		tbl.pad(0);
		tbl.add(new Label("Ghost mode:" , Assets.instance.skin)).colspan(2).pad(0);
		selGhostMode = new SelectBox<GhostMode>(Assets.instance.skin);
		selGhostMode.setItems(GhostMode.values());
		selGhostMode.setSelectedIndex(getGhostMode());
		selGhostMode.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				setGhostMode(selGhostMode.getSelectedIndex());
			}
		});		
		tbl.add(selGhostMode).width(160).padLeft(10);	
		return tbl;
	}
	
	private Table buildSelectCarLayer(){
		Table layer = new Table();
		
		layer.center();
		
		layer.add(buildSelectCarComponent());
		layer.row();
		
		layer.pad(10, 0, 10, 0);
		
		return layer;
	}
	
	private Table buildTrackButtonLayer(){
		Table tbl = new Table();
		tbl.bottom().right().padRight(Const.NAVIGATION_PAD_HORIZONTAL).padBottom(Const.NAVIGATION_PAD_VERTICAL);
		
		// A multiplayer client gets the "go" style because it skips track selection and waits for
		// the server's track; every other context gets "track".
		btnTrackOrGo = new Button(Assets.instance.skin, (gameContext == GameContext.MULTIPLAYER_CLIENT) ? "go" : "track");
		tbl.add(btnTrackOrGo);
		
		btnTrackOrGo.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// A locked car is only logged and reported in a modal dialog; Enter and Escape
				// close it like Ok, and nothing is stored.
				if (isLocked()){
					FormulaRacingMain.analyticsHandler.hitEvent(AnalyticsHandler.Category.MENU, AnalyticsHandler.Action.CAR_LOCKED_SELECTED, getSelectedCarType().getName(), Long.valueOf(totalStars));
					Dialog warnLocked = new Dialog("CAR LOCKED", Assets.instance.skin, "dialog")
					.text("\n   Car is still locked.   \n   You have to buy this car first.   \n")
					.button("      Ok      ", null)
					.key(com.badlogic.gdx.Input.Keys.ENTER, null)
					.key(com.badlogic.gdx.Input.Keys.ESCAPE, null);
					warnLocked.show(stage).setMovable(false);
				} else {
					FormulaRacingMain.analyticsHandler.hitEvent(AnalyticsHandler.Category.MENU, AnalyticsHandler.Action.CAR_SELECTED, getSelectedCarType().getName(), Long.valueOf(totalStars));
					// The boolean result is ignored, since the lock was already ruled out just
					// above.
					storeSelectedData();
					
					// The client waits on a new thread: hasWait keeps it waiting while the server
					// is not ready. onFinishWaiting clears the ready flag so a later round waits
					// again, sets the player's car from the stored index, and starts a race with
					// totalPlayersCount-1 opponents (two players give one opponent) and no ghost.
					if (gameContext == GameContext.MULTIPLAYER_CLIENT) {
						Thread startGameThread = new Thread(new MultiplayerWaitingRunnable(stage) {
							@Override
							public void onFinishWaiting() {
								MultiplayerController.serverGameSetUpAndReady = false;
								MultiplayerController.setMyCarType( CarType.findByIndex( GamePreferences.getInstance().selectedCarIndex ));
								game.setScreen(new GameScreen(game, new GameParams(MultiplayerController.trackType, MultiplayerController.getMyCar().carType, gameContext, GhostMode.NONE, MultiplayerController.totalPlayersCount-1, MultiplayerController.lapsCount)), getLongScreenTransition());
							}
							
							@Override
							public void onCancel() {
								
							}
							
							@Override
							public boolean hasWait() {
								return (!MultiplayerController.serverGameSetUpAndReady);
							}
						});
						startGameThread.start();
					} else {
						// Every non-client context keeps its context and goes on to pick a track.
						game.setScreen(new SelectTrackScreen(game, gameContext), getDefaultScreenTransition() );						
					}					
				}
				
			}
		});
		return tbl;
	}
	
	/**
	 * TIME_TRIAL and NONE share timeTrialGhostMode, and every other context writes raceGhostMode;
	 * getGhostMode here and in SelectTrackScreen use the same split and must stay in step with it.
	 */
	private void setGhostMode(int index){
		switch(gameContext){
			case TIME_TRIAL:
			case NONE: 
				GamePreferences.getInstance().timeTrialGhostMode = index;
				break;
			default:
				GamePreferences.getInstance().raceGhostMode = index;
		}
		
	}
	
	private int getGhostMode(){
		switch(gameContext){
			case TIME_TRIAL:
			case NONE: 
				return GamePreferences.getInstance().timeTrialGhostMode;
			default:
				return GamePreferences.getInstance().raceGhostMode;
		}
	}
	
	/**
	 * Both multiplayer roles return to the multiplayer screen with their context kept; every other
	 * context returns to the play menu.
	 */
	@Override
	protected void onBackButtonPressed() {
		if (gameContext == GameContext.MULTIPLAYER_SERVER || gameContext == GameContext.MULTIPLAYER_CLIENT) {
			game.setScreen(new MultiplayerScreen(game, gameContext), getDefaultScreenTransition());
		} else {
			game.setScreen(new PlayMenuScreen(game), getDefaultScreenTransition());
		}
	}
	
	/**
	 * Treats the chooser's selected index as a CarType index, which holds while pages are added in
	 * enum order with matching indices.
	 */
	private CarType getSelectedCarType( ){
		return CarType.findByIndex(carChooser.getSelectedIndex());
	}
	
	private boolean isLocked(){
		return Misc.isCarLocked( getSelectedCarType() );
	}
	
	/**
	 * Saves the chosen index only for an unlocked car and reports whether it saved.
	 */
	private boolean storeSelectedData(){
		if (!isLocked()){
			GamePreferences.getInstance().selectedCarIndex = carChooser.getSelectedIndex();
			return true;
		} else {
			return false;
		}
	}
}
