/*
 * Defines the coin pickup, a 2.5-unit item with fixed coin textures. Its animation wobbles in
 * width and height separately and spins faster than the base item.
 */
package pl.talvolor.formularacing.game.objects.items;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import pl.talvolor.formularacing.game.effects.GameEffect;
import pl.talvolor.formularacing.game.effects.GameEffectType;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.GamePreferences;
import pl.talvolor.formularacing.miscs.enums.DetailLevel;
import pl.talvolor.formularacing.miscs.enums.ItemType;

public class CoinItem extends AbstractItem {

	public CoinItem(World world, Vector2 location) {
		super(world, location, Assets.instance.assetCars.coin, Assets.instance.assetCars.coinShadow, 2.5f, ItemType.COIN);
	}
	
	@Override
	protected void initDayingEffect() {
		// The collect effect is only made at the high detail level, and dayingEffect is left
		// unchanged otherwise.
		if( GamePreferences.getInstance().detailsLevel == DetailLevel.HIGH.getIndex()) {
			dayingEffect = new GameEffect(GameEffectType.COLLECT_COIN);
		}
	}

	@Override
	public void updateGameObject(float delta) {
		if (zoomDist < 1.0f) {
			zoomDist += delta / 2;
			if (zoomDist > 1.0f) {
				zoomDist = 1.0f;
			}
		}
		
		counter += (long) (200 * delta);		
		
		// Width follows a sine and height a cosine at different rates, so the coin stretches
		// unevenly. At full size with counter 50, width is 0.6 × 1.136 ≈ 0.68 and height is 0.6 ×
		// 1.096 ≈ 0.66.
		scale.x = zoomDist * 0.6f * (0.15f * MathUtils.sinDeg((counter * 1.3f) % 360) + 1.0f);
		scale.y = zoomDist * 0.6f * (0.15f * MathUtils.cosDeg((counter * 1.0f) % 360) + 1.0f);
		// It turns 1.8 degrees per counter step, against 1 degree in the base item.
		rotation = counter * 1.8f % 360;
		
		shadowOffsetX = scale.x * 0.25f * 2;
		shadowOffsetY = -scale.y * 0.25f * 2;
	}

}
