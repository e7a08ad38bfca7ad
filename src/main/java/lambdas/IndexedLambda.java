package lambdas;

import pool.Resetter;

/**
 * Small stateless callbacks shared across the app, told apart by index.
 * <p>
 * 19: the default pool resetter, which leaves a released object as it is.
 */
public final class IndexedLambda implements Resetter
{
    public final int index;

    public IndexedLambda(int index)
    {
        this.index = index;
    }

    @Override
    public void reset(Object object)
    {
        switch (index)
        {
            case 19:
                // Objects that need clearing bring their own Resetter (e.g. ListClearer).
                break;
            default:
                throw new IllegalStateException("No resetter at index " + index);
        }
    }
}
