/*
 * Keeps a list of skid-mark line segments that fade out over ten seconds and draws them with a
 * ShapeRenderer. addSkid stores copies of two points, update ages every entry and drops any whose
 * time goes below zero, and drawSkids renders the entries inside a given rectangle. The renderer
 * is created only when enabled is true at construction, and resize sets the line width from the
 * screen height.
 */
package pl.talvolor.formularacing.game.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.Iterator;

public class WheelSkids implements Disposable {
    private static final float SKID_DURATION = 10f;
    public static final float SKID_MIN_FORBIDEN_TIME = 0.5f;
    public static final float SKID_MIN_TIME = 0.3f;
    public boolean enabled = false;
    private Array<SkidData> skidEntries;
    private static final String TAG = WheelSkids.class.getName();
    private ShapeRenderer shapeRenderer;
    private float skidWidth =5f;

    public WheelSkids(boolean enabled){
        this.enabled = enabled;
        if(enabled) {
            shapeRenderer = new ShapeRenderer();
        }
        skidEntries = new Array<SkidData>();
    }

    /**
     * Draws only segments whose first point lies in the rectangle x1..x2, y1..y2, and the batch
     * argument is not used. Blending is switched on so that the partial alpha shows, and the line
     * width is set back to 1 afterwards so later line drawing is not affected.
     */
    public void drawSkids(SpriteBatch batch,Camera camera, float x1,float y1,float x2, float y2){

            Gdx.gl20.glLineWidth(skidWidth);
            shapeRenderer.setProjectionMatrix(camera.combined);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            for (int i = 0; i < skidEntries.size; i++) {
                if (skidEntries.get(i).position.x >= x1 && skidEntries.get(i).position.y >= y1 && skidEntries.get(i).position.x <= x2 && skidEntries.get(i).position.y <= y2) {
                    // Alpha runs from 0.5 for a new skid (time 10) down to 0.25 as time reaches 0,
                    // so time 5 gives 0.375.
                    shapeRenderer.setColor(0,0,0,0.25f+skidEntries.get(i).time*0.25f/SKID_DURATION);
                    shapeRenderer.line(skidEntries.get(i).position, skidEntries.get(i).position2);
                }

            }
        shapeRenderer.end();
        Gdx.gl20.glLineWidth(1f);


    }

    public void update(float deltaTime) {
        Iterator<SkidData> iter = skidEntries.iterator();

        while (iter.hasNext()) {
            SkidData item = iter.next();
            // Each entry lives about SKID_DURATION seconds, and removing it through the iterator
            // lets it be dropped during the loop.
            item.time=item.time-deltaTime;
            if (item.time<0)
                iter.remove();
    }

    }
    public void addSkid( Vector2 position,  Vector2 position2){
        skidEntries.add((new SkidData(position,position2)));
    }
    /**
     * Copies both points into its own vectors, so callers may reuse the Vector2 objects they pass
     * in.
     */
    public class SkidData{
        public SkidData(Vector2 position,Vector2 position2){
            this.position.set(position);
            this.position2.set(position2);
        }
        Vector2 position=new Vector2();
        Vector2 position2=new Vector2();
        float time=SKID_DURATION;
    }

    public void resize(int width, int height) {
        // This is integer division, so a height of 800 gives 5 and a height of 1080 gives 6.
        skidWidth=height/160;
    }

    @Override
    public void dispose() {
        if(shapeRenderer!=null) {
            shapeRenderer.dispose();
            shapeRenderer=null;
        }
        skidEntries.clear();
        skidEntries=null;

    }
}
