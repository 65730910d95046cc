/*
 * Orders book entries newest first by latestTimestamp, which must be non-null; updateLatest sets
 * it.
 */
package unnamed;

import java.util.Comparator;

public final class TimestampDescComparator implements Comparator {

	public final int compare(Object a, Object b) {
        BookEntry A = (BookEntry) a;
        BookEntry B = (BookEntry) b;
		return B.latestTimestamp.compareTo(A.latestTimestamp);
	}

}
