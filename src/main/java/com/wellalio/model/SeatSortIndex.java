/*
 * Mutable start index with a fill flag and padding, both set by whichever constructor is used.
 */
package com.wellalio.model;

public class SeatSortIndex {
	public int startIndex;
	public boolean fillseat;
	public int padding;
	public SeatSortIndex(int sIndex) {
		startIndex = sIndex;
		fillseat = true;
		padding = 0;
	}
	public SeatSortIndex(int sIndex, boolean fillSapce) {
		startIndex = sIndex;
		fillseat = false;
		padding = 10;
	}
}
