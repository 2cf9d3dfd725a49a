/*
 * Checks Sequences.joinToString called the way Kotlin calls a function with default arguments, and
 * that Sequences.map calls its function only as items are read.
 */
package sequences;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public class SequencesTest {

    private final Sequence<Integer> numbers = () -> Arrays.asList(1, 2, 3).iterator();
    private final Function1<Object, String> named = x -> "n" + x;

    @Test
    public void joinsWithGivenArgumentsOrTheirDefaults() {
        // The int is a mask with one bit per parameter: 1 separator, 2 prefix, 4 postfix, 8 limit,
        // 16 truncated, 32 transform. A set bit takes that parameter's default (", ", "", "", -1,
        // "...", none). With 1|4|16 only "<", limit 2 and the transform stay, giving "<n1, n2,
        // ...".
        assertEquals("<n1-n2-~>", Sequences.joinToString(numbers, "-", "<", ">", 2, "~", named, 0, null));
        assertEquals("<n1, n2, ...", Sequences.joinToString(numbers, "-", "<", ">", 2, "~", named, 1 | 4 | 16, null));
        assertEquals("1-2-3>", Sequences.joinToString(numbers, "-", "<", ">", 2, "~", named, 2 | 8 | 32, null));
    }

    @Test
    public void mapsLazily() {
        AtomicInteger calls = new AtomicInteger();
        Sequence<String> mapped = Sequences.map(numbers, x -> {
            calls.incrementAndGet();
            return "n" + x;
        });
        assertEquals(0, calls.get());
        Iterator<String> items = mapped.iterator();
        assertEquals("n1", items.next());
        assertEquals(1, calls.get());
        assertEquals("n1, n2, n3", Sequences.joinToString(mapped, null, null, null, 0, null, null, 63, null));
    }
}
