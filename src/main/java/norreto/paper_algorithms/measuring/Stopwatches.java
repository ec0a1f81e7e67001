/*
 * A single shared nanosecond stopwatch: start records System.nanoTime, stop stores the time
 * elapsed since the last start, and the getters return those two values without changing them.
 */
package norreto.paper_algorithms.measuring;

public class Stopwatches {
    private static Stopwatches instance;
    private long start = 0;
    private long elapsed = 0;

    private Stopwatches() {

    }

    public static Stopwatches getInstance() {
        if(instance == null) {
            instance = new Stopwatches();
        }
        return instance;
    }

    public long start() {
        start = System.nanoTime();
        return start;
    }

    public long stop() {
        elapsed = System.nanoTime() - start;
        return elapsed;
    }

    public long getActualStartTime() {
        return start;
    }

    public long getLastMeasuredTime() {
        return elapsed;
    }
}
