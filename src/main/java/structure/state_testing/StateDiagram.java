package structure.state_testing;

/**
 * State diagram as StateDiagramController hands it out; that controller creates none yet.
 */
public class StateDiagram {
}
