/*
 * Stores one morning journal entry per day, each with an energy score from 1 to 5, a list of tags
 * and a trimmed note, as a Gson-serialized list under one preference key. loadEntries parses that
 * list and sorts it by date, newest first. save builds today's entry, drops any earlier entry for
 * today, prepends the new one and keeps the newest 60. getStreak and getTodayEntry both read
 * through loadEntries and compare dates against the key from today().
 */
package com.priririx.changbiasleeppad.data.sleep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import common.Prefs;

/* Morning journal: one entry per day with an energy score, a few tags and a note,
 * kept newest first.
 */
public final class MorningJournalStore {

    /**
     * Immutable journal row; date decides which day it belongs to, while atMillis records when it
     * was saved.
     */
    public static final class JournalEntry {
        public final String date;      // yyyy-MM-dd
        public final int energy;       // 1..5
        public final List<String> tags;
        public final String note;
        public final long atMillis;

        // Bit 0x10 of mask set: atMillis becomes the current time.
        public JournalEntry(String date, int energy, List<String> tags,
                            String note, long atMillis, int mask, DefaultConstructorMarker marker) {
            // Other mask bits are ignored, so only atMillis can be defaulted.
            this(date, energy, tags, note, (mask & 0x10) != 0 ? System.currentTimeMillis() : atMillis);
        }

        public JournalEntry(String date, int energy, List<String> tags,
                            String note, long atMillis) {
            this.date = date;
            this.energy = energy;
            this.tags = tags;
            this.note = note;
            this.atMillis = atMillis;
        }

        public String getDate() { return date; }
        public int getEnergy() { return energy; }
        public String getNote() { return note; }
        public List<String> getTags() { return tags; }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof JournalEntry)) {
                return false;
            }
            JournalEntry entry = (JournalEntry) other;
            if (!Intrinsics.areEqual(date, entry.date)) {
                return false;
            }
            if (energy != entry.energy) {
                return false;
            }
            if (!Intrinsics.areEqual(tags, entry.tags)) {
                return false;
            }
            if (!Intrinsics.areEqual(note, entry.note)) {
                return false;
            }
            return atMillis == entry.atMillis;
        }

        @Override
        public int hashCode() {
            return (((date.hashCode() * 31 + Integer.hashCode(energy)) * 31 + tags.hashCode()) * 31
                    + note.hashCode()) * 31 + Long.hashCode(atMillis);
        }

        @Override
        public String toString() {
            return "Entry(date=" + date + ", energy=" + energy + ", tags=" + tags + ", note=" + note
                    + ", atMillis=" + atMillis + ")";
        }
    }

    private static final String KEY = "haomian_morning_journal_v1";
    public static final Gson GSON = new Gson();
    public static final List<String> TAGS = CollectionsKt.listOf("精神", "昏沉", "多梦", "早醒", "赖床");
    public static final int STABILITY = 8;

    public static int saveCount = 0;
    public static final MorningJournalStore INSTANCE = new MorningJournalStore();

    public int getSaveCount() {
        return saveCount;
    }

    public List<String> getTags() {
        return TAGS;
    }

    public List<JournalEntry> loadEntries() {
        try {
            List<JournalEntry> items = GSON.fromJson(
                    Prefs.getString$default(Prefs.INSTANCE, KEY, null, 2, null),
                    new TypeToken<List<JournalEntry>>() { }.getType());
            if (items == null) items = CollectionsKt.emptyList();
            // yyyy-MM-dd strings compare in date order, so reversing the arguments sorts newest
            // first; entries with equal dates keep their stored order because sortedWith is
            // stable.
            items = CollectionsKt.sortedWith(items, new Comparator<JournalEntry>() {
                @Override public int compare(JournalEntry a, JournalEntry b) {
                    return ComparisonsKt.compareValues(b.getDate(), a.getDate());
                }
            });
            return items;
        } catch (Throwable ignored) {
            // Fall through to empty state
        }
        // A failed parse gives an empty list, and sorting it changes nothing.
        List<JournalEntry> empty = CollectionsKt.emptyList();
        empty = CollectionsKt.sortedWith(empty, new Comparator<JournalEntry>() {
            @Override public int compare(JournalEntry a, JournalEntry b) {
                return ComparisonsKt.compareValues(b.getDate(), a.getDate());
            }
        });
        return empty;
    }

    public void save(int energy, Set<String> tags, String note) {
        // Clamps energy into 1..5, so 0 becomes 1 and 7 becomes 5; the tag set becomes a list in
        // its iteration order, and the note is stored trimmed.
        JournalEntry entry = new JournalEntry(
                today(),
                RangesKt.coerceIn(energy, 1, 5),
                CollectionsKt.toList(tags),
                StringsKt.trim(note).toString(),
                System.currentTimeMillis());
        List<JournalEntry> history = loadEntries();
        // Keep every entry except today's, which the new one replaces.
        Collection<JournalEntry> others = new ArrayList<>();
        for (JournalEntry old : history) {
            if (!Intrinsics.areEqual(old.getDate(), today())) {
                others.add(old);
            }
        }
        List<JournalEntry> updated = CollectionsKt.toMutableList(others);
        updated.add(0, entry);
        // history is sorted newest first and the new entry sits at index 0, so taking the first 60
        // drops the oldest entries beyond that count.
        List<JournalEntry> capped = CollectionsKt.take(updated, 60);
        // Replaces the whole stored list, so a load that failed and returned empty leaves only
        // this entry stored.
        Prefs.INSTANCE.putString(KEY, GSON.toJson(capped));
        saveCount++;
    }

    // Number of consecutive days with an entry, counting back from today.
    public int getStreak() {
        // Starts at today's key and steps back one day while that day has an entry; with no entry
        // for today the result is 0 even if yesterday has one, and with entries for today,
        // yesterday and three days ago it is 2.
        List<JournalEntry> entries = loadEntries();
        Collection<String> entryDates = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
        for (JournalEntry e : entries) {
            entryDates.add(e.getDate());
        }
        Set<String> dates = CollectionsKt.toSet(entryDates);
        int count = 0;
        String cursor = today();
        java.text.DateFormat fmt = new java.text.SimpleDateFormat(
                "yyyy-MM-dd", java.util.Locale.CHINA);
        while (dates.contains(cursor)) {
            count++;
            java.util.Calendar cal = java.util.Calendar.getInstance();
            try {
                cal.setTime(fmt.parse(cursor));
            } catch (Throwable thrown) {
                // A date that fails to parse is rethrown unchecked through sneakyThrow rather than
                // wrapped.
                throw sneakyThrow(thrown);
            }
            // Calendar.add carries into month and year, so stepping back from the first day of a
            // year gives the last day of the previous one.
            cal.add(java.util.Calendar.DAY_OF_YEAR, -1);
            cursor = fmt.format(cal.getTime());
        }
        return count;
    }

    public String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    public JournalEntry getTodayEntry() {
        String current = today();
        for (JournalEntry e : loadEntries()) {
            // Returns the first entry for today in newest-first order, or null when today has
            // none.
            if (Intrinsics.areEqual(e.getDate(), current)) return e;
        }
        return null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the compiler accepts throwing a
        // checked exception; the return type only lets callers write throw, and the method never
        // returns.
        throw (T) thrown;
    }
}
