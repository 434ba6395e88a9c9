/*
 * A Box2D-driven car: the constructor builds a dynamic six-sided body and four Wheel bodies, and
 * updateGameObject runs once per frame. Each frame it reads the body-frame velocity and turns it
 * into km/h. From that speed it derives the steering limit, plus an acceleration factor that nitro
 * boosts and a quadratic resistance reduces. It then applies the control-driven force at the two
 * front wheels and drives the skid sound and skid-mark recording. currentSpeed, prevSpeed and the
 * skid timers carry state between frames, so currentSpeed must be refreshed before the steering
 * limit and force branches read it.
 */
package pl.talvolor.formularacing.game.objects.vehicles;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import pl.talvolor.formularacing.game.dto.CarParams;
import pl.talvolor.formularacing.game.effects.GameEffect;
import pl.talvolor.formularacing.game.effects.GameEffectType;
import pl.talvolor.formularacing.game.effects.WheelSkids;
import pl.talvolor.formularacing.game.objects.GameObjectState;
import pl.talvolor.formularacing.game.objects.ObjectType;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.Const;
import pl.talvolor.formularacing.miscs.GamePreferences;
import pl.talvolor.formularacing.miscs.MediaManager;
import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.DetailLevel;
import pl.talvolor.formularacing.miscs.enums.ItemType;
import pl.talvolor.formularacing.miscs.enums.VehicleType;

public class Car extends AbstractVehicle {

    private static final float DENSITY = 4f;
    private static final float INCREMENT_ANGLE_SPEED = 4f;
    //kmph = local velocity * SPEED_CALC_TO_KMH
    private static final float SPEED_CALC_TO_KMH = 8.099999f;

    /**
     * Roughly the reciprocal of SPEED_CALC_TO_KMH (1 / 8.1 ≈ 0.1234568), so setSpeed can turn a
     * km/h figure back into body velocity units.
     */
    private static final float SPEED_CALC_TO_LOCAL = 0.1234568f;
    private static final float SKID_RECORDING_FREQUENCY = 0.06f;
    /**
     * Multiplies the forward and reverse throttle forces only; the 0.8 braking force and the
     * coasting drag ignore it.
     */
    private float slowingFactor = 1f;

    //Wheels skids recording local variables
    private Vector2 prevLeftWheelPosition = new Vector2();
    private Vector2 prevRightWheelPosition = new Vector2();

    private Vector2 localZeroVector = new Vector2(0, 0);
    /**
     * Negative, so full throttle pushes along negative local y; accFactor is rebuilt from it every
     * frame, never accumulated.
     */
    private float ACC_FACTOR = -0.3f;
    private float accFactor = ACC_FACTOR;

    /**
     * Seconds of nitro left; counts down in updateGameObject and may go below zero, which the code
     * treats as off.
     */
    private float nitroTime = 0;
    private float currentMaxSpeed = 0;
    private float currentMaxSteerAngle;

    /**
     * Frame deceleration scaled by frame time; positive means the car slowed since the previous
     * frame.
     */
    private float skidSpeedDiff = 0;
    /**
     * While positive, no new skid sound can start and wheel positions are not frozen for skid
     * marks; hitTrack sets it.
     */
    private float skidForbidenTime = 0f;
    /**
     * Remaining skid duration; each qualifying deceleration frame resets it to 0.3 s, so a skid
     * lasts until 0.3 s after the last hard slowdown.
     */
    private float skidAddTime = 0f;
    /**
     * Time accumulated since the last skid segment was recorded; compared against
     * SKID_RECORDING_FREQUENCY.
     */
    private float lastSkidAddTime = 0f;
    protected float currentSpeed;
    private float prevSpeed;

    public Vector2 localVelocity = new Vector2();
    public float localVelocityAngle = 270;
    private float resistance = 0;
    private long soundId;
    private Sound soundType;
    private Vector2 forceVector = new Vector2();
    private Vector2 baseVector = new Vector2(0, 0);
    private Vector2 tmpWheelPosition;
    private int gatheredCoinsCount = 0;
    private CarType carType;
    private WheelSkids wheelSkids;
    private float maxBackwardSpeed;
    private float maxSteerAngle;
    float incrWheelAngle;
    private float wheelAngle;
    private ParticleEmitter.ScaledNumericValue lifeEffectAngle;
    private Array<Wheel> poweredWheels;
    private Array<Wheel> revolvingWheels;


    public float getNitroTime() {
        return nitroTime;
    }

    public int getGatheredCoinsCount() {
        return gatheredCoinsCount;
    }

    public CarType getType() {
        return carType;
    }

    private Array<Wheel> wheels;
    private Wheel leftFrontWheel;
    private Wheel rightFrontWheel;
    private Wheel rightRearWheel;
    private Wheel leftRearWheel;

    @Override
    public void initLiveEffect() {
        if(GamePreferences.getInstance().detailsLevel == DetailLevel.HIGH.getIndex()) {
            liveEffect = new GameEffect(GameEffectType.NITRO);
        }
    }

    public float calculateSpeedKMH() {
        currentSpeed = localVelocity.len() * SPEED_CALC_TO_KMH;
        return currentSpeed;
    }

    private Vector2 getLocalVelocity()
    {
        // Velocity of the body's local origin, rotated into the body frame so y is along the car's
        // length.
        return body.getLocalVector(body.getLinearVelocityFromLocalPoint(localZeroVector));
    }

    /**
     * Narrows steering as speed rises: full angle below a quarter of max speed, 75% of it above
     * three quarters, linear in between. With max speed 200, vL = 50 and vH = 150; at 100 km/h
     * angle = 0.75m + 0.25m·(50/100) = 0.875m. Both ends of the ramp meet their flat zones, so the
     * limit has no jump.
     */
    private float getCurrentMaxSteerAngle() {

        final float vH =  0.75f * carType.getMaxSpeed();
        final float vL =  0.25f * carType.getMaxSpeed();
        final float sH = maxSteerAngle;
        final float sL = 0.75f * maxSteerAngle;

        float angle;
        if (currentSpeed < vL)
        {
            angle = maxSteerAngle;
        }
        else if (currentSpeed > vH)
        {
            angle = sL;
        } else
        {
            angle = sL + (sH - sL) * ((vH - currentSpeed) / (vH - vL));
        }
        return  angle;
    }

    public Car(World world, Vector2 position, float angle, CarParams carParams, ObjectType objectType, short category, short mask) {
        super(objectType, true, 5f, carParams.carType.getEfficientPower(carParams.trackType.getTrackCarModifiers()), carParams.carType.getMaxSpeed(), VehicleType.CAR);
        carType = carParams.carType;
        wheelSkids = carParams.wheelSkids;
        setRegion(Assets.instance.assetCars.cars.get(carType.getIndex()), 180f);
        setShadowRegion(Assets.instance.assetCars.carsShadows.get(carType.getIndex()));
        setDeadRegion(Assets.instance.assetCars.cars.get(carType.getIndex()));
        // Reversing is capped at one third of the forward top speed.
        maxBackwardSpeed = carType.getMaxSpeed() / 3;
        dimension.set(carType.getWidth(), carType.getLength());
        origin.set(carType.getWidth() / 2, carType.getLength() / 2);
        this.position = position;
        rotation = angle * MathUtils.radiansToDegrees;
        maxSteerAngle = carType.getEfficientMaxWheelAngle(carParams.trackType.getTrackCarModifiers());
        wheelAngle = 0;

        //Create Car
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(position);
        bodyDef.angle = angle;

        body = world.createBody(bodyDef);
        body.setUserData(this);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = DENSITY;
        fixtureDef.friction = 0.1f;
        fixtureDef.restitution = 0f;
        fixtureDef.filter.categoryBits = category;
        fixtureDef.filter.maskBits = mask;

        // Six vertices form a hexagon with pointed ends: a central block 3/4 of the length long
        // plus a tip of 1/5 of the length at each end. With length 4: height 1, halfYLength 1.5,
        // tips reach ±2.3, so the shape spans 4.6 units.
        PolygonShape carBody = new PolygonShape();
        float height = dimension.y / 4;
        float halfWidth = dimension.x / 2;
        float halfYLength = (dimension.y - height) / 2f;
        float endLength = (dimension.y / 5);
        float frontLength = (dimension.y / 5);
        Vector2[] verticles = {
                new Vector2(-halfWidth, halfYLength),
                new Vector2(0, halfYLength + frontLength),
                new Vector2(halfWidth, halfYLength),

                new Vector2(halfWidth, -halfYLength),
                new Vector2(0, -halfYLength - endLength),
                new Vector2(-halfWidth, -halfYLength)
        };
        carBody.set(verticles);
        fixtureDef.shape = carBody;

        body.createFixture(fixtureDef);

        float wheelWidth = carType.getWidth()/3;
        float wheelHeight = carType.getLength()/4;

        float xDiff = carType.getWidth() * 1;
        float yDiff = carType.getLength()/2;

        wheels = new Array<Wheel>();
        leftFrontWheel = new Wheel(world, this, -xDiff/1.5f, -yDiff, wheelWidth,  wheelHeight, true,  true, 0.8f);
        rightFrontWheel = new Wheel(world, this,  xDiff/1.5f, -yDiff, wheelWidth, wheelHeight,  true,  true, 0.8f);
        // Front wheels get a fixed last argument of 0.8, while rear wheels get 0.6 + 0.4·(1 −
        // drift factor): drift 0 gives 1.0 and drift 1 gives 0.6.
        rightRearWheel = new Wheel(world, this,  xDiff/3f,  yDiff-0.25f, wheelWidth, wheelHeight, false, true, 0.6f + 0.4f*(1-carType.getDriftFactor()));
        leftRearWheel = new Wheel(world, this, -xDiff/3f,  yDiff-0.25f, wheelWidth, wheelHeight,  false, true, 0.6f + 0.4f*(1-carType.getDriftFactor()));

        wheels.add(leftRearWheel);
        wheels.add(rightRearWheel);
        wheels.add(leftFrontWheel);
        wheels.add(rightFrontWheel);

        // Both subsets are filtered from wheels by the Wheel flags, in the same order as wheels.
        revolvingWheels = new Array<Wheel>();
        for ( Wheel wheel: wheels) {
            if (wheel.revolving)
                revolvingWheels.add(wheel);
        }

        poweredWheels = new Array<Wheel>();
        for ( Wheel wheel: wheels) {
            if (wheel.powered)
                poweredWheels.add(wheel);
        }

        gameObjectState = GameObjectState.LIVE;
    }

    public void collectedNitro() {
        // Resets rather than adds, so picking up nitro during an active boost only refills it to
        // the full duration.
        nitroTime = ItemType.NITRO.effectDuration;
        if(liveEffect != null) {
            liveEffect.start();
        }
        MediaManager.instance.play(Assets.instance.sounds.collectNitro, position);
    }

    public void setSlowingFactor(float slowingFactor) {
        this.slowingFactor = slowingFactor;
    }

    public void startSkiding() {
        // The id from play is kept so stopSkiding stops this very sound instance.
        soundType = Assets.instance.sounds.getRandomSkidSound();
        soundId = MediaManager.instance.play(soundType, position);
    }

    public void stopSkiding() {
        MediaManager.instance.stop(soundType, soundId);
    }

    @Override
    public void updateGameObject(float deltaTime) {
        // The km/h speed and the steering limit must follow this refresh, since both read
        // localVelocity and currentSpeed.
        localVelocity.set(getLocalVelocity());
        currentSpeed = calculateSpeedKMH();

        currentMaxSteerAngle = getCurrentMaxSteerAngle();

        if(nitroTime > 0) {
            nitroTime -= deltaTime;
            // With nitro both the force factor and the top speed are scaled; once it ends the
            // particle effect is allowed to finish rather than being cut.
            accFactor = ACC_FACTOR * ItemType.NITRO.powerModificator;
            currentMaxSpeed = maxSpeed * ItemType.NITRO.speedModificator;
        } else {
            accFactor = ACC_FACTOR;
            currentMaxSpeed = maxSpeed;
            if(liveEffect != null) {
                liveEffect.allowCompletion();
            }
        }

        // Resistance is (speed / cap)², so accFactor shrinks to zero at the cap. At half the cap
        // resistance is 0.25 and accFactor becomes −0.3 × 0.75 = −0.225.
        resistance = currentSpeed * 1.0f * currentSpeed / currentMaxSpeed / currentMaxSpeed;
        accFactor *= 1-resistance;

        rightFrontWheel.killSidewaysVelocity(deltaTime);
        leftFrontWheel.killSidewaysVelocity(deltaTime);
        rightRearWheel.killSidewaysVelocity(deltaTime);
        leftRearWheel.killSidewaysVelocity(deltaTime);

        // Analog mode sets the angle directly from the balance; otherwise the angle ramps toward
        // the limit each frame. With a limit of 30, deltaTime 0.016 and full input, each frame
        // adds 30·0.016·4 = 1.92, reaching full lock in about 16 frames.
        if(arrowControlAdapter.isUseValue() == true) {
            wheelAngle = arrowControlAdapter.getHorizontalBalance() * currentMaxSteerAngle;
        } else {

            if (arrowControlAdapter.getLeft() > 0.0f) {
                incrWheelAngle = currentMaxSteerAngle * deltaTime * INCREMENT_ANGLE_SPEED * arrowControlAdapter.getLeft();
                // Clamping the start at zero drops any opposite-side angle at once, so changing
                // direction begins from straight.
                wheelAngle = Math.min(Math.max(wheelAngle, 0) + incrWheelAngle, currentMaxSteerAngle);
            } else if (arrowControlAdapter.getRight() > 0.0f) {
                incrWheelAngle = currentMaxSteerAngle * deltaTime * INCREMENT_ANGLE_SPEED * arrowControlAdapter.getRight();
                wheelAngle = Math.max(Math.min(wheelAngle, 0) - incrWheelAngle, -currentMaxSteerAngle);
            } else {
                // With no steering input the wheels snap back to straight instead of returning
                // gradually.
                wheelAngle = 0;
            }
        }

        leftFrontWheel.setAngle(wheelAngle);
        rightFrontWheel.setAngle(wheelAngle);

        // Throttle only pushes while below the current cap; the resulting force grows weaker near
        // the cap through accFactor.
        if (arrowControlAdapter.getUp() > 0 && currentSpeed < currentMaxSpeed) {
            baseVector.set(0, accFactor * arrowControlAdapter.getUp() * slowingFactor);
        } else if (arrowControlAdapter.getDown() > 0) {
            // Negative local y velocity is the direction full throttle drives, so pressing down
            // here brakes with a fixed 0.8 force. Otherwise it reverses, but only while under
            // maxBackwardSpeed.
            if (localVelocity.y < 0) {
                baseVector.set(0, 0.8f * arrowControlAdapter.getDown());
            } else if (currentSpeed < maxBackwardSpeed) {
                baseVector.set(0, arrowControlAdapter.getDown() * 0.2f * slowingFactor);
            } else {
                baseVector.set(0, 0);
            }
        }
        else if(!(currentSpeed > currentMaxSpeed) && (arrowControlAdapter.getUp() != 0 || arrowControlAdapter.getDown() != 0)) {
            baseVector.set(0, 0);
        }

        else {
            baseVector.set(0, 0);

            // Coasting: below 5 km/h the car is stopped outright; otherwise a small 0.2 force
            // opposes the direction of travel.
            if(currentSpeed < 5) {
                setSpeed(0);
            }
            else if (localVelocity.y < 0) {
                baseVector.set(0, 0.2f);
            }
            else if (localVelocity.y > 0) {
                baseVector.set(0, -0.2f);
            }
        }

        // The force is defined in wheel-local coordinates and converted by each front wheel's own
        // getWorldVector, so it follows the steered wheel direction.
        forceVector.set(power * baseVector.x, power * baseVector.y);

        tmpWheelPosition = leftFrontWheel.body.getWorldCenter();

        leftFrontWheel.body.applyForce(leftFrontWheel.body.getWorldVector(forceVector), tmpWheelPosition, true);

        tmpWheelPosition = rightFrontWheel.body.getWorldCenter();
        rightFrontWheel.body.applyForce(rightFrontWheel.body.getWorldVector(forceVector), tmpWheelPosition, true);

        position.set(body.getPosition());

        if(liveEffect != null) {
            lifeEffectAngle = liveEffect.getAngle();
            // The emitter angle is set to 90 degrees plus the body's heading so the nitro
            // particles follow the car's rotation.
            float angle = 90 + (float) Math.toDegrees(body.getAngle());

            lifeEffectAngle.setHigh(angle, angle);
            lifeEffectAngle.setLow(angle, angle);
        }

        //Check skid diff depending on speed
        skidSpeedDiff = (prevSpeed - currentSpeed) * deltaTime;

        // A skid needs movement in the drive direction, a frame deceleration above 0.015, and
        // either more than 10% of max speed or braking input. For example, a 2 km/h drop over a
        // 0.016 s frame gives 0.032 and qualifies.
        if(localVelocity.y < 0 && skidSpeedDiff > 0.015f && (currentSpeed > 0.1*maxSpeed || arrowControlAdapter.getDown() > 0)) {
            if(skidAddTime <= 0 && skidForbidenTime <= 0) {
                startSkiding();
            }
            skidAddTime = 0.3f;
        }

        // While skidding, time accumulates toward the next mark; otherwise the previous rear-wheel
        // positions follow the wheels, so the first mark starts where the skid begins.
        if(skidAddTime > 0 && skidForbidenTime <= 0) {
            lastSkidAddTime += deltaTime;
        } else {
            prevLeftWheelPosition.set(leftRearWheel.body.getPosition());
            prevRightWheelPosition.set(rightRearWheel.body.getPosition());
        }

        // True only on the frame whose decrement below takes the timer past zero, so the sound
        // stops exactly once per skid.
        if(skidAddTime > 0 && skidAddTime < deltaTime) {
            stopSkiding();
        }

        skidAddTime -= deltaTime;
        skidForbidenTime -= deltaTime;
        prevSpeed = currentSpeed;


        //Skid recording
        if(wheelSkids.enabled == true) {
            // Every 0.06 s of skidding, one segment per rear wheel is added from the stored
            // position to the current one, and that end becomes the next start.
            if(lastSkidAddTime >= SKID_RECORDING_FREQUENCY) {
                wheelSkids.addSkid(prevLeftWheelPosition, leftRearWheel.body.getPosition());
                wheelSkids.addSkid(prevRightWheelPosition, rightRearWheel.body.getPosition());
                prevLeftWheelPosition.set(leftRearWheel.body.getPosition());
                prevRightWheelPosition.set(rightRearWheel.body.getPosition());
                lastSkidAddTime = 0;
            }
        }
    }

    /**
     * Keeps the direction of travel and replaces the magnitude with a km/h value converted to body
     * units. A zero velocity normalizes to zero, so the car stays still.
     */
    private void setSpeed(float number) {
        velocity = body.getLinearVelocity();
        velocity = velocity.nor();
        velocity.set(velocity.x * number * SPEED_CALC_TO_LOCAL, velocity.y * number * SPEED_CALC_TO_LOCAL);
        body.setLinearVelocity(velocity);
    }

    public void hitTrack() {
        // Blocks new skids for 0.5 s, silences the current one, and cuts speed by 10%.
        skidForbidenTime = 0.5f;
        stopSkiding();
        setSpeed(0.9f*currentSpeed);
    }

    public void hitOtherCar() {

    }

    public void collectedCoin() {
        // Each coin pickup is worth 5 toward the count; incCoins adds an arbitrary amount.
        gatheredCoinsCount += 5;
        MediaManager.instance.play(Assets.instance.sounds.collectCoin, position);
    }

    public void incCoins(int coins) {
        gatheredCoinsCount += coins;
    }

    public Car(World world, Vector2 position, float angle, CarParams carParams) {
        this(world, position, angle, carParams, ObjectType.PLAYER_CAR, Const.CATEGORY_PLAYER, Const.MASK_PLAYER);
    }

    public float getCurrentSpeed() {
        return currentSpeed;
    }

    @Override
    public void dispose() {
        // Each wheel is disposed before the references are cleared, and the superclass disposal
        // runs last.
        for (Wheel wheel: wheels) {
            wheel.dispose();
        }
        leftFrontWheel = null;
        rightFrontWheel = null;
        leftRearWheel = null;
        rightRearWheel = null;
        wheels.clear();
        wheels = null;
        poweredWheels.clear();
        poweredWheels = null;
        revolvingWheels.clear();
        revolvingWheels = null;
        wheelSkids = null;
        carType = null;
        prevLeftWheelPosition = null;
        prevRightWheelPosition = null;
        localZeroVector = null;
        localVelocity = null;
        tmpWheelPosition = null;
        forceVector = null;
        baseVector = null;
        lifeEffectAngle = null;
        super.dispose();
    }
}
