package c4;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import y3.l_2;

public class SequencesTest {

    private final a_2<Integer> numbers = () -> Arrays.asList(1, 2, 3).iterator();
    private final l_2<Object, String> named = x -> "n" + x;

    @Test
    public void joinsWithGivenArgumentsOrTheirDefaults() {
        assertEquals("<n1-n2-~>", b_2.c(numbers, "-", "<", ">", 2, "~", named, 0, null));
        assertEquals("<n1, n2, ...", b_2.c(numbers, "-", "<", ">", 2, "~", named, 1 | 4 | 16, null));
        assertEquals("1-2-3>", b_2.c(numbers, "-", "<", ">", 2, "~", named, 2 | 8 | 32, null));
    }

    @Test
    public void mapsLazily() {
        AtomicInteger calls = new AtomicInteger();
        a_2<String> mapped = b_2.d(numbers, x -> {
            calls.incrementAndGet();
            return "n" + x;
        });
        assertEquals(0, calls.get());
        Iterator<String> items = mapped.iterator();
        assertEquals("n1", items.next());
        assertEquals(1, calls.get());
        assertEquals("n1, n2, n3", b_2.c(mapped, null, null, null, 0, null, null, 63, null));
    }
}
