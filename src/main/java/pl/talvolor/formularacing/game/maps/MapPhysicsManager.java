/*
 * createPhysics walks one object layer. For each object it picks a type, builds a BodyDef turned
 * by the object's rotation, and lets createShape set the position and return the shape. It then
 * applies that type's settings from the physics file and creates the body. Every body is reported
 * to the listener, and walls also get a CollidableObject. The world, scale, settings and listener
 * are fixed at construction and shared by every createPhysics call.
 */
package pl.talvolor.formularacing.game.maps;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import pl.talvolor.formularacing.game.maps.enums.PhysicObjectType;
import pl.talvolor.formularacing.game.objects.CollidableObject;
import pl.talvolor.formularacing.game.objects.ObjectType;
import pl.talvolor.formularacing.miscs.Const;

/**
 * Builds one static body per object of a map's physics layer, in world units (map pixels divided
 * by pixelsPerUnit). The object's "type" property picks the PhysicObjectType, and anything unknown
 * is a wall. The physics file holds density, friction, restitution and sensor per type name.
 * Bodies are placed at the object's origin and turned by its Tiled rotation (clockwise degrees).
 */
public class MapPhysicsManager {
    private World world;
    private float pixelsPerUnit;
    private JsonValue physics;
    private PhysicsObjectCreatorListener listener;

    public MapPhysicsManager(World world, float pixelsPerUnit, FileHandle physicsFile, PhysicsObjectCreatorListener listener) {
        this.world = world;
        this.pixelsPerUnit = pixelsPerUnit;
        // The physics file is parsed once here and reused for every layer built later.
        this.physics = new JsonReader().parse(physicsFile);
        this.listener = listener;
    }

    public void createPhysics(TiledMap map, String layerName) {
        // The named layer must exist in the map.
        MapLayer layer = map.getLayers().get(layerName);
        for (MapObject object : layer.getObjects()) {
            PhysicObjectType type = PhysicObjectType.findByName(object.getProperties().get("type", String.class));
            if (type == null) {
                type = PhysicObjectType.WALL;
            }
            BodyDef bodyDef = new BodyDef();
            bodyDef.type = BodyDef.BodyType.StaticBody;
            // Tiled turns clockwise in degrees, Box2D counter-clockwise in radians, hence the
            // minus: 90° becomes −π/2.
            bodyDef.angle = -object.getProperties().get("rotation", 0f, Float.class) * MathUtils.degreesToRadians;
            Shape shape = createShape(object, bodyDef);
            if (shape == null) {
                continue;
            }
            // The physics file must hold an entry for every type name that occurs, WALL included.
            JsonValue settings = physics.get(type.getName());
            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.shape = shape;
            fixtureDef.density = settings.getFloat("density", 0);
            fixtureDef.friction = settings.getFloat("friction", 0);
            fixtureDef.restitution = settings.getFloat("restitution", 0);
            fixtureDef.isSensor = settings.getBoolean("sensor", false);
            // Every map body shares the scenery category and mask, whatever its type.
            fixtureDef.filter.categoryBits = Const.CATEGORY_SCENERY;
            fixtureDef.filter.maskBits = Const.MASK_SCENERY;
            Body body = world.createBody(bodyDef);
            body.createFixture(fixtureDef);
            // The fixture keeps its own copy of the shape, so the native shape can be freed at
            // once.
            shape.dispose();
            if (type == PhysicObjectType.WALL) {
                // Becomes the body's user data, so the contact listener sees a TRACK hit.
                new CollidableObject(ObjectType.TRACK, body);
            }
            // Every body is reported, walls included, together with the object's name, which may
            // be null.
            listener.onCreatePhysicObject(type, object.getName(), body);
        }
    }

    /**
     * Sets the body position to the object's origin and returns the shape around it, or null for
     * an object kind it does not know.
     */
    private Shape createShape(MapObject object, BodyDef bodyDef) {
        if (object instanceof RectangleMapObject || object instanceof EllipseMapObject) {
            // Tiled turns rectangles and ellipses about their top-left corner.
            Rectangle rect = new Rectangle();
            if (object instanceof RectangleMapObject) {
                rect.set(((RectangleMapObject) object).getRectangle());
            } else {
                Ellipse ellipse = ((EllipseMapObject) object).getEllipse();
                rect.set(ellipse.x, ellipse.y, ellipse.width, ellipse.height);
            }
            // Rectangle y is the bottom edge in y-up units, so y + height is the top. For example,
            // x 64, y 32, 64 × 32 px at 32 px per unit puts the body at (2, 2), with half sizes 1
            // and 0.5.
            bodyDef.position.set(rect.x / pixelsPerUnit, (rect.y + rect.height) / pixelsPerUnit);
            float halfWidth = rect.width / 2 / pixelsPerUnit;
            float halfHeight = rect.height / 2 / pixelsPerUnit;
            if (object instanceof EllipseMapObject) {
                CircleShape circle = new CircleShape();
                // The radius comes from the width alone; an oval becomes a circle as wide as it.
                circle.setRadius(halfWidth);
                // The centre is placed right and down from the top-left origin, so the rotation
                // turns about that corner.
                circle.setPosition(new Vector2(halfWidth, -halfHeight));
                return circle;
            }
            PolygonShape box = new PolygonShape();
            box.setAsBox(halfWidth, halfHeight, new Vector2(halfWidth, -halfHeight), 0);
            return box;
        }
        float[] vertices;
        boolean closed;
        if (object instanceof PolygonMapObject) {
            vertices = ((PolygonMapObject) object).getPolygon().getVertices().clone();
            // Polygon vertices are relative to the polygon's x and y, so the body goes there and
            // the vertices are left as they are, only scaled.
            bodyDef.position.set(((PolygonMapObject) object).getPolygon().getX(), ((PolygonMapObject) object).getPolygon().getY());
            closed = true;
        } else if (object instanceof PolylineMapObject) {
            vertices = ((PolylineMapObject) object).getPolyline().getVertices().clone();
            bodyDef.position.set(((PolylineMapObject) object).getPolyline().getX(), ((PolylineMapObject) object).getPolyline().getY());
            closed = false;
        } else {
            return null;
        }
        bodyDef.position.scl(1f / pixelsPerUnit);
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] /= pixelsPerUnit;
        }
        // Box2D polygons take at most 8 vertices, so longer polygons become closed chains.
        if (closed && vertices.length <= 16) {
            PolygonShape polygon = new PolygonShape();
            polygon.set(vertices);
            return polygon;
        }
        ChainShape chain = new ChainShape();
        if (closed) {
            // createLoop joins the last point back to the first; an open polyline stays an open
            // chain.
            chain.createLoop(vertices);
        } else {
            chain.createChain(vertices);
        }
        return chain;
    }
}
