/*
 * Writes a text file privately using an empty path, then reads it back through the app files
 * directory path, showing that both forms reach the same file. It also checks that a missing file
 * reads as an empty string and that long non-ASCII text survives reading.
 */
package com.renvelia.ghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextFileTest {

	@Test
	public void unFichierEcritEnPriveSeRelitParSonChemin() {
		Context context = RuntimeEnvironment.getApplication();
		TextFile prive = new TextFile(context, "", "notes.txt");
		assertTrue(prive.writeTextFile("Zenigator \u00e9volue"));

		TextFile parChemin = new TextFile(context, context.getFilesDir().getAbsolutePath(), "notes.txt");
		assertTrue(parChemin.CheckFile());
		assertEquals("Zenigator \u00e9volue", parChemin.readTextFile());
		assertEquals("", new TextFile(context, "", "absent.txt").readTextFile());

		// plus long que ce qui se lit d'un coup, un caractere a cheval entre deux lectures
		String longue = "a" + "\u00e9".repeat(1000);
		assertTrue(prive.writeTextFile(longue));
		assertEquals(longue, parChemin.readTextFile());
	}
}
