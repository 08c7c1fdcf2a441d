// Stands in for Icepick (icepick): the type of the helpers' custom bundler maps (none are used).
package icepick;

/**
 * Has no methods here, unlike Icepick's Bundler, which declares put and get.
 */
public interface Bundler<T> {
}
