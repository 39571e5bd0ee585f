// Stand-in for the ad SDK (not served here): only the members the app calls.
package bridge.ad.api.proto.value.util;

import android.util.SparseArray;

import java.util.function.Function;

public class FunctionDefaults {
    // Takes the event and does nothing with it.
    public static final Function<SparseArray<Object>, Object> EMPTY = values -> null;
}
