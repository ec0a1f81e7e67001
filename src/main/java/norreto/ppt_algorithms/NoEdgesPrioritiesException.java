package norreto.ppt_algorithms;

/**
 * The class represents a PPT algorithm problem when used graph model has nor higher edge priority which is level equal to selected PL,
 * nor another to default selected DP.
 */
public class NoEdgesPrioritiesException extends RuntimeException {
    /**
     * Constructor for {@link NoEdgesPrioritiesException}
     *
     * @param message represents exception message
     */
    public NoEdgesPrioritiesException(String message) {
        // Unchecked, so checkDefinedPrioritiesOfEdges throws it without declaring it, and it ends
        // generation.
        super(message);
    }
}
