/*
 * Stores a fixed-length series of signal levels as shorts in hundredths, converting on each get
 * and set and checking the index both times. getLevels expands the whole series to doubles.
 * getMaxLevel converts the raw value at the index MathUtils.argMax picks, and equals and hashCode
 * compare the raw arrays by content.
 */
package com.galtanor.obfuscated;

import java.util.Arrays;

public class SignalSeries {
	private short[] levels;
	
	public SignalSeries(int numPoints) {
		allocate(numPoints);
	}
	
	/**
	 * Keeps the given array itself, so later changes to that array show in this series.
	 */
	public SignalSeries(short[] rssiLevels) {
		this.levels = rssiLevels;
	}
	
	private void allocate(int numPoints) {
		this.levels = new short[numPoints];
	}	

	public double getLevel(int index) {
		if(index < 0) {
			throw new ArrayIndexOutOfBoundsException("invalid index " + index);
		} else if(index >= size()) {
			throw new ArrayIndexOutOfBoundsException("invalid index " + index + ", max index is " + (size() - 1));
		} else {
			// Example: a stored -6550 reads back as -65.5.
			return levels[index] / 100.;
		}
	}
	
	public void setLevel(int index, double value) {
		if(index < 0) {
			throw new ArrayIndexOutOfBoundsException("invalid index " + index);
		} else if(index >= size()) {
			throw new ArrayIndexOutOfBoundsException("invalid index " + index + ", max index is " + (size() - 1));
		} else {
			// Scales to hundredths and truncates toward zero; example: -72.456 becomes -7245 and
			// reads back as -72.45. A short limits stored values to -327.68 through 327.67.
			levels[index] = (short) (value * 100.);
		}
	}
	
	public int size() {
		return levels.length;
	}

	public double[] getLevels() {
		int numPoints = size();
		double[] levelsArr = new double[numPoints];
		for(int i=0; i<numPoints; i++) {
			levelsArr[i] = getLevel(i);
		}
		return levelsArr;
	}
	
	public int getMaxIndex() {
		return MathUtils.argMax(levels);
	}
	
	public double getMaxLevel() {
		return getLevel(getMaxIndex());
	}
	
	/**
	 * Returns the internal array, not a copy.
	 */
	public short[] getRawLevels() {
		return levels;
	}
	
	@Override
	public String toString() {
		// Prints the raw hundredths, such as [-6550, -7000].
		return Arrays.toString(levels);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(levels);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SignalSeries other = (SignalSeries) obj;
		if (!Arrays.equals(levels, other.levels))
			return false;
		return true;
	}
	
}
