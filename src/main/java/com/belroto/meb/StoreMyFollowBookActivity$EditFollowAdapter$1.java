package com.belroto.meb;

import android.view.View;

import unnamed.EditFollowAdapter;
import unnamed.EditFollowItem;

/**
 * Delete button for one follow entry. Sends the entry's code as the type and its info as the id.
 */
public class StoreMyFollowBookActivity$EditFollowAdapter$1 implements View.OnClickListener {
	private EditFollowAdapter adapter;
	private final EditFollowItem item;

	public StoreMyFollowBookActivity$EditFollowAdapter$1 (EditFollowAdapter editFollowAdapter,
			final EditFollowItem followItem) {
		
		this.adapter = editFollowAdapter;
		this.item = followItem;
		
	}

		/**
		 * The delete reply comes back under a key starting "userDeleteFollowList/" and reloads the
		 * follow list.
		 */
		public void onClick(View v) {
			
			EditFollowAdapter.getActivity(adapter).deleteFollow(item.code, item.info);
			
		
		}
}
