/*
 * Dialog button handler that calls checkOut on the StoreBookMagazineMainActivity given to its
 * constructor; it reads neither the dialog nor the button index, and checks nothing first.
 */
package com.belroto.meb;

import android.content.DialogInterface;

    /**
     * Dialog button that forwards to access$000.
     */
    class CheckOutClickListener implements DialogInterface.OnClickListener {
        private StoreBookMagazineMainActivity activity;

        CheckOutClickListener(StoreBookMagazineMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.checkOut();
        }
    }
