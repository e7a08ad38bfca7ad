package pool;

/**
 * Puts a pooled object back into a reusable state when it is released to its pool.
 */
public interface Resetter
{
    void reset(Object object);
}
