/*
 * Supplies a value on each get; factories call their providers' get when they build.
 */
package unnamed;

public interface InstanceProvider<T> {
    T get();
}
