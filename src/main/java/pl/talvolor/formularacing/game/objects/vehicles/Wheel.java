/*
 * A Box2D wheel body is placed at a point given in the car's frame and pinned to the car body, and
 * steering and sideways friction then act on that body. The constructor sets the body at the car's
 * world point and angle and gives it a box fixture that never collides. It then joins the wheel to
 * the car: a revolving wheel gets a revolute joint whose limits start at zero, so it turns only
 * when setAngle moves them, and any other wheel gets a prismatic joint with zero travel, which
 * fixes it to the car. killSidewaysVelocity is meant to run every step, and dispose hands the
 * joint and body to Box2dObjectManager for later removal and leaves the wheel unusable.
 */
package pl.talvolor.formularacing.game.objects.vehicles;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import pl.talvolor.formularacing.game.box2d.Box2dObjectManager;
import pl.talvolor.formularacing.miscs.Const;

/**
 * A wheel body joined to the car. Positions are in the car's local frame, whose front is local -y.
 * Revolving wheels turn on a revolute joint; the others are locked to the car.
 */
public class Wheel {

    /**
     * Box2D mass is density times area, so a 0.4 by 0.8 wheel weighs 0.32.
     */
    private static final float DENSITY = 1f;

    Body body;
    boolean revolving;
    boolean powered;
    private Car car;
    private Joint joint;
    /** Share of the sideways velocity removed each frame: 1 means no slide. */
    private float grip;
    /**
     * Reused by every killSidewaysVelocity call, so no vector is allocated each step.
     */
    private Vector2 localVelocity = new Vector2();

    public Wheel(World world, Car car, float posX, float posY, float width, float length,
                 boolean revolving, boolean powered, float grip) {
        this.car = car;
        this.revolving = revolving;
        this.powered = powered;
        this.grip = grip;

        Body carBody = car.getBody();
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // getWorldPoint turns the car-local offset into world coordinates: a car at (10, 5) with
        // angle 0 and an offset of (-1, -2) puts the wheel at (9, 3).
        bodyDef.position.set(carBody.getWorldPoint(new Vector2(posX, posY)));
        // Starting at the car's angle lines the box up with the car, and the joint's rest angle is
        // measured from this pose.
        bodyDef.angle = carBody.getAngle();
        body = world.createBody(bodyDef);

        // Wheels touch nothing: their category is not in any mask and their mask is empty.
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = DENSITY;
        fixtureDef.filter.categoryBits = Const.CATEGORY_NOCOLLISION;
        fixtureDef.filter.maskBits = 0;
        PolygonShape shape = new PolygonShape();
        // setAsBox takes half extents, so width and length are the full sizes of the wheel.
        shape.setAsBox(width / 2, length / 2);
        fixtureDef.shape = shape;
        body.createFixture(fixtureDef);
        // The fixture keeps its own copy of the shape, so the native shape can be freed right
        // after createFixture.
        shape.dispose();

        if (revolving) {
            RevoluteJointDef jointDef = new RevoluteJointDef();
            // The anchor is at the wheel's centre, so steering turns the wheel about its own
            // middle and not about a point on the car.
            jointDef.initialize(carBody, body, body.getWorldCenter());
            // Equal lower and upper limits of 0 hold the wheel straight until setAngle moves both
            // limits to the new angle.
            jointDef.enableLimit = true;
            jointDef.lowerAngle = 0;
            jointDef.upperAngle = 0;
            joint = world.createJoint(jointDef);
        } else {
            PrismaticJointDef jointDef = new PrismaticJointDef();
            // The axis is (1, 0) in world terms, and zero lower and upper translation stop any
            // sliding along it; since a prismatic joint also blocks rotation, the wheel stays
            // fixed to the car.
            jointDef.initialize(carBody, body, body.getWorldCenter(), new Vector2(1, 0));
            jointDef.enableLimit = true;
            jointDef.lowerTranslation = 0;
            jointDef.upperTranslation = 0;
            joint = world.createJoint(jointDef);
        }
    }

    /**
     * Turns the wheel relative to the car. Positive degrees steer left.
     */
    void setAngle(float angleDeg) {
        // For example, 30 degrees becomes about 0.5236 radians.
        float angle = angleDeg * MathUtils.degreesToRadians;
        if (joint instanceof RevoluteJoint) {
            ((RevoluteJoint) joint).setLimits(angle, angle);
        }
        // The body is turned at once to the car's angle plus the steer angle, rather than waiting
        // for the joint solver to drag it to the new limits.
        body.setTransform(body.getPosition(), car.getBody().getAngle() + angle);
    }

    /**
     * Removes the grip's share of the sideways (local x) velocity, keeping the rolling (local y) one.
     */
    void killSidewaysVelocity(float deltaTime) {
        // In the wheel's own frame, x is the sideways slide and y is the rolling direction.
        localVelocity.set(body.getLocalVector(body.getLinearVelocity()));
        // With grip 0.8, a sideways speed of 5 drops to 1; grip 1 removes it all, and grip 0
        // leaves it unchanged.
        localVelocity.x *= 1 - grip;
        body.setLinearVelocity(body.getWorldVector(localVelocity));
    }

    void dispose() {
        // The joint and body are queued, not destroyed here, so they leave the world only when
        // Box2dObjectManager processes its lists.
        Box2dObjectManager.getInstance().addJointToDelete(joint);
        Box2dObjectManager.getInstance().addBodyToDelete(body);
        // Nulling the fields makes any later call on this wheel fail, so a disposed wheel cannot
        // be reused.
        joint = null;
        body = null;
        car = null;
    }
}
