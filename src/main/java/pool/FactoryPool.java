/*
 * Hands out reusable objects: acquire takes one from the wrapped pool or, if the pool has none,
 * makes one with the factory, and release resets an instance and hands it back to the pool.
 * Poolable instances have their state's inPool flag cleared on acquire and set on release.
 */
package pool;

import android.util.Log;

import androidx.core.util.Pools;

public final class FactoryPool implements Pools.Pool
{
    public final Pools.Pool pool;

    public final Factory factory;

    public final Resetter resetter;

    public FactoryPool(final Pools.SynchronizedPool pool,
                  final Factory factory,
                  final Resetter resetter)
    {
        this.pool = pool;
        this.factory = factory;
        this.resetter = resetter;
    }

    @Override
    public final Object acquire()
    {
        Object result = pool.acquire();
        if (result == null)
        {
            result = factory.create();

            if (Log.isLoggable(FactoryPools.TAG, Log.VERBOSE))
                Log.v(FactoryPools.TAG, "Created new " + result.getClass());
        }

        if (result instanceof Poolable)
        {
            //noinspection ConstantConditions
            ((Poolable) result).getState().inPool = false;
        }
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final boolean release(Object instance)
    {
        if (instance instanceof Poolable)
        {
            //noinspection ConstantConditions
            ((Poolable) instance).getState().inPool = true;
        }

        // The reset runs before the pool sees the instance, so it happens even when the pool
        // refuses the instance and release returns false.
        resetter.reset(instance);

        return pool.release(instance);
    }
}
