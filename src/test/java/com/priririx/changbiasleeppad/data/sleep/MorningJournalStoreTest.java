/*
 * Exercises the morning journal store: saving today's entry, listing history newest first, reading
 * today's entry and counting the streak. Past days are seeded by writing Gson JSON straight to the
 * journal key. Their dates are built as yyyy-MM-dd strings and compared with the store's today()
 * key.
 */
package com.priririx.changbiasleeppad.data.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.priririx.changbiasleeppad.data.sleep.MorningJournalStore.JournalEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import common.Prefs;

@RunWith(RobolectricTestRunner.class)
public final class MorningJournalStoreTest {

    private static final MorningJournalStore STORE = MorningJournalStore.INSTANCE;

    /**
     * Formats the day that many calendar days back from now as yyyy-MM-dd, in the same shape as
     * the dates the store returns.
     */
    private static String daysAgo(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(cal.getTime());
    }

    // Stores entries for past days, which save itself cannot write.
    private static void storePastDays(int... days) {
        List<JournalEntry> entries = new ArrayList<>();
        for (int d : days) {
            // Seeded entries carry energy 3, no tags, an empty note and 0 for the last field; only
            // their dates matter to these tests.
            entries.add(new JournalEntry(daysAgo(d), 3, Collections.emptyList(), "", 0L));
        }
        Prefs.INSTANCE.putString("haomian_morning_journal_v1", MorningJournalStore.GSON.toJson(entries));
    }

    // Job 4: a second save today replaces the first, energy is held to 1..5, the note trimmed, 60 kept.
    @Test
    public void saveReplacesTodayAndKeepsSixty() {
        // Days 1..60 plus today make 61 entries. After saving, 60 remain and the oldest kept is 59
        // days back, so the entry from 60 days ago is the one dropped.
        int[] past = new int[60];
        for (int i = 0; i < 60; i++) past[i] = i + 1;
        storePastDays(past);

        STORE.save(2, new HashSet<>(), "first");
        // This save comes back as today's single entry: energy 9 reads as 5, the tag set as a
        // one-item list, and the padded note as its trimmed text.
        STORE.save(9, new HashSet<>(Arrays.asList("多梦")), "  slept well \n");
        List<JournalEntry> entries = STORE.loadEntries();
        assertEquals(60, entries.size());
        JournalEntry today = entries.get(0);
        assertEquals(STORE.today(), today.date);
        assertEquals(5, today.energy);
        assertEquals(Arrays.asList("多梦"), today.tags);
        assertEquals("slept well", today.note);
        assertEquals(daysAgo(59), entries.get(59).date);
    }

    // Job 5: history newest first; no entry for today before a save; the tag choices.
    @Test
    public void historyNewestFirstAndTodayEntry() {
        // Seeded out of order (3, 1, 2), so the newest-first result comes from the load's sort,
        // not from the write order.
        storePastDays(3, 1, 2);
        assertNull(STORE.getTodayEntry());
        STORE.save(4, new HashSet<>(), "");
        List<JournalEntry> entries = STORE.loadEntries();
        assertEquals(entries.get(0), STORE.getTodayEntry());
        assertEquals(Arrays.asList(STORE.today(), daysAgo(1), daysAgo(2), daysAgo(3)),
                Arrays.asList(entries.get(0).date, entries.get(1).date, entries.get(2).date, entries.get(3).date));
        // The tag choices come back as these five, in this order.
        assertEquals(Arrays.asList("精神", "昏沉", "多梦", "早醒", "赖床"), STORE.getTags());
    }

    // Job 6: the streak counts back from today and stops at the first missing day.
    @Test
    public void streakStopsAtMissingDay() {
        // Only days 1 and 3 are stored. With today missing, the streak is 0 even though yesterday
        // exists. After today is saved, it counts today plus day 1 = 2, and the gap at day 2 hides
        // day 3.
        storePastDays(1, 3);
        assertEquals(0, STORE.getStreak());
        STORE.save(3, new HashSet<>(), "");
        assertEquals(2, STORE.getStreak());
    }
}
