/*
 * Dialog click listener that holds a list, an AppUpgrade, an activity and a callback. On each
 * click it hands them, with the clicked dialog and item index, to AppUpgrade.downloadCheckedInfos.
 */
package mh.awesome.upgrade;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class UpgradeClickListener implements DialogInterface.OnClickListener {
    public final List list;
    public final AppUpgrade appUpgrade;
    public final Activity activity;
    public final Function1 callback;

    public UpgradeClickListener(AppUpgrade appUpgrade, Activity activity, List list, Function1 function1) {
        this.list = list;
        this.appUpgrade = appUpgrade;
        this.activity = activity;
        this.callback = function1;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The four captured values are passed through unchanged on every click, in the order list,
        // appUpgrade, activity, callback.
        AppUpgrade.downloadCheckedInfos(this.list, this.appUpgrade, this.activity, this.callback, dialogInterface, i);
    }
}
