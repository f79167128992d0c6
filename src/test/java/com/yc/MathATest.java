package com.yc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** 反三角函数(弧度)：各象限和端点 */
public class MathATest {
	private static final double EPS = 0.01;

	@Test
	public void actTanOfYAndXPointsIntoTheRightQuadrant() {
		// With x=0 the result is ±π/2 by the sign of y. The other cases follow atan2 into
		// quadrants II and III.
		assertEquals(Math.PI / 2, MathA.actTan(1, 0), EPS);
		assertEquals(-Math.PI / 2, MathA.actTan(-1, 0), EPS);
		assertEquals(Math.atan2(1, 2), MathA.actTan(1, 2), EPS);
		assertEquals(Math.atan2(2, -1), MathA.actTan(2, -1), EPS);
		assertEquals(Math.atan2(-2, -1), MathA.actTan(-2, -1), EPS);
	}

	@Test
	public void actCosAndActSinCoverMinusOneToOne() {
		// 0.25 is exact in binary, so a reaches 1 exactly and nine values are checked, both ends
		// included.
		for (double a = -1; a <= 1; a += 0.25) {
			assertEquals(Math.acos(a), MathA.actCos(a), EPS);
			assertEquals(Math.asin(a), MathA.actSin(a), EPS);
		}
	}
}
