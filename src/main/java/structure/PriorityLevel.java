package structure;

/**
 * Priority level (PL) of the PPT algorithm: HIGH takes only high priority edges, MEDIUM also the
 * medium ones.
 */
public enum PriorityLevel {
    HIGH(Priority.HIGH), MEDIUM(Priority.MEDIUM);

    private final Priority lowestPriority;

    PriorityLevel(Priority lowestPriority) {
        this.lowestPriority = lowestPriority;
    }

    /**
     * True when the edge priority is at or above this level.
     */
    public boolean edgePriorityIsSameOrHigher(Priority priority) {
        return !priority.isLowerThan(lowestPriority);
    }
}
