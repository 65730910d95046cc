/*
 * Orders book entries by author in natural string order and, for the same author, by
 * latestTimestamp, newest first.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;

public final class GroupTimestampComparator implements Comparator {

	public final int compare(Object a, Object b) {
        int result = 0;
        BookEntry A = (BookEntry) a;
        BookEntry B = (BookEntry) b;
        // Both authors must be non-null; sorting the pair shows which one is smaller.
        String[] sorted = {A.author, B.author};
		if(sorted[0].equals(sorted[1])) {
        	result = B.latestTimestamp.compareTo(A.latestTimestamp);
        } else {
            Arrays.sort(sorted);
        	if(sorted[0].equals(A.author)) result = -1; else result = 1;
        }
		return result;
	}
    
}
