/*
 * Checks that an interceptor in an inflation chain can either answer a request itself or pass it
 * on. Passing it on from the last interceptor ends at the request's fallback view creator.
 */
package inflation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InflationTest {

    @Test
    public void interceptorAnswersOrHandsOn() {
        Context context = RuntimeEnvironment.getApplication();
        View parent = new View(context);
        View[] made = new View[1];
        // The fallback makes a plain View only for the expected parent and records it in made, so
        // the asserts can tell whether it ran.
        FallbackViewCreator fallback = (p, name, c, attrs) -> made[0] = p == parent ? new View(c) : null;
        Interceptor custom = chain -> chain.request().getName().equals("Custom")
                ? new Response(new TextView(chain.request().getContext()), "Custom", context, null)
                : chain.proceed(chain.request());
        InflateRequest plain = new InflateRequest("View", context, null, parent, fallback);
        Response handedOn = run(custom, plain);
        assertNotNull(made[0]);
        // Responses built from the same view, name, context and attributes compare equal.
        assertEquals(new Response(made[0], "View", context, null), handedOn);
        made[0] = null;
        // copy keeps the other fields and sets the name to "Custom", which the interceptor answers
        // with its own TextView without calling the fallback.
        Response own = run(custom, plain.copy("Custom", context, null, parent, fallback));
        assertEquals(TextView.class, own.getView().getClass());
        assertNull(made[0]);
        assertSame(context, own.getContext());
    }

    private static Response run(Interceptor interceptor, InflateRequest request) {
        // The chain starts at index 0 over a one-interceptor list.
        return new InterceptorChain(Collections.singletonList(interceptor), 0, request).proceed(request);
    }
}
