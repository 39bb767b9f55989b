/*
 * Mutable state of a counted loop. advance adds one to count, adds step to value and assigns value
 * to the label variable by script. canContinue stops once count reaches maxCount or value passes
 * limit in the direction of step.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.CallContext;

public final class LoopCounter {
	public float count;
	public float maxCount;
	public float step;
	public float start;
	public String label;
	public float limit;
	public float value;
	
	public final void advance(CallContext context) {
		this.count++;
		this.value += this.step;
		if (this.label != null) 
			ExpressionEvaluator.evaluate(context, this.label + "=" + this.value);
	}

	public final boolean canContinue() {
		boolean condition = true;
		// NaN disables a bound. For example, step 2, value 12 and limit 10 give false, while step
		// 0 never stops on limit.
		if ((!Float.isNaN(this.maxCount)) && this.count >= this.maxCount) {
			condition = false;
		}
		else if (!Float.isNaN(this.limit)) {
			if (this.step > 0 && this.value > this.limit) {
				condition = false;
			}
			else if (this.step < 0 && this.value < this.limit) {
				condition = false;
			}
		}
		return condition;
	}
}
