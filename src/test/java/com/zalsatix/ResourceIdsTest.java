/*
 * Compares each line of aapt's R.txt with the committed R classes by reflection, so regenerated
 * ids cannot drift from compiled ones.
 */
package com.zalsatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** Every resource aapt compiled keeps the id that the committed R.java gives it. */
public class ResourceIdsTest {

	@Test
	public void aaptIdsMatchCommittedR() throws Exception {
		List<String> lines = Files.readAllLines(Paths.get("target/aapt/R.txt"));
		assertTrue(lines.size() > 0);
		for (String line : lines) {
			// f[1] is the R inner class, f[2] the field and f[3] the value, which Integer.decode
			// reads even in 0x hex form.
			String[] f = line.split(" ");
			Class<?> type = Class.forName("com.zalsatix.R$" + f[1]);
			assertEquals(line, Integer.decode(f[3]).intValue(), type.getField(f[2]).getInt(null));
		}
	}
}
