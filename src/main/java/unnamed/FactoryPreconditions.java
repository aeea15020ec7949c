package unnamed;

/**
 * The factories' checks, which are those of Preconditions.
 */
public final class FactoryPreconditions extends Preconditions {
}
