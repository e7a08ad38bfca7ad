package pool;

/**
 * An object that records whether it currently sits in a {@link FactoryPool}.
 */
public interface Poolable
{
    State getState();

    /**
     * Set by {@link FactoryPool}: true while the object is in the pool, false once acquired.
     */
    final class State
    {
        public boolean inPool;
    }
}
