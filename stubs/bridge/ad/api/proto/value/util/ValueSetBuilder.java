// Stand-in for the ad SDK (not served here): only the members the app calls.
package bridge.ad.api.proto.value.util;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.ValueSet;

// Builds a ValueSet over a SparseArray of event arguments; an absent or other-typed entry reads as
// 0, null or false.
public class ValueSetBuilder {
    public static final ValueSet EMPTY = from(new SparseArray<>()).build();

    private final SparseArray<Object> values;

    private ValueSetBuilder(SparseArray<Object> values) {
        this.values = values;
    }

    public static ValueSetBuilder from(SparseArray<Object> values) {
        return new ValueSetBuilder(values);
    }

    public ValueSet build() {
        return new ValueSet() {
            @Override
            public int intValue(int key) {
                Object value = values.get(key);
                return value instanceof Number ? ((Number) value).intValue() : 0;
            }

            @Override
            public String stringValue(int key) {
                Object value = values.get(key);
                return value instanceof String ? (String) value : null;
            }

            @Override
            public boolean booleanValue(int key) {
                Object value = values.get(key);
                return value instanceof Boolean && (Boolean) value;
            }
        };
    }
}
