package com.ysz.enterprisehelper;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the enterprise helper app (com.ysz.enterprisehelper), another program on the
 * device that the app binds to (app.bridge2.ServiceBridge). It answers the device id, an
 * app-scoped id and the tenant id ("get" with key tenant_id / device_id) from the device's own
 * settings (system properties enterprisehelper.device_id / enterprisehelper.tenant_id, set by a
 * run or test as the helper's sign-in would), and sends "TenantChanged" to the registered
 * callbacks when the tenant changes (setTenantId). A Robolectric run registers {@link #binder}
 * for the helper's component (ShadowApplication.setComponentNameAndServiceForBindService).
 */
public class BridgeService extends Service {
    static final String DESCRIPTOR = "com.ysz.enterprisehelper.BridgeServiceAidlInterface";
    static final String CLIENT_DESCRIPTOR = "com.ysz.enterprisehelper.BridgeClientAidlInterface";
    static final int TRANSACTION_readId = 1;
    static final int TRANSACTION_readAppScopedId = 2;
    static final int TRANSACTION_registerCallback = 3;
    static final int TRANSACTION_call = 4;
    static final int CLIENT_TRANSACTION_onEventReceived = 1;

    public static final String PROP_DEVICE_ID = "enterprisehelper.device_id";
    public static final String PROP_TENANT_ID = "enterprisehelper.tenant_id";

    private static final List<IBinder> callbacks = new CopyOnWriteArrayList<>();

    /** The helper's binder, one per process like the real service. */
    public static final Binder binder = new Binder() {
        {
            attachInterface(null, DESCRIPTOR);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_readId || code > TRANSACTION_call) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_readId:
                    reply.writeNoException();
                    reply.writeString(deviceId());
                    return true;
                case TRANSACTION_readAppScopedId: {
                    String appId = data.readString();
                    String deviceId = data.readString();
                    reply.writeNoException();
                    reply.writeString(Integer.toHexString((appId + ":" + deviceId).hashCode()));
                    return true;
                }
                case TRANSACTION_registerCallback:
                    IBinder callback = data.readStrongBinder();
                    if (callback != null) callbacks.add(callback);
                    reply.writeNoException();
                    return true;
                default: {
                    String method = data.readString();
                    String params = data.readString();
                    reply.writeNoException();
                    reply.writeString(call(method, params));
                    return true;
                }
            }
        }
    };

    static String deviceId() {
        return System.getProperty(PROP_DEVICE_ID, "");
    }

    static String call(String method, String params) {
        if (!"get".equals(method)) return null;
        String key;
        try {
            key = new JSONObject(params == null ? "{}" : params).optString("key");
        } catch (Exception e) {
            return null;
        }
        switch (key) {
            case "tenant_id":
                return System.getProperty(PROP_TENANT_ID);
            case "device_id":
                return deviceId();
            default:
                return null;
        }
    }

    /** The helper was signed in to another tenant: the setting changes and the app is told. */
    public static void setTenantId(String tenantId) {
        System.setProperty(PROP_TENANT_ID, tenantId);
        for (IBinder callback : callbacks) {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken(CLIENT_DESCRIPTOR);
                data.writeString("TenantChanged");
                data.writeString(java.util.UUID.randomUUID().toString());
                data.writeString(new JSONObject().put("tenant_id", tenantId).toString());
                data.writeLong(System.currentTimeMillis());
                callback.transact(CLIENT_TRANSACTION_onEventReceived, data, null, IBinder.FLAG_ONEWAY);
            } catch (Exception e) {
                callbacks.remove(callback);
            } finally {
                data.recycle();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
