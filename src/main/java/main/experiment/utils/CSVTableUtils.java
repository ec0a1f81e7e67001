/*
 * Builds CSV tables of experiment results out of fields, lines and columns. Vertical headers and
 * data columns both go through createColumn, which puts one SmartField on each line, so a header
 * and a column only line up row by row while their lists keep the same order and length. Tables
 * are made by handing columns one at a time to CSVTable.horizontalJoin, starting from a new empty
 * table. Most layouts come as a full variant with _h/_m split metrics and an IoT variant that
 * drops those rows and adds rows such as BN and LCZ values. Empty lines come from a static
 * per-width cache that every caller shares.
 */
package main.experiment.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import main.experiment.model.FrameworkBasicModel;
import main.experiment.model.GraphMetricsData;
import main.experiment.model.GraphMetricsStatisticsData;
import main.experiment.model.TechniqueMetricsData;
import main.experiment.model.TechniqueMetricsStatisticsData;
import main.experiment.utils.structures.impl.AbstractField;
import main.experiment.utils.structures.impl.CSVTable;
import main.experiment.utils.structures.impl.EmptyField;
import main.experiment.utils.structures.impl.Line;
import main.experiment.utils.structures.impl.NumberField;
import main.experiment.utils.structures.impl.SmartField;
import main.experiment.utils.structures.impl.StringField;
import main.structures.impl.AbstractGraphTableTreeNode;

import structure.GraphModelCore;

public class CSVTableUtils {

    /**
     * Cache of all-empty lines keyed by width. getEmptyLine creates it lazily and it is kept for
     * the life of the class, so every request for the same width returns the same Line instance.
     */
    private static Map<Integer, Line> emptyPartitionsMap;

    /**
     * Returns one line per graph, in list order, holding a running index and the name of the
     * graph's tree node from the model. For example, three graphs A, B, C give the rows (0, A),
     * (1, B), (2, C). The model must return a node for every graph, because the node is
     * dereferenced without a check.
     */
    public static CSVTable createGraphsLegend(List<GraphModelCore> graphModelCores, FrameworkBasicModel model) {

        CSVTable table = new CSVTable();

        Iterator<GraphModelCore> graphModelCoreIterator = graphModelCores.iterator();

        int i = 0;

        while (graphModelCoreIterator.hasNext()) {

            GraphModelCore graphModelCore = graphModelCoreIterator.next();

            AbstractGraphTableTreeNode graphTableTreeNode = model.getGraphTableTreeNode(graphModelCore);

            Line line = new Line();

            // The post-increment uses the current index and then advances it, so numbering starts
            // at 0.
            AbstractField field = new NumberField(i++);

            line.append(field);

            field = new StringField(graphTableTreeNode.getName());

            line.append(field);

            table.addLine(line);

        }

        return table;

    }

    /**
     * Row labels for createGraphMetricsColumnIoT. Its five labels are in the same order as the
     * five lines that column writes.
     */
    public static CSVTable createGraphMetricsVerticalHeaderIoT() {

        List fields = new ArrayList<>(15);

        fields.add("multi");
        fields.add("|nodes|");
        fields.add("|edges|");
        fields.add("|cycles|");
        fields.add("|LCZ_err_pairs|");

        return createColumn(fields);

    }


    /**
     * Row labels for createGraphMetricsColumn and createGraphMetricsStatisticsColumn: fourteen
     * labels in the same order as their fourteen lines. A new metric must go in at the same
     * position in the header and in both columns.
     */
    public static CSVTable createGraphMetricsVerticalHeader() {

        List fields = new ArrayList<>(15);

        fields.add("multi");
        fields.add("|nodes|");
        fields.add("|edges|");
        fields.add("edges_h(T)");
        fields.add("edges_m(T)");
        fields.add("|cycles|");
        fields.add("|TR_h|");
        fields.add("|TR_m|");
        fields.add("uedges(TR_h)");
        fields.add("uedges(TR_m)");
        fields.add("multi_TR_h");
        fields.add("multi_TR_m");
        fields.add("|atomicTR_h|");
        fields.add("|atomicTR_m|");


        return createColumn(fields);
    }

    /**
     * Builds one column per data item with createTechniqueMetricsColumn and passes each to
     * horizontalJoin in list order. An empty list returns the table just as it was created.
     */
    public static CSVTable createTechniqueMetricsTable(List<TechniqueMetricsData> techniqueMetricsDataList) {

        CSVTable table = new CSVTable();

        techniqueMetricsDataList.forEach((data) -> table.horizontalJoin(createTechniqueMetricsColumn(data)));

        return table;

    }

    /**
     * IoT counterpart of createTechniqueMetricsTable, using createTechniqueMetricsColumnIoT for
     * each item.
     */
    public static CSVTable createTechniqueMetricsTableIoT(List<TechniqueMetricsData> techniqueMetricsDataList) {

        CSVTable table = new CSVTable();

        techniqueMetricsDataList.forEach((data) -> table.horizontalJoin(createTechniqueMetricsColumnIoT(data)));

        return table;

    }


    /**
     * Creates vertical header for technique metrics.
     */
    public static CSVTable createTechniqeMetricsVerticalHeaderIoT() {

        // Twelve labels, matching row by row the twelve values of createTechniqueMetricsColumnIoT
        // and createTechniqueMetricsStaticticsColumnIoT.
        List fields = new ArrayList<>(16);

        fields.add("success");

        fields.add("|T|");


        fields.add("edges(T)");
        fields.add("uedges(T)");

        fields.add("nodes(T)");
        fields.add("unodes(T)");

        fields.add("er(T)");
        fields.add("BNs(T)");
        fields.add("uBNs(T)");

        fields.add("BNr(T)");

        fields.add("ErrP(T)");

        fields.add("time[s]");

        return createColumn(fields);
    }

    /**
     * Creates vertical header for technique metrics.
     */
    public static CSVTable createTechniqeMetricsVerticalHeader() {

        // Sixteen labels, matching row by row createTechniqueMetricsColumn and
        // createTechniqueMetricsStaticticsColumn.
        List fields = new ArrayList<>(16);

        fields.add("success");

        fields.add("|T|");


        fields.add("edges(T)");
        fields.add("edges_h(T)");
        fields.add("edges_m(T)");
        fields.add("uedges(T)");
        fields.add("uedges_h(T)");
        fields.add("uedges_m(T)");

        fields.add("nodes(T)");
        fields.add("unodes(T)");

        fields.add("er(T)");
        fields.add("e_h(T)");
        fields.add("e_m(T)");
        fields.add("ue_h(T)");
        fields.add("ue_m(T)");

        fields.add("time[s]");

        return createColumn(fields);
    }

    /**
     * Creates one technique metrics column.
     */
    public static CSVTable createTechniqueMetricsColumnIoT(TechniqueMetricsData techniqueMetricsData) {

        // Values go in header order. createColumn turns each one into a SmartField, so booleans,
        // counts and ratios all end up one per line.
        List fields = new LinkedList();

        fields.add(techniqueMetricsData.isSuccess());
        fields.add(techniqueMetricsData.getT());
        fields.add(techniqueMetricsData.getSumEdges());
        fields.add(techniqueMetricsData.getSumUEdges());
        fields.add(techniqueMetricsData.getSumNodes());
        fields.add(techniqueMetricsData.getSumUNodes());

        fields.add(techniqueMetricsData.getuEdgesRatio());

        fields.add(techniqueMetricsData.getBnodes());

        fields.add(techniqueMetricsData.getuBNs());

        fields.add(techniqueMetricsData.getBNratio());

        fields.add(techniqueMetricsData.getLczErrorPairNodesInT());

        // Dividing by the double 1e9 always yields a double, so the fraction is kept. A stored
        // 2,500,000,000 becomes 2.5 under the time[s] label.
        fields.add(techniqueMetricsData.getTime() / 1e9);

        return createColumn(fields);

    }

    /**
     * Creates one technique metrics column.
     */
    public static CSVTable createTechniqueMetricsColumn(TechniqueMetricsData techniqueMetricsData) {

        // Same layout as the IoT column, but the _h/_m split sums and ratios take the place of the
        // BN and LCZ rows. The order must follow createTechniqeMetricsVerticalHeader.
        List fields = new LinkedList();

        fields.add(techniqueMetricsData.isSuccess());
        fields.add(techniqueMetricsData.getT());
        fields.add(techniqueMetricsData.getSumEdges());
        fields.add(techniqueMetricsData.getSumEdges_h());
        fields.add(techniqueMetricsData.getSumEdges_m());
        fields.add(techniqueMetricsData.getSumUEdges());
        fields.add(techniqueMetricsData.getSumUEdges_h());
        fields.add(techniqueMetricsData.getSumUEdges_m());

        fields.add(techniqueMetricsData.getSumNodes());
        fields.add(techniqueMetricsData.getSumUNodes());

        fields.add(techniqueMetricsData.getuEdgesRatio());
        fields.add(techniqueMetricsData.getEdgesRatio_h());
        fields.add(techniqueMetricsData.getEdgesRatio_m());
        fields.add(techniqueMetricsData.getuEdgesRatio_h());
        fields.add(techniqueMetricsData.getuEdgesRatio_m());

        fields.add(techniqueMetricsData.getTime() / 1e9);

        return createColumn(fields);


    }

    /**
     * Statistics counterpart of createTechniqueMetricsColumnIoT. The four "N/A" strings fill the
     * BNs, uBNs, BNr and ErrP rows, so the time value still lands on the twelfth line, time[s].
     */
    public static CSVTable createTechniqueMetricsStaticticsColumnIoT(TechniqueMetricsStatisticsData techniqueMetricsData) {
        List fields = new LinkedList();

        fields.add(techniqueMetricsData.getSuccess());
        fields.add(techniqueMetricsData.getT());
        fields.add(techniqueMetricsData.getSumEdges());
        fields.add(techniqueMetricsData.getSumUEdges());
        fields.add(techniqueMetricsData.getSumNodes());
        fields.add(techniqueMetricsData.getSumUNodes());
        fields.add(techniqueMetricsData.getuEdgesRatio());
        fields.add("N/A");
        fields.add("N/A");
        fields.add("N/A");
        fields.add("N/A");
        fields.add(techniqueMetricsData.getTime() / 1e9);

        return createColumn(fields);
    }


    /**
     * Statistics counterpart of createTechniqueMetricsColumn with the same sixteen rows. The
     * success row is read through getSuccess instead of isSuccess, so it holds whatever that
     * getter returns.
     */
    public static CSVTable createTechniqueMetricsStaticticsColumn(TechniqueMetricsStatisticsData techniqueMetricsData) {
        List fields = new LinkedList();

        fields.add(techniqueMetricsData.getSuccess());
        fields.add(techniqueMetricsData.getT());
        fields.add(techniqueMetricsData.getSumEdges());
        fields.add(techniqueMetricsData.getSumEdges_h());
        fields.add(techniqueMetricsData.getSumEdges_m());
        fields.add(techniqueMetricsData.getSumUEdges());
        fields.add(techniqueMetricsData.getSumUEdges_h());
        fields.add(techniqueMetricsData.getSumUEdges_m());
        fields.add(techniqueMetricsData.getSumNodes());
        fields.add(techniqueMetricsData.getSumUNodes());
        fields.add(techniqueMetricsData.getuEdgesRatio());
        fields.add(techniqueMetricsData.getEdgesRatio_h());
        fields.add(techniqueMetricsData.getEdgesRatio_m());
        fields.add(techniqueMetricsData.getuEdgesRatio_h());
        fields.add(techniqueMetricsData.getuEdgesRatio_m());
        fields.add(techniqueMetricsData.getTime() / 1e9);

        return createColumn(fields);
    }

    /**
     * One column per graph from createGraphMetricsColumn, passed to horizontalJoin in list order.
     */
    public static CSVTable createGraphMetricsTable(List<GraphMetricsData> graphMetricsDataList) {

        CSVTable table = new CSVTable();

        graphMetricsDataList.forEach((data) -> table.horizontalJoin(createGraphMetricsColumn(data)));

        return table;

    }

    /**
     * IoT counterpart of createGraphMetricsTable, using createGraphMetricsColumnIoT for each
     * graph.
     */
    public static CSVTable createGraphMetricsTableIoT(List<GraphMetricsData> graphMetricsDataList) {

        CSVTable table = new CSVTable();

        graphMetricsDataList.forEach((data) -> table.horizontalJoin(createGraphMetricsColumnIoT(data)));

        return table;

    }

    /**
     * Builds its lines directly with createField instead of createColumn. The result has the same
     * shape, one SmartField per line, and its five lines match
     * createGraphMetricsVerticalHeaderIoT.
     */
    public static CSVTable createGraphMetricsColumnIoT(GraphMetricsData graphMetricsData) {
        CSVTable table = new CSVTable();

        table.addLine(new Line(createField(graphMetricsData.isMulti())));
        table.addLine(new Line(createField(graphMetricsData.getSumNodes())));
        table.addLine(new Line(createField(graphMetricsData.getSumEdges())));
        table.addLine(new Line(createField(graphMetricsData.getCycles())));
        table.addLine(new Line(createField(graphMetricsData.getNumberOfLczErrPairs())));

        return table;
    }

    /**
     * Fourteen one-field lines in the order of createGraphMetricsVerticalHeader.
     */
    public static CSVTable createGraphMetricsColumn(GraphMetricsData graphMetricsData) {

        CSVTable table = new CSVTable();

        table.addLine(new Line(createField(graphMetricsData.isMulti())));
        table.addLine(new Line(createField(graphMetricsData.getSumNodes())));
        table.addLine(new Line(createField(graphMetricsData.getSumEdges())));
        table.addLine(new Line(createField(graphMetricsData.getSumEdges_h())));
        table.addLine(new Line(createField(graphMetricsData.getSumEdges_m())));
        table.addLine(new Line(createField(graphMetricsData.getCycles())));
        table.addLine(new Line(createField(graphMetricsData.getTRh())));
        table.addLine(new Line(createField(graphMetricsData.getTRm())));
        table.addLine(new Line(createField(graphMetricsData.getuEdges_TRh())));
        table.addLine(new Line(createField(graphMetricsData.getuEdges_TRm())));
        table.addLine(new Line(createField(graphMetricsData.isMulti_h())));
        table.addLine(new Line(createField(graphMetricsData.isMulti_m())));
        table.addLine(new Line(createField(graphMetricsData.getSimpleTRh())));
        table.addLine(new Line(createField(graphMetricsData.getSimpleTRm())));

        return table;

    }


    /**
     * Four lines, multi, nodes, edges and cycles, in the order of the first four labels of
     * createGraphMetricsVerticalHeaderIoT.
     */
    public static CSVTable createGraphMetricsStatisticsColumnIoT(GraphMetricsStatisticsData graphMetricsData) {

        CSVTable table = new CSVTable();
        table.addLine(new Line(createField(graphMetricsData.getMulti())));
        table.addLine(new Line(createField(graphMetricsData.getNodes())));
        table.addLine(new Line(createField(graphMetricsData.getEdges())));
        table.addLine(new Line(createField(graphMetricsData.getCycles())));

        return table;

    }

    /**
     * Fourteen lines in the order of createGraphMetricsVerticalHeader. The beta values sit on the
     * rows the header names uedges(TR_h) and uedges(TR_m).
     */
    public static CSVTable createGraphMetricsStatisticsColumn(GraphMetricsStatisticsData graphMetricsData) {

        CSVTable table = new CSVTable();
        table.addLine(new Line(createField(graphMetricsData.getMulti())));
        table.addLine(new Line(createField(graphMetricsData.getNodes())));
        table.addLine(new Line(createField(graphMetricsData.getEdges())));
        table.addLine(new Line(createField(graphMetricsData.getEdges_high())));
        table.addLine(new Line(createField(graphMetricsData.getEdges_medium())));
        table.addLine(new Line(createField(graphMetricsData.getCycles())));
        table.addLine(new Line(createField(graphMetricsData.getTRh())));
        table.addLine(new Line(createField(graphMetricsData.getTRm())));
        table.addLine(new Line(createField(graphMetricsData.getBeta_TRh())));
        table.addLine(new Line(createField(graphMetricsData.getBeta_TRm())));
        table.addLine(new Line(createField(graphMetricsData.getMulti_h())));
        table.addLine(new Line(createField(graphMetricsData.getMulti_m())));
        table.addLine(new Line(createField(graphMetricsData.getSimpleTRh())));
        table.addLine(new Line(createField(graphMetricsData.getSimpleTRm())));

        return table;

    }


    /**
     * Twelve labels for createOptimalTechniquesColumnIoT, whose twelve lists are added in this
     * same order. The first row is for the technique names.
     */
    public static CSVTable createOptimalTechniquesVerticalHeaderIoT() {

        List fields = new LinkedList();

        fields.add("techniques");
        fields.add("|T|");
        fields.add("edges(T)");
        fields.add("uedges(T)");
        fields.add("nodes(T)");
        fields.add("unodes(T)");
        fields.add("er(T)");
        fields.add("bnodes(T)");
        fields.add("ubns(T)");
        fields.add("bnr(T)");
        fields.add("lcz_e_p(T)");
        fields.add("time[s]");

        return createColumn(fields);

    }


    /**
     * Sixteen labels for createOptimalTechniquesColumn, whose sixteen lists are added in this same
     * order.
     */
    public static CSVTable createOptimalTechniquesVerticalHeader() {

        List fields = new LinkedList();

        fields.add("techniques");
        fields.add("|T|");
        fields.add("edges(T)");
        fields.add("edges_h(T)");
        fields.add("edges_m(T)");
        fields.add("uedges(T)");
        fields.add("uedges_h(T)");
        fields.add("uedges_m(T)");

        fields.add("nodes(T)");
        fields.add("unodes(T)");

        fields.add("er(T)");
        fields.add("e_h(T)");
        fields.add("e_m(T)");
        fields.add("ue_h(T)");
        fields.add("ue_m(T)");

        fields.add("time[s]");


        return createColumn(fields);

    }


    /**
     * Transposes the data. Each list below gathers one metric across all the given techniques, so
     * the column always has twelve lines, whatever the input size.
     */
    public static CSVTable createOptimalTechniquesColumnIoT(List<TechniqueMetricsData> techniqueMetricsDataList) {
        List tech = new LinkedList();
        List T = new LinkedList();
        List alfa = new LinkedList();
        List beta = new LinkedList();
        List delta = new LinkedList();
        List epsilon = new LinkedList();
        List ac = new LinkedList();
        List bnodes = new LinkedList();
        List ubns = new LinkedList();
        List bnr = new LinkedList();
        List lczeps = new LinkedList();
        List time = new LinkedList();

        // The order in which lists are added here fixes the row order and must follow
        // createOptimalTechniquesVerticalHeaderIoT. createColumn wraps each inner list, not each
        // value, in a SmartField, so one line carries a whole list. With two techniques, for
        // example, the |T| line holds a two-entry list.
        List<List> lists = new LinkedList<>();

        lists.add(tech);
        lists.add(T);
        lists.add(alfa);
        lists.add(beta);
        lists.add(delta);
        lists.add(epsilon);
        lists.add(ac);
        lists.add(bnodes);
        lists.add(ubns);
        lists.add(bnr);
        lists.add(lczeps);
        lists.add(time);

        // The lambda only appends to the lists captured above, one entry per technique into each
        // of the twelve, so entries stay aligned by index across rows. An empty input leaves every
        // line holding an empty list.
        techniqueMetricsDataList.forEach((techniqueMetricsData) -> {

            tech.add(techniqueMetricsData.getTechnique());
            T.add(techniqueMetricsData.getT());
            alfa.add(techniqueMetricsData.getSumEdges());
            beta.add(techniqueMetricsData.getSumUEdges());
            delta.add(techniqueMetricsData.getSumNodes());
            epsilon.add(techniqueMetricsData.getSumUNodes());
            ac.add(techniqueMetricsData.getuEdgesRatio());
            bnodes.add(techniqueMetricsData.getBnodes());
            ubns.add(techniqueMetricsData.getuBNs());
            bnr.add(techniqueMetricsData.getBNratio());
            lczeps.add(techniqueMetricsData.getLczErrorPairNodesInT());
            time.add(techniqueMetricsData.getTime() / 1e9);

        });

        return createColumn(lists);
    }


    /**
     * Full counterpart of createOptimalTechniquesColumnIoT: sixteen per-metric lists in the order
     * of createOptimalTechniquesVerticalHeader, each collecting one value per technique.
     */
    public static CSVTable createOptimalTechniquesColumn(List<TechniqueMetricsData> techniqueMetricsDataList) {
        List tech = new LinkedList();
        List T = new LinkedList();
        List alfa = new LinkedList();
        List alfa_h = new LinkedList();
        List alfa_m = new LinkedList();
        List beta = new LinkedList();
        List beta_h = new LinkedList();
        List beta_m = new LinkedList();
        List delta = new LinkedList();
        List epsilon = new LinkedList();
        List ac = new LinkedList();
        List l_h = new LinkedList();
        List l_m = new LinkedList();
        List L_h = new LinkedList();
        List L_m = new LinkedList();
        List time = new LinkedList();

        List<List> lists = new LinkedList<>();

        lists.add(tech);
        lists.add(T);
        lists.add(alfa);
        lists.add(alfa_h);
        lists.add(alfa_m);
        lists.add(beta);
        lists.add(beta_h);
        lists.add(beta_m);
        lists.add(delta);
        lists.add(epsilon);
        lists.add(ac);
        lists.add(l_h);
        lists.add(l_m);
        lists.add(L_h);
        lists.add(L_m);
        lists.add(time);

        techniqueMetricsDataList.forEach((techniqueMetricsData) -> {

            tech.add(techniqueMetricsData.getTechnique());
            T.add(techniqueMetricsData.getT());

            alfa.add(techniqueMetricsData.getSumEdges());
            alfa_h.add(techniqueMetricsData.getSumEdges_h());
            alfa_m.add(techniqueMetricsData.getSumEdges_m());

            beta.add(techniqueMetricsData.getSumUEdges());
            beta_h.add(techniqueMetricsData.getSumUEdges_h());
            beta_m.add(techniqueMetricsData.getSumUEdges_m());

            delta.add(techniqueMetricsData.getSumNodes());
            epsilon.add(techniqueMetricsData.getSumUNodes());

            ac.add(techniqueMetricsData.getuEdgesRatio());
            l_h.add(techniqueMetricsData.getEdgesRatio_h());
            l_m.add(techniqueMetricsData.getEdgesRatio_m());
            L_h.add(techniqueMetricsData.getuEdgesRatio_h());
            L_m.add(techniqueMetricsData.getuEdgesRatio_m());
            time.add(techniqueMetricsData.getTime() / 1e9);

        });

        return createColumn(lists);
    }


    /**
     * Each inner list becomes one column from createOptimalTechniquesColumn, so the table gets one
     * column per group of techniques, each sixteen lines tall.
     */
    public static CSVTable createOptimalTechniquesTable(List<List<TechniqueMetricsData>> techniquesLists) {

        CSVTable table = new CSVTable();


        techniquesLists.forEach((data) -> table.horizontalJoin(createOptimalTechniquesColumn(data)));

        return table;
    }


    /**
     * IoT counterpart of createOptimalTechniquesTable, where each column is twelve lines tall.
     */
    public static CSVTable createOptimalTechniquesTableIoT(List<List<TechniqueMetricsData>> techniquesLists) {

        CSVTable table = new CSVTable();

        techniquesLists.forEach((data) -> table.horizontalJoin(createOptimalTechniquesColumnIoT(data)));

        return table;
    }


    /**
     * Creates one line with numbers 0 .. maxExl - 1.
     */
    public static CSVTable createNumOrder(int maxExl) {

        List<Integer> ints = new LinkedList<>();

        // Zero or negative sizes are rejected instead of producing an empty line.
        if (maxExl <= 0) {

            throw new IllegalArgumentException("Use int > 0.");
        }

        // For maxExl 3, the list holds 0, 1 and 2 and becomes a single three-field line.
        for (int i = 0; i < maxExl; i++) {

            ints.add(i);
        }

        CSVTable table = new CSVTable();

        table.addLine(createLine(ints));

        return table;

    }

    /**
     * Create field.
     */
    public static AbstractField createField(Object o) {
        // Every field made here is a SmartField wrapping the object as given.
        return new SmartField(o);
    }


    public static Line createEmptyLine(Integer width) {
        // Returns the cached line, not a fresh one, so the caller shares it with every other user
        // of the same width.
        return getEmptyLine(width);
    }

    /**
     * Create empty table.
     */
    public static CSVTable createEmptyTable(Integer width, Integer height) {

        CSVTable table = new CSVTable();
        // A single cached line is added height times, so all rows are the same instance. A height
        // of 0 or less gives a table with no lines. A null width or height fails on unboxing with
        // a NullPointerException.
        Line line = getEmptyLine(width);

        for (int i = 0; i < height; i++) {

            table.addLine(line);
        }

        return table;
    }

    /**
     * Create line from fields.
     */
    public static Line createLineFromFields(List<AbstractField> fields) {

        Line line = new Line();

        // Fields are appended in list order, so the list's order becomes the line's left-to-right
        // order.
        fields.stream().forEach((field) -> {
            line.append(field);
        });

        return line;
    }

    /**
     * Creates column from fields.
     */
    public static CSVTable createColumnFromFields(List<AbstractField> fields) {

        CSVTable table = new CSVTable();

        fields.stream().forEach((field) -> {
            // Each field gets its own one-field Line, so a list of n fields becomes a column of n
            // lines.
            table.addLine(new Line(field));
        });

        return table;
    }

    /**
     * Create line from objects, for each object new field.
     */
    public static Line createLine(List list) {

        List<AbstractField> fields = new LinkedList<>();

        // Each element, whatever its type, is wrapped in a SmartField, so a list of n objects
        // gives a line of n fields.
        list.forEach((o) -> {
            fields.add(new SmartField(o));
        });

        return createLineFromFields(fields);
    }

    /**
     * Create column from objects, for each object new field, each line one field.
     */
    public static CSVTable createColumn(List list) {

        List<AbstractField> fields = new LinkedList<>();

        // Headers and data columns both pass through here. Element order becomes line order, which
        // is what keeps labels and values aligned.
        list.forEach((o) -> {
            fields.add(new SmartField(o));
        });

        return createColumnFromFields(fields);
    }

    /**
     * Returns a table of one line holding only the given field.
     */
    public static CSVTable createOneFieldTable(AbstractField field) {

        CSVTable table = new CSVTable();

        Line line = new Line();
        line.append(field);

        table.addLine(line);

        return table;
    }

    /**
     * Returns the cached empty line of the given width, creating it on first use.
     */
    private static Line getEmptyLine(Integer width) {

        // The map is created on the first call instead of when the class loads.
        if (emptyPartitionsMap == null) {

            emptyPartitionsMap = new HashMap<>();

        }

        Line emptyLine = emptyPartitionsMap.get(width);

        // On a miss the line is built and stored, so later calls with the same width get this same
        // instance. For example, width 4 is built once and then reused by every
        // createEmptyTable(4, h).
        if (emptyLine == null) {

            emptyLine = createEmptyLinePriv(width);
            emptyPartitionsMap.put(width, emptyLine);

        }

        return emptyLine;

    }

    /**
     * Appends the value of EmptyField.getInstance() width times. A width of 0 or less gives a Line
     * with no fields, and that line is then cached like any other.
     */
    private static Line createEmptyLinePriv(Integer width) {

        Line line = new Line();

        for (int i = 0; i < width; i++) {
            line.append(EmptyField.getInstance());
        }

        return line;

    }

}
