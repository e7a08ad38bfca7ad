package pool;

/**
 * Builds a new object when a {@link FactoryPool} has none to hand out.
 */
public interface Factory
{
    Object create();
}
