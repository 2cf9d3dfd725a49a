package y3;

import kotlin.jvm.functions.Function1;

/** A function of one argument; as a Function1 it can be handed to Kotlin code. */
public interface l_2<P, R> extends Function1<P, R> {
}
