/*
 * Two-way mapping between datatransport Priority values and ints, built once in the static
 * initializer. priorityToValue is filled by hand, and valueToPriority is derived from it. Unknown
 * lookups throw: toValue raises IllegalStateException and fromValue raises
 * IllegalArgumentException.
 */
package messaging.priority;

import android.util.SparseArray;

import com.google.android.datatransport.Priority;

import java.util.HashMap;

public final class PriorityMapping {
    public static final SparseArray<Priority> valueToPriority = new SparseArray<>();
    public static final HashMap<Priority, Integer> priorityToValue = new HashMap<>();

    static {
        priorityToValue.put(Priority.DEFAULT, 0);
        priorityToValue.put(Priority.VERY_LOW, 1);
        priorityToValue.put(Priority.HIGHEST, 2);

        for (Priority priority : priorityToValue.keySet()) {
            // HashMap iteration order is unspecified, and SparseArray.append falls back to a
            // sorted insert when a key is smaller than the last one.
            valueToPriority.append(priorityToValue.get(priority), priority);
        }
    }

    public static int toValue(Priority priority) {
        Integer value = priorityToValue.get(priority);
        if (value == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return value;
    }

    public static Priority fromValue(int priority) {
        // For example, 2 gives HIGHEST and 3 throws.
        Priority value = valueToPriority.get(priority);
        if (value == null) {
            throw new IllegalArgumentException("Unknown Priority for value " + priority);
        }
        return value;
    }
}
