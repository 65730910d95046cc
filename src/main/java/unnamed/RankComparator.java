/*
 * Orders book entries by ascending rank, returning the difference of the two ranks.
 */
package unnamed;

import java.util.Comparator;

public final class RankComparator implements Comparator {

	public final int compare(Object a, Object b) {
        BookEntry A = (BookEntry) a;
        BookEntry B = (BookEntry) b;
        int i = A.rank - B.rank;
        return i;
	}
    
}
