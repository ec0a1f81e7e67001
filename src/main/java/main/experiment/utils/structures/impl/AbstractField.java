/*
 * Common base type for the single cells that a Line holds.
 */
package main.experiment.utils.structures.impl;

public abstract class AbstractField extends CSVElement {
}
