/*
 * Checks that FileUtils.mergeSets adds the found paths, drops missing paths only under the given
 * folder, and reports a change only when the set was altered.
 */
package app.lib.fileselector.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mergeSetsAddsFoundDropsGoneUnderPathAndReportsNoChange() throws Exception {
        String dir = folder.newFolder("dir").getPath();
        String kept = folder.newFile("dir/kept.pdf").getPath();
        String found = folder.newFile("dir/found.pdf").getPath();
        // Never created, so it is missing under dir.
        String gone = dir + "/gone.pdf";
        String goneElsewhere = dir + "2/gone.pdf"; // under dir2, not under dir
        Set<String> target = new HashSet<>(Arrays.asList(kept, gone, goneElsewhere));

        // Adds found and removes gone. goneElsewhere is missing too, but it is kept because its
        // prefix is dir2/.
        assertTrue(FileUtils.mergeSets(new HashSet<>(Arrays.asList(found)), target, dir));
        assertEquals(new HashSet<>(Arrays.asList(kept, found, goneElsewhere)), target);
        // The same input again adds and removes nothing, so the result is false.
        assertFalse(FileUtils.mergeSets(new HashSet<>(Arrays.asList(found)), target, dir));
    }
}
