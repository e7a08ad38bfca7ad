/*
 * Dialog click handler that sends a choice to one of two static AppUpgrade methods. It passes
 * along the list, upgrade info, AppUpgrade instance, activity and callback it captured, plus the
 * clicked dialog and item index. The constructor fixes which method runs: the two constructors
 * take the same types in a different order, and only that order sets kind.
 */
package mh.awesome.upgrade;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class UpgradeChoiceListener implements DialogInterface.OnClickListener {
    // Selects which AppUpgrade handler onClick dispatches to
    public final int kind;
    public final List list;
    public final AppUpgradeInfo info;
    public final AppUpgrade appUpgrade;
    public final Activity activity;
    public final Function1 callback;

    public UpgradeChoiceListener(List list, AppUpgradeInfo appUpgradeInfo, AppUpgrade appUpgrade, Activity activity, Function1 function1) {
        this.kind = 1;
        this.list = list;
        this.info = appUpgradeInfo;
        this.appUpgrade = appUpgrade;
        this.activity = activity;
        this.callback = function1;
    }

    public UpgradeChoiceListener(AppUpgradeInfo appUpgradeInfo, List list, AppUpgrade appUpgrade, Activity activity, Function1 function1) {
        this.kind = 0;
        this.info = appUpgradeInfo;
        this.list = list;
        this.appUpgrade = appUpgrade;
        this.activity = activity;
        this.callback = function1;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // kind 0, from the info-first constructor, goes to downloadSingleInfo; kind 1, from the
        // list-first constructor, goes to handleSingleInfoChoice.
        switch (this.kind) {
            case 0: {
                AppUpgradeInfo appUpgradeInfo = this.info;
                AppUpgrade.downloadSingleInfo(this.list, appUpgradeInfo, this.appUpgrade, this.activity, this.callback, dialogInterface, i);
                return;
            }
            default:
                AppUpgrade.handleSingleInfoChoice(this.list, this.info, this.appUpgrade, this.activity, this.callback, dialogInterface, i);
                return;
        }
    }
}
