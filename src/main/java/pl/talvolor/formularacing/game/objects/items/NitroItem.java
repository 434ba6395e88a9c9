/*
 * Defines a 5-unit pickup whose texture and item type come from the caller, while its shadow is
 * always the nos shadow. It keeps the base item animation.
 */
package pl.talvolor.formularacing.game.objects.items;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import pl.talvolor.formularacing.game.effects.GameEffect;
import pl.talvolor.formularacing.game.effects.GameEffectType;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.GamePreferences;
import pl.talvolor.formularacing.miscs.enums.DetailLevel;
import pl.talvolor.formularacing.miscs.enums.ItemType;

public class NitroItem extends AbstractItem {
	

	public NitroItem(World world, Vector2 location, TextureRegion texture, ItemType itemType) {
		super(world, location, texture, Assets.instance.assetCars.nosShadow, 5, itemType);
	}

	@Override
	protected void initDayingEffect() {
		// The collect effect is only made at the high detail level.
		if( GamePreferences.getInstance().detailsLevel == DetailLevel.HIGH.getIndex()) {
			dayingEffect = new GameEffect(GameEffectType.COLLECT);
		}
	}
}
