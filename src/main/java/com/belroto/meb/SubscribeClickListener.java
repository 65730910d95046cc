/*
 * Handles the subscribe button on the detail screen. When the activity still has a positive
 * subscriptionCount, it asks for confirmation in an alert whose message embeds that count, and
 * only the Continue button goes on to purchaseBook. Otherwise purchaseBook runs straight away. The
 * nested ContinueListener reaches the activity through this listener's package-private field.
 */
package com.belroto.meb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

class SubscribeClickListener implements View.OnClickListener {
    /**
     * This field is package-private rather than private so ContinueListener can read it through
     * its owner reference.
     */
    StoreBookDetailActivity activity;

    SubscribeClickListener(StoreBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (StoreBookDetailActivity.isActive(activity)) {
            // The literal check is false, so the verification alert is not reached with these
            // values and subscriptionCount decides the path.
            if ("ABC".equals("ASK") && GlobalVariables.userProfile.selected <= 0) {
                activity.showAlert("Verification needed", "You cannot get book until student verification is success. Please verify your student status or wait until verification process finish");
            } else if (activity.subscriptionCount > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setIcon(R.drawable.ic_bookicon);
                builder.setTitle("\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19\u0e01\u0e32\u0e23\u0e15\u0e48\u0e2d\u0e2d\u0e32\u0e22\u0e38\u0e2a\u0e21\u0e32\u0e0a\u0e34\u0e01");
                String content = "\t\u0e04\u0e38\u0e13\u0e23\u0e31\u0e1a subscription \u0e02\u0e2d\u0e07\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e40\u0e25\u0e48\u0e21\u0e19\u0e35\u0e49\u0e2d\u0e22\u0e39\u0e48\u0e41\u0e25\u0e49\u0e27"
                        + "  \u0e41\u0e25\u0e30\u0e22\u0e31\u0e07\u0e40\u0e2b\u0e25\u0e37\u0e2d\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e17\u0e35\u0e48\u0e08\u0e30\u0e44\u0e14\u0e49\u0e23\u0e31\u0e1a\u0e2d\u0e35\u0e01 " + activity.subscriptionCount
                        + " \u0e40\u0e25\u0e48\u0e21\n\n\t"
                        + "\u0e2b\u0e32\u0e01\u0e15\u0e49\u0e2d\u0e07\u0e01\u0e32\u0e23\u0e15\u0e48\u0e2d\u0e2d\u0e32\u0e22\u0e38\u0e2a\u0e21\u0e32\u0e0a\u0e34\u0e01\u0e40\u0e1e\u0e34\u0e48\u0e21 \u0e43\u0e2b\u0e49\u0e01\u0e14 Continue";
                builder.setMessage(content);
                builder.setPositiveButton("Continue", new ContinueListener(this));
                // A null listener makes Cancel just close the dialog without purchasing.
                builder.setNegativeButton("Cancel", null);
                builder.show();
            } else {
                activity.purchaseBook();
            }
        }
    }

/**
 * Static nested class, so it holds the outer listener explicitly in owner instead of through an
 * implicit outer reference.
 */
static final class ContinueListener implements DialogInterface.OnClickListener {
    private SubscribeClickListener owner;

    ContinueListener(SubscribeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reads the activity at click time, so it acts on whatever activity the owner holds when
        // Continue is pressed.
        owner.activity.purchaseBook();
    }
}
}
