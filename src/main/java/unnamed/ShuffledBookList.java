/*
 * Holds parallel arrays of book ids and titles as a list item and can reorder both randomly in
 * step.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public final class ShuffledBookList extends BookItem {

	public String[] titles;
	public Integer[] ids;

	public ShuffledBookList(Integer[] ids2, String[] titles2) {
		super(-3);
		this.ids = ids2;
		this.titles = titles2;
	}

	/**
	 * Each step picks a random index among the remaining copies and moves that id and title into
	 * the next slot, so newIds[i] pairs with newTitles[i]. Both arrays must have the same length,
	 * and empty arrays skip the loop.
	 */
	public final void shuffle() {
		ArrayList tempIds = new ArrayList(Arrays.asList(this.ids));
		ArrayList tempTitles = new ArrayList(Arrays.asList(this.titles));

		Random r = new Random();

		Integer[] newIds = new Integer[this.ids.length];
		String[] newTitles = new String[this.titles.length];

		for (int i = 0; i < this.ids.length; i++) {
			int ran = r.nextInt(tempIds.size());
			newIds[i] = (Integer) tempIds.get(ran);
			newTitles[i] = ((String) tempTitles.get(ran));
			// The id is removed by value, meaning its first equal element, while the title is
			// removed by index.
			tempIds.remove(newIds[i]);
			tempTitles.remove(ran);
		}

		this.ids = newIds;
		this.titles = newTitles;
	}
}
