/*
 * Pins getVolumeUnit's bounds: a byte count is shown in whole KB below 1048576 and in whole MB
 * below 1073741824, truncated rather than rounded (1073741823 gives 1023 MB), and in GB with one
 * decimal above those.
 */
package com.calviza.android.token;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonUTILTest {

	@Test
	public void volumeUnitScalesBy1024AtEachBoundary() {
		assertEquals("2 KB", CommonUTIL.getVolumeUnit("2048"));
		assertEquals("1000 KB", CommonUTIL.getVolumeUnit("1024000"));
		assertEquals("1023 KB", CommonUTIL.getVolumeUnit("1048575"));
		assertEquals("1 MB", CommonUTIL.getVolumeUnit("1048576"));
		assertEquals("1023 MB", CommonUTIL.getVolumeUnit("1073741823"));
		assertEquals("1.0 GB", CommonUTIL.getVolumeUnit("1073741824"));
		assertEquals("1.5 GB", CommonUTIL.getVolumeUnit("1610612736"));
	}
}
