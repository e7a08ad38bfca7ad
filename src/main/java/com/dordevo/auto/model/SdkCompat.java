/*
 * Holds stateless static wrappers, each forwarding its arguments to one platform call and
 * returning that call's result unchanged.
 */
package com.dordevo.auto.model;

import android.app.AppOpsManager;
import android.media.AudioAttributes;
import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;

import java.util.List;

public abstract class SdkCompat {
    public static InspectionCompanion.UninitializedPropertyMapException newUninitializedPropertyMapException() {
        return new InspectionCompanion.UninitializedPropertyMapException();
    }

    /**
     * The slot index is fixed at 1 here and at 0 in the next method, so callers choose the slot by
     * choosing the method.
     */
    public static int[] getSubscriptionIdsForSlot1(SubscriptionManager subscriptionManager) {
        return subscriptionManager.getSubscriptionIds(1);
    }

    public static int[] getSubscriptionIdsForSlot0(SubscriptionManager subscriptionManager) {
        return subscriptionManager.getSubscriptionIds(0);
    }

    /**
     * The raw List holds only the CellSignalStrengthLte entries, because the platform filters by
     * the class passed in.
     */
    public static List getCellSignalStrengthsLte(SignalStrength signalStrength) {
        return signalStrength.getCellSignalStrengths(CellSignalStrengthLte.class);
    }

    /**
     * The op is named by its string form and checked for the given uid and package. The mode comes
     * back as an int instead of an exception.
     */
    public static int checkUsageStatsOp(AppOpsManager appOpsManager, int uid, String str) {
        return appOpsManager.unsafeCheckOpNoThrow("android:get_usage_stats", uid, str);
    }

    public static void setCapturePolicy(AudioAttributes.Builder builder, int i) {
        builder.setAllowedCapturePolicy(i);
    }

    /**
     * Registers the iconPadding property and returns the int id the mapper assigns to it.
     */
    public static int mapIconPadding(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapInt("iconPadding", i);
    }

    public static void doNothing() {
    }
}
