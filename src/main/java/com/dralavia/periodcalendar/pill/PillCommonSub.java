/*
 * Pairs a PillCommon with an int index. Its own Pill fields start empty, from the no-argument
 * constructor, and getCommon and getIndex return the same two values as getCommonPill and
 * getSubIndex.
 */
package com.dralavia.periodcalendar.pill;

public class PillCommonSub extends Pill {
	private PillCommon commonPill;
	private int subIndex;

	public int getSubIndex() {
		return subIndex;
	}

	public PillCommon getCommonPill() {
		return commonPill;
	}

	public void setSubIndex(int subIndex) {
		this.subIndex = subIndex;
	}

	public PillCommonSub(PillCommon commonPill, int index) {
		super();
		this.commonPill = commonPill;
		this.subIndex = index;
	}

	public PillCommon getCommon() {
		return getCommonPill();
	}

	public int getIndex() {
		return getSubIndex();
	}
}
