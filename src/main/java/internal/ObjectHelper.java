/*
 * Helpers for writing hashCode and toString: hash passes its values to Arrays.hashCode, so equal
 * values in the same order give the same hash, and toStringHelper starts a builder of name=value
 * pairs.
 */
package internal;

import java.util.Arrays;

public final class ObjectHelper {
    private ObjectHelper() {
    }

    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }

    public static ToStringHelper toStringHelper(Object object) {
        return new ToStringHelper(object);
    }

    // Builds "ClassName{name=value, name=value}"
    public static final class ToStringHelper {
        private final StringBuilder text;
        /**
         * Stays true until the first add, so only later pairs get the ", " separator; on a class
         * X, add("a", 1).add("b", null) yields X{a=1, b=null}.
         */
        private boolean empty = true;

        private ToStringHelper(Object object) {
            this.text = new StringBuilder(object.getClass().getSimpleName()).append('{');
        }

        public ToStringHelper add(String name, Object value) {
            if(!this.empty) {
                this.text.append(", ");
            }
            this.text.append(name).append('=').append(value);
            this.empty = false;
            return this;
        }

        @Override
        public String toString() {
            // The closing brace goes on a copy, so toString can be called again and more pairs
            // added afterwards.
            return this.text.toString() + '}';
        }
    }
}
