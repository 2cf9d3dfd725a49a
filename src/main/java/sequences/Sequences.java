package sequences;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class Sequences {

    // Joins the items as SequencesKt.joinToString does, its arguments in order: separator, prefix,
    // postfix, limit, truncated and transform. Each set bit of mask, from bit 0 to bit 5, makes
    // that argument take its default: ", ", "", "", -1 (no limit), "...", null.
    public static  String joinToString(Sequence source, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object extra) {
        // A set bit overrides whatever value was passed for that argument.
        if ((mask & 1) != 0) {
            separator = ", ";
        }
        if ((mask & 2) != 0) {
            prefix = "";
        }
        if ((mask & 4) != 0) {
            postfix = "";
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
        // A limit of -1 joins every item; a limit n joins n items and then truncated. Example:
        // mask 63 on a, b, c gives "a, b, c".
        return SequencesKt.joinToString(source, separator, prefix, postfix, limit, truncated, transform);
    }

    // Maps lazily: transform runs on each item only as the result is iterated
    public static <T, R> Sequence<R> map(Sequence<? extends T> source, Function1<? super T, ? extends R> transform) {
        return SequencesKt.map(source, transform);
    }

}
