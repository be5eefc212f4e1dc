/*
 * Runs under Robolectric, which builds the manifest's Application for each test, so
 * SleepPadApp.onCreate points Prefs at that test's preference file before any store is used. One
 * test checks that a store's write lands in the app's own preferences file. The other checks that
 * stored text which is not JSON loads back as an empty result, or null for the draft.
 */
package com.priririx.changbiasleeppad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.priririx.changbiasleeppad.data.shell.PillowTimelineStore;
import com.priririx.changbiasleeppad.data.sleep.MorningJournalStore;
import com.priririx.changbiasleeppad.data.sleep.SleepStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.Prefs;

@RunWith(RobolectricTestRunner.class)
public final class SleepPadAppTest {

    // Job 0: the host creates the manifest's Application, and the stores write the app's own preferences.
    @Test
    public void startHandsPrefsTheAppContext() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SleepPadApp);

        // The write goes through Prefs. Reading it straight from the named file, with -1 as the
        // default, shows the value reached that file rather than being held only in the store.
        SleepStore.INSTANCE.setRemind(true, 23, 10, false);
        assertEquals(23, app.getSharedPreferences("changbia_sleep_pad", Context.MODE_PRIVATE)
                .getInt("remind_hour", -1));
        assertEquals(10, SleepStore.INSTANCE.getRemindMinute());
    }

    // Every load reads stored text that is not JSON as empty, or null for the draft.
    @Test
    public void unparsableStoredTextLoadsAsEmpty() {
        for (String key : new String[] {"zhenxu_pillow_timeline_v1", "haomian_morning_journal_v1",
                "breath_patterns_json", "breath_pattern_draft_json", "sleep_sessions_json",
                "sleep_logs_json", "mixer_volumes_json"}) {
            // Every storage key gets the same unparsable text, so each load below meets a parse
            // failure rather than an absent key.
            Prefs.INSTANCE.putString(key, "not json {");
        }
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(PillowTimelineStore.INSTANCE.loadNights().isEmpty());
        assertTrue(MorningJournalStore.INSTANCE.loadEntries().isEmpty());
        assertTrue(SleepStore.INSTANCE.loadPatterns().isEmpty());
        assertNull(SleepStore.INSTANCE.loadDraft());
        assertTrue(SleepStore.INSTANCE.loadSessions(app).isEmpty());
        assertTrue(SleepStore.INSTANCE.loadLogs(app).isEmpty());
        assertTrue(SleepStore.INSTANCE.loadMixerVolumes().isEmpty());
    }
}
