/*
 * Builds and runs one race track: it loads a tiled map, reads start markers, waypoints and items
 * from its layers, spawns the cars for the current game context, and turns the physics layer into
 * Box2D walls, checkpoints and a finish. The constructor does all setup through init, whose order
 * matters because coins need waypoints, cars need start positions and the skid effect, and
 * checkpoints are only initialised after every physics body exists. Each frame the owner calls
 * update, then renderMap before renderGameObjects, since renderMap stores the view bounds that the
 * later draw calls use for culling. At the end a results method ranks the cars and awards coins
 * through the WorldController, and dispose releases the map, bodies and objects.
 */
package pl.talvolor.formularacing.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import pl.talvolor.formularacing.game.box2d.Box2dObjectManager;
import pl.talvolor.formularacing.game.box2d.GameObjectContactListener;
import pl.talvolor.formularacing.game.dto.CarParams;
import pl.talvolor.formularacing.game.dto.GameParams;
import pl.talvolor.formularacing.game.dto.RaceResults;
import pl.talvolor.formularacing.game.dto.TimeTrialResults;
import pl.talvolor.formularacing.game.effects.WheelSkids;
import pl.talvolor.formularacing.game.ghost.MultiplayerGhostPlayer;
import pl.talvolor.formularacing.game.maps.ExtendedOrthogonalTiledMapRenderer;
import pl.talvolor.formularacing.game.maps.ExtendendTmxMapLoader;
import pl.talvolor.formularacing.game.maps.MapPhysicsManager;
import pl.talvolor.formularacing.game.maps.ObjectStartPosition;
import pl.talvolor.formularacing.game.maps.PhysicsObjectCreatorListener;
import pl.talvolor.formularacing.game.maps.enums.MapLayerNames;
import pl.talvolor.formularacing.game.maps.enums.MarkerNames;
import pl.talvolor.formularacing.game.maps.enums.PhysicObjectType;
import pl.talvolor.formularacing.game.objects.items.AbstractItem;
import pl.talvolor.formularacing.game.objects.items.CoinItem;
import pl.talvolor.formularacing.game.objects.items.NitroItem;
import pl.talvolor.formularacing.game.objects.vehicles.AbstractVehicle;
import pl.talvolor.formularacing.game.objects.vehicles.RaceCar;
import pl.talvolor.formularacing.game.objects.vehicles.RaceCarAI;
import pl.talvolor.formularacing.game.objects.vehicles.RaceCarPlayer;
import pl.talvolor.formularacing.game.track.checkpoints.TrackCheckpoint;
import pl.talvolor.formularacing.game.track.checkpoints.TrackCheckpoints;
import pl.talvolor.formularacing.game.track.checkpoints.TrackFinish;
import pl.talvolor.formularacing.game.track.waypoints.Waypoints;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.Const;
import pl.talvolor.formularacing.miscs.GamePreferences;
import pl.talvolor.formularacing.miscs.GameState;
import pl.talvolor.formularacing.miscs.MediaManager;
import pl.talvolor.formularacing.miscs.Misc;
import pl.talvolor.formularacing.miscs.enums.AICarsType;
import pl.talvolor.formularacing.miscs.enums.CameraType;
import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.DetailLevel;
import pl.talvolor.formularacing.miscs.enums.DifficultyLevel;
import pl.talvolor.formularacing.miscs.enums.GameContext;
import pl.talvolor.formularacing.miscs.enums.ItemType;
import pl.talvolor.formularacing.multiplayer.MultiplayerCarParams;
import pl.talvolor.formularacing.multiplayer.MultiplayerController;
import pl.talvolor.formularacing.multiplayer.MultiplayerMessageSender;
import pl.talvolor.formularacing.tests.TestTracksScenario;

public class Level {

    public static final String TAG = Level.class.getName();
    private Vector2 mapSize;
    private boolean renderShadows;
    private boolean renderSkids;
    private boolean renderObjects;
    public World world;
    /**
     * Bodies from the physics layer that are neither finish nor checkpoint; they are only kept
     * here so dispose can queue them for deletion.
     */
    private Array<Body> trackWalls = new Array<Body>();
    /**
     * All cars in the race; in single and quick races update re-sorts it every frame, so its order
     * is the current race order.
     */
    private Array<RaceCar> raceCars = new Array<RaceCar>();
    /**
     * Map layer indexes for the ground and track layers, in map order, drawn first by renderMap.
     */
    private int bottomLayers[];
    /**
     * Holds a single index, that of the objects layer; it stays 0 if the map has no such layer.
     */
    private int objectLayers[];
    private ObjectStartPosition cameraStartPosition;
    private TiledMap map = null;
    private WorldController worldController;
    private ExtendedOrthogonalTiledMapRenderer mapRenderer;
    GameState gameState;
    /**
     * Set once the player's car has finished; the multiplayer branch of update also uses it to
     * send the finish message only once.
     */
    private boolean levelFinish = false;
    private GameObjectContactListener gameObjectContactListener;

    // Players
    RaceCar currentVehicle;
    //----------
    // Checkpoints
    public TrackCheckpoints trackCheckpoints;
    private Waypoints waypoints;
    private WheelSkids wheelSkids;
    //-------
    // Ghost mates info
    private MultiplayerGhostPlayer multiplayerGhostPlayer = null;

    /**
     * Whether the pulsing pointer over player cars is drawn; init turns it off for time trials and
     * update turns it off after 7.5 seconds.
     */
    private boolean renderPlayerPointer = true;
    /**
     * Seconds the pointer has been shown; it drives both the pulse phase and the 7.5 second
     * cutoff.
     */
    private float renderPlayerPointerTime = 0.0f;
    private Array<AbstractItem> items;
    /**
     * Start slots actually used for this race, chosen from the map markers by
     * createCarPositionsArray; the multiplayer server removes slots from it as it assigns them.
     */
    private Array<ObjectStartPosition> carStartPositionArray;
    private GameParams gameParams;

    public boolean isLevelFinish() {
        return levelFinish;
    }

    public ObjectStartPosition getCameraStartPosition() {
        return cameraStartPosition;
    }

    /**
     * Everything is built here through init, so the world, controller, params and state must be
     * ready before construction.
     */
    public Level(World world, WorldController worldController, GameParams gameParams, GameState gameState) {
        this.worldController = worldController;
        this.gameParams = gameParams;
        this.trackCheckpoints = new TrackCheckpoints();
        this.gameState = gameState;
        this.world = world;
        init();
    }

    /**
     * Creates the cars for the game context and adds them to raceCars; carStartPositionArray and
     * wheelSkids must already be set. Map marker rotations are converted to Box2D angles as
     * radians of 180 minus the rotation, so a marker at 90 degrees gives 90 degrees, or about
     * 1.571 radians.
     */
    private void spawnPlayers(Waypoints wp) {
        RaceCarPlayer myCar;
        RaceCarAI raceCar;
        switch (gameParams.gameContext) {
            case TEST_TRACKS:
                RaceCarAI carTestAI = createTestTracksRaceCarAI();
                raceCars.add(carTestAI);
                break;
            case TIME_TRIAL:
                // Time trial places the single player car on the first sorted slot and passes null
                // where the other contexts pass a lap count.
                RaceCarPlayer playerCar = new RaceCarPlayer(world, worldController.gameState, trackCheckpoints, worldController, wp, null,
                        gameParams.trackType, gameParams.ghostMode, new Vector2(carStartPositionArray.get(0).getPosition().x, carStartPositionArray.get(0).getPosition().y),
                        (float) Math.toRadians(180 - carStartPositionArray.get(0).getRotation()), new CarParams(gameParams.carType, wheelSkids, gameParams.trackType));
                raceCars.add(playerCar);
                break;
            case MULTIPLAYER_SERVER:
                //set player position...
                int serverPosition = Misc.getInstance().getRandom().nextInt(carStartPositionArray.size);
                ObjectStartPosition serverStartPosition = carStartPositionArray.removeIndex(serverPosition);
                // The chosen position and converted rotation are written into the shared
                // multiplayer data, and the car is then built from that data.
                MultiplayerController.getMyCar().p.set(serverStartPosition.getPosition());
                MultiplayerController.getMyCar().r = 180 - serverStartPosition.getRotation();

                myCar = new RaceCarPlayer(world, worldController.gameState, trackCheckpoints, worldController, wp,
                        MultiplayerController.lapsCount, gameParams.trackType, gameParams.ghostMode, new Vector2(MultiplayerController.getMyCar().p), (float) Math.toRadians(MultiplayerController.getMyCar().r), new CarParams(gameParams.carType, wheelSkids, gameParams.trackType));
                raceCars.add(myCar);
                ObjectStartPosition opponentStartPosition = carStartPositionArray.removeIndex(Misc.getInstance().getRandom().nextInt(carStartPositionArray.size));
                MultiplayerController.getOpponentCar().p.set(opponentStartPosition.getPosition());
                // The opponent's rotation is stored raw, without the 180 minus conversion; the
                // client branch applies that conversion to its own stored rotation.
                MultiplayerController.getOpponentCar().r = opponentStartPosition.getRotation();

                // Both multiplayer contexts show the other player as a ghost instead of a physics
                // car.
                multiplayerGhostPlayer = new MultiplayerGhostPlayer(MultiplayerController.getOpponentCar().carType);
                break;
            case MULTIPLAYER_CLIENT:
                // The client takes its position and rotation from the shared multiplayer data and
                // applies the same 180 minus conversion the server uses for its own car.
                MultiplayerController.getMyCar().r = 180 - MultiplayerController.getMyCar().r;
                myCar = new RaceCarPlayer(world, worldController.gameState, trackCheckpoints, worldController, wp,
                        MultiplayerController.lapsCount, gameParams.trackType, gameParams.ghostMode, new Vector2(MultiplayerController.getMyCar().p), (float) Math.toRadians(MultiplayerController.getMyCar().r), new CarParams(gameParams.carType, wheelSkids, gameParams.trackType));
                raceCars.add(myCar);
                multiplayerGhostPlayer = new MultiplayerGhostPlayer(MultiplayerController.getOpponentCar().carType);
                break;
            default:
                int playerPosition = -1;
                ObjectStartPosition carStartPosition;
                // Single and quick races put the player on a random slot and fill every other slot
                // with an AI car, so the car count equals the slot count.
                playerPosition = Misc.getInstance().getRandom().nextInt(carStartPositionArray.size);
                carStartPosition = carStartPositionArray.get(playerPosition);
                RaceCarPlayer car = new RaceCarPlayer(world, worldController.gameState, trackCheckpoints, worldController, wp,
                        gameParams.lapsCount, gameParams.trackType, gameParams.ghostMode, new Vector2(carStartPosition.getPosition().x, carStartPosition.getPosition().y), (float) Math.toRadians(180 - carStartPosition.getRotation()), new CarParams(gameParams.carType, wheelSkids, gameParams.trackType));
                raceCars.add(car);
                for (int i = 0; i < carStartPositionArray.size; i++) {
                    if (i != playerPosition) {
                        carStartPosition = carStartPositionArray.get(i);
                        int maxIndex = 0;
                        for (CarType carType : CarType.values()) {
                            if (maxIndex < carType.getIndex()) {
                                maxIndex = carType.getIndex();
                            }
                        }
                        // The AI car type is drawn from an inclusive index range that defaults to
                        // 0 up to CAR_10 and is narrowed by the AI cars setting relative to the
                        // player's car.
                        int minCarIndex = 0;
                        int maxCarIndex = CarType.CAR_10.getIndex();

                        // Same as mine pins both ends to the player's index; same or worse caps
                        // the top; same or better raises the bottom.
                        if (gameParams.aiCarsType == AICarsType.SAME_AS_MINE) {
                            maxCarIndex = gameParams.carType.getIndex();
                            minCarIndex = maxCarIndex;
                        } else if (gameParams.aiCarsType == AICarsType.SAME_OR_WORSE) {
                            maxCarIndex = gameParams.carType.getIndex();
                        } else if (gameParams.aiCarsType == AICarsType.SAME_OR_BETTER) {
                            minCarIndex = gameParams.carType.getIndex();
                        }

                        // nextInt(max + 1 - min) + min gives an inclusive range; with a player
                        // index of 4 and same or worse it is nextInt(5), so indexes 0 to 4.
                        final CarType carType = CarType.findByIndex(Misc.getInstance().getRandom().nextInt(maxCarIndex + 1 - minCarIndex) + minCarIndex);
                        DifficultyLevel dl = gameParams.difficultyLevel;
                        // Each AI gets its own randomised switch distance, switch turn and
                        // acceleration values from the difficulty level, so cars of one difficulty
                        // still drive differently.
                        raceCar = new RaceCarAI(world, worldController.gameState, trackCheckpoints, worldController, wp,
                                gameParams.lapsCount, new Vector2(carStartPosition.getPosition().x, carStartPosition.getPosition().y),
                                (float) Math.toRadians(180 - carStartPosition.getRotation()), new CarParams(carType, wheelSkids, gameParams.trackType),
                                dl.getSwitchDistance().getRandomizedValue(), dl.getSwitchTurn().getRandomizedValue(), dl.getAcceleration().getRandomizedValue());
                        raceCars.add(raceCar);
                    }
                }

        }
    }

    /**
     * Builds the one test-tracks AI car on the first slot with a fixed lap count of 5 and fixed
     * driving values, using the car and track set in TestTracksScenario.
     */
    private RaceCarAI createTestTracksRaceCarAI() {
        return new RaceCarAI(world, worldController.gameState, trackCheckpoints, worldController, waypoints,
                5, new Vector2(carStartPositionArray.get(0).getPosition().x, carStartPositionArray.get(0).getPosition().y),
                (float) Math.toRadians(180 - carStartPositionArray.get(0).getRotation()),
                new CarParams(TestTracksScenario.testCar, wheelSkids, TestTracksScenario.testTrack),
                6, 10, 1);
    }

    /**
     * Builds the whole level in dependency order; moving steps around breaks later ones, as noted
     * below.
     */
    private void init() {
        MediaManager.instance.play(Assets.instance.music.gameMusic01);
        map = new ExtendendTmxMapLoader().load(Const.MAPS_DIR + gameParams.trackType.getFileName() + ".tmx");

        // Skid marks need HIGH detail, while shadows and map objects are drawn at every level
        // except LOW.
        renderSkids = DetailLevel.HIGH == DetailLevel.findByIndex(GamePreferences.getInstance().detailsLevel);
        renderShadows = DetailLevel.LOW != DetailLevel.findByIndex(GamePreferences.getInstance().detailsLevel);
        renderObjects = DetailLevel.LOW != DetailLevel.findByIndex(GamePreferences.getInstance().detailsLevel);
        TiledMapTileLayer groundLayer = (TiledMapTileLayer) map.getLayers().get(MapLayerNames.GROUND.getLayerName());
        MapLayer itemsLayer = map.getLayers().get(MapLayerNames.ITEMS.getLayerName());
        MapLayer waypointsLayer = map.getLayers().get(MapLayerNames.WAYPOINTS.getLayerName());
        MapLayer markersLayer = map.getLayers().get(MapLayerNames.MARKERS.getLayerName());
        // Init map
        mapSize = new Vector2(groundLayer.getWidth(), groundLayer.getHeight());

        // The renderer scales map pixels down by MAP_SCALE so the map lines up with physics
        // coordinates.
        mapRenderer = new ExtendedOrthogonalTiledMapRenderer(map, 1f / Const.MAP_SCALE, renderShadows);
        mapRenderer.initTextureMapObjects();
        // Load objects
        parseMarkersLayer(markersLayer);
        // Waypoints - load before objects!
        waypoints = new Waypoints();
        waypoints.parseWaypointsLayer(waypointsLayer, Const.MAP_SCALE);
        items = new Array<AbstractItem>();
        parseItemsLayer(itemsLayer);
        // Coins are placed along the waypoints, so this must come after parseWaypointsLayer.
        spawnRandomCoins();
        // Effects
        wheelSkids = new WheelSkids(renderSkids);
        // Cars receive wheelSkids through their CarParams, so the skid effect has to exist before
        // this call.
        spawnPlayers(waypoints);
        // Determinate objects and bottom layers indexes!
        Array<Integer> layersArray = new Array<Integer>();
        objectLayers = new int[1];
        MapLayer mapLayer;
        // Scans every map layer by name: ground and track go to bottomLayers in map order and the
        // objects layer index goes to objectLayers.
        for (int i = 0; i < mapRenderer.getMap().getLayers().getCount(); i++) {
            mapLayer = mapRenderer.getMap().getLayers().get(i);
            if (MapLayerNames.GROUND.getLayerName().equals(mapLayer.getName()) ||
                    MapLayerNames.TRACK.getLayerName().equals(mapLayer.getName())) {
                layersArray.add(i);
            } else if (MapLayerNames.OBJECTS.getLayerName().equals(mapLayer.getName())) {
                objectLayers[0] = i;
            }
        }
        bottomLayers = new int[layersArray.size];
        for (int i = 0; i < layersArray.size; i++) {
            bottomLayers[i] = layersArray.get(i);
        }

        //Load physics
        MapPhysicsManager mapBodyManager = new MapPhysicsManager(world, Const.MAP_SCALE,
                Gdx.files.internal(Const.PHYSICS_DEFINITION_FILE), new PhysicsObjectCreatorListener() {
            @Override
            public void onCreatePhysicObject(PhysicObjectType physicObjectType, String objectName, Body body) {
                if (PhysicObjectType.FINISH.equals(physicObjectType)) {
                    trackCheckpoints.addCheckpoint(new TrackFinish(body));
                } else if (PhysicObjectType.CHECKPOINT.equals(physicObjectType)) {
                    int number = Integer.parseInt(objectName.substring(objectName.indexOf("_") + 1));
                    trackCheckpoints.addCheckpoint(new TrackCheckpoint(number, body));
                } else {
                    trackWalls.add(body);
                }
            }
        });
        mapBodyManager.createPhysics(map, MapLayerNames.PHYSICS.getLayerName());
        // Checkpoints are initialised only after createPhysics has added all of them.
        trackCheckpoints.init();
        gameObjectContactListener = new GameObjectContactListener();
        world.setContactListener(gameObjectContactListener);

        // Time trials never show the player pointer; other contexts show it until update stops it.
        renderPlayerPointer = gameParams.gameContext == GameContext.TIME_TRIAL ? false : true;
    }

    /**
     * Turns each texture object on the items layer into a NitroItem centred on the texture, with
     * its item type looked up from the object's item property; other kinds of map object are only
     * logged.
     */
    private void parseItemsLayer(MapLayer itemsLayer) {
        AbstractItem item;
        for (MapObject mapObject : itemsLayer.getObjects()) {
            if (mapObject instanceof TextureMapObject) {
                TextureMapObject textureMapObject = (TextureMapObject) mapObject;
                String itemTypeName = textureMapObject.getProperties().get("item").toString();
                item = new NitroItem(world, Misc.getTextureObjectCenter(textureMapObject, 1f / Const.MAP_SCALE),
                        textureMapObject.getTextureRegion(), ItemType.findByName(itemTypeName));
                items.add(item);
            } else {
                Gdx.app.error(TAG, "Parsowanie warstwy itemow - nieznany obiekt mapy: " + mapObject);
            }
        }
    }

    /**
     * Scatters coins along the middle of the waypoint list: one coin for every six waypoints
     * beyond the first eleven, so 71 waypoints give (71 - 11) / 6 = 10 coins.
     */
    private void spawnRandomCoins() {
        int coinsCount = (waypoints.size - 11) / 6;
        CoinItem coin;
        Vector2 position = new Vector2();
        Integer positionIndex;
        Array<Integer> starsPositionIndexes = new Array<Integer>();
        for (int i = 0; i < coinsCount; i++) {
            do {
                // MathUtils.random(int) includes its bound, so indexes run from 5 to size - 6,
                // keeping coins off the first five and last five waypoints.
                positionIndex = MathUtils.random(waypoints.size - 11) + 5;
            } while (starsPositionIndexes.contains(positionIndex, false) || starsPositionIndexes.contains(positionIndex - 1, false) || starsPositionIndexes.contains(positionIndex + 1, false));
            starsPositionIndexes.add(positionIndex);
            position.set(waypoints.get(positionIndex));
            // Each coin is jittered up to half a unit in x and y around its waypoint so coins do
            // not sit exactly on the racing line.
            position.x = MathUtils.random(position.x - 0.5f, position.x + 0.5f);
            position.y = MathUtils.random(position.y - 0.5f, position.y + 0.5f);
            coin = new CoinItem(world, position);
            items.add(coin);
        }
    }

    /**
     * Reads player and camera markers, computing each marker's centre from its corner origin and
     * rotation, then hands the sorted player markers to createCarPositionsArray.
     */
    private void parseMarkersLayer(MapLayer markersLayer) {
        Array<ObjectStartPosition> defaultCarStartPositionArray = new Array<ObjectStartPosition>();

        for (MapObject mapObject : markersLayer.getObjects()) {
            if (mapObject instanceof TextureMapObject) {
                TextureMapObject textureMapObject = (TextureMapObject) mapObject;
                // The marker centre lies half a diagonal from its origin; the (2.75, 2.75) offset
                // points at 45 degrees and is turned clockwise by the marker's rotation. With
                // rotation 0 the centre is origin plus (2.75, 2.75); with 90 the offset points at
                // -45 degrees.
                Vector2 halfDiagonal = new Vector2(2.75f, 2.75f);
                float diagonalAngle = (float) Math.toDegrees(halfDiagonal.angleRad());
                halfDiagonal.setAngle(diagonalAngle - textureMapObject.getRotation());
                Vector2 objectCenter = new Vector2(textureMapObject.getX(), textureMapObject.getY());
                objectCenter.add(halfDiagonal);

                MarkerNames markerName = MarkerNames.findByName((String) mapObject.getProperties().get("type"));
                switch (markerName) {
                    case PLAYER:
                        int index = 0;
                        String mapOnjectName = mapObject.getName();
                        if (mapOnjectName != null && mapOnjectName.length() > 0) {
                            try {
                                // The slot index is the last character of the marker name, so a
                                // name ending in 3 gives index 3; a name whose last character is
                                // not a digit keeps index 0.
                                index = Integer.parseInt(mapOnjectName.substring(mapOnjectName.length() - 1, mapOnjectName.length()));
                            } catch (Exception e) {
                                // name without a trailing digit keeps index 0
                            }
                        }
                        defaultCarStartPositionArray.add(new ObjectStartPosition(objectCenter, textureMapObject.getRotation(), index));
                        break;
                    case CAMERA:
                        cameraStartPosition = new ObjectStartPosition(objectCenter, textureMapObject.getRotation(), 0);
                        break;
                    default:
                        Gdx.app.error(TAG, "Parsowanie warstwy markerow - nieznany typ obiektu markera: " + markerName);
                }
            } else {
                Gdx.app.error(TAG, "Parsowanie warstwy markerow - nieznany obiekt mapy: " + mapObject);
            }
        }
        //create car start position array (depends on opponents count)! - default array contains 6 positions (car and opponent for 3 lines)
        defaultCarStartPositionArray.sort();
        createCarPositionsArray(defaultCarStartPositionArray);
    }

    /**
     * Chooses opponentsCount + 1 start slots from the sorted markers, using midpoints of
     * neighbouring markers where the grid needs fewer cars. Count 5 takes all markers; 4 takes the
     * first three plus the midpoints of markers 3 and 4 and of 4 and 5; 3 uses four midpoints; 2
     * takes the first three markers; 1 uses two midpoints. Any other count leaves the array empty.
     * Counts 3 to 5 need at least six markers.
     */
    private void createCarPositionsArray(Array<ObjectStartPosition> defaultCarStartPositionArray) {
        carStartPositionArray = new Array<ObjectStartPosition>();
        Vector2 tmpVector = new Vector2();
        ObjectStartPosition tmp1, tmp2;
        switch (gameParams.opponentsCount) {
            case 5:
                //here there will be all
                carStartPositionArray.addAll(defaultCarStartPositionArray);
                break;
            case 4:
                carStartPositionArray.add(defaultCarStartPositionArray.get(0));
                carStartPositionArray.add(defaultCarStartPositionArray.get(1));
                carStartPositionArray.add(defaultCarStartPositionArray.get(2));

                tmp1 = defaultCarStartPositionArray.get(3);
                tmp2 = defaultCarStartPositionArray.get(4);
                // A midpoint slot averages the two positions and the two rotations, so markers at
                // (10, 0) and (10, 4), both rotated 90, give (10, 2) at 90.
                tmpVector = new Vector2(tmp1.getPosition());
                tmpVector.add(tmp2.getPosition());
                tmpVector.scl(0.5f);
                carStartPositionArray.add(new ObjectStartPosition(tmpVector, (tmp1.getRotation() + tmp2.getRotation()) / 2f, 3));
                tmp1 = defaultCarStartPositionArray.get(4);
                tmp2 = defaultCarStartPositionArray.get(5);
                tmpVector = new Vector2(tmp1.getPosition());
                tmpVector.add(tmp2.getPosition());
                tmpVector.scl(0.5f);
                carStartPositionArray.add(new ObjectStartPosition(tmpVector, (tmp1.getRotation() + tmp2.getRotation()) / 2f, 4));
                break;
            case 3:
                tmp1 = defaultCarStartPositionArray.get(1);
                tmp2 = defaultCarStartPositionArray.get(0);
                tmpVector = new Vector2(tmp1.getPosition());
                tmpVector.add(tmp2.getPosition());
                tmpVector.scl(0.5f);
                carStartPositionArray.add(new ObjectStartPosition(tmpVector, (tmp1.getRotation() + tmp2.getRotation()) / 2f, 0));

                tmp1 = defaultCarStartPositionArray.get(0);
                tmp2 = defaultCarStartPositionArray.get(2);
                tmpVector = new Vector2(tmp1.getPosition());
                tmpVector.add(tmp2.getPosition());
                tmpVector.scl(0.5f);
                carStartPositionArray.add(new ObjectStartPosition(tmpVector, (tmp1.getRotation() + tmp2.getRotation()) / 2f, 1));

                tmp1 = defaultCarStartPositionArray.get(3);
                tmp2 = defaultCarStartPositionArray.get(4);
                tmpVector = new Vector2(tmp1.getPosition());
                tmpVector.add(tmp2.getPosition());
                tmpVector.scl(0.5f);
                carStartPositionArray.add(new ObjectStartPosition(tmpVector, (tmp1.getRotation() + tmp2.getRotation()) / 2f, 2));
                tmp1 = defaultCarStartPositionArray.get(4);
                tmp2 = defaultCarStartPositionArray.get(5);
                tmpVector = new Vector2(tmp1.getPosition());
                tmpVector.add(tmp2.getPosition());
                tmpVector.scl(0.5f);
                carStartPositionArray.add(new ObjectStartPosition(tmpVector, (tmp1.getRotation() + tmp2.getRotation()) / 2f, 3));
                break;
            case 2:
                carStartPositionArray.add(defaultCarStartPositionArray.get(0));
                carStartPositionArray.add(defaultCarStartPositionArray.get(1));
                carStartPositionArray.add(defaultCarStartPositionArray.get(2));
                break;
            case 1:
                tmp1 = defaultCarStartPositionArray.get(1);
                tmp2 = defaultCarStartPositionArray.get(0);
                tmpVector = new Vector2(tmp1.getPosition());
                tmpVector.add(tmp2.getPosition());
                tmpVector.scl(0.5f);
                carStartPositionArray.add(new ObjectStartPosition(tmpVector, (tmp1.getRotation() + tmp2.getRotation()) / 2f, 0));

                tmp1 = defaultCarStartPositionArray.get(0);
                tmp2 = defaultCarStartPositionArray.get(2);
                tmpVector = new Vector2(tmp1.getPosition());
                tmpVector.add(tmp2.getPosition());
                tmpVector.scl(0.5f);
                carStartPositionArray.add(new ObjectStartPosition(tmpVector, (tmp1.getRotation() + tmp2.getRotation()) / 2f, 1));
                break;
        }
        if (gameParams.opponentsCount == 4) {
            defaultCarStartPositionArray.removeIndex(4); //remove 5
        } else if (gameParams.opponentsCount == 3) {
            defaultCarStartPositionArray.removeIndex(5); //remove 6
            defaultCarStartPositionArray.removeIndex(3); //remove 4
        } else if (gameParams.opponentsCount == 2) {
            defaultCarStartPositionArray.removeIndex(5); //remove 6
            defaultCarStartPositionArray.removeIndex(4); //remove 5
            defaultCarStartPositionArray.removeIndex(3); //remove 4
        } else if (gameParams.opponentsCount == 1) {
            defaultCarStartPositionArray.removeIndex(5); //remove 6
            defaultCarStartPositionArray.removeIndex(4); //remove 5
            defaultCarStartPositionArray.removeIndex(3); //remove 4
            defaultCarStartPositionArray.removeIndex(1); //remove 2
        }
        // The chosen slots are sorted again, so index 0 is the first slot in ObjectStartPosition
        // order, which time trial and test tracks rely on.
        carStartPositionArray.sort();
    }

    /**
     * Draws the ground and track layers for a 90 by 90 unit view centred on the camera, then
     * stores that view's bounds in x1, y1, x2 and y2 for the later draw calls of the frame.
     */
    public void renderMap(SpriteBatch batch, OrthographicCamera camera) {
        mapRenderer.setView(camera.combined, camera.position.x - 45, camera.position.y - 45, 90, 90);
        mapRenderer.render(bottomLayers);
        viewbounds = mapRenderer.getViewBounds();

        x1 = viewbounds.x;
        x2 = x1 + viewbounds.width;
        y1 = viewbounds.y;
        y2 = y1 + viewbounds.height;

        // The follow camera flag is passed on so the renderer can change how the track parts are
        // drawn for that camera.
        mapRenderer.renderTrackParts(objectLayers, CameraType.FOLLOW == worldController.gameState.getCurrentCamera());

        if (renderSkids) {
            wheelSkids.drawSkids(batch, camera, x1, y1, x2, y2);
        }
    }

    /**
     * Only meaningful in multiplayer contexts, where spawnPlayers creates the ghost; otherwise
     * multiplayerGhostPlayer is null.
     */
    public void initGhostPlayer(CarType carType) {
        multiplayerGhostPlayer.init(carType);
    }

    /**
     * Passes the other player's latest position and rotation to the ghost for drawing.
     */
    public void setGhostRaceParams(Vector2 position, float rotation) {
        multiplayerGhostPlayer.setParams(position, rotation);
    }

    /**
     * At LOW detail map objects are skipped entirely; otherwise shadows of the objects layer are
     * drawn before the layer so the objects cover them.
     */
    public void renderMapObjects(SpriteBatch batch, OrthographicCamera camera) {
        if (renderObjects) {
            mapRenderer.renderShadows(objectLayers[0]);
            mapRenderer.render(objectLayers);
        }
    }

    /**
     * View bounds saved by renderMap; until it has run once they are null and zero.
     */
    Rectangle viewbounds;
    float x1, y1, x2, y2;

    /**
     * Draws, in back-to-front order, the player pointer, shadows, items, cars and the multiplayer
     * ghost, culling against the bounds stored by renderMap.
     */
    public void renderGameObjects(SpriteBatch batch, OrthographicCamera camera) {
        if (renderPlayerPointer) {
            for (RaceCar raceCar : raceCars) {
                if (raceCar instanceof RaceCarPlayer &&
                        raceCar.position.x > x1 && raceCar.position.x < x2 && raceCar.position.y > y1 &&
                        raceCar.position.y < y2) {
                    ((RaceCarPlayer) raceCar).renderPlayerPointer(batch, MathUtils.cosDeg(renderPlayerPointerTime * 0.344f * 360f));
                }
            }
        }

        // Shadows of items and cars are all drawn before any body, so no shadow lands on top of
        // another object; the culling test is strict, so something exactly on the view edge is
        // skipped.
        if (renderShadows) {
            for (AbstractItem item : items) {
                if (item.position.x > x1 && item.position.x < x2 && item.position.y > y1 &&
                        item.position.y < y2) {
                    item.renderShadow(batch);
                }
            }
            for (RaceCar raceCar : raceCars) {
                if (raceCar.position.x > x1 && raceCar.position.x < x2 && raceCar.position.y > y1 &&
                        raceCar.position.y < y2) {
                    raceCar.renderShadow(batch);
                }
            }
        }
        for (AbstractItem item : items) {
            if (item.position.x > x1 && item.position.x < x2 && item.position.y > y1 &&
                    item.position.y < y2) {
                item.render(batch);
            }
        }
        // Cars are drawn without the view-bound test that items and shadows use.
        for (RaceCar raceCar : raceCars) {
            raceCar.render(batch);
        }

        if (gameParams.gameContext == GameContext.MULTIPLAYER_CLIENT || gameParams.gameContext == GameContext.MULTIPLAYER_SERVER) {
            multiplayerGhostPlayer.renderGhost(batch);
        }
    }

    public void renderDebug(SpriteBatch batch, OrthographicCamera camera) {
        for (RaceCar rc : raceCars) {
            rc.debugRender(batch, camera);
        }
        waypoints.debugRender(batch, camera);
    }

    /**
     * Advances one frame: the pointer timer, skids, context-specific race bookkeeping, the HUD and
     * audio listener, then every car and item.
     */
    public void update(float deltaTime) {
        if (renderPlayerPointer) {
            renderPlayerPointerTime += deltaTime;
            // After 7.5 seconds the pointer is switched off for good; the timer stops there.
            if (renderPlayerPointerTime > 7.5f) {
                renderPlayerPointer = false;
            }
        }
        if (renderSkids) {

            wheelSkids.update(deltaTime);
        }
        switch (gameParams.gameContext) {
            case MULTIPLAYER_SERVER:
            case MULTIPLAYER_CLIENT:
                // In multiplayer raceCars holds only this player's car, so index 0 is the car
                // whose position, rotation, distance and time are sent to the other side.
                MultiplayerMessageSender.instance.sendRaceParams(gameParams.gameContext, raceCars.get(0).position, raceCars.get(0).rotation, raceCars.get(0).getTotalDistane(), gameState.getTotalTime());
                multiplayerGhostPlayer.update(deltaTime);
                //Update my race params
                MultiplayerController.updateMyData(getPlayerCar().position, getPlayerCar().rotation, getPlayerCar().getTotalDistane(), gameState.getTotalTime());
                //check if player completed race!
                for (RaceCar rc : raceCars) {
                    if (rc instanceof RaceCarPlayer) {
                        RaceCarPlayer playerCar = (RaceCarPlayer) rc;
                        // The levelFinish check makes the finish time go to the controller and the
                        // other side only on the first frame the car is finished.
                        if (playerCar.isFinished() && !levelFinish) {
                            MultiplayerController.setFinishedRace(playerCar.getFinishTime());
                            MultiplayerMessageSender.instance.sendClientFinished((playerCar.getFinishTime()));
                            levelFinish = true;
                        }
                    }
                }
                break;
            case SINGLE_RACE:
            case QUICK_RACE:
                // Sorting here keeps raceCars in current race order, which the position shown in
                // the HUD is read from below.
                raceCars.sort(); // to have current positions. On level finish it's depends on finished laps count and so...
                for (RaceCar rc : raceCars) {
                    if (rc instanceof RaceCarPlayer) {
                        RaceCarPlayer playerCar = (RaceCarPlayer) rc;
                        if (playerCar.isFinished()) {
                            levelFinish = true;
                        }
                    }
                }
                break;
        }
        // With a watched vehicle the HUD shows its position, laps, times, nitro, coins and speed
        // and audio follows it; without one audio follows the camera.
        if (currentVehicle != null) {
            switch (gameParams.gameContext) {
                case MULTIPLAYER_SERVER:
                case MULTIPLAYER_CLIENT:
                    MultiplayerController.cars.sort();
                    // Position is one plus the index in the sorted list, so the leader at index 0
                    // shows as 1; time trials and test tracks do not set it here.
                    worldController.gameState.setPosition(MultiplayerController.cars.indexOf(MultiplayerController.getMyCar(), true) + 1);
                    break;
                case SINGLE_RACE:
                case QUICK_RACE:
                    worldController.gameState.setPosition(raceCars.indexOf(currentVehicle, true) + 1);
                    break;
            }
            worldController.gameState.setFinishedLaps(currentVehicle.getFinishedLaps());
            worldController.gameState.setLastLapStartTime(currentVehicle.getLastLapStartTime());
            worldController.gameState.setBestLapTime(currentVehicle.getBestLapTime());
            worldController.gameState.setNitroTime(currentVehicle.getNitroTime());
            worldController.gameState.setCoinsCount(currentVehicle.getGatheredCoinsCount());
            worldController.gameGui.speedGuiComponent.setVelocity(currentVehicle.getCurrentSpeed());
            MediaManager.instance.setCurrentVehicle(currentVehicle);
            MediaManager.instance.setCurrentPosition(currentVehicle.position);
        } else {
            MediaManager.instance.setCurrentVehicle(null);
            MediaManager.instance.setCurrentPosition(worldController.cameraHelper.getPosition());
        }

        // Cars and items update after the sort, so in single and quick races cars update in race
        // order.
        for (int i = 0; i < raceCars.size; i++) {
            raceCars.get(i).update(deltaTime);
        }

        for (int i = 0; i < items.size; i++) {
            items.get(i).update(deltaTime);
        }
    }

    /**
     * Ranks both multiplayer players from the controller's data, records the player's finish if
     * not yet stored, and counts a win when the player's entry is first after sorting.
     */
    public RaceResults createMultiplayerResults() {
        if (getPlayerCar().isFinished()) {
            MultiplayerController.setFinishedRace(getPlayerCar().getFinishTime());
        }
        MultiplayerController.cars.sort();
        CarType type;
        RaceResults rr = new RaceResults(MultiplayerController.trackType, getPlayerCar().getGatheredCoinsCount(), 0, 0, 0);
        for (MultiplayerCarParams rc : MultiplayerController.cars) {
            if (rc.carType != null) {
                type = rc.carType;
            } else {
                // A player whose car type is unknown is shown as CAR_07 in the results.
                type = CarType.CAR_07;
            }
            rr.addResult(new RaceResults.RaceResult(type, rc.getFinishTime(), type.getName(), rc.isPlayer));
        }
        if (rr.get(0).isPlayer()) {
            worldController.incRaceWins();
        }
        worldController.incGatheredCoins();
        return rr;
    }


    /**
     * Gives every unfinished car an estimated finish time, then builds the results and awards
     * coins by the player's place.
     */
    public RaceResults completeAiResults() {
        //complete races of cars that haven't finished yet:
        //estimate their finish time from the missing distance factor
        //added to the current total time
        raceCars.sort();
        long currentTime = gameState.getTotalTime();
        for (AbstractVehicle rc : raceCars) {
            if (rc instanceof RaceCar) {
                RaceCar ai = (RaceCar) rc;
                if (ai.getFinishTime() == null) {
                    // The estimate stretches the elapsed time by the share of distance still
                    // missing and a random factor between 0.9 and 1.1. With time 60000, max
                    // distance 1000, distance 750 and factor 1, the share is 0.25 and the finish
                    // time is 60000 + 15000 = 75000.
                    float missingDistanceFactor = Math.abs((ai.getMaxDistane() - ai.getTotalDistane()) / ai.getMaxDistane());
                    float radnomFactor = 1f + ((Misc.getInstance().getRandom().nextFloat() - 0.5f) / 5f);
                    long raceTime = currentTime + (long) (missingDistanceFactor * radnomFactor * currentTime);
                    ai.completeRace(raceTime);
                }
            }
        }
        // Re-sorting after the estimates are filled in puts the cars in final order, so each car's
        // place in the loop below is its finishing place.
        raceCars.sort();

        RaceResults rr = new RaceResults(gameParams.trackType, getPlayerCar().getGatheredCoinsCount(), gameParams.firstPlaceCoins, gameParams.secondPlaceCoins, gameParams.thirdPlaceCoins);
        // place is 1-based and stays 0 if there is no player car, which gets the default branch.
        int i = 0, place = 0;
        for (AbstractVehicle rc : raceCars) {
            i++;
            if (rc instanceof RaceCar) {
                RaceCar ai = (RaceCar) rc;
                rr.addResult(new RaceResults.RaceResult(ai.getType(), ai.getFinishTime(), ai.getType().getName(), ai instanceof RaceCarPlayer));
                if (ai instanceof RaceCarPlayer)
                    place = i;
            }
        }
        // Places 1 to 3 earn that place's prize coins on top of the gathered ones, and only first
        // counts as a win; any other place only banks gathered coins.
        switch (place) {
            case 1:
                worldController.incRaceWins();
                worldController.incGatheredAndAwardCoins(rr.getFirstPlaceCoins());
                break;
            case 2:
                worldController.incGatheredAndAwardCoins(rr.getSecondPlaceCoins());
                break;
            case 3:
                worldController.incGatheredAndAwardCoins(rr.getThirdPlaceCoins());
                break;
            default:
                worldController.incGatheredCoins();
                break;
        }
        return rr;
    }

    public AbstractVehicle getCurrentVehicle() {
        return currentVehicle;
    }

    /**
     * Cycles the camera to the next car in raceCars; from the last car or with no current car it
     * wraps to the first.
     */
    public void setNextVehicle() {
        int index = raceCars.indexOf(currentVehicle, false);
        if (index >= 0 && index <= raceCars.size - 2) {
            currentVehicle = raceCars.get(index + 1);
        } else {
            currentVehicle = raceCars.first();
        }
        worldController.cameraHelper.setTarget(currentVehicle);
    }

    /**
     * Targets the first player car in raceCars; with no player car the current vehicle and camera
     * target stay unchanged.
     */
    public void setPlayerVehicle() {
        for (RaceCar raceCar : raceCars) {
            if (raceCar instanceof RaceCarPlayer) {
                currentVehicle = raceCar;
                worldController.cameraHelper.setTarget(currentVehicle);
                break;
            }
        }
    }

    /**
     * Returns the first player car, or null when there is none, as in test tracks where the only
     * car is AI.
     */
    public RaceCarPlayer getPlayerCar() {
        for (RaceCar raceCar : raceCars) {
            if (raceCar instanceof RaceCarPlayer) {
                return (RaceCarPlayer) raceCar;
            }
        }
        return null;
    }

    /**
     * Frees the camera; update then follows the camera position for audio.
     */
    public void clearTarget() {
        currentVehicle = null;
        worldController.cameraHelper.setTarget(null);
    }

    /**
     * Only the skid effect depends on the screen size.
     */
    public void resize(int width, int height) {
        wheelSkids.resize(width, height);
    }

    public Vector2 getMapSize() {
        return mapSize;
    }

    public GameParams getGameParams() {
        return gameParams;
    }

    public Array<RaceCar> getRaceCars() {
        return raceCars;
    }

    public TimeTrialResults getTimeTrialResults() {
        return new TimeTrialResults(gameParams.trackType, gameParams.carType, gameState.getTotalTime(), gameState.getBestLapTime(), gameState.getCurrentLapTime(), gameState.getLap(), getPlayerCar().getGatheredCoinsCount());
    }

    /**
     * Releases everything the level owns and clears its references, so no other method may be
     * called afterwards.
     */
    public void dispose() {
        currentVehicle = null;
        gameState = null;
        viewbounds = null;
        gameParams = null;
        map.dispose();
        map = null;
        mapRenderer.dispose();
        mapRenderer = null;
        mapSize = null;
        bottomLayers = null;
        objectLayers = null;

        // Wall bodies are handed to Box2dObjectManager's delete queue instead of being destroyed
        // here.
        for (Body b: trackWalls) {
            Box2dObjectManager.getInstance().addBodyToDelete(b);
        }
        trackWalls.clear();
        trackWalls = null;
        for (RaceCar rc: raceCars) {
            rc.dispose();
        }
        raceCars.clear();
        raceCars = null;
        for (AbstractItem item: items) {
            item.dispose();
        }
        items.clear();
        items = null;
        trackCheckpoints.dispose();
        trackCheckpoints = null;
        waypoints.dispose();
        waypoints = null;
        wheelSkids.dispose();
        wheelSkids = null;
        carStartPositionArray.clear();
        carStartPositionArray = null;
        cameraStartPosition = null;
        gameObjectContactListener.dispose();
        gameObjectContactListener = null;
        worldController = null;
        // Clears the audio listener's vehicle so it does not keep a disposed car.
        MediaManager.instance.setCurrentVehicle(null);
    }

}
