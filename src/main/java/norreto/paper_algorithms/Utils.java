package norreto.paper_algorithms;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collector;
import java.util.stream.Collectors;

/**
 * Stream helpers of the paper algorithms.
 */
public class Utils {

    /** @return collector into a list holding the elements in reverse encounter order */
    public static <T> Collector<T, ?, List<T>> toListReversed() {
        return Collectors.collectingAndThen(Collectors.toList(), list -> {
            Collections.reverse(list);
            return list;
        });
    }
}
