/*
 * Moves a race camera after a target object: update eases a private position, angle and zoom
 * toward values derived from the target's position, velocity, rotation and speed, and applyTo
 * copies them onto an OrthographicCamera. The camera type from GameState decides whether the view
 * turns with the car or keeps a fixed angle.
 */
package pl.talvolor.formularacing.miscs;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import pl.talvolor.formularacing.game.Level;
import pl.talvolor.formularacing.game.objects.AbstractGameObject;
import pl.talvolor.formularacing.game.objects.vehicles.RaceCar;
import pl.talvolor.formularacing.miscs.enums.CameraType;

/**
 * obsługa ruchu kamery dla wyścigu.
 */
public class CameraHelper {
    private static final String TAG = CameraHelper.class.getName();
    private final float ADD_ROTATION = 0.1f;
    private final float MAX_ZOOM_IN = 0.025f;
    private final float MAX_ZOOM_OUT = 150f;
    private final float MAX_CAMERA_ZOOM = 2.2f;
    private final float MAX_CAMERA_DISTANCE = 8f;
    private Vector2 targetPosition = new Vector2();
    private Vector2 distanceCamera = new Vector2();
    private static final float FOLLOW_SPEED = 5f;
    private final float ROTATE_SPEED = 5;
    private float targetAngle;
    private boolean targetChanged = true;
    private float distaceCameraLength = 0f;
    private float followAngle = 0;
    private CameraType currentCameraType = null;

    private Vector2 position;
    private float zoom;
    private float angle;
    private float targetZoom;

    private AbstractGameObject target;
    private Level level;
    private GameState gameState;

    public CameraHelper(GameState gameState) {
        position = new Vector2();
        zoom = 1.0f;
        this.gameState = gameState;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /**
     * Shifts angle by whole turns until it lies within 180 degrees of targetAngle, so easing takes
     * the short way; angle 10 with target 350 becomes 370.
     */
    private float normalizeAngle(float angle, float targetAngle) {
        if (angle + 180 < targetAngle) {
            while (angle + 180 < targetAngle) {
                angle += 360f;
            }
        } else if (angle - 180 > targetAngle) {
            while (angle - 180 > targetAngle) {
                angle -= 360f;
            }
        }

        return angle;
    }

    private void cameraChanged() {
        if (hasTarget()) {
            //Odwróć kąt kamery o 180 stopni;
            targetAngle = target.getRotation() + 180f;
            // Whole-turn part of targetAngle; Java % keeps the sign. For example, 540 gives 360,
            // which normalizing leaves at 360.
            followAngle = targetAngle - targetAngle % 360f;
            followAngle = normalizeAngle(followAngle, targetAngle);

            //Musimy przekonwertować kąt kamery do przodu.
            angle = (targetAngle - targetAngle % 360f) + (angle % 360f);
            angle = normalizeAngle(angle, targetAngle);
        }
    }

    public void update(float deltaTime) {
        if (!hasTarget()) return;

        // Angles are re-aligned on the first update, after setTarget picks another object, or when
        // GameState reports a different camera type.
        if (currentCameraType == null || targetChanged || currentCameraType != gameState.getCurrentCamera()) {
            currentCameraType = gameState.getCurrentCamera();
            targetChanged = false;
            cameraChanged();
        }

        targetPosition.set(target.position);
        // The look-ahead offset is half the velocity, capped at length 8: velocity (20,0) gives
        // (10,0), which is cut to (8,0).
        distanceCamera.set(target.velocity).scl(0.5f);
        distaceCameraLength = distanceCamera.len();
        if (distaceCameraLength > MAX_CAMERA_DISTANCE) {
            distanceCamera.nor().scl(MAX_CAMERA_DISTANCE);
        } else if (distaceCameraLength <= 3f || ((RaceCar) target).localVelocity.y > 0) {
            distanceCamera.set(-(float) Math.sin(-target.getBody().getAngle()),
                    -(float) Math.cos(-target.getBody().getAngle())).nor().scl(3f);
        }
        targetPosition.add(distanceCamera);

        // Closes 5 times deltaTime of the gap each frame, about 0.083 at 60 frames a second.
        position.lerp(targetPosition, FOLLOW_SPEED * deltaTime);

        if (currentCameraType == CameraType.FOLLOW) {
            targetAngle = followAngle + ADD_ROTATION;
        } else {
            targetAngle = target.getRotation() + 180 + ADD_ROTATION;
        }
        angle += (targetAngle - angle) * deltaTime * ROTATE_SPEED;

        // Speed 10 gives 1.5, while speed 30 gives 2.5, which is capped to 2.2; this path skips
        // setZoom's clamp.
        targetZoom = 1.0f + (target.getBody().getLinearVelocity().len() / 20);
        if (targetZoom > MAX_CAMERA_ZOOM) {
            targetZoom = MAX_CAMERA_ZOOM;
        }
        zoom += (targetZoom - zoom) * deltaTime * 5;
    }

    public float getCameraCurrentXYAngle(OrthographicCamera cam) {
        // Degrees of the up vector from the +y axis: up (0,1) gives 0, and up (1,0) gives 90.
        return (float) Math.atan2(cam.up.x, cam.up.y) * MathUtils.radiansToDegrees;
    }

    /**
     * Ustawia pozycję kamery
     */
    public void setPosition(float x, float y) {
        this.position.set(x, y);
    }

    /**
     * Zwraca pozycje kamery
     */
    public Vector2 getPosition() {
        return position;
    }

    public void addZoom(float amount) {
        setZoom(zoom + amount);
    }

    /**
     * Ustawia zoom kamery w dozwolonym zakresie
     */
    public void setZoom(float zoom) {
        this.zoom = MathUtils.clamp(zoom, MAX_ZOOM_IN, MAX_ZOOM_OUT);
    }

    /**
     * Zwraca aktualny zoom kamery
     */
    public float getZoom() {
        return zoom;
    }

    /**
     * Ustawia obiekt, za którym podąża kamera
     */
    public void setTarget(AbstractGameObject target) {
        if (target != this.target) {
            this.target = target;
            this.targetChanged = true;
        }
    }


    public AbstractGameObject getTarget() {
        return target;
    }

    /**
     * Sprawdza, czy kamera ma ustawiony cel
     */
    public boolean hasTarget() {
        return target != null;
    }

    public boolean hasTarget(AbstractGameObject target) {
        return hasTarget() && this.target.equals(target);
    }

    /**
     * Przenosi pozycję, zoom i obrót na kamerę
     */
    public void applyTo(OrthographicCamera camera) {
        camera.position.x = position.x;
        camera.position.y = position.y;
        camera.zoom = 1.0f * zoom;
        camera.update();

        float camAngle = -getCameraCurrentXYAngle(camera);
        // The rotation is taken relative to the current up angle, so the result depends only on
        // angle and not on the rotations of earlier frames.
        camera.rotate(camAngle - angle);
    }
}
