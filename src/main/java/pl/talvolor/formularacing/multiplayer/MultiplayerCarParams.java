/*
 * Holds one car's multiplayer state, the p, r, t and d values plus car type and finish data, in
 * mutable objects that are reset and refilled in place so they can be reused between races.
 */
package pl.talvolor.formularacing.multiplayer;

import com.badlogic.gdx.math.Vector2;

import pl.talvolor.formularacing.miscs.enums.CarType;

public class MultiplayerCarParams implements Comparable<MultiplayerCarParams> {
	public CarType carType = CarType.CAR_07;
	public Vector2 p;
	public float r;
	public long t;
	public float d;
	public long finishTime;
	private boolean finished = false;
    public boolean isPlayer = false;
    
	public MultiplayerCarParams() {
		p = new Vector2(0,0);
	}
	
	public MultiplayerCarParams(Vector2 p, float r, long t, float d) {
		// A null p becomes a zero vector, so later p.set calls always have a target.
		this.p = p == null ? new Vector2(0,0) : p;
		this.r = r;
		this.t = t;
		this.d = d;
	}
	
	public void reset() {
		finished = false;
		carType = CarType.CAR_07;
		if (p != null) {
			p.set(0, 0);
		}
		r = 0;
		t = 0;
		d = 0;
		finishTime = 0;
	}
	
	/**
	 * Greater d sorts first: d 7 against d 3 gives -1.
	 */
	public int compareTo(MultiplayerCarParams other) {
		return d > other.d ? -1 : 1;
	}
	
	public void setPlayer(boolean isPlayer) {
		this.isPlayer = isPlayer;
	}

	public void setValues(MultiplayerCarParams other) {
		p.set(other.p);
		r = other.r;
		t = other.t;
		d = other.d;
	}
	
	public long getFinishTime() {
		return finishTime;
	}
	
	public void setFinishedRace(long finishTime) {
		this.finishTime = finishTime;
		this.finished = true;
	}
	
	public boolean hasFinished() {
		return finished;
	}
}
