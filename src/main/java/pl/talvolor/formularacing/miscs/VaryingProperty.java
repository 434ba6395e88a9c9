/*
 * Holds a base value and a spread. getRandomizedValue returns base plus spread times a uniform
 * draw in [0, 1), using Misc's shared Random.
 */
package pl.talvolor.formularacing.miscs;

public class VaryingProperty {
	private float baseValue;
	private float varyingValue;

	public VaryingProperty(float baseValue, float varyingValue) {
		this.baseValue = baseValue;
		this.varyingValue = varyingValue;
	}

	public float getBaseValue() {
		return this.baseValue;
	}

	public float getVaryingValue() {
		return this.varyingValue;
	}

	public float getRandomizedValue() {
		return getBaseValue() + getVaryingValue() * Misc.getInstance().getRandom().nextFloat();
	}
}
