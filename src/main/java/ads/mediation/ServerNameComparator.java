/*
 * Orders PublicServerEntity objects by the first letter of the pinyin for each entry's initial,
 * grouping everything without a Latin letter under "#". Sorting by it clusters servers
 * alphabetically with the "#" group last.
 */
package ads.mediation;

import android.text.TextUtils;

import com.tool.optimizer.dnschange.entity.PublicServerEntity;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * The raw Comparator casts both arguments, so any non-PublicServerEntity element throws
 * ClassCastException.
 */
public class ServerNameComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareEntities((PublicServerEntity) o1, (PublicServerEntity) o2);
    }

    public int compareEntities(PublicServerEntity o1, PublicServerEntity o2) {
        String initialGroup = getInitialGroup(o1.getInitial());
        String initialGroup2 = getInitialGroup(o2.getInitial());

        // Items in the same letter group compare equal, so order within a group depends on the
        // sort's stability.
        if (initialGroup.equals(initialGroup2)) {
            return 0;
        }
        // "@" sorts before every other group and "#" after; e.g. "#" against "a" fails this test
        // and returns 1 below.
        if (initialGroup.equals("@") || initialGroup2.equals("#")) {
            return -1;
        }
        if (initialGroup.equals("#") || initialGroup2.equals("@")) {
            return 1;
        }
        return initialGroup.compareTo(initialGroup2);
    }

    public static String getInitialGroup(String initial) {
        // An empty or null initial, or one starting with a digit such as "3", falls into "#".
        if (TextUtils.isEmpty(initial) || Character.isDigit(initial.toLowerCase().charAt(0))) {
            return "#";
        }
        // Only the first character is looked up, and only the first match's pinyin is used.
        ArrayList lookup = PinyinIndexer.getInstance().lookup(initial.substring(0, 1));
        if (lookup == null || lookup.size() <= 0 || ((PinyinIndexer.IndexEntry) lookup.get(0)).pinyin.length() <= 0) {
            return "#";
        }
        String lowerCase = ((PinyinIndexer.IndexEntry) lookup.get(0)).pinyin.substring(0, 1).toLowerCase();
        char charAt = lowerCase.charAt(0);
        // A pinyin starting outside a to z, such as a digit or accented letter, also falls into
        // "#".
        return (charAt < 'a' || charAt > 'z') ? "#" : lowerCase;
    }
}
