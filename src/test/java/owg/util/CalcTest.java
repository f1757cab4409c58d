/*
 * Pins down Calc's numeric helpers by worked examples: cyclic wrapping into [0, n) or [lo, hi),
 * signed direction differences, clamping with a per-slot counter, fixed-step and proportional
 * approach, and a centred letterbox at a fixed aspect ratio.
 */
package owg.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

class CalcTest {
	@Test
	void cyclicWrapsIntoTheRange() {
		// -1 wraps up to 2 and 6 wraps down to 0, so results lie in [0, 3).
		assertEquals(2, Calc.cyclic(-1, 3));
		assertEquals(0, Calc.cyclic(6, 3));
		assertEquals(0.25, Calc.cyclic(-0.75, 1), 1e-12);
		assertEquals(3 * Math.PI / 2, Calc.cyclic(-Math.PI / 2, 0, 2 * Math.PI), 1e-12);
		assertEquals(15f, Calc.cyclic(-5f, 0f, 20f));
		assertEquals(2.5f, Calc.cyclic(8.5f, 3f));
		// A tiny negative value must not round up to the excluded upper end.
		assertEquals(0f, Calc.cyclic(-1e-9f, 3f));
		// Gives the signed turn from the first angle to the second: 0.4π − 0.9π = −0.5π.
		assertEquals(-Math.PI / 2, Calc.dirDiff(Math.PI * 0.9, Math.PI * 0.4), 1e-12);
		// Crossing ±π takes the short way: from 0.9π to −0.9π is +0.2π, not −1.8π.
		assertEquals(Math.PI * 0.2, Calc.dirDiff(Math.PI * 0.9, -Math.PI * 0.9), 1e-12);
	}

	@Test
	void limitClampsAndCountsClampedSides() {
		assertEquals(24, Calc.limit(30, 0, 24));
		assertEquals(0f, Calc.limit(-0.5f, 0f, 1f));
		final byte[] flags = new byte[1];
		// Each clamp adds one at flags[index]: no clamp here, then one above and one below make 2.
		assertEquals(0.5, Calc.limit(0.5, 0, 1, flags, (byte) 0));
		assertEquals(0, flags[0]);
		assertEquals(1.0, Calc.limit(7, 0, 1, flags, (byte) 0));
		assertEquals(0.0, Calc.limit(-7, 0, 1, flags, (byte) 0));
		assertEquals(2, flags[0]);
	}

	@Test
	void approachMovesTowardTheTarget() {
		// Closes one fifth of the gap: (40 − 0) / 5 = 8.
		assertEquals(8, Calc.approachDiv(0, 40, 5));
		// Steps by a fixed amount but stops at the target: 0.98 + 0.05 would overshoot, so the
		// result is 1.
		assertEquals(1f, Calc.approachLin(0.98f, 1f, 0.05f));
		assertEquals(74.75, Calc.approachLin(100, 0, 25.25));
		assertEquals(10, Calc.approachLin(12, 10, 4));
	}

	@Test
	void letterboxIsCentredAndKeepsTheAspect() {
		// The window is wider than 16:9, so the height of 540 sets the width to 960, centred at x
		// = (1280 − 960) / 2 = 160.
		assertEquals(new Rectangle(160, 0, 960, 540), Calc.computeLetterbox(1280, 540, 16 / 9d));
		// The window is taller than 16:9, so the width of 800 sets the height to 450, centred at y
		// = (630 − 450) / 2 = 90.
		assertEquals(new Rectangle(0, 90, 800, 450), Calc.computeLetterbox(800, 630, 16 / 9d));
		assertEquals(new Rectangle(0, 0, 864, 486), Calc.computeLetterbox(864, 486, 864 / 486d));
	}
}
