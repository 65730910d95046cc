/*
 * Orders book entries by ascending position, returning the difference of the two ints.
 */
package unnamed;

import java.util.Comparator;

public final class PositionComparator implements Comparator {

	public final int compare(Object a, Object b) {
		BookEntry A = (BookEntry) a;
		BookEntry B = (BookEntry) b;
		return A.position - B.position;
	}

}
