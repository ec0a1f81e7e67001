/*
 * Drives the command-line runner through each of its options, using a project that the GUI loader
 * parses from an inline XML string and writes back once for the class. run writes that saved text
 * into the per-test temporary folder, resolves input names in the same folder and calls
 * experimentMain. output then finds the single digit-prefixed file the run wrote there. The
 * generation log lands in the working folder instead, so generationLog derives its name from the
 * log table's name and deletes it after reading. Tests that change the project reload the result
 * through both the runner and the GUI loader.
 */
package main.experiment.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mxgraph.model.mxICell;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import main.controllers.MainGuiPresenter;
import main.experiment.utils.TimeoutGeneraor;
import main.structures.impl.AbstractGraphTableTreeNode;
import main.structures.impl.ProjectTreeNode;
import main.utils.XMLUtility;

import norreto.SituationsGeneratorInterface;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import structure.AbstractGraphCell;
import structure.TestSituations;

/**
 * Each option of the command-line runner on a small project saved by the GUI code: start S, a
 * cycle A-1 - B (a limited connectivity zone), end E, a LOW edge parallel to the HIGH edge S - A-1
 * and one test case.
 */
class ExperimentMainClassTest {

    /**
     * Option and weight files are joined with the platform line ending. OTHER_NL is kept for the
     * tests that use the other ending.
     */
    private static final String NL = System.lineSeparator();
    /** The line ending this platform does not use. */
    private static final String OTHER_NL = NL.equals("\n") ? "\r\n" : "\n";
    /**
     * There are four nodes and six edges. e6 runs parallel to e1 at LOW priority, and e2 with e5
     * forms the cycle between Node A-1 and B. The single test case lists e1, e2 and e4 by id, and
     * the crud element is present but empty.
     */
    private static final String GRAPH = "<project name='demo'><graphs><graph name='g1' type='ORIENTED_GRAPH'>"
            + node(1, "S", "STYLE_START") + node(2, "Node A-1", "STYLE_NODE") + node(3, "B", "STYLE_NODE") + node(4, "E", "STYLE_NODE")
            + edge(5, "e1", "HIGH", 1, 2) + edge(6, "e2", "MEDIUM", 2, 3) + edge(7, "e3", "LOW", 2, 4)
            + edge(8, "e4", "HIGH", 3, 4) + edge(9, "e5", "LOW", 3, 2) + edge(10, "e6", "LOW", 1, 2)
            + "<lcz_err_pair id='1' in='Node A-1' out='B'/>"
            + "<test_case name='tc1' note='' changed='false' combinations_data_rows='0'><test_situation_row>"
            + "<value edge_id='5' name='e1'/><value edge_id='6' name='e2'/><value edge_id='8' name='e4'/></test_situation_row></test_case>"
            + "</graph></graphs><crud><entities/><functions/><actions/><dc_test_cases/></crud></project>";
    /**
     * The three statistics weights sum to exactly 1.0 in doubles (0.5 + 0.25 + 0.25). Each line
     * ends with NL, so further lines can be appended directly.
     */
    private static final String WEIGHTS = "statistics_w_tc=0.5" + NL + "statistics_w_edges=0.25" + NL + "statistics_w_uedges=0.25" + NL;

    /**
     * These are built once for the class. Every test writes the same saved text, and loadAgain
     * reuses the presenter.
     */
    private static MainGuiPresenter presenter;
    private static String savedProject;

    @TempDir
    Path dir;

    /**
     * Nodes are stacked vertically at y = 70 * id. Only the two cycle nodes, ids 2 and 3, get
     * probability 0.8, and the others get 0.
     */
    private static String node(int id, String name, String style) {
        return "<node id='" + id + "' name='" + name + "' priority='' description='' style='" + style
                + "' xpos='10' ypos='" + 70 * id + "' width='40' height='40' limitedConnectionProbability='"
                + (id == 2 || id == 3 ? 0.8 : 0) + "'/>";
    }

    /**
     * Only id 6, which is e2 from Node A-1 to B, gets probability 0.8. Every other edge gets 0.
     */
    private static String edge(int id, String name, String priority, int source, int target) {
        return "<edge id='" + id + "' name='" + name + "' priority='" + priority + "' description='' source='" + source
                + "' target='" + target + "' limitedConnectionProbability='" + (id == 6 ? 0.8 : 0) + "'/>";
    }

    @BeforeAll
    static void saveProjectWithGui() throws Exception {
        presenter = new MainGuiPresenter();
        // The round trip through the GUI's parser and writer means the runner reads the file
        // exactly as the GUI saves it.
        savedProject = XMLUtility.getXMLFromProject(XMLUtility.createProjectFromXML(GRAPH, presenter));
    }

    private Path write(String name, String text) throws Exception {
        return Files.writeString(dir.resolve(name), text);
    }

    private int run(String option, String... inputs) throws Exception {
        // The arguments are the option, the project path, then each input name resolved in the
        // temporary folder. The project file is rewritten on every call, so each run starts from
        // the unchanged saved text.
        String[] args = Stream.concat(Stream.of(option, write("demo.xml", savedProject).toString()),
                Stream.of(inputs).map(s -> dir.resolve(s).toString())).toArray(String[]::new);
        return ExperimentMainClass.experimentMain(args);
    }

    /** The one file the run wrote into the project folder whose name ends with the suffix. */
    private Path output(String suffix) throws Exception {
        try (Stream<Path> files = Files.list(dir)) {
            // The name must be digits, an underscore and then exactly the suffix. Requiring
            // exactly one match catches a run that wrote no such file or several.
            List<Path> found = files.filter(f -> f.getFileName().toString().matches("\\d+_" + suffix)).collect(Collectors.toList());
            assertEquals(1, found.size(), suffix);
            return found.get(0);
        }
    }

    /** Reads and deletes the generation log, which the runner writes into the working folder. */
    private String generationLog() throws Exception {
        // The path is relative, so it resolves against the working directory. For example,
        // 123_log.csv in the temporary folder gives 123_tc_gen.log in the working folder.
        Path log = Path.of(output("log.csv").getFileName().toString().replace("_log.csv", "_tc_gen.log"));
        String text = Files.readString(log);
        // Deleting the log keeps the working folder from piling up logs across tests.
        Files.delete(log);
        return text;
    }

    /** The converted project loads in the GUI loader and in the runner. */
    private AbstractGraphTableTreeNode loadAgain(Path converted) throws Exception {
        // Exit code 0 from -d on the converted file shows that the runner can load it. The GUI
        // loader then parses the same text.
        assertEquals(0, ExperimentMainClass.experimentMain(new String[] {"-d", converted.toString()}));
        ProjectTreeNode project = XMLUtility.createProjectFromXML(Files.readString(converted), presenter);
        return project.getGraphTables().get(0);
    }

    private static List<String> names(List<mxICell> cells) {
        // Names are sorted so that comparisons do not depend on the order of the cells.
        return cells.stream().map(c -> ((AbstractGraphCell) c.getValue()).getName()).sorted().collect(Collectors.toList());
    }

    @Test
    void helpPrintsUsageForAnUnknownOption() {
        // System.out is swapped for a buffer to capture the usage text. The finally block restores
        // it even if the call throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            // help is not a recognised option, so the runner returns 181 and prints the code and
            // its message ahead of the usage.
            assertEquals(181, ExperimentMainClass.experimentMain(new String[] {"help"}));
        } finally {
            System.setOut(out);
        }
        String usage = buffer.toString();
        assertTrue(usage.startsWith("181: Unknown option argument."), usage);
        assertTrue(usage.contains("--measure <project file>") && usage.contains("--optimality <project file>") && usage.contains("-iot"), usage);
    }

    @Test
    void optimalityMeasuresTechniquesAndRanksThemWithoutTdl() throws Exception {
        // Without tdl the always added PPT fails alone; PCT and RSC are measured and ranked.
        write("opt.txt", "stl=MEDIUM" + NL + "defaultPriority=LOW" + NL + "lowestPriority=MEDIUM" + NL + "trivial_w_tc=0.5" + NL
                + "trivial_w_edges=0.25" + NL + "trivial_w_uedges=0.25" + NL + WEIGHTS + "sequence=tab" + NL + "PCT 2 false");
        assertEquals(0, run("-o", "opt.txt"));
        String table = Files.readString(output("log.csv"));
        // The table opens with the graph index and name, then graph metrics. Four nodes and six
        // edges match GRAPH, and multi is true because e6 runs parallel to e1.
        assertTrue(table.startsWith("0;g1\n\n;0;avg\nmulti;true;1.000000\n|nodes|;4;4.000000\n|edges|;6;6.000000\n"), table);
        // PPT is printed with tdl=null, fails, and reports -1 for |T|.
        assertTrue(table.contains("\n\"PPT{defaultPriority=LOW, ptl=MEDIUM, tdl=null}\"\nsuccess;false;0.000000\n|T|;-1;"), table);
        assertTrue(table.contains("\n\"RSC{priorityLevel=MEDIUM, defaultPriority=LOW}\"\nsuccess;true;"), table);
        // Splitting on the row marker counts the rows that begin with techniques, and seventeen
        // are expected.
        assertEquals(17, table.split("\ntechniques;").length - 1);
        assertTrue(table.contains("\"Least |T| criterion better < worse\"\ntechniques;\"{") && !table.contains("Not initialized"), table);
        String project = Files.readString(output("demo.xml"));
        // The saved project gains test cases named after each technique, as well as the test
        // requirements case.
        assertTrue(project.contains("name=\"PCT{optimize=false, tdl=2, defaultPriority=LOW}\"") && project.contains("name=\"Test requirements - HIGH\""));
        String log = generationLog();
        // The log lists the graph, then each technique with OK or FAIL, with PCT first.
        assertTrue(log.startsWith("graph: g1\ntechnique: PCT{optimize=false, tdl=2, defaultPriority=LOW}\nOK\n") && log.contains("tdl=null}\nFAIL\n"), log);
    }

    @Test
    void optimalityReadsOtherLineEndingsAndWeightsThatRoundBelowOne() throws Exception {
        // 0.6 + 0.3 + 0.1 is just below 1.0 in doubles.
        write("opt.txt", String.join(OTHER_NL, "tdl=2", "stl=MEDIUM", "defaultPriority=LOW", "lowestPriority=MEDIUM", "trivial_w_tc=0.6",
                "trivial_w_edges=0.3", "trivial_w_uedges=0.1", "statistics_w_tc=0.6", "statistics_w_edges=0.3", "statistics_w_uedges=0.1",
                "sequence=tab", "ST HIGH 2", "PCT 2 false"));
        // Exit code 0 shows that lines split on OTHER_NL are read and that a weight sum just under
        // 1.0 is accepted.
        assertEquals(0, run("-o", "opt.txt"));
        String table = Files.readString(output("log.csv"));
        assertEquals(17, table.split("\ntechniques;").length - 1);
        assertFalse(table.contains("Not initialized"), table);
        // ST HIGH 2 runs with ptl=HIGH and tdl=2 and succeeds.
        assertTrue(generationLog().contains("ptl=HIGH, tdl=2}\nOK\n"));
    }

    @Test
    void iotRanksLcptByItsFormula() throws Exception {
        // WEIGHTS already ends in NL, so the technique line follows it directly.
        write("iot.txt", "defaultPriority=LOW" + NL + "defaultLevel=0.5" + NL + WEIGHTS + "LCPT 0.5 ALL_COMBINATIONS");
        assertEquals(0, run("-iot", "iot.txt"));
        String table = Files.readString(output("log.csv"));
        // The cycle and the one LCZ error pair from GRAPH are reported ahead of the technique
        // block.
        assertTrue(table.contains("\n|cycles|;1;1.000000\n|LCZ_err_pairs|;1\n\n\"LCPT{defaultPriority=LOW, COP_treshold=0.5,criterion=ALL_COMBINATIONS}\"\nsuccess;true;"), table);
        assertTrue(table.contains("\nBNr(T);") && table.contains("\nErrP(T);"), table);
        // With -iot only one row begins with techniques.
        assertEquals(1, table.split("\ntechniques;").length - 1);
        assertTrue(table.contains("techniques;\"{LCPT{"), table);
        assertTrue(generationLog().contains("\nOK\n"));
    }

    @Test
    void iotReadsOtherLineEndingsAndWeightsThatRoundBelowOne() throws Exception {
        write("iot.txt", String.join(OTHER_NL, "defaultPriority=LOW", "defaultLevel=0.5", "statistics_w_tc=0.6", "statistics_w_edges=0.3",
                "statistics_w_uedges=0.1", "LCPT 0.5 ALL_COMBINATIONS", "PCT 2 false"));
        assertEquals(0, run("-iot", "iot.txt"));
        String table = Files.readString(output("log.csv"));
        // The select function header prints the first weight, 0.6, with six decimals.
        assertTrue(table.contains("\n\"Select function: 0.600000 * ") && !table.contains("Not initialized"), table);
        assertTrue(generationLog().contains("criterion=ALL_COMBINATIONS}\nOK\n"));
    }

    @Test
    void measureWritesMetricsOfTheListedTechniques() throws Exception {
        // LOW and 0.5 come first and are followed by one technique per line.
        write("m.txt", "LOW" + NL + "0.5" + NL + "PCT 2 false");
        assertEquals(0, run("-m", "m.txt"));
        String table = Files.readString(output("log.csv"));
        assertTrue(table.contains("\n\"PCT{optimize=false, tdl=2, defaultPriority=LOW}\"\nsuccess;true;1.000000\n"), table);
        // -m measures only, so no ranking rows with techniques appear.
        assertFalse(table.contains("techniques;"), table);
        assertTrue(Files.readString(output("demo.xml")).contains("name=\"PCT{optimize=false, tdl=2, defaultPriority=LOW}\""));
        assertTrue(generationLog().contains("\nOK\n"));
    }

    @Test
    void measureReadsOtherLineEndings() throws Exception {
        write("m.txt", String.join(OTHER_NL, "LOW", "0.5", "ST HIGH 2", "PCT 2 false"));
        assertEquals(0, run("-m", "m.txt"));
        assertTrue(generationLog().contains("ptl=HIGH, tdl=2}\nOK\n"));
    }

    @Test
    void simplifyKeepsTheHighestPriorityParallelEdge() throws Exception {
        // --simplify drops e6, the LOW edge parallel to the HIGH edge e1, leaving e1 to e5.
        assertEquals(0, run("--simplify"));
        assertEquals(List.of("e1", "e2", "e3", "e4", "e5"), names(loadAgain(output("demo.xml")).getModel().getEdges()));
    }

    @Test
    void cleanRemovesAllTestCases() throws Exception {
        assertEquals(0, run("-c"));
        // The single test case is removed by -c.
        assertEquals(0, loadAgain(output("demo.xml")).getTestCases().size());
    }

    @Test
    void replaceSpacesStripsNodeNames() throws Exception {
        // -r writes renamed_demo.xml. Node A-1 becomes NodeA1, and the test case survives.
        assertEquals(0, run("-r"));
        AbstractGraphTableTreeNode graph = loadAgain(output("renamed_demo.xml"));
        assertEquals(List.of("B", "E", "NodeA1", "S"), names(graph.getModel().getNodes()));
        assertEquals(1, graph.getTestCases().size());
    }

    @Test
    void degreeWritesAverageDegreesUnderTheirHeaders() throws Exception {
        assertEquals(0, run("-d", "extra"));
        // The average degree is 2 × 6 edges / 4 nodes = 3, and in-degree and out-degree are each
        // half of that, 1.5.
        assertEquals(";;degree;degree_in;degree_out\n0;g1;3.000000;1.500000;1.500000", Files.readString(output("degrees.csv")));
    }

    @Test
    void errorsReturnTheirCodes() throws Exception {
        // -c without a project path returns 187, and a project file that does not exist returns
        // 182.
        assertEquals(187, ExperimentMainClass.experimentMain(new String[] {"-c"}));
        assertEquals(182, ExperimentMainClass.experimentMain(new String[] {"-d", dir.resolve("missing.xml").toString()}));
        write("m.txt", "LOW" + NL + "0.5" + NL + "XX 1");
        // The unknown technique XX returns 189 and writes error_log.txt with the code, the message
        // and the offending tokens.
        assertEquals(189, run("-m", "m.txt"));
        String error = Files.readString(output("error_log.txt"));
        assertTrue(error.startsWith("189: Unknown technique.\n") && error.contains("UNKNOWN TECHNIQUE [XX, 1]"), error);
        // -o also returns 189 when the technique line comes before the options.
        write("o.txt", "XX 1" + NL + "tdl=2");
        assertEquals(189, run("-o", "o.txt"));
    }

    @Test
    void failingGeneratorLeavesNoWorkerThread() throws Exception {
        // A one-element array lets the anonymous class record which thread ran the generator.
        Thread[] worker = new Thread[1];
        SituationsGeneratorInterface failing = new SituationsGeneratorInterface() {
            @Override
            public TestSituations generateTestSituations() {
                worker[0] = Thread.currentThread();
                throw new IllegalStateException("no paths");
            }

            @Override
            public void setCancelled() {
            }
        };
        // The generator's exception surfaces wrapped in ExecutionException, long before the
        // one-hour limit.
        assertThrows(ExecutionException.class, () -> new TimeoutGeneraor(failing, 1, TimeUnit.HOURS).generateTestSituations());
        // The join is bounded at five seconds. Asserting afterwards that the worker is no longer
        // alive shows the failure does not leave it running.
        worker[0].join(5000);
        assertFalse(worker[0].isAlive());
    }
}
