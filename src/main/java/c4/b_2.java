package c4;

import y3.l_2;

public final class b_2 extends g_2 {

    public static  String c(a_2 source, CharSequence text, CharSequence separator, CharSequence prefix, int limit, CharSequence truncated, l_2 transform, int mask, Object extra) {
        // Passes every argument through unchanged to g_2.c, so this class adds no behaviour of its
        // own.
        return g_2.c(source, text, separator, prefix, limit, truncated, transform, mask, extra);
    }

    public static <T, R> a_2<R> d(a_2<? extends T> source, l_2<? super T, ? extends R> transform) {
        // Passes source and transform straight to g_2.d and returns its result as typed there.
        return g_2.d(source, transform);
    }

}
