/*
 * Resetter that empties a pooled object by casting it to List and clearing it.
 */
package pool;

import java.util.List;

public final class ListClearer implements Resetter
{
    @Override
    public final void reset(Object object)
    {
        ((List) object).clear();
    }
}
