package validators.impl;

import com.mxgraph.model.mxICell;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import locale.LocaleFactory;

import structure.GraphModelCore;

/**
 * Fails when two nodes or two edges share a name: names identify the functions of a graph. Node
 * names are compared trimmed, as NameGenerator does; the report lists each repeated name once.
 */
public class NodeEdgeNameDuplicityValidator extends GraphValidatorWithReport {
    @Override
    public boolean validate(GraphModelCore graph) {
        StringBuilder builder = new StringBuilder();
        for (String name : findDuplicates(graph.getNodes(), true)) {
            builder.append(reportLine("graph_validation_duplicate_node_name", name));
        }
        for (String name : findDuplicates(graph.getEdges(), false)) {
            builder.append(reportLine("graph_validation_duplicate_edge_name", name));
        }
        setReport(builder.toString());
        return builder.length() == 0;
    }

    private Set<String> findDuplicates(List<mxICell> cells, boolean trim) {
        Set<String> names = new HashSet<>();
        Set<String> duplicates = new LinkedHashSet<>();
        for (mxICell cell : cells) {
            String name = trim ? getName(cell).trim() : getName(cell);
            if (!names.add(name)) {
                duplicates.add(name);
            }
        }
        return duplicates;
    }

    @Override
    public String getDescription() {
        return LocaleFactory.getCaption("graph_validation_names_must_be_unique");
    }
}
