/*
 * Keeps one record per calendar day of when the user went to bed, fell sound asleep and woke, plus
 * early-wake and caffeine flags and a morning note. All records live in a single Gson-serialized
 * map from date key to Night, stored under one preference key. Every read goes through loadNights,
 * which parses the whole map afresh. Every write goes through updateNight, which loads the map,
 * replaces one day's record and writes the whole map back through saveNights. The mark methods
 * stamp the current minute of day into one field of the chosen day by passing a copy-based patch
 * to updateNight, and their $default companions use today's key when bit 1 of the mask is set.
 */
package com.priririx.changbiasleeppad.data.shell;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import common.Prefs;

/* Per-day bed, sound-asleep and wake minutes, stored as one JSON map keyed by date. */
public final class PillowTimelineStore {

    private static final String KEY = "zhenxu_pillow_timeline_v1";
    public static final Gson GSON = new Gson();
    public static final int STABILITY = 8;

    /**
     * Counts saveNights calls since the class was loaded; it is static and not persisted, so it
     * starts again at zero in each process.
     */
    public static int saveCount = 0;
    public static final PillowTimelineStore INSTANCE = new PillowTimelineStore();

    /**
     * Immutable record for one day; the three minute fields stay null until marked, and a fresh
     * Night has both flags false and an empty note.
     */
    public static final class Night {
        public final String date;            // yyyy-MM-dd
        public final Integer bedMinute;      // minute of day
        public final Integer soundMinute;
        public final Integer wakeMinute;
        public final boolean earlyWake;
        public final boolean caffeine;
        public final String morningNote;

        public Night(String date, Integer bedMinute, Integer soundMinute,
                     Integer wakeMinute, boolean earlyWake, boolean caffeine, String morningNote) {
            this.date = date;
            this.bedMinute = bedMinute;
            this.soundMinute = soundMinute;
            this.wakeMinute = wakeMinute;
            this.earlyWake = earlyWake;
            this.caffeine = caffeine;
            this.morningNote = morningNote;
        }

        // Every argument whose bit is set in mask takes its default value instead.
        public Night(String date, Integer bedMinute, Integer soundMinute,
                     Integer wakeMinute, boolean earlyWake, boolean caffeine, String morningNote,
                     int mask, DefaultConstructorMarker marker) {
            // date has no mask bit here, so it is always passed through; for example mask 0x42
            // sets bedMinute to null and morningNote to empty while keeping every other argument.
            this(date,
                    (mask & 2) != 0 ? null : bedMinute,
                    (mask & 4) != 0 ? null : soundMinute,
                    (mask & 8) != 0 ? null : wakeMinute,
                    (mask & 0x10) != 0 ? false : earlyWake,
                    (mask & 0x20) != 0 ? false : caffeine,
                    (mask & 0x40) != 0 ? "" : morningNote);
        }

        // Every argument whose bit is set in mask is taken from night instead.
        public static Night copy$default(Night night, String date, Integer bedMinute, Integer soundMinute,
                                         Integer wakeMinute, boolean earlyWake, boolean caffeine,
                                         String morningNote, int mask, Object marker) {
            // For example mask 0x7D sets every bit except 2, so only bedMinute comes from the
            // argument and every other field is kept from night.
            return night.copy(
                    (mask & 1) != 0 ? night.date : date,
                    (mask & 2) != 0 ? night.bedMinute : bedMinute,
                    (mask & 4) != 0 ? night.soundMinute : soundMinute,
                    (mask & 8) != 0 ? night.wakeMinute : wakeMinute,
                    (mask & 0x10) != 0 ? night.earlyWake : earlyWake,
                    (mask & 0x20) != 0 ? night.caffeine : caffeine,
                    (mask & 0x40) != 0 ? night.morningNote : morningNote);
        }

        public final Night copy(String date, Integer bedMinute, Integer soundMinute,
                                Integer wakeMinute, boolean earlyWake, boolean caffeine, String morningNote) {
            return new Night(date, bedMinute, soundMinute, wakeMinute, earlyWake, caffeine, morningNote);
        }

        public final Integer getBedMinute() {
            return bedMinute;
        }

        public final Integer getSoundMinute() {
            return soundMinute;
        }

        public final Integer getWakeMinute() {
            return wakeMinute;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Night)) {
                return false;
            }
            Night night = (Night) other;
            if (!Intrinsics.areEqual(date, night.date)) {
                return false;
            }
            if (!Intrinsics.areEqual(bedMinute, night.bedMinute)) {
                return false;
            }
            if (!Intrinsics.areEqual(soundMinute, night.soundMinute)) {
                return false;
            }
            if (!Intrinsics.areEqual(wakeMinute, night.wakeMinute)) {
                return false;
            }
            if (earlyWake != night.earlyWake) {
                return false;
            }
            if (caffeine != night.caffeine) {
                return false;
            }
            if (!Intrinsics.areEqual(morningNote, night.morningNote)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Folds the fields in declaration order with factor 31, counting a null minute as 0,
            // so objects that are equal under equals hash alike.
            int result = date.hashCode() * 31;
            result = (result + (bedMinute == null ? 0 : bedMinute.hashCode())) * 31;
            result = (result + (soundMinute == null ? 0 : soundMinute.hashCode())) * 31;
            return (((result + (wakeMinute != null ? wakeMinute.hashCode() : 0)) * 31
                    + Boolean.hashCode(earlyWake)) * 31 + Boolean.hashCode(caffeine)) * 31
                    + morningNote.hashCode();
        }

        @Override
        public String toString() {
            return "Night(date=" + date + ", bedMinute=" + bedMinute + ", soundMinute=" + soundMinute
                    + ", wakeMinute=" + wakeMinute + ", earlyWake=" + earlyWake + ", caffeine=" + caffeine
                    + ", morningNote=" + morningNote + ")";
        }
    }

    public final int getSaveCount() {
        return saveCount;
    }

    public final String todayKey() {
        // Formats the current instant in the device's default time zone, so the key changes at
        // local midnight; yyyy-MM-dd keys also sort chronologically as plain strings.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    public final Night getNight(String dayKey) {
        Night night = loadNights().get(dayKey);
        // A day with no record yields a blank Night that is not stored; only updateNight persists
        // anything.
        if (night == null) return new Night(dayKey, null, null, null, false, false, "");
        return night;
    }

    // Bit 1 of mask set: use today's key.
    public static Night getNight$default(PillowTimelineStore store, String dayKey, int mask, Object marker) {
        if ((mask & 1) != 0) {
            dayKey = store.todayKey();
        }
        return store.getNight(dayKey);
    }

    public static Night withBedMinuteNow(Night night) {
        // Mask 125 (0x7D) keeps every field of night except bedMinute, which becomes the current
        // minute of day; the null and false arguments are ignored.
        return Night.copy$default(night, null,
                INSTANCE.currentMinuteOfDay(), null, null, false, false, null, 125, null);
    }

    public static Night withSoundMinuteNow(Night night) {
        // Mask 123 (0x7B) leaves only bit 4 clear, so soundMinute alone is replaced.
        return Night.copy$default(night, null, null,
                INSTANCE.currentMinuteOfDay(), null, false, false, null, 123, null);
    }

    public static Night withWakeMinuteNow(Night night) {
        // Mask 119 (0x77) leaves only bit 8 clear, so wakeMinute alone is replaced.
        return Night.copy$default(night, null, null,
                null, INSTANCE.currentMinuteOfDay(), false, false, null, 119, null);
    }

    /**
     * Marking the same day again overwrites the earlier bed minute rather than keeping the first
     * one.
     */
    public final void markBed(String dayKey) {
        updateNight(dayKey, PillowTimelineStore::withBedMinuteNow);
    }

    // Bit 1 of mask set: use today's key.
    public static void markBed$default(PillowTimelineStore store, String dayKey, int mask, Object marker) {
        if ((mask & 1) != 0) {
            dayKey = store.todayKey();
        }
        store.markBed(dayKey);
    }

    public final void markSound(String dayKey) {
        updateNight(dayKey, PillowTimelineStore::withSoundMinuteNow);
    }

    // Bit 1 of mask set: use today's key.
    public static void markSound$default(PillowTimelineStore store, String dayKey, int mask, Object marker) {
        if ((mask & 1) != 0) {
            dayKey = store.todayKey();
        }
        store.markSound(dayKey);
    }

    public final void markWake(String dayKey) {
        updateNight(dayKey, PillowTimelineStore::withWakeMinuteNow);
    }

    // Bit 1 of mask set: use today's key.
    public static void markWake$default(PillowTimelineStore store, String dayKey, int mask, Object marker) {
        if ((mask & 1) != 0) {
            dayKey = store.todayKey();
        }
        store.markWake(dayKey);
    }

    public final void updateNight(String dayKey, kotlin.jvm.functions.Function1<Night, Night> patch) {
        // The whole map is read, patched and written back, so every other day is saved unchanged
        // alongside the patched one.
        Map<String, Night> nights = loadNights();
        Night current = nights.get(dayKey);
        // A day with no record is patched from the same blank Night that getNight returns.
        if (current == null) current = new Night(dayKey, null, null, null, false, false, "");
        // The patch result replaces the day's record even when it equals the old one, and
        // saveNights runs once per call.
        nights.put(dayKey, patch.invoke(current));
        saveNights(nights);
    }

    // ---- clock / formatting ----

    public final int currentMinuteOfDay() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        // Gives 0 to 1439 in the default time zone; for example 23:05 yields 23 * 60 + 5 = 1385.
        return cal.get(java.util.Calendar.HOUR_OF_DAY) * 60 + cal.get(java.util.Calendar.MINUTE);
    }

    /* "在床 X 小时 Y 分", or null when the bed or wake minute is missing. */
    public final String sleepDurationText(Night night) {
        Integer bed = night.getBedMinute();
        Integer wake = night.getWakeMinute();
        if (bed == null || wake == null) return null;
        // A wake minute below the bed minute means the night crossed midnight; for example bed
        // 1380 and wake 420 give -960, plus 1440 is 480, that is 8 hours 0 minutes. Equal minutes
        // give zero, not a full day.
        int span = wake - bed;
        if (span < 0) span += 24 * 60;
        return "在床 " + (span / 60) + " 小时 " + (span % 60) + " 分";
    }

    // ---- persistence ----

    public final Map<String, Night> loadNights() {
        try {
            // Gson returns null for empty input, which becomes an empty map; any parse failure
            // lands in the catch and also yields an empty map, so a following updateNight writes
            // back a map holding only the patched day.
            Map<String, Night> parsed = GSON.fromJson(
                    Prefs.getString$default(Prefs.INSTANCE, KEY, null, 2, null),
                    new TypeToken<Map<String, Night>>() { }.getType());
            Map<String, Night> out = parsed == null ? MapsKt.emptyMap() : parsed;
            // A mutable copy is returned because updateNight puts into it.
            return MapsKt.toMutableMap(out);
        } catch (Throwable ignored) {
            // Fall through to empty state
        }
        return MapsKt.toMutableMap(MapsKt.<String, Night>emptyMap());
    }

    public final void saveNights(Map<String, Night> nights) {
        // Replaces the stored map wholesale, so any day left out of nights is dropped from
        // storage.
        Prefs.INSTANCE.putString(KEY, GSON.toJson(nights));
        saveCount++;
    }
}
