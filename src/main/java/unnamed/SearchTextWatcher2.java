/*
 * Refilters the category list after each edit of the search field. Text that is non-empty and not
 * the literal "null" filters the cached items; otherwise the cached items are restored, and if no
 * cache exists an empty list is installed and loading starts. Either way a new CategoryCellAdapter
 * is built on the resulting list, attached to the list view and notified.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.belroto.meb.StoreCategoryActivity;

import java.util.ArrayList;

public final class SearchTextWatcher2 implements TextWatcher {
    private StoreCategoryActivity activity;
    
    public SearchTextWatcher2(StoreCategoryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void afterTextChanged(Editable editable) {
        // The field's text is read directly rather than through the editable argument.
        if (activity.searchField.getText() != null
                && !"".equals(activity.searchField.getText().toString())
                && !"null".equals(activity.searchField.getText().toString())) {
            StoreCategoryActivity.setItems(activity, StoreCategoryActivity.filterItems(activity.searchField.getText().toString(), StoreCategoryActivity.getCachedItems(activity)));
            StoreCategoryActivity.setAdapter(activity, new CategoryCellAdapter(activity, StoreCategoryActivity.getItems(activity)));
            StoreCategoryActivity.getListView(activity).setAdapter(StoreCategoryActivity.getAdapter(activity));
        } else {
            StoreCategoryActivity.setItems(activity, StoreCategoryActivity.getCachedItems(activity));
            // ArrayAdapter needs a non-null list, so an empty one is set before loadItems and
            // before the new adapter is built.
            if (StoreCategoryActivity.getItems(activity) == null) {
                StoreCategoryActivity.setItems(activity, new ArrayList());
                activity.loadItems();
            }
            StoreCategoryActivity.setAdapter(activity, new CategoryCellAdapter(activity, StoreCategoryActivity.getItems(activity)));
            StoreCategoryActivity.getListView(activity).setAdapter(StoreCategoryActivity.getAdapter(activity));
        }
        StoreCategoryActivity.getAdapter(activity).notifyDataSetChanged();
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
