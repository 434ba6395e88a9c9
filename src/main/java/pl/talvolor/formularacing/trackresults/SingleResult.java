package pl.talvolor.formularacing.trackresults;

import pl.talvolor.formularacing.miscs.enums.CarType;

/**
 * Sorts ascending by time, so the fastest result comes first.
 */
public class SingleResult implements Comparable<SingleResult> {

    public CarType carType;
    public long time;

    public SingleResult() {
    }

    public SingleResult(CarType carType, long time) {
        this.carType = carType;
        this.time = time;
    }

    /**
     * who is faster has smaller time
     *
     * @param o the result to compare with
     * @return -1 if this result is faster
     */
    @Override
    public int compareTo(SingleResult o) {
        // Compares explicitly instead of subtracting, since a long difference cast to int could
        // overflow.
        return time == o.time ? 0 : time > o.time ? 1 : -1;
    }
}
