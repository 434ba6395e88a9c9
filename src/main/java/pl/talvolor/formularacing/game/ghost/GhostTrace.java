/*
 * Holds one lap as a list of timed pose samples, together with the car type used. time tracks the
 * largest sample time added, which is the lap's length once the final sample is in. setTrace
 * replaces the contents with new entries built from another trace.
 */
package pl.talvolor.formularacing.game.ghost;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import pl.talvolor.formularacing.miscs.enums.CarType;

public class GhostTrace implements Disposable {
    public Array<GhostTraceInfo> trace;
    public long time;
    public CarType carType;

    public GhostTrace(CarType cartype) {
        trace = new Array<GhostTraceInfo>();
        this.carType = cartype;
    }

    public GhostTrace() {
        this(null);
    }


    public void clearLapData() {
        trace.clear();
        time = 0;
    }


    public void add(GhostTraceInfo ghostInfo) {
        trace.add(ghostInfo);
        if (time < ghostInfo.time)
            time = ghostInfo.time;
    }

    public void setTrace(GhostTrace copyFrom) {
        clearLapData();
        // A null source leaves the trace empty with time 0 and keeps the current car type.
        if (copyFrom != null) {
            time = copyFrom.time;
            carType = copyFrom.carType;
            for (GhostTraceInfo info : copyFrom.trace) {
                trace.add(new GhostTraceInfo(info.time, info.position, info.rotation));
            }
        }
    }

    public void setCarType(CarType carType) {
        this.carType = carType;
    }

    public CarType getCarType() {
        return carType;
    }

    public GhostTraceInfo get(int ghostPlayerCurrentRecordIndex) {
        return trace.get(ghostPlayerCurrentRecordIndex);
    }

    @Override
    public void dispose() {
        trace.clear();
        trace = null;
        carType = null;
    }
}
