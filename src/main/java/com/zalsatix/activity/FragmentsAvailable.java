/*
 * Plain enum of six constants. Ordinals follow declaration order, so UNKNOW is 0 and BOTTOM_5 is
 * 5.
 */
package com.zalsatix.activity;

public enum FragmentsAvailable {
	UNKNOW,
	BOTTOM_1,
	BOTTOM_2,
	BOTTOM_3,
	BOTTOM_4,
	BOTTOM_5;
}
