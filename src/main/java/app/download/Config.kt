/*
 * Holds the download settings that a Downloader copies out when it is built: cache policy,
 * per-priority parallelism limits, a retry timeout and a log printer. Equality, hashing and text
 * form are written by hand over all four values.
 */
package app.download

import com.dordevo.auto.util.LsLog
import mh.awesome.log.ILogPrinter

class Config internal constructor(
    logger: LsLog
) {
    val cachePolicy: CachePolicy = CachePolicy()
    val parallelismLimit: ParallelismLimit = ParallelismLimit()
    /**
     * 5 * 60 * 1000 = 300000 milliseconds, which is five minutes.
     */
    val retryTimeout: Long = 5 * 60 * 1000L
    val logger: ILogPrinter = logger

    /**
     * Combines the four fields in the same order that equals compares them, so equal configs hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = cachePolicy.hashCode()
        result = 31 * result + parallelismLimit.hashCode()
        result = 31 * result + retryTimeout.hashCode()
        result = 31 * result + logger.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Config) return false
        if (cachePolicy != other.cachePolicy) return false
        if (parallelismLimit != other.parallelismLimit) return false
        if (retryTimeout != other.retryTimeout) return false
        if (logger != other.logger) return false
        return true
    }

    override fun toString(): String {
        return "Config(cachePolicy=$cachePolicy, parallelismLimit=$parallelismLimit, retryTimeout=$retryTimeout, logger=$logger)"
    }
}
