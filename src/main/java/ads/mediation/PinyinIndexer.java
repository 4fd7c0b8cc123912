package ads.mediation;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.ArrayList;

/**
 * Hanzi-to-pinyin lookup used by ServerNameComparator: one entry per character of the input,
 * holding its reading in plain Latin letters (a Latin letter reads as itself). The platform's ICU
 * transliterator does the work; it is public from Android 10 on, and before that lookup returns an
 * empty list.
 */
public class PinyinIndexer {
    private static PinyinIndexer instance;
    private final Transliterator transliterator;

    public static class IndexEntry {
        public final String pinyin;

        IndexEntry(String pinyin) {
            this.pinyin = pinyin;
        }
    }

    private PinyinIndexer() {
        // Latin-Ascii turns the pinyin with tone marks into plain letters.
        transliterator = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? Transliterator.getInstance("Han-Latin/Names; Latin-Ascii") : null;
    }

    /**
     * Synchronized so two first callers cannot each build a transliterator.
     */
    public static synchronized PinyinIndexer getInstance() {
        if (instance == null) {
            instance = new PinyinIndexer();
        }
        return instance;
    }

    public ArrayList<IndexEntry> lookup(String input) {
        ArrayList<IndexEntry> entries = new ArrayList<>();
        // Below Android 10 the list is empty rather than one entry per character, and callers must
        // allow for that.
        if (transliterator == null) {
            return entries;
        }
        // Counts UTF-16 chars, so a character outside the BMP gives two entries.
        for (int i = 0; i < input.length(); i++) {
            entries.add(new IndexEntry(transliterator.transliterate(String.valueOf(input.charAt(i))).trim()));
        }
        return entries;
    }
}
