package unnamed;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Ascending by path. Equal paths give 0.
 */
public final class PathComparator implements Comparator {

	public final int compare(Object a, Object b) {
		int result = 0;
		BookEntry A = (BookEntry) a;
		BookEntry B = (BookEntry) b;
        String[] sorted = {A.path, B.path};
		Arrays.sort(sorted);
    	// Both paths must be non-null; sorting the pair finds the smaller one, so a/b against a/c
    	// gives -1.
    	if(A.path.equals(B.path))result = 0; else if(sorted[0].equals(A.path))result = -1; else result = 1;
		return result;
	}
}
