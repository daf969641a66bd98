package standin;

import android.os.Looper;

import com.ixdetia.educationroom.constant.Constant;

import org.junit.rules.ExternalResource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server on a free port for one test and points Constant.BaseUrl at it.
 */
public class StandInRule extends ExternalResource {
    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0: the system picks a free port.
        server = new StandInServer().start(0);
        Constant.BaseUrl = server.url();
    }

    @Override
    protected void after() {
        try {
            // Swallowed so a stop failure cannot replace the test's result.
            server.stop();
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs the main looper, its clock in step with the real one, until the condition holds:
     * network answers arrive on it.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // Ten real seconds; a condition already true returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // Matches the 10 ms idle so network threads get real time.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
