package com.belroto.meb;

import android.content.DialogInterface;

    /**
     * Dialog button that forwards to access$000.
     */
    class StoreBookMagazineMainActivity$5 implements DialogInterface.OnClickListener {
        private StoreBookMagazineMainActivity activity;

        StoreBookMagazineMainActivity$5(StoreBookMagazineMainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.checkOut();
        }
    }
