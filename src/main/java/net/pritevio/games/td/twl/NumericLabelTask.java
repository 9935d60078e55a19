/*
 * One timer tick of a counting animation on a numeric label. It adds the current digit place to
 * the displayed value and takes ten places back after ten steps. Once the step count matches the
 * target digit, it calls advanceDigitPlace and resetAnimSteps and reads the next target digit. The
 * timer stops when the displayed value would pass the real value, and the value is capped there.
 */
package net.pritevio.games.td.twl;

final class NumericLabelTask implements Runnable {
	private NumericLabel label;
	
	NumericLabelTask(NumericLabel label) {
		this.label = label;
	}
	
	public final void run() {
		label.displayedValue += label.digitPlace;
		label.animSteps++;
		
		if (label.animSteps == 10) {
			label.displayedValue -= label.digitPlace * 10;
		}
		
		if (label.displayedValue > label.value) {
			label.displayedValue = label.value;
			label.timer.stop();
		} else {
			if (label.animSteps == label.targetDigit || label.animSteps % 10 == label.targetDigit) {
				NumericLabel.advanceDigitPlace(label);
				NumericLabel.resetAnimSteps(label);
				label.currentDigit++;
				label.targetDigit = NumericLabel.digitAt(label.value, label.currentDigit);
			}
		}
		NumericLabel.refreshText(label, label.displayedValue);
	}
}
