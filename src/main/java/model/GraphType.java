package model;

/**
 * @brief - enum for different types of supported graphs.
 */
public enum GraphType {
  // oriented graph
  ORIENTED_GRAPH,

  // state diagram
  STATE_DIAGRAM,

  // activity diagram
  ACTIVITY_DIAGRAM;
}
