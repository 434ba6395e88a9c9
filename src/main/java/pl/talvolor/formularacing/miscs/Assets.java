/*
 * Loads the game's textures, fonts, sounds and music through a libGDX AssetManager and groups them
 * into inner holder objects on one shared instance. Loading takes three calls, in order. preInit
 * loads the base atlas synchronously so a loading screen can draw at once. init builds the UI skin
 * and only queues the remaining files. postInit, once the manager has finished those files, pulls
 * them out into the holder objects. Other code reads the holders through the public fields of
 * instance, and dispose releases the manager together with the objects created outside it.
 */
package pl.talvolor.formularacing.miscs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.TrackType;

/**
 * Registered as the manager's error listener, so a file that fails to load is passed to error()
 * rather than ending the load with an exception from the manager.
 */
public class Assets implements Disposable, AssetErrorListener {
    public static final String TAG = Assets.class.getName();
    public static final String TEXTURE_ATLAS_BASE_ASSETS = "base/base.pack";
    public static final String TEXTURE_ATLAS_GAME_OBJECTS = "images/images.pack";
    public static final String TEXTURE_ATLAS_TRACK_THUMBS = "trackThumbs/trackThumbs.pack";

    /**
     * Suffix added to each car's region name to find that car's shadow region, so a car region "x"
     * has its shadow stored as "xshadow".
     */
    public static final String CAR_SHADOW = "shadow";
    /**
     * Created eagerly, and the constructor is private, so this is the only instance and every part
     * of the game shares the same loaded assets.
     */
    public static final Assets instance = new Assets();
    /**
     * Set only in preInit; init, postInit and getAssetManager depend on it, so calling them before
     * preInit leaves them working with null.
     */
    private AssetManager assetManager;
    /**
     * assetBase is filled in preInit, skin in init and every other holder in postInit; each of
     * these fields stays null until its step has run.
     */
    public AssetBase assetBase;
    public AssetFonts fonts;
    public AssetCars assetCars;
    public AssetRaceText assetText;
    public AssetUI assetUI;
    public AssetTrackThumbs assetTrackThumbs;
    public AssetSounds sounds;
    public AssetMusic music;
    public Skin skin;

    private Assets() {

    }

    /**
     * Wczytuje zasoby potrzebne do wyświetlenia loading screena.
     */
    public void preInit(AssetManager assetManager) {
        // Kept so the later init and postInit calls queue and fetch files from the same manager.
        this.assetManager = assetManager;
        // The listener is attached before the first load so that even a failure of the base atlas
        // reaches error().
        assetManager.setErrorListener(this);
        // Przygotuj obiekty do zarządzania zasobami
        assetManager.load(TEXTURE_ATLAS_BASE_ASSETS, TextureAtlas.class);
        // Blocks until the queue is done; without this the get call below would fail, because the
        // atlas would not be loaded yet.
        assetManager.finishLoading();

        // Wczytaj udostępnione elementy
        TextureAtlas atlasBaseAssets = assetManager.get(TEXTURE_ATLAS_BASE_ASSETS);
        // Only the base atlas is available at this point, so only this holder can be built here;
        // the rest wait for postInit.
        assetBase = new AssetBase(atlasBaseAssets);
    }

    /**
     * Wczytuje zasoby wykorzystywane w grze
     */
    public void init() {
        // Do wczytywania zasobów gry wykorzystujemy "skin" z biblioteki scene2d.ui
        skin = new Skin(Gdx.files.internal("skin/skin.json"), new TextureAtlas("skin/skin.pack"));

        BitmapFont font = skin.getFont("default-font");
        // Linear filtering keeps the skin font smooth when scaled; it is set on the font's
        // texture, so it applies to every region sharing that texture.
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Wczytaj pozostałe zasoby asynchronicznie
        assetManager.load(TEXTURE_ATLAS_GAME_OBJECTS, TextureAtlas.class);
        assetManager.load(TEXTURE_ATLAS_TRACK_THUMBS, TextureAtlas.class);
        assetManager.load("sounds/skid1.ogg", Sound.class);
        assetManager.load("sounds/skid2.ogg", Sound.class);
        assetManager.load("sounds/car_crash1.ogg", Sound.class);
        assetManager.load("sounds/car_crash2.ogg", Sound.class);
        assetManager.load("sounds/track_crash1.ogg", Sound.class);
        assetManager.load("sounds/track_crash2.ogg", Sound.class);
        assetManager.load("sounds/newLap.ogg", Sound.class);
        assetManager.load("sounds/achievement.ogg", Sound.class);
        assetManager.load("sounds/collectNitro.ogg", Sound.class);
        assetManager.load("sounds/collectCoin.ogg", Sound.class);
        // The music paths here must match the ones AssetMusic asks for, character for character,
        // or its lookup fails.
        assetManager.load("music/gameMusic01.mp3", Music.class);
        assetManager.load("music/menuMusic.mp3", Music.class);
    }

    /**
     * Gdy zasoby są już wczytane to wczytuje je do odpowiednich obiektów
     */
    public void postInit() {
        // Precondition: the manager has finished every file queued in init, since get only returns
        // files that are already loaded. Every page of the atlas gets linear filtering.
        TextureAtlas altasGameObjects = assetManager.get(TEXTURE_ATLAS_GAME_OBJECTS);
        for (Texture t : altasGameObjects.getTextures()) {
            t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        TextureAtlas altasTrackThumbs = assetManager.get(TEXTURE_ATLAS_TRACK_THUMBS);
        for (Texture t : altasTrackThumbs.getTextures()) {
            t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        // Fonts are read straight from files, not through the manager, so dispose has to free them
        // one by one.
        fonts = new AssetFonts();
        assetCars = new AssetCars(altasGameObjects);
        assetText = new AssetRaceText(altasGameObjects);
        assetUI = new AssetUI(altasGameObjects);
        assetTrackThumbs = new AssetTrackThumbs(altasTrackThumbs);
        // Sounds and music are looked up by the same path strings that init queued.
        sounds = new AssetSounds(assetManager);
        music = new AssetMusic(assetManager);
    }

    @Override
    public void dispose() {
        // Each null check lets dispose run at any stage, even before preInit or postInit. The
        // manager disposes every file it loaded, including the atlases.
        if (assetManager != null) assetManager.dispose();
        // These three fonts were created outside the manager, so the manager's dispose does not
        // cover them.
        if (fonts != null && fonts.defaultSmall != null) fonts.defaultSmall.dispose();
        if (fonts != null && fonts.defaultBig != null) fonts.defaultBig.dispose();
        if (fonts != null && fonts.timerFont != null) fonts.timerFont.dispose();
        if (sounds != null && sounds.achievement != null) sounds.achievement.dispose();
        if (sounds != null && sounds.collectNitro != null) sounds.collectNitro.dispose();
        if (sounds != null && sounds.trackCrash1 != null) sounds.trackCrash1.dispose();
        if (sounds != null && sounds.trackCrash2 != null) sounds.trackCrash2.dispose();
        if (sounds != null && sounds.carCrash1 != null) sounds.carCrash1.dispose();
        if (sounds != null && sounds.carCrash2 != null) sounds.carCrash2.dispose();
        if (sounds != null && sounds.newLap != null) sounds.newLap.dispose();
        if (sounds != null && sounds.skid1 != null) sounds.skid1.dispose();
        if (sounds != null && sounds.skid2 != null) sounds.skid2.dispose();
        if (music != null && music.gameMusic01 != null) music.gameMusic01.dispose();
        if (music != null && music.menuMusic != null) music.menuMusic.dispose();
        // The skin was built outside the manager in init, so it is released here.
        if (skin != null) skin.dispose();
    }

    @Override
    public void error(AssetDescriptor asset, Throwable throwable) {
        // Logs the failing file name under this class's tag through the application logger.
        Gdx.app.error(TAG, "Nie moge zaladowac zasobow '" + asset.fileName + "'", (Exception) throwable);
    }

    /**
     * Returns null until preInit has been called.
     */
    public AssetManager getAssetManager() {
        return assetManager;
    }

    // Obiekt zawiera czcionki wykorzystywane w grze
    public class AssetFonts {
        public final BitmapFont defaultSmall;
        public final BitmapFont defaultBig;
        public final BitmapFont timerFont;

        /**
         * defaultSmall and defaultBig load the same file as separate instances, so setting the
         * scale on one (0.75) does not change the other (1.33). The false flag keeps the glyphs
         * unflipped, for y-up coordinates.
         */
        public AssetFonts() {
            // Stwórz trzy czcionki z plików gry
            defaultSmall = new BitmapFont(Gdx.files.internal("skin/fontDefault.fnt"), false);
            defaultBig = new BitmapFont(Gdx.files.internal("skin/fontDefault.fnt"), false);
            timerFont = new BitmapFont(Gdx.files.internal("skin/fontTimer.fnt"), false);

            // Ustaw skalę czcionek
            defaultSmall.getData().setScale(0.75f);
            defaultBig.getData().setScale(1.33f);

            // Włącz filtrowanie liniowe dla czcionek
            defaultSmall.getRegion().getTexture().setFilter(
                    Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            // Each font was loaded with its own texture, so the filter has to be set on all three.
            defaultBig.getRegion().getTexture().setFilter(
                    Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            timerFont.getRegion().getTexture().setFilter(
                    Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
    }

    // Obiekt zawiera podstawowe elementy graficzne menu głównego, np: tło, loading screen, etc.
    public class AssetBase {
        public final TextureRegion background;
        public final TextureRegion verticalLogo;
        public final TextureRegion loading;
        public final TextureRegion loadingDot;

        /**
         * findRegion gives null for a name missing from the atlas, so a missing image shows up
         * only when its field is drawn.
         */
        public AssetBase(TextureAtlas atlas) {
            background = atlas.findRegion("background");
            verticalLogo = atlas.findRegion("verticalLogo");
            loading = atlas.findRegion("loading");
            loadingDot = atlas.findRegion("loadingDot");
        }
    }

    // Obiekt zawiera obrazki aut wykorzystywanych w grze
    public class AssetCars {

        public final Array<TextureRegion> cars;
        public final Array<TextureRegion> carsShadows;
        public final TextureRegion nos;
        public final TextureRegion nosShadow;
        public final TextureRegion coin;
        public final TextureRegion coinShadow;
        public final TextureRegion nosItem;
        public final TextureRegion redDot;
        public final TextureRegion yellowDot;
        public final TextureRegion transparentRedDot;
        public final TextureRegion playerPointer;


        /**
         * cars and carsShadows are filled in CarType.values() order, so index i in both is the
         * same car type. After the loop, only the texture page holding the first car gets linear
         * filtering, which covers every region on that page; with no CarType values, get(0) would
         * throw.
         */
        public AssetCars(TextureAtlas atlas) {
            cars = new Array<TextureRegion>();
            carsShadows = new Array<TextureRegion>();

            for (CarType carType : CarType.values()) {
                cars.add(atlas.findRegion(carType.getRegionName()));
                // The shadow name is the car's region name plus CAR_SHADOW; a missing region adds
                // null, so both arrays always stay the same length.
                carsShadows.add(atlas.findRegion(carType.getRegionName() + CAR_SHADOW));
            }

            // Ustaw filtrowanie liniowe tekstury pierwszego auta
            cars.get(0).getTexture().setFilter(
                    Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            nos = atlas.findRegion("nos");
            nosShadow = atlas.findRegion("nosShadow");
            coin = atlas.findRegion("coin");
            coinShadow = atlas.findRegion("coinShadow");
            nosItem = atlas.findRegion("nosItem");
            redDot = atlas.findRegion("redDot");
            yellowDot = atlas.findRegion("yellowDot");
            transparentRedDot = atlas.findRegion("transparentRedDot");
            playerPointer = atlas.findRegion("playerPointer");

        }
    }

    // Obiekt obrazków teksty UI wykorzystywane podczasu wyścigu (RaceScreen)
    public class AssetRaceText {
        public final TextureRegion raceText3;
        public final TextureRegion raceText2;
        public final TextureRegion raceText1;
        public final TextureRegion raceTextGo;
        public final TextureRegion raceTextReady;
        public final TextureRegion raceTextFinish;
        public final TextureRegion raceTextCheckpoint;
        public final TextureRegion raceTextNewRecord;
        public final TextureRegion raceText3StarsTime;
        public final TextureRegion raceText2StarsTime;
        public final TextureRegion raceText1StarsTime;
        public final TextureRegion raceTextWrongTurn;
        public final TextureRegion raceTextFinalLap;
        public final TextureRegion raceTextNextLap;
        public final TextureRegion raceTextTimer;
        public final TextureRegion raceTextKmhLapPos;
        public final TextureRegion raceTextKmhLap;
        public final TextureRegion infoTime;
        public final TextureRegion infoTimeTrial;
        public final TextureRegion infoRace;
        public final TextureRegion infoControlsBackground;

        /**
         * Every region comes from the game objects atlas by a fixed name, and an absent name
         * leaves its field null.
         */
        public AssetRaceText(TextureAtlas atlas) {
            raceText3 = atlas.findRegion("raceText3");
            raceText2 = atlas.findRegion("raceText2");
            raceText1 = atlas.findRegion("raceText1");
            raceTextGo = atlas.findRegion("raceTextGo");
            raceTextReady = atlas.findRegion("raceTextReady");
            raceTextFinish = atlas.findRegion("raceTextFinish");
            raceTextCheckpoint = atlas.findRegion("raceTextCheckpoint");
            raceTextNewRecord = atlas.findRegion("raceTextNewRecord");
            raceText3StarsTime = atlas.findRegion("raceText3StarsTime");
            raceText2StarsTime = atlas.findRegion("raceText2StarsTime");
            raceText1StarsTime = atlas.findRegion("raceText1StarTime");
            raceTextWrongTurn = atlas.findRegion("raceTextWrongTurn");
            raceTextFinalLap = atlas.findRegion("raceTextFinalLap");
            raceTextNextLap = atlas.findRegion("raceTextNextLap");
            raceTextTimer = atlas.findRegion("raceTextTimer");
            raceTextKmhLapPos = atlas.findRegion("raceTextKmhLapPos");
            raceTextKmhLap = atlas.findRegion("raceTextKmhLap");
            infoTime = atlas.findRegion("infoTime");
            infoTimeTrial = atlas.findRegion("infoTimeTrial");
            infoRace = atlas.findRegion("infoRace");
            infoControlsBackground = atlas.findRegion("infoControlsBackground");
        }
    }

    // Obiekt zawiera podstawowe elementy graficzne UI
    public class AssetUI {
        public final TextureRegion chooserMask;

        public AssetUI(TextureAtlas atlas) {
            // The only region this holder takes from the game objects atlas.
            chooserMask = atlas.findRegion("chooserMask");
        }
    }

    // Obiekt obrazków mapek do wyboru wyścigów
    public class AssetTrackThumbs {
        public final Array<TextureRegion> tracks;

        /**
         * One entry per TrackType, in values() order, so tracks.get(type.ordinal()) is that
         * track's thumbnail; a missing region is added as null.
         */
        public AssetTrackThumbs(TextureAtlas atlas) {
            tracks = new Array<TextureRegion>();
            for (TrackType trackType : TrackType.values()) {
                tracks.add(atlas.findRegion(trackType.getFileName()));

            }
        }
    }

    // Obiekt przechowujący dźwięki z całej gry
    public class AssetSounds {
        public final Sound skid1;
        public final Sound skid2;
        public final Sound carCrash1;
        public final Sound carCrash2;
        public final Sound trackCrash1;
        public final Sound trackCrash2;
        public final Sound newLap;
        public final Sound achievement;
        public final Sound collectNitro;
        public final Sound collectCoin;

        /**
         * Each get succeeds only if that path was queued in init and has finished loading.
         */
        public AssetSounds(AssetManager am) {
            skid1 = am.get("sounds/skid1.ogg", Sound.class);
            skid2 = am.get("sounds/skid2.ogg", Sound.class);
            carCrash1 = am.get("sounds/car_crash1.ogg", Sound.class);
            carCrash2 = am.get("sounds/car_crash2.ogg", Sound.class);
            trackCrash1 = am.get("sounds/track_crash1.ogg", Sound.class);
            trackCrash2 = am.get("sounds/track_crash2.ogg", Sound.class);
            newLap = am.get("sounds/newLap.ogg", Sound.class);
            achievement = am.get("sounds/achievement.ogg", Sound.class);
            collectNitro = am.get("sounds/collectNitro.ogg", Sound.class);
            collectCoin = am.get("sounds/collectCoin.ogg", Sound.class);
        }

        /**
         * Picks one of the two sounds with equal odds through nextBoolean; it reads the
         * singleton's sounds field rather than this object's own fields.
         */
        public Sound getRandomSkidSound() {
            return Misc.getInstance().getRandom().nextBoolean() ? Assets.instance.sounds.skid2 : Assets.instance.sounds.skid1;
        }

        public Sound getRandomCarCrashSound() {
            return Misc.getInstance().getRandom().nextBoolean() ? Assets.instance.sounds.carCrash2 : Assets.instance.sounds.carCrash1;
        }

        public Sound getRandomTrackCrashSound() {
            return Misc.getInstance().getRandom().nextBoolean() ? Assets.instance.sounds.trackCrash2 : Assets.instance.sounds.trackCrash1;
        }
    }

    // Obiekt przechowujący muzyki z całej gry
    public class AssetMusic {
        public final Music gameMusic01;
        public final Music menuMusic;

        /**
         * Needs both tracks loaded, as queued at the end of init.
         */
        public AssetMusic(AssetManager am) {
            gameMusic01 = am.get("music/gameMusic01.mp3", Music.class);
            menuMusic = am.get("music/menuMusic.mp3", Music.class);
        }
    }
}
