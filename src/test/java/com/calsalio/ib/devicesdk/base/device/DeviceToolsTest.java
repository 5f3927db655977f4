/*
 * Checks two device utilities under Robolectric. DeviceSendDataStrategy takes packets through
 * addFilter and passes only the first of two packets added back to back to its callback.
 * ZipUtil.Unzip expands an archive into a folder and returns a boolean for success. Each test
 * builds its own inputs, the archive inside a TemporaryFolder, so nothing carries over between
 * tests.
 */
package com.calsalio.ib.devicesdk.base.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calsalio.ib.devicesdk.base.device.control.bean.SendPacketData;
import com.calsalio.ib.devicesdk.base.device.control.manager.DeviceSendDataStrategy;
import com.calsalio.ib.devicesdk.base.device.utils.ZipUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The device part's send filter and firmware archive unpacking. */
@RunWith(RobolectricTestRunner.class)
public class DeviceToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aPacketRightAfterASentOneWaits() {
        List<SendPacketData> sent = new ArrayList<>();
        // The constructor's callback records every packet the strategy lets through, so sent shows
        // exactly what went out.
        DeviceSendDataStrategy strategy = new DeviceSendDataStrategy(data -> sent.add((SendPacketData) data));
        SendPacketData first = new SendPacketData("{\"mode\":1}", null);
        strategy.addFilter(first);
        // Added right after the first, this packet is held back, so at the assertion sent still
        // holds only the first.
        strategy.addFilter(new SendPacketData("{\"mode\":2}", null));
        assertEquals(List.of(first), sent);
    }

    @Test
    public void unzipMakesDirectoryEntriesFoldersAndSaysWhetherItWorked() throws Exception {
        File zip = tmp.newFile("fw.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A directory entry with no data, so Unzip must make fw/ a folder before writing
            // fw/app.bin inside it.
            out.putNextEntry(new ZipEntry("fw/"));
            out.putNextEntry(new ZipEntry("fw/app.bin"));
            out.write("image".getBytes());
        }
        File dest = tmp.newFolder("out");

        assertTrue(ZipUtil.Unzip(zip.getPath(), dest.getPath()));
        assertEquals("image", Files.readString(new File(dest, "fw/app.bin").toPath()));
        // An archive path that was never created must give false rather than throw.
        assertFalse(ZipUtil.Unzip(new File(tmp.getRoot(), "missing.zip").getPath(), dest.getPath()));
    }
}
