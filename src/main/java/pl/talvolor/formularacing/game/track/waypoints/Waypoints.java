/*
 * Holds the waypoints as its own elements, read from the polylines of a map layer. Each vertex
 * becomes a point divided by the map scale. Vertices of polylines named with the "waypoints"
 * prefix are appended to this list, and those named with "finishpoints" go to a separate queue
 * that is handed out from the front. getTotalLength measures the closed loop through the
 * waypoints, and dispose empties both lists.
 */
package pl.talvolor.formularacing.game.track.waypoints;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public class Waypoints extends Array<Vector2> implements Disposable {
	public static final String TAG = Waypoints.class.getName();

	/**
	 * Finish points in layer order; retriveFinishPoint removes them from the front, so each one is
	 * handed out once.
	 */
	private Array<Vector2> finishPoints = new Array<Vector2>();

	private ShapeRenderer shapeRenderer;

	public void parseWaypointsLayer(MapLayer waypointLayer, float mapScale) {
		// A null layer leaves both lists unchanged.
		if (waypointLayer != null) {
			MapObjects mapObjects = waypointLayer.getObjects();
			for (MapObject mapObject : mapObjects) {
				// Only polylines are read; other map objects are skipped without any log entry.
				if (mapObject instanceof PolylineMapObject) {
					PolylineMapObject polyline = (PolylineMapObject) mapObject;
					if (polyline.getName().startsWith("waypoints")) {
						// Transformed vertices are flat x,y pairs that already include the
						// polyline's position. Each pair is divided by mapScale, so with mapScale
						// 32 the vertex (64, 96) becomes the point (2, 3). Several matching
						// polylines append in the order the layer lists them.
						float[] verticles = polyline.getPolyline().getTransformedVertices();
						for (int i = 0; i < verticles.length; i += 2) {
							this.add(new Vector2((verticles[i]) / mapScale, (verticles[i + 1]) / mapScale));
						}
					} else if (polyline.getName().startsWith("finishpoints")) {
						float[] verticles = polyline.getPolyline().getTransformedVertices();
						for (int i = 0; i < verticles.length; i += 2) {
							this.finishPoints.add(new Vector2((verticles[i]) / mapScale, (verticles[i + 1]) / mapScale));
						}
					} else {
						// A polyline whose name matches neither prefix is logged as an error and
						// contributes no points.
						Gdx.app.error(TAG, "Parsowanie warstwy waypointów - nieznany obiekt mapy: " + mapObject);
					}
				}
			}
		}
	}

	public Vector2 retriveFinishPoint() {
		// Each call takes the first remaining point, so successive callers get them in layer
		// order. With none left, libGDX Array throws IndexOutOfBoundsException.
		return finishPoints.removeIndex(0);
	}

	public void debugRender(SpriteBatch batch, OrthographicCamera camera) {}

	@Override
	public void dispose() {
		if (shapeRenderer != null) {
			shapeRenderer.dispose();
			shapeRenderer = null;
		}
		finishPoints.clear();
		finishPoints = null;

		this.clear();
	}

	/**
	 * Adds the lengths of the segments between consecutive waypoints, then the closing segment, so
	 * the path is measured as a loop. For example, (0,0), (3,0), (3,4) gives 3 + 4 + 5 = 12. A
	 * single waypoint gives 0, and an empty list throws on get(size - 1).
	 */
	public float getTotalLength() {
		float totalLength = 0;
		// One scratch vector is reused for every segment instead of allocating one per step.
		Vector2 distance = new Vector2();
		for (int i = 0; i < size - 1; i++) {
			distance.set(this.get(i + 1));
			distance.sub(this.get(i));
			totalLength += distance.len();
		}

		// closing segment from the last waypoint back to the first
		distance.set(this.get(size - 1));
		distance.sub(this.get(0));
		totalLength += distance.len();

		return totalLength;
	}

}
