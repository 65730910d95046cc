/*
 * Mutable holder of a view's label, flags, count and position, keyed by the id given to the
 * constructor.
 */
package unnamed;

public final class ViewState {
	public String label;
	public Boolean enabled;
	public Boolean selected;
	public int count;
	public int position;
	public int id;

	public ViewState(int viewID) {
		id = viewID;
	}
}
