/*
 * A serializable pair of an integer coordinate array and a text label, with the array kept as
 * passed.
 */
package net.pritevio.games.towerdefense;

import java.io.Serializable;

public final class LabeledPosition implements Serializable
{
	int[] coords;
	String label;
	
	public LabeledPosition(int[] position, String pointLabel){
		coords = position;
		label = pointLabel;
	}
}
