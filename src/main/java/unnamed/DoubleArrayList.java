/*
 * Growable list of doubles that starts from a given array, appends values with add and copies out
 * the filled prefix with toArray.
 */
package unnamed;

import java.util.Arrays;

public final class DoubleArrayList extends CharBufferBase {

	private double[] values;

	private int size;

	public DoubleArrayList(double[] values) {
		super();
		this.values = values;
		this.size = values.length;

		// An array shorter than 10 is copied into a larger one, while size still counts only the
		// values that were passed in.
		ensureCapacity(10);
	}

	@Override
	public void ensureCapacity(int minCapacity) {
		double[] current = this.values;
		if (current.length < minCapacity) {

			double[] grown = Arrays.copyOf(current, MathUtil.atLeast(minCapacity, current.length * 2));
			this.values = grown;
		}
	}

	@Override
	public int size() {
		return this.size;
	}

	public final void add(double value) {
		CharBufferBase.ensureCapacityDefault(this, 0, 1, null);

		double[] target = this.values;
		int index = this.size();
		this.size = index + 1;
		// Writes at the old size, which is the first free slot, after size has been bumped.
		target[index] = value;
	}

	@Override
	public double[] toArray() {
		// Copies only the first size entries, so spare capacity never reaches the caller.
		return Arrays.copyOf(this.values, this.size());
	}

}
