/*
 * Orders map entries by their String keys with compareTo, the same order signParams uses inline; a
 * null key throws.
 */
package app.sdk.net;

import java.util.Comparator;
import java.util.Map;

/**
 * 比较器
 */
public class SortedKeyComparator implements Comparator {

    public SortedKeyComparator(ApiParams params) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        Map.Entry<String, String> e1 = (Map.Entry<String, String>) o1;
        Map.Entry<String, String> e2 = (Map.Entry<String, String>) o2;
        return e1.getKey().compareTo(e2.getKey());
    }
}
