/*
 * Draws a minimap of the track thumbnail at half size, with dots for opponents, an optional ghost
 * and the player. World positions are scaled to thumbnail pixels by factors computed once in the
 * constructor from the level's map size.
 */
package pl.talvolor.formularacing.game.gui.components;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import pl.talvolor.formularacing.game.Level;
import pl.talvolor.formularacing.game.objects.vehicles.RaceCar;
import pl.talvolor.formularacing.game.objects.vehicles.RaceCarPlayer;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.GameState;
import pl.talvolor.formularacing.miscs.enums.GhostMode;
import pl.talvolor.formularacing.multiplayer.MultiplayerController;

public class MapGuiComponent extends AbstractGuiComponent {
    private Vector2 playerPosition, ghostPosition;
    private boolean renderGhost;
    private TextureRegion region = null;
    private Level level;
    private float wX, wY;

    public MapGuiComponent(GameState gameState, Level level) {
        super(gameState);
        region = Assets.instance.assetTrackThumbs.tracks.get(level.getGameParams().trackType.getIndex());
        playerPosition = new Vector2();
        ghostPosition = new Vector2();
        this.level = level;
        // Each factor is half the thumbnail size (integer division) over the map size times a
        // fixed constant, so a world coordinate times wX or wY gives a pixel offset inside the
        // half-size thumbnail.
        wX = (region.getRegionWidth() / 2) / (level.getMapSize().x * 5.333333333f);
        wY = (region.getRegionHeight() / 2) / (level.getMapSize().y * 5.333333333f);
    }

    @Override
    public void render(SpriteBatch batch, Camera camera) {
        // Drawn at half the region's size with its origin at the centre. The dots are offset from
        // x and y, not from this 5 px inset.
        batch.draw(region, x + 5, y + 5, region.getRegionWidth() / 4, region.getRegionHeight() / 4, region.getRegionWidth() / 2, region.getRegionHeight() / 2, 1, 1, 0);
        switch (level.getGameParams().gameContext) {
            case MULTIPLAYER_CLIENT:
            case MULTIPLAYER_SERVER:
                // In multiplayer the opponent is drawn as a transparent dot at the position held
                // by MultiplayerController.
                batch.draw(Assets.instance.assetCars.transparentRedDot, x + MultiplayerController.getOpponentCar().p.x * wX, y + MultiplayerController.getOpponentCar().p.y * wY, 5, 5, 9, 9, 1, 1, 0);
                break;
        }

        // Non-player cars become red dots. The player car only records its own position and, when
        // ghost mode is not NONE, the ghost's position, so both are drawn after the loop on top of
        // the other dots.
        for (RaceCar raceCar : level.getRaceCars()) {
            if (raceCar instanceof RaceCarPlayer) {
                playerPosition.set(raceCar.position.x, raceCar.position.y);
                if (((RaceCarPlayer) raceCar).ghostPlayerRecorder.ghostMode != GhostMode.NONE) {
                    renderGhost = true;
                    ghostPosition.set(((RaceCarPlayer) raceCar).ghostPlayerRecorder.getGhostObject().position);
                }
            } else {
                batch.draw(Assets.instance.assetCars.redDot, x + raceCar.position.x * wX, y + raceCar.position.y * wY, 5, 5, 9, 9, 1, 1, 0);
            }
        }

        // A ghost position at or below 0.5 on either axis is not drawn.
        if (renderGhost && ghostPosition.x > .5f && ghostPosition.y > .5f) {
            batch.draw(Assets.instance.assetCars.transparentRedDot, x + ghostPosition.x * wX, y + ghostPosition.y * wY, 5, 5, 9, 9, 1, 1, 0);
        }

        batch.draw(Assets.instance.assetCars.yellowDot, x + playerPosition.x * wX, y + playerPosition.y * wY, 5, 5, 9, 9, 1, 1, 0);
    }

    @Override
    public void resize(Camera camera) {
        x = 0;
        // Centres the half-height thumbnail vertically within a 110 px band below 100 px of other
        // HUD items. For example, a viewport of 480 and a region height of 160 give 480 - 210 + 15
        // = 285.
        y = camera.viewportHeight - 35 - 65 - 110 + (110 - region.getRegionHeight() / 2) / 2;
    }

}
