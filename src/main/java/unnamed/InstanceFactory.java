package unnamed;

/**
 * A provider whose instances are built on each call.
 */
public interface InstanceFactory extends InstanceProvider<Object> {
}
