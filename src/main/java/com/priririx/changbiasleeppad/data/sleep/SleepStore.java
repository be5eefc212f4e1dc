/*
 * Persists the app's sleep-related settings and histories in Prefs, each under its own key: a
 * breath pattern library, a single draft pattern, session history, sleep logs, mixer volumes, the
 * bedtime reminder, the wake window and an id counter. Lists, maps and the draft are stored as
 * Gson JSON; the list and map loaders fall back to an empty value on any parse failure. The
 * session and log loaders re-sort newest first by their timestamps. Writers replace the whole
 * stored value, so the add and remove methods load the full list, change a copy and save it again.
 */
package com.priririx.changbiasleeppad.data.sleep;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

import common.BreathPattern;
import common.Prefs;
import common.SleepLog;
import common.SleepSession;

/**
 * Only INSTANCE exists because the constructor is private; it has no instance fields, so every
 * read goes to Prefs.
 */
public final class SleepStore {

    public static final SleepStore INSTANCE = new SleepStore();

    private static final String KEY_LOGS = "sleep_logs_json";
    private static final String KEY_NEXT_ID = "sleep_next_id";
    private static final String KEY_MIXER = "mixer_volumes_json";
    private static final String KEY_PATTERNS = "breath_patterns_json";
    private static final String KEY_SESSIONS = "sleep_sessions_json";
    private static final String KEY_REMIND_ON = "remind_enabled";
    private static final String KEY_REMIND_HOUR = "remind_hour";
    private static final String KEY_REMIND_MINUTE = "remind_minute";

    // Single unsaved breath pattern from the editor.
    private static final String KEY_DRAFT = "breath_pattern_draft_json";

    private static final int LIMIT = 64;
    private static final int SESSIONS_LIMIT = 200;
    public static final Gson GSON = new Gson();
    public static final int STABILITY = 8;

    private static final String KEY_REMIND_SMART = "remind_smart";

    // ---- wake window ----
    // Start and end are minutes of the day.
    private static final String KEY_WAKE_ON = "wake_window_enabled";
    private static final String KEY_WAKE_START = "wake_window_start";
    private static final String KEY_WAKE_END = "wake_window_end";

    private SleepStore() {}

    // ---- breath pattern library ----

    public List<BreathPattern> loadPatterns() {
        try {
            List<BreathPattern> items = GSON.fromJson(
                    Prefs.getString$default(Prefs.INSTANCE, KEY_PATTERNS, null, 2, null),
                    new TypeToken<List<BreathPattern>>() { }.getType());
            if (items == null) items = CollectionsKt.emptyList();
            // The library comes back in stored order without sorting; addPattern keeps the newest
            // first by prepending.
            return items;
        } catch (Throwable ignored) {
            // Fall through to empty state
        }
        return CollectionsKt.emptyList();
    }

    public void savePatterns(List<BreathPattern> list) {
        // Keeps the first 64 patterns; since addPattern prepends, the dropped ones are at the end
        // of the list.
        List<BreathPattern> trimmed = CollectionsKt.take(list, LIMIT);
        Prefs.INSTANCE.putString(KEY_PATTERNS, GSON.toJson(trimmed));
    }

    public void addPattern(BreathPattern pattern) {
        List<BreathPattern> patterns = loadPatterns();
        // Replace any with the same id, then prepend the new pattern.
        List<BreathPattern> others = new ArrayList<>();
        for (BreathPattern p : patterns) {
            // Matching by id means adding a pattern whose id is already stored moves it to the
            // front with its new content instead of making a duplicate.
            if (!Intrinsics.areEqual(p.getId(), pattern.getId())) {
                others.add(p);
            }
        }
        List<BreathPattern> updated = CollectionsKt.toMutableList(others);
        updated.add(0, pattern);
        savePatterns(updated);
    }

    public void removePattern(String id) {
        List<BreathPattern> updated = new ArrayList<>();
        for (BreathPattern p : loadPatterns()) {
            if (!Intrinsics.areEqual(p.getId(), id)) {
                updated.add(p);
            }
        }
        // Rewrites the list even when no id matched, which also applies the 64 cap.
        savePatterns(updated);
    }

    // ---- session history ----

    public List<SleepSession> loadSessions(Context context) {
        try {
            List<SleepSession> items = GSON.fromJson(
                    Prefs.getString$default(Prefs.INSTANCE, KEY_SESSIONS, null, 2, null),
                    new TypeToken<List<SleepSession>>() { }.getType());
            if (items == null) items = CollectionsKt.emptyList();
            // Sorted by getStartedAt descending, so the latest session comes first whatever order
            // the stored list has.
            items = CollectionsKt.sortedWith(items, new Comparator<SleepSession>() {
                @Override public int compare(SleepSession a, SleepSession b) {
                    return ComparisonsKt.compareValues(b.getStartedAt(), a.getStartedAt());
                }
            });
            return items;
        } catch (Throwable ignored) {
            // Fall through to empty state
        }
        List<SleepSession> empty = CollectionsKt.emptyList();
        empty = CollectionsKt.sortedWith(empty, new Comparator<SleepSession>() {
            @Override public int compare(SleepSession a, SleepSession b) {
                return ComparisonsKt.compareValues(b.getStartedAt(), a.getStartedAt());
            }
        });
        return empty;
    }

    public void saveSessions(Context context, List<SleepSession> list) {
        // Unlike addSession, this writes the list as given with no length cap.
        Prefs.INSTANCE.putString(KEY_SESSIONS, GSON.toJson(list));
    }

    public void addSession(Context context, SleepSession session) {
        List<SleepSession> copy = CollectionsKt.toMutableList(loadSessions(context));
        copy.add(0, session);
        // The new session goes to index 0 of the newest-first copy and only the first 200 are
        // kept, so the oldest are dropped; a session that started earlier than others still moves
        // into place on the next load, because loadSessions re-sorts.
        List<SleepSession> trimmed = CollectionsKt.take(copy, SESSIONS_LIMIT);
        saveSessions(context, trimmed);
    }

    // ---- draft pattern (single editor state) ----

    public BreathPattern loadDraft() {
        try {
            // A null result or any parse failure gives null; no default pattern is built here, so
            // callers must handle it.
            return GSON.fromJson(
                    Prefs.getString$default(Prefs.INSTANCE, KEY_DRAFT, null, 2, null),
                    BreathPattern.class);
        } catch (Throwable ignored) {
            // Fall through to empty state
        }
        return null;
    }

    public void saveDraft(BreathPattern draft) {
        Prefs.INSTANCE.putString(KEY_DRAFT, GSON.toJson(draft));
    }

    // ---- bedtime reminder ----

    public boolean isRemindEnabled() {
        // Until setRemind runs, the reminder reads as off at 22:30 with smart mode off.
        return Prefs.INSTANCE.getBoolean(KEY_REMIND_ON, false);
    }

    public int getRemindHour() {
        return Prefs.INSTANCE.getInt(KEY_REMIND_HOUR, 22);
    }

    public int getRemindMinute() {
        return Prefs.INSTANCE.getInt(KEY_REMIND_MINUTE, 30);
    }

    /**
     * The four values are written as separate puts, and hour and minute are stored as given
     * without range checks.
     */
    public void setRemind(boolean on, int hour, int minute, boolean smart) {
        Prefs.INSTANCE.putBoolean(KEY_REMIND_ON, on);
        Prefs.INSTANCE.putInt(KEY_REMIND_HOUR, hour);
        Prefs.INSTANCE.putInt(KEY_REMIND_MINUTE, minute);
        Prefs.INSTANCE.putBoolean(KEY_REMIND_SMART, smart);
    }

    public boolean isRemindSmart() {
        return Prefs.INSTANCE.getBoolean(KEY_REMIND_SMART, false);
    }

    // ---- wake window ----

    public boolean isWakeWindowEnabled() {
        return Prefs.INSTANCE.getBoolean(KEY_WAKE_ON, false);
    }

    /* Minute-of-day value. Default 6:30. */
    public int getWakeWindowStart() {
        // 390 is 6 * 60 + 30.
        return Prefs.INSTANCE.getInt(KEY_WAKE_START, 390);
    }

    public int getWakeWindowEnd() {
        return Prefs.INSTANCE.getInt(KEY_WAKE_END, 435);  // 7:15
    }

    public void setWakeWindow(boolean on, int startMinute, int endMinute) {
        Prefs.INSTANCE.putBoolean(KEY_WAKE_ON, on);
        Prefs.INSTANCE.putInt(KEY_WAKE_START, startMinute);
        // Start and end are stored as given with no check that start comes before end.
        Prefs.INSTANCE.putInt(KEY_WAKE_END, endMinute);
    }

    // ---- sleep logs ----

    public List<SleepLog> loadLogs(Context context) {
        try {
            List<SleepLog> items = GSON.fromJson(
                    Prefs.getString$default(Prefs.INSTANCE, KEY_LOGS, null, 2, null),
                    new TypeToken<List<SleepLog>>() { }.getType());
            if (items == null) items = CollectionsKt.emptyList();
            items = CollectionsKt.sortedWith(items, new Comparator<SleepLog>() {
                @Override public int compare(SleepLog a, SleepLog b) {
                    // Newest log first by loggedAt.
                    return ComparisonsKt.compareValues(b.getLoggedAt(), a.getLoggedAt());
                }
            });
            return items;
        } catch (Throwable ignored) {
            // Fall through to empty state
        }
        List<SleepLog> empty = CollectionsKt.emptyList();
        empty = CollectionsKt.sortedWith(empty, new Comparator<SleepLog>() {
            @Override public int compare(SleepLog a, SleepLog b) {
                return ComparisonsKt.compareValues(b.getLoggedAt(), a.getLoggedAt());
            }
        });
        return empty;
    }

    public void saveLogs(Context context, List<SleepLog> list) {
        // Writes the list as given with no length cap.
        Prefs.INSTANCE.putString(KEY_LOGS, GSON.toJson(list));
    }

    // Returns the stored id and advances the counter.
    public long nextId() {
        // When the counter has never been written it reads as 1, so the first call returns 1 and
        // stores 2, and each later call returns the previous result plus one.
        long v = Prefs.INSTANCE.getLong(KEY_NEXT_ID, 1L);
        Prefs.INSTANCE.putLong(KEY_NEXT_ID, v + 1L);
        return v;
    }

    // ---- mixer volumes ----

    public Map<String, Float> loadMixerVolumes() {
        try {
            Map<String, Float> map = GSON.fromJson(
                    Prefs.getString$default(Prefs.INSTANCE, KEY_MIXER, null, 2, null),
                    new TypeToken<Map<String, Float>>() { }.getType());
            // A null result or any parse failure gives an empty map, leaving callers to supply
            // values for absent keys.
            if (map == null) map = MapsKt.emptyMap();
            return map;
        } catch (Throwable ignored) {
            // Fall through to empty state
        }
        return MapsKt.emptyMap();
    }

    public void saveMixerVolumes(Map<String, Float> map) {
        // Replaces all stored volumes with map, so keys left out of it are removed.
        Prefs.INSTANCE.putString(KEY_MIXER, GSON.toJson(map));
    }

    /**
     * A TypeToken subclass keeps the List<Object> type argument available to Gson at
     * runtime.
     */
    public static final class CaffeineListType extends TypeToken<List<Object>> {}
}
