/*
 * Checks the app's log folder against the conference server's log commands. The current run's file
 * holds activity entries. A log option sets the logger level and prunes old files. A collect
 * request uploads only the chosen day's file as a form-encoded body. The test plants a recent file
 * and an old file by name, following the MV_AND_yyyyMMdd_HHmmss pattern it sorts on.
 */
package com.valbetro.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.valbetro.common.MvConstants;
import com.valbetro.mvm.setting.LogFileManager;
import com.valbetro.stubs.mvlib.ConferenceServer;
import com.valbetro.test.AppTestBase;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The app's log files, the server's log options, and the upload of the logs it asks for. */
public class LogTest extends AppTestBase {

    @Test
    public void serverSetsTheLogLevelAndCollectsTheLogFiles() throws Exception {
        joinRoom(loginToMain(), "room1", "user", "User One");
        // this run's log file, the newest of the log folder
        File dir = new File(MvConstants.LOG_PATH);
        String[] names = dir.list((d, n) -> n.startsWith("MV_AND_"));
        Arrays.sort(names);
        // Names embed the date and time in fixed-width digits, so a plain string sort puts the
        // newest file last.
        File current = new File(dir, names[names.length - 1]);
        assertTrue(new String(Files.readAllBytes(current.toPath())).contains("ConferenceRoomActivity.onCreate"));
        // files of earlier runs: one from yesterday, one too old to keep
        Date yesterday = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L);
        File recent = new File(dir, "MV_AND_" + new SimpleDateFormat("yyyyMMdd").format(yesterday) + "_080000.log");
        File old = new File(dir, "MV_AND_20000101_000000.log");
        Files.write(recent.toPath(), "yesterday's run".getBytes());
        Files.write(old.toPath(), "an old run".getBytes());

        // Once this option arrives, the logger must be at INFO for the ERROR and INFO flags. The
        // year-2000 file must be deleted while yesterday's file is kept.
        ConferenceServer.logOption("user", LogFileManager.LOG_ERROR | LogFileManager.LOG_INFO, 0, 30);
        phone.run(300);
        assertEquals(Level.INFO, Logger.getLogger("MV_AOS").getLevel());
        assertFalse(old.exists());
        assertTrue(recent.exists());

        // The day is sent as yyyy/M/d, without leading zeros, unlike the file names.
        ConferenceServer.collectLogs("user", new SimpleDateFormat("yyyy/M/d").format(yesterday), "");
        phone.runUntil(() -> web.logUploads.stream().anyMatch(u -> u.contains(recent.getName())), 10000);
        // The extra 500 ms lets any further uploads arrive, so the loop below also proves the
        // current and old files were never sent.
        phone.run(500);
        Map<String, String> upload = null;
        for (String body : web.logUploads) {
            Map<String, String> form = new HashMap<>();
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                // Splits on the first '=' only, so a value containing '=' stays whole, then
                // URL-decodes it as UTF-8.
                form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8.name()));
            }
            assertNotEquals(current.getName(), form.get("fileName"));
            assertNotEquals(old.getName(), form.get("fileName"));
            if (recent.getName().equals(form.get("fileName"))) upload = form;
        }
        assertEquals("user", upload.get("userId"));
        assertEquals("room1", upload.get("confCode"));
        assertEquals("yesterday's run", upload.get("log"));
    }
}
