package c4;

import kotlin.sequences.Sequence;

/** A sequence of items, iterated anew on each call; as a Kotlin Sequence it works with SequencesKt. */
public interface a_2<T> extends Sequence<T> {
}
