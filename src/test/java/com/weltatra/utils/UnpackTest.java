/*
 * Drives CopyUtils and ZipUncompressUtil directly with one Callbacks object that appends each
 * outcome to a shared StringBuilder, so a test can assert the exact sequence of results. One test
 * names a second part, web-mobile.zip.9, that the copy should not find, and expects a single
 * failure. The other first feeds an archive whose only entry climbs out of the target with ../,
 * then a path that does not exist, and expects nothing written outside the target and two
 * failures.
 */
package com.weltatra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The steps of the first-launch unpack: joining the parts and unpacking the zip. */
@RunWith(RobolectricTestRunner.class)
public class UnpackTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit makes a new instance for each test, so result starts empty every time.
     */
    private final StringBuilder result = new StringBuilder();

    private final Callbacks callbacks = new Callbacks();

    @Test
    public void aMissingPartFails() throws Exception {
        CopyUtils.getInstance().copyFilesSplists(RuntimeEnvironment.getApplication(),
                new String[]{"web-mobile.zip.0", "web-mobile.zip.9"}, tmp.newFile().getPath(), callbacks);
        assertEquals("failure", result.toString());
    }

    @Test
    public void anEntryOutsideTheTargetOrAMissingArchiveFails() throws Exception {
        File zip = tmp.newFile("a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("../x"));
            out.write(1);
        }
        File target = tmp.newFolder("out");
        ZipUncompressUtil.getInstance().zipUncompress(zip.getPath(), target.getPath(), callbacks);
        // The file x would land in the temporary root, one level above out, if the ../x entry were
        // followed.
        assertFalse(new File(tmp.getRoot(), "x").exists());

        ZipUncompressUtil.getInstance().zipUncompress(new File(tmp.getRoot(), "none.zip").getPath(), target.getPath(), callbacks);
        assertEquals("failurefailure", result.toString());
    }

    private class Callbacks implements CopyUtils.CopyCallBack, ZipUncompressUtil.CallBack {
        @Override
        public void onSuccesss() {
            result.append("success");
        }

        @Override
        public void onFailure() {
            result.append("failure");
        }
    }
}
