package keys

/** The keys of the values that the enterprise helper keeps (EntBridge.client.get). */
object EntKeys {
    const val TENANT_ID = "tenant_id"
    const val DEVICE_ID = "device_id"
}
