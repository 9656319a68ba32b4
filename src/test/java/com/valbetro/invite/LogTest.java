package com.valbetro.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valbetro.common.MvConstants;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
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
import java.util.Date;

/** Issue 23: the app's log files, the server's log options, and the upload of the logs it asks for. */
public class LogTest extends AppTestBase {

    @Test
    public void serverSetsTheLogLevelAndCollectsTheLogFiles() throws Exception {
        ConferenceRoomActivity cr = joinRoom(loginToMain(), "room1", "user", "User One");
        File dir = new File(MvConstants.LOG_PATH);
        File[] own = dir.listFiles((d, n) -> n.startsWith("MV_AND_"));
        assertTrue(own != null && own.length > 0);
        // files of earlier runs: one from yesterday, one too old to keep
        Date yesterday = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L);
        File recent = new File(dir, "MV_AND_" + new SimpleDateFormat("yyyyMMdd").format(yesterday) + "_080000.log");
        File old = new File(dir, "MV_AND_20000101_000000.log");
        Files.write(recent.toPath(), "yesterday's run".getBytes());
        Files.write(old.toPath(), "an old run".getBytes());

        ConferenceServer.logOption("user", LogFileManager.LOG_ERROR | LogFileManager.LOG_INFO, 0, 30);
        phone.run(300);
        assertEquals(Level.INFO, Logger.getLogger("MV_AOS").getLevel());
        assertFalse(old.exists());
        assertTrue(recent.exists());

        ConferenceServer.collectLogs("user", new SimpleDateFormat("yyyy/M/d").format(yesterday), "", "");
        phone.runUntil(() -> !web.logUploads.isEmpty(), 5000);
        phone.run(500);
        // this run's file is still written to, so it stays
        assertEquals(web.logUploads.toString(), 1, web.logUploads.size());
        String body = URLDecoder.decode(web.logUploads.get(0), StandardCharsets.UTF_8.name());
        assertTrue(body, body.contains("userId=user") && body.contains("confCode=room1")
                && body.contains("fileName=" + recent.getName()) && body.contains("log=yesterday's run"));
    }
}
