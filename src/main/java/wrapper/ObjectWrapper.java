/*
 * Boxes any object as a WrappedObject; unwrap returns it, but throws ClassCastException for any
 * other WrappedObject implementation.
 */
package wrapper;

public final class ObjectWrapper implements WrappedObject {
    private final Object wrapped;

    private ObjectWrapper(Object wrapped) {
        this.wrapped = wrapped;
    }

    public static WrappedObject wrap(Object object) {
        return new ObjectWrapper(object);
    }

    public static Object unwrap(WrappedObject wrapped) {
        return ((ObjectWrapper)wrapped).wrapped;
    }
}
