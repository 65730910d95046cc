package unnamed;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Ascending by path. It never returns 0, so equal paths give -1.
 */
public final class PathComparator implements Comparator {

	public final int compare(Object a, Object b) {
		int result = 0;
		BookEntry A = (BookEntry) a;
		BookEntry B = (BookEntry) b;
        String[] sorted = {A.path, B.path};
		Arrays.sort(sorted);
    	if(sorted[0].equals(A.path))result = -1; else result = 1;
		return result;
	}
}
