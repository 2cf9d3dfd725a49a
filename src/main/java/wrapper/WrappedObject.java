/*
 * Marker type with no members, for objects passed around only in wrapped form.
 */
package wrapper;

public interface WrappedObject {
}
