/*
 * Defines the base vehicle, which keeps its power, top speed and vehicle type and sends every
 * arrow-control call, steering, balance and value flag, to an ArrowControlAdapter made in the
 * constructor. Subclasses read the control state back through that adapter or
 * getHorizontalBalance().
 */
package pl.talvolor.formularacing.game.objects.vehicles;

import pl.talvolor.formularacing.game.gui.controls.ArrowControlAdapter;
import pl.talvolor.formularacing.game.gui.controls.ArrowControlListener;
import pl.talvolor.formularacing.game.objects.AbstractGameObject;
import pl.talvolor.formularacing.game.objects.ObjectType;
import pl.talvolor.formularacing.miscs.enums.VehicleType;

public abstract class AbstractVehicle extends AbstractGameObject implements ArrowControlListener {
	
	/**
	 * Engine power and speed cap, kept for subclasses to use when they drive the vehicle.
	 */
	protected float maxSpeed, power;
	protected final VehicleType vehicleType;
	/**
	 * Public, so other code can read input state straight from the adapter.
	 */
	public ArrowControlAdapter arrowControlAdapter;
	
	public AbstractVehicle(ObjectType objectType, boolean stateDead, float deadTime, float power, float maxSpeed, VehicleType vehicleType) {
		super(objectType, stateDead, deadTime);
		this.maxSpeed = maxSpeed;
		this.power = power;
		this.vehicleType = vehicleType;
		// Created here so every listener call below has a target from construction onward.
		arrowControlAdapter = new ArrowControlAdapter();
	}
	
	@Override
	public void initControler() {
		arrowControlAdapter.initControler();	
	}
	
	@Override
	public void left(float value) {
		arrowControlAdapter.left(value);
	}
	
	@Override
	public void right(float value) {
		arrowControlAdapter.right(value);
	}
	
	@Override
	public void up(float value) {
		arrowControlAdapter.up(value);	
	}
	
	@Override
	public void down(float value) {
		arrowControlAdapter.down(value);	
	}
	
	@Override
	public void reset() {
		arrowControlAdapter.reset();
	}
	
	@Override
	public void horizontalBalance(float value) {
		arrowControlAdapter.horizontalBalance(value);	
	}
	
	@Override
	public void verticalBalance(float value) {
		arrowControlAdapter.verticalBalance(value); 
	}
	
	public VehicleType getVehicleType() {
		return vehicleType;
	}
	
	@Override
	public boolean isUseValue() {
		return arrowControlAdapter.isUseValue();
	}
	
	@Override
	public void setUseValue(boolean useValue) {
		arrowControlAdapter.setUseValue(useValue);
	}

	@Override
	public float getHorizontalBalance() {
		return arrowControlAdapter.getHorizontalBalance();
	}

	@Override
	public void dispose() {
		// Once the adapter is cleared, the forwarding methods must not be called again.
		arrowControlAdapter = null;
		super.dispose();
	}
	
}
