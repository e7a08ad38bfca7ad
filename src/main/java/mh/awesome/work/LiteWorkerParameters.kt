/*
 * Bundles one work request's settings and counters as fixed values for workers to query; equality
 * and hashing use the id alone.
 */
package mh.awesome.work

import java.util.UUID

/**
 * Read-only parameters of a work request.
 */
public class LiteWorkerParameters(
    public val id: UUID,
    public val uniqueName: String?,
    public val tags: Array<String>,
    public val className: String,
    public val constraints: Map<String, Any>,
    public val createdTime: Long,
    public val expiredTime: Long,
    public val isPersistent: Boolean,
    public val reusableWorker: Boolean,
    public val data: Data,
    public val logTag: String,
    public val workCount: Int,
    public val retryCount: Int,
    public val lastWorkTime: Long
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so subclass instances never compare equal.
        if (javaClass != other?.javaClass) return false

        other as LiteWorkerParameters

        // Snapshots of one request taken at different work or retry counts still compare equal.
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Arrays print by identity, hence contentToString for tags; logTag is omitted.
     */
    override fun toString(): String =
        "LiteWorkerParameters(id=$id, uniqueName=$uniqueName, tags=${tags.contentToString()}, " +
                "className='$className', constraints=$constraints, " +
                "createdTime=$createdTime, expiredTime=$expiredTime, isPersistent=$isPersistent, " +
                "reusableWorker=$reusableWorker, data=$data, " +
                "workCount=$workCount, retryCount=$retryCount, lastWorkTime=$lastWorkTime)"
}
