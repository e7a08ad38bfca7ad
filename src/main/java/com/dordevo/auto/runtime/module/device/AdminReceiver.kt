/*
 * An empty DeviceAdminReceiver subclass that keeps every inherited callback's default behavior.
 */
package com.dordevo.auto.runtime.module.device

import android.app.admin.DeviceAdminReceiver

class AdminReceiver : DeviceAdminReceiver()
