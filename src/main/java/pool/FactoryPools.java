/*
 * Builds FactoryPool instances that store at most max idle objects in a thread-safe
 * SynchronizedPool and share EMPTY_RESETTER as their resetter.
 */
package pool;

import androidx.core.util.Pools;

import lambdas.IndexedLambda;

public abstract class FactoryPools
{
    static final String TAG = "FactoryPools";

    public static final IndexedLambda EMPTY_RESETTER = new IndexedLambda(19);

    public static FactoryPool obtain(int max, Factory factory)
    {
        return new FactoryPool(new Pools.SynchronizedPool<>(max), factory, EMPTY_RESETTER);
    }
}
