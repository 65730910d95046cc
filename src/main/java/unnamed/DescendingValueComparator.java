/*
 * Orders Map entries by value, largest first; the values must be mutually Comparable.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;

public final class DescendingValueComparator implements Comparator {
    // Sort by descending Map entry values.
    @Override
    public int compare(final Object element1, final Object element2) {
        // Reading element2 first reverses natural order: values 3 and 5 give 5.compareTo(3) > 0,
        // so 5 sorts first.
        final Comparable value1 = (Comparable)((Map.Entry)element2).getValue();
        final Comparable value2 = (Comparable)((Map.Entry)element1).getValue();
        return value1.compareTo(value2);
    }
}
