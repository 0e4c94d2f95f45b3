package com.zalsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalsatix.tools.IcallUtils;

import org.junit.Test;

public class IcallUtilsTest {

	@Test
	public void phoneIsElevenDigitsStartingWithOne() {
		assertTrue(IcallUtils.isPhone("13800138000"));
		assertFalse(IcallUtils.isPhone("23800138000"));
		assertFalse(IcallUtils.isPhone("1380013800"));
		assertFalse(IcallUtils.isPhone("138001380001"));
		assertFalse(IcallUtils.isPhone("1380013800a"));
	}

	@Test
	public void passwordIsLettersAndDigitsOnly() {
		assertTrue(IcallUtils.isPwd("abc123XYZ"));
		assertFalse(IcallUtils.isPwd("abc 123"));
		assertFalse(IcallUtils.isPwd("abc_123"));
		assertFalse(IcallUtils.isPwd(""));
	}

	@Test
	public void amountHasTwoDecimals() {
		assertEquals("25.50", IcallUtils.getTuoPointStr("25.5"));
		assertEquals("3.00", IcallUtils.getTuoPointStr("3"));
		assertEquals("0.13", IcallUtils.getTuoPointStr("0.125"));
	}
}
