/*
 * Dispatches a preference click to the listener held by one of ten PermissionDetail singletons,
 * chosen by the integer kind given at construction. The clicked detail is cast to PermissionDetail
 * and passed on with the context, so the chosen listener receives the clicked item, not the
 * singleton it came from.
 */
package mh.awesome.ui.permission;

import android.content.Context;

import mh.awesome.ui.permission.preference.MPreferenceOnClickListener;

// Routes a preference click to the handler of the permission detail selected by kind.
public final class PermissionDetailClickListener implements MPreferenceOnClickListener {
    /**
     * Values 0 to 8 pick one singleton each; every other value, negatives included, falls to
     * PdPackageUsageStats2.
     */
    public final int kind;

    public PermissionDetailClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(Object detail, Context context) {
        switch(kind) {
            case 0:
                PermissionDetail.NotificationAccess.INSTANCE.getListener().onClick((PermissionDetail)detail, context);
                return;
            case 1:
                PermissionDetail.PdAcc.INSTANCE.getListener().onClick((PermissionDetail)detail, context);
                return;
            case 2:
                PermissionDetail.PdAdmin.INSTANCE.getListener().onClick((PermissionDetail)detail, context);
                return;
            case 3:
                PermissionDetail.PdBackgroundRunning.INSTANCE.getListener().onClick((PermissionDetail)detail, context);
                return;
            case 4:
                PermissionDetail.PdDndAccess.INSTANCE.getListener().onClick((PermissionDetail)detail, context);
                return;
            case 5:
                PermissionDetail.PdFloating.INSTANCE.getListener().onClick((PermissionDetail)detail, context);
                return;
            case 6:
                PermissionDetail.PdIme.INSTANCE.getListener().onClick((PermissionDetail)detail, context);
                return;
            case 7:
                PermissionDetail.PdInstallApk.INSTANCE.getListener().onClick((PermissionDetail)detail, context);
                return;
            case 8:
                // Kind 8 selects PdPackageUsageStats1, while the default below selects
                // PdPackageUsageStats2.
                PermissionDetail.PdPackageUsageStats1.INSTANCE.getListener().onClick((PermissionDetail)detail, context);
                return;
            default:
                PermissionDetail.PdPackageUsageStats2.INSTANCE.getListener().onClick((PermissionDetail)detail, context);
                return;
        }
    }
}
