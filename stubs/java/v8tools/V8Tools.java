/*
 * Stand-in for v8tools.V8Tools, a J2V8 helper that is not served by Maven Central.
 * Only the member the runtime calls: release(V8), which releases a V8 runtime that is not yet
 * released, without failing on handles that are still open.
 */
package v8tools;

import com.eclipsesource.v8.V8;

public final class V8Tools {
    private V8Tools() {
    }

    public static void release(V8 runtime) {
        if (runtime != null && !runtime.isReleased()) {
            runtime.release(false);
        }
    }
}
