/*
 * Exercises the sleep store's separate kinds of state: the breath pattern library and editor
 * draft, sessions and logs loaded with a Context, an id counter, the bedtime reminder, the wake
 * window and the mixer volumes. Each test starts from fresh preferences, checks the defaults where
 * it has any, then reads its writes back through the same store.
 */
package com.priririx.changbiasleeppad.data.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.BreathPattern;
import common.SleepLog;
import common.SleepSession;

@RunWith(RobolectricTestRunner.class)
public final class SleepStoreTest {

    private static final SleepStore STORE = SleepStore.INSTANCE;

    /**
     * Reduces patterns to their ids so list order can be compared.
     */
    private static List<String> ids(List<BreathPattern> patterns) {
        List<String> ids = new ArrayList<>();
        for (BreathPattern p : patterns) ids.add(p.getId());
        return ids;
    }

    // Job 7: the same id replaces and moves to the front; remove by id; 64 kept.
    @Test
    public void patternLibrary() {
        // Adding a, then b, puts b in front. Adding a again brings it back to the front in place
        // of the old a, with no duplicate.
        STORE.addPattern(new BreathPattern("a"));
        STORE.addPattern(new BreathPattern("b"));
        STORE.addPattern(new BreathPattern("a"));
        assertEquals(Arrays.asList("a", "b"), ids(STORE.loadPatterns()));
        // Removing an id that is not in the library leaves the library as it was.
        STORE.removePattern("zzz");
        assertEquals(Arrays.asList("a", "b"), ids(STORE.loadPatterns()));
        STORE.removePattern("a");
        assertEquals(Arrays.asList("b"), ids(STORE.loadPatterns()));

        // With b already stored, 65 more make 66. Only 64 are kept, and the last added, p64, comes
        // first.
        for (int i = 0; i < 65; i++) STORE.addPattern(new BreathPattern("p" + i));
        List<BreathPattern> patterns = STORE.loadPatterns();
        assertEquals(64, patterns.size());
        assertEquals("p64", patterns.get(0).getId());
    }

    // Job 8: no draft until one is saved.
    @Test
    public void draftRoundTrip() {
        assertNull(STORE.loadDraft());
        STORE.saveDraft(new BreathPattern("draft-1"));
        assertEquals("draft-1", STORE.loadDraft().getId());
    }

    // Job 9: sessions load newest first; addSession keeps the 200 newest.
    @Test
    public void sessionsNewestFirstAndCapped() {
        // Sessions and logs take a Context, unlike the other loads.
        Context app = RuntimeEnvironment.getApplication();
        // Saved oldest first, so the load must sort by startedAt whatever order was written.
        STORE.saveSessions(app, Arrays.asList(new SleepSession(1000L), new SleepSession(3000L)));
        STORE.addSession(app, new SleepSession(2000L));
        List<SleepSession> sessions = STORE.loadSessions(app);
        assertEquals(Arrays.asList(3000L, 2000L, 1000L), Arrays.asList(sessions.get(0).getStartedAt(),
                sessions.get(1).getStartedAt(), sessions.get(2).getStartedAt()));

        // Three stored plus 200 added make 203, cut to 200. The last kept is 5000, the oldest of
        // the added ones, so the three older sessions were the ones dropped.
        for (long i = 0; i < 200; i++) STORE.addSession(app, new SleepSession(5000L + i));
        sessions = STORE.loadSessions(app);
        assertEquals(200, sessions.size());
        assertEquals(5000L, sessions.get(199).getStartedAt());
    }

    // Job 10: logs load newest first; ids count up from 1.
    @Test
    public void logsNewestFirstAndIds() {
        Context app = RuntimeEnvironment.getApplication();
        // Saved unsorted, so the load has to order the logs by loggedAt.
        STORE.saveLogs(app, Arrays.asList(new SleepLog(1000L), new SleepLog(3000L), new SleepLog(2000L)));
        List<SleepLog> logs = STORE.loadLogs(app);
        assertEquals(Arrays.asList(3000L, 2000L, 1000L), Arrays.asList(logs.get(0).getLoggedAt(),
                logs.get(1).getLoggedAt(), logs.get(2).getLoggedAt()));
        // Successive calls give 1, 2, 3: the counter starts at 1 in fresh preferences and moves on
        // by one with each call.
        assertEquals(1L, STORE.nextId());
        assertEquals(2L, STORE.nextId());
        assertEquals(3L, STORE.nextId());
    }

    // Job 11: off at 22:30 until set.
    @Test
    public void reminder() {
        // Until set, the reminder is disabled, at 22:30, with smart off.
        assertFalse(STORE.isRemindEnabled());
        assertEquals(22, STORE.getRemindHour());
        assertEquals(30, STORE.getRemindMinute());
        assertFalse(STORE.isRemindSmart());
        STORE.setRemind(true, 21, 45, true);
        assertTrue(STORE.isRemindEnabled());
        assertEquals(21, STORE.getRemindHour());
        assertEquals(45, STORE.getRemindMinute());
        assertTrue(STORE.isRemindSmart());
    }

    // Job 12: off, 6:30 to 7:15 until set.
    @Test
    public void wakeWindow() {
        assertFalse(STORE.isWakeWindowEnabled());
        // Values are minutes after midnight: 390 is 6:30 and 435 is 7:15. The window set below,
        // 360 to 400, is 6:00 to 6:40.
        assertEquals(390, STORE.getWakeWindowStart());
        assertEquals(435, STORE.getWakeWindowEnd());
        STORE.setWakeWindow(true, 360, 400);
        assertTrue(STORE.isWakeWindowEnabled());
        assertEquals(360, STORE.getWakeWindowStart());
        assertEquals(400, STORE.getWakeWindowEnd());
    }

    // Job 13: empty until saved.
    @Test
    public void mixerVolumes() {
        // With nothing saved, the load is an empty map; a saved map of names to floats reads back
        // equal.
        assertTrue(STORE.loadMixerVolumes().isEmpty());
        Map<String, Float> volumes = new HashMap<>();
        volumes.put("rain", 0.5f);
        volumes.put("fan", 1f);
        STORE.saveMixerVolumes(volumes);
        assertEquals(volumes, STORE.loadMixerVolumes());
    }
}
