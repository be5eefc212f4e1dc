/*
 * Exercises the pillow timeline store through its singleton: marking bed, sound and wake minutes
 * on a night, the $default helpers that fall back to today's key, reading and saving the map of
 * nights, and the in-bed duration text. Nights are written with updateNight or saveNights and read
 * back with getNight or loadNights.
 */
package com.priririx.changbiasleeppad.data.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.priririx.changbiasleeppad.data.shell.PillowTimelineStore.Night;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public final class PillowTimelineStoreTest {

    private static final PillowTimelineStore STORE = PillowTimelineStore.INSTANCE;
    private static final String DAY = "2026-03-04";

    /**
     * A marked minute must fall in 0..1439, the minutes of one day (24 * 60 = 1440).
     */
    private static void assertMinute(Integer minute) {
        assertNotNull(minute);
        assertTrue(minute >= 0 && minute < 24 * 60);
    }

    // Job 1: each mark sets its own step; 5000+ cannot be a minute of the day, so a change shows.
    @Test
    public void marksSetOnlyTheirOwnStep() {
        // The lambda ignores the current night and writes 5000, 5001 and 5002. After markSound,
        // only the sound minute may come back in range.
        STORE.updateNight(DAY, n -> new Night(DAY, 5000, 5001, 5002, true, false, "note"));
        STORE.markSound(DAY);
        Night night = STORE.getNight(DAY);
        assertEquals(Integer.valueOf(5000), night.bedMinute);
        assertMinute(night.soundMinute);
        assertEquals(Integer.valueOf(5002), night.wakeMinute);
        assertTrue(night.earlyWake);
        assertEquals("note", night.morningNote);

        STORE.markBed(DAY);
        STORE.markWake(DAY);
        night = STORE.getNight(DAY);
        assertMinute(night.bedMinute);
        assertMinute(night.wakeMinute);

        // Mask 1 with a null day stands for a call that leaves the day out. The getNight check
        // below shows the store then uses today's key.
        PillowTimelineStore.markBed$default(STORE, null, 1, null);
        PillowTimelineStore.markSound$default(STORE, null, 1, null);
        PillowTimelineStore.markWake$default(STORE, null, 1, null);
        Night today = PillowTimelineStore.getNight$default(STORE, null, 1, null);
        assertEquals(STORE.todayKey(), today.date);
        assertMinute(today.bedMinute);
        assertMinute(today.soundMinute);
        assertMinute(today.wakeMinute);
    }

    // Job 2: an unknown day reads blank and is not stored; saved nights read back whole.
    @Test
    public void unknownDayIsBlankAndNightsRoundTrip() {
        // Nights compare by value. A day never written reads as null minutes, both flags false and
        // an empty note, and the empty load after it shows that reading did not store that night.
        assertEquals(new Night("2026-01-01", null, null, null, false, false, ""), STORE.getNight("2026-01-01"));
        assertTrue(STORE.loadNights().isEmpty());

        Map<String, Night> nights = STORE.loadNights();
        nights.put(DAY, new Night(DAY, 1380, 1400, 390, false, true, "tea"));
        STORE.saveNights(nights);
        assertEquals(nights, STORE.loadNights());
        assertEquals(nights.get(DAY), STORE.getNight(DAY));
    }

    // Job 3: wake before bed crosses midnight; an unmarked wake gives no text.
    @Test
    public void durationTextCrossesMidnight() {
        // Wake 390 comes before bed 1380, so a day is added: 390 + 1440 - 1380 = 450 minutes,
        // which is 7 hours 30.
        assertEquals("在床 7 小时 30 分",
                STORE.sleepDurationText(new Night(DAY, 1380, null, 390, false, false, "")));
        // 60 to 105 needs no wrap, giving 45 minutes, and zero hours is still written out.
        assertEquals("在床 0 小时 45 分",
                STORE.sleepDurationText(new Night(DAY, 60, null, 105, false, false, "")));
        // No wake minute gives null, even with bed and sound marked.
        assertNull(STORE.sleepDurationText(new Night(DAY, 1380, 1400, null, false, false, "")));
    }
}
