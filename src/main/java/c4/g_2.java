package c4;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import y3.l_2;

public class g_2 {

    // Joins the items as joinToString does, its arguments in order: separator (text), prefix
    // (separator), postfix (prefix), limit, truncated and transform. Each set bit of mask, from
    // bit 0 to bit 5, makes that argument take its default: ", ", "", "", -1 (no limit), "...", null.
    public static String c(a_2 source, CharSequence text, CharSequence separator, CharSequence prefix, int limit, CharSequence truncated, l_2 transform, int mask, Object extra) {
        if ((mask & 1) != 0) {
            text = ", ";
        }
        if ((mask & 2) != 0) {
            separator = "";
        }
        if ((mask & 4) != 0) {
            prefix = "";
        }
        if ((mask & 8) != 0) {
            limit = -1;
        }
        if ((mask & 16) != 0) {
            truncated = "...";
        }
        if ((mask & 32) != 0) {
            transform = null;
        }
        return SequencesKt.joinToString(source, text, separator, prefix, limit, truncated, transform);
    }

    // Maps lazily: transform runs on each item only as the result is iterated
    public static <T, R> a_2<R> d(a_2<? extends T> source, l_2<? super T, ? extends R> transform) {
        Sequence<R> mapped = SequencesKt.map(source, transform);
        return mapped::iterator;
    }

}
