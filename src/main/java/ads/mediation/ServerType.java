/*
 * Kinds of server list entries, from server types to text rows and an add button.
 */
package ads.mediation;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ServerType {
    OPEN_SERVER,
    ENCRYPITON_SERVER,
    RECOMMEND_SERVER,
    TEXT,
    UNSELECT_RECOMMEND,
    ADD_SERVER_BTN;

    /**
     * Built once from values(), giving Kotlin-style entries access from Java.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ServerType> getEntries() {
        return entries;
    }
}
