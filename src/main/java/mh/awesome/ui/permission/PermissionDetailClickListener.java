package mh.awesome.ui.permission;

import android.content.Context;

import mh.awesome.ui.permission.preference.MPreferenceOnClickListener;

// Routes a preference click to the handler of the permission detail selected by kind.
public final class PermissionDetailClickListener implements MPreferenceOnClickListener {
    public final int kind;

    public PermissionDetailClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(Object detail, Context context) {
        // Kinds 0 to 8 each pick one detail type; every other kind, negative included, opens the
        // PdPackageUsageStats2 page.
        switch(kind) {
            case 0:
                // Each case casts detail, so a non-PermissionDetail argument throws
                // ClassCastException before any page opens.
                PermissionDetail.NotificationAccess.openSettingsPage((PermissionDetail)detail, context);
                return;
            case 1:
                PermissionDetail.PdAcc.openSettingsPage((PermissionDetail)detail, context);
                return;
            case 2:
                PermissionDetail.PdAdmin.openSettingsPage((PermissionDetail)detail, context);
                return;
            case 3:
                // Kind 3 is the only case that sends a navigate event rather than opening a
                // settings page.
                PermissionDetail.PdBackgroundRunning.sendNavigateEvent((PermissionDetail)detail, context);
                return;
            case 4:
                PermissionDetail.PdDndAccess.openSettingsPage((PermissionDetail)detail, context);
                return;
            case 5:
                PermissionDetail.PdFloating.openSettingsPage((PermissionDetail)detail, context);
                return;
            case 6:
                PermissionDetail.PdIme.openSettingsPage((PermissionDetail)detail, context);
                return;
            case 7:
                PermissionDetail.PdInstallApk.openSettingsPage((PermissionDetail)detail, context);
                return;
            case 8:
                PermissionDetail.PdPackageUsageStats1.openSettingsPage((PermissionDetail)detail, context);
                return;
            default:
                PermissionDetail.PdPackageUsageStats2.openSettingsPage((PermissionDetail)detail, context);
                return;
        }
    }
}
