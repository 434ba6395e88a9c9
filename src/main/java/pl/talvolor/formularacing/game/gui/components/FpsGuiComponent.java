/*
 * Samples the frame rate and JVM heap figures on each update and draws the frame rate in a colour
 * picked by thresholds. Memory readings are formatted into kilobyte strings, but render draws only
 * the FPS line.
 */
package pl.talvolor.formularacing.game.gui.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.text.NumberFormat;

import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.GameState;

public class FpsGuiComponent extends AbstractGuiComponent {
    public static final String TAG = FpsGuiComponent.class.getName();

    private int fps, gcCount;
    private long freeMemory, totalMemory, used, totalBytes, lastBytes;
    private String sFps, sGc, sTotal, sUsed, sFree;
    int lastFPS, lastGC;

    private NumberFormat format;
    private Runtime runtime;

    private BitmapFont fpsFont;

    public FpsGuiComponent(GameState gameState) {
        super(gameState);
        fps = 0;
        lastGC = 0;
        gcCount = 0;
        lastBytes = 0;
        sFps = "-";
        sGc = "-";
        sTotal = "-";
        sUsed = "-";
        sFree = "-";
        format = NumberFormat.getInstance();
        runtime = Runtime.getRuntime();
        fpsFont = Assets.instance.fonts.defaultSmall;
    }

    @Override
    public void render(SpriteBatch batch, Camera camera) {
        if (fps >= 45) {
            // 45 or more fps are good
            fpsFont.setColor(0, 1, 0, 1);
        } else if (fps >= 30) {
            // 30 or more fps are ok
            fpsFont.setColor(1, 1, 0, 1);
        } else {
            // less than 30 fps is bad
            fpsFont.setColor(1, 0, 0, 1);
        }
        fpsFont.draw(batch, sFps, x, y - 50);

        fpsFont.setColor(1, 1, 1, 1);
    }

    @Override
    public void update(float deltaTime) {
        fps = Gdx.graphics.getFramesPerSecond();

        totalMemory = runtime.totalMemory();
        freeMemory = runtime.freeMemory();
        used = totalMemory - freeMemory;

        // totalBytes adds up every rise in used heap between samples; for example, 10240 KB
        // followed by 12288 KB adds 2048 KB. Any drop, or a sample taken while lastBytes is still
        // 0, increments gcCount instead.
        if (lastBytes > 0 && lastBytes <= used) {
            // used increased
            totalBytes += (used - lastBytes);
        } else {
            // used resetted or decreased
            gcCount++;
        }
        lastBytes = used;

        if (lastFPS != fps) {
            sFps = "  FPS: " + fps;
        }

        // Integer division by 1024 turns bytes into whole kilobytes before locale-grouped
        // formatting.
        sUsed = " used: " + format.format(used / 1024);
        sFree = " free: " + format.format(freeMemory / 1024);
        sTotal = "total: " + format.format(totalBytes / 1024);

        if (lastGC != gcCount) {
            sGc = "   GC: " + gcCount;
        }


    }

    @Override
    public void resize(Camera camera) {
        // A fixed position that ignores the camera; the text is drawn 50 px below it, at y 255.
        x = 5;
        y = 305;
    }

}
