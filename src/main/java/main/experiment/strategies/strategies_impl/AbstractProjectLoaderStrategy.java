/*
 * Loads a project from an XML file into a project tree and gives strategies an id, the project
 * folder and the file name. loadProject reads and parses the file. Only after a successful parse
 * does it record the folder and name that later output paths build on. Parsing turns each graph
 * element into an activity diagram or oriented graph table. Each table then gets its error pairs
 * and test cases. Last, a CRUD matrix with function and entity nodes and DC test cases is built
 * from the same XML text.
 */
package main.experiment.strategies.strategies_impl;

import com.mxgraph.model.mxICell;

import lanmevia.gui.projekttreenodes.CrudTreeNode;
import lanmevia.gui.projekttreenodes.DCTestCaseTreeNode;
import lanmevia.gui.projekttreenodes.EntitiesTreeNode;
import lanmevia.gui.projekttreenodes.FunctionsTreeNode;
import lanmevia.utils.CrudUtils;

import java.io.File;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import locale.LocaleFactory;

import main.experiment.exceptions.CantLoadProjectException;
import main.experiment.strategies.FrameworkStrategy;
import main.structures.impl.AbstractGraphTableTreeNode;
import main.structures.impl.ActivityDiagramTableTreeNode;
import main.structures.impl.OrientedGraphTableTreeNode;
import main.structures.impl.ProjectTreeNode;
import main.structures.impl.TestCaseTreeNode;
import main.utils.FileUtility;
import main.utils.XMLUtility;

import model.ActivityDiagramGraphModel;
import model.GraphType;
import model.OrientedGraphGraphModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import structure.AbstractGraphCell;
import structure.LCZErrorPair;

public abstract class AbstractProjectLoaderStrategy implements FrameworkStrategy {

    /**
     * Taken from System.nanoTime once per instance and used as the prefix for output file names.
     */
    private final long id;

    /**
     * Stays "." until a project is loaded.
     */
    private String baseFolder = ".";
    private String projectFileName;

    private ProjectTreeNode project;

    /*
     * XML project constants
     */

    private static final String NODE_CRUD = "crud";

    private static final String NODE_GRAPH = "graph";
    private static final String NODE_GRAPH_NODE = "node";
    private static final String NODE_GRAPH_EDGE = "edge";
    private static final String ATTR_GRAPH_NAME = "name";
    private static final String ATTR_GRAPH_DESCRIPTION = "description";
    private static final String ATTR_GRAPH_LINKAGE = "linkage";
    private static final String ATTR_GRAPH_VERSION = "version";
    private static final String ATTR_GRAPH_TYPE = "type";

    private static final String ATTR_PROJECT_NAME = "name";
    private static final String ATTR_PROJECT_DESCRIPTION = "description";
    private static final String ATTR_PROJECT_LINKAGE = "linkage";
    private static final String ATTR_PROJECT_VERSION = "version";

    private static final String NODE_PC_TEST_CASE = "test_case";
    private static final String NODE_COMBINATIONS_DATA_VALUE = "combinations_data_value";
    private static final String NODE_TEST_SITUATION_ROW = "test_situation_row";

    private static final String ATTR_PC_TEST_CASE_NAME = "name";
    private static final String ATTR_PC_TEST_CASE_NOTE = "note";
    private static final String ATTR_PC_TEST_CASE_CHANGED = "changed";
    private static final String ATTR_PC_TEST_CASE_COMBINATIONS_DATA_ROWS = "combinations_data_rows";

    private static final String NODE_GRAPH_LCZ_ERR_SET = "lcz_err_pair";
    private static final String ATTR_GRAPH_LCZ_ERR_ID = "id";
    private static final String ATTR_GRAPH_LCZ_ERR_IN = "in";
    private static final String ATTR_GRAPH_LCZ_ERR_OUT = "out";

    public AbstractProjectLoaderStrategy() {
        this.id = System.nanoTime();
    }

    /**
     * If reading or parsing fails, the exception is wrapped in CantLoadProjectException, and the
     * project, folder and file name keep their earlier values.
     */
    protected void loadProject(String location) throws CantLoadProjectException {
        try {
            System.out.println("loading project: " + location);
            File projectFile = new File(location);

            String xml = FileUtility.getStringFromFile(projectFile);
            this.project = createProjectFromXML(xml);

            // The folder and name are set only after parsing succeeds. getParent returns null for
            // a bare file name such as "p.xml", and the next check maps that to the current
            // folder.
            this.baseFolder = projectFile.getParent();
            this.projectFileName = projectFile.getName();
            if (this.baseFolder == null) {
                this.baseFolder = ".";
            }
        } catch (Exception e) {
            throw new CantLoadProjectException(e);
        }
    }

    protected long getId() {
        return id;
    }

    protected String getBaseFolder() {
        return baseFolder;
    }

    protected String getProjectFileName() {
        return projectFileName;
    }

    protected ProjectTreeNode getProject() {
        return project;
    }

    private static ProjectTreeNode createProjectFromXML(String xml) throws Exception {
        Document doc = XMLUtility.getXMLDocumentFromString(xml);
        Element root = doc.getDocumentElement();
        root.getElementsByTagName(NODE_CRUD);
        String projectName = root.getAttribute(ATTR_PROJECT_NAME);
        ProjectTreeNode project = new ProjectTreeNode(projectName);
        project.setDescription(root.getAttribute(ATTR_PROJECT_DESCRIPTION));
        project.setVersion(root.getAttribute(ATTR_PROJECT_VERSION));
        project.setLinkage(root.getAttribute(ATTR_PROJECT_LINKAGE));
        // Collects graph elements at any depth in the document, in document order.
        NodeList graphs = doc.getElementsByTagName(NODE_GRAPH);
        for (int i = 0; i < graphs.getLength(); i++) {
            Element g = (Element) graphs.item(i);
            // Both lists hold descendants at any depth under this graph element.
            NodeList cells = g.getElementsByTagName(NODE_GRAPH_NODE);
            NodeList edges = g.getElementsByTagName(NODE_GRAPH_EDGE);
            AbstractGraphTableTreeNode graph;
            // Only an exact match with the ACTIVITY_DIAGRAM constant name gives an activity
            // diagram. A missing or different type attribute gives an oriented graph.
            if (g.hasAttribute(ATTR_GRAPH_TYPE) && g.getAttribute(ATTR_GRAPH_TYPE).equals(GraphType.ACTIVITY_DIAGRAM.name())) {
                graph = new ActivityDiagramTableTreeNode(project, new ActivityDiagramGraphModel(), g.getAttribute(ATTR_GRAPH_NAME));
            } else {
                graph = new OrientedGraphTableTreeNode(project, new OrientedGraphGraphModel(), g.getAttribute(ATTR_GRAPH_NAME));
            }
            graph.setDescription(g.getAttribute(ATTR_GRAPH_DESCRIPTION));
            graph.setVersion(g.getAttribute(ATTR_GRAPH_VERSION));
            graph.setLinkage(g.getAttribute(ATTR_GRAPH_LINKAGE));
            // The same map is passed to the graph rebuild and later to the test situation lookup,
            // so both work from one shared set of ids.
            HashMap<String, String> idToIdMap = new LinkedHashMap<String, String>();
            XMLUtility.reCreateGraphFromNodesAndEdges(graph, cells, edges, idToIdMap);

            /*
             * Read LCZ-ERRORs
             */
            try {
                NodeList lczErrPairs = g.getElementsByTagName(NODE_GRAPH_LCZ_ERR_SET);
                // Indexes cells by name so error pairs, which refer to cells by name, can find
                // them. With duplicate names the last cell wins, and an unknown name gives a null
                // cell.
                Map<String, mxICell> helperMap = new HashMap<String, mxICell>(graph.getModel().getNodes().size());
                for (mxICell cell : graph.getModel().getNodes()) {
                    helperMap.put(((AbstractGraphCell) cell.getValue()).getName(), cell);
                }
                for (int j = 0; j < lczErrPairs.getLength(); j++) {
                    Element lczErrPairEl = (Element) lczErrPairs.item(j);
                    // A missing or non-numeric id throws here. The catch below then prints the
                    // trace and skips the remaining pairs of this graph, but the graph is still
                    // added to the project.
                    int lczEPid = Integer.parseInt(lczErrPairEl.getAttribute(ATTR_GRAPH_LCZ_ERR_ID));
                    mxICell lczEPin = helperMap.get(lczErrPairEl.getAttribute(ATTR_GRAPH_LCZ_ERR_IN));
                    mxICell lczEPout = helperMap.get(lczErrPairEl.getAttribute(ATTR_GRAPH_LCZ_ERR_OUT));
                    LCZErrorPair p = new LCZErrorPair(lczEPin, lczEPout, lczEPid);
                    graph.getModel().addErrorPair(p);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            /**
             * Project Client Test cases
             */
            project.addGraphTable(graph);

            // Test cases are read after the graph is rebuilt, because their situations are
            // resolved against its model.
            NodeList testCases = g.getElementsByTagName(NODE_PC_TEST_CASE);
            for (int j = 0; j < testCases.getLength(); j++) {
                Element testCase = (Element) testCases.item(j);
                // Unlike the error pairs, a bad row count is not caught here. It makes the whole
                // load fail as CantLoadProjectException.
                int combinationsRows = Integer.parseInt(testCase.getAttribute(ATTR_PC_TEST_CASE_COMBINATIONS_DATA_ROWS));
                NodeList combinations = testCase.getElementsByTagName(NODE_COMBINATIONS_DATA_VALUE);
                NodeList testSituations = testCase.getElementsByTagName(NODE_TEST_SITUATION_ROW);
                // Every loaded test case gets the same localized caption as its diagnostics text.
                String diagnostics = LocaleFactory.getCaption("statistics_unsupported");
                List<Deque<mxICell>> testSituationsTable = XMLUtility.getTestSituations(testSituations, graph.getModel(), idToIdMap);
                TestCaseTreeNode test = new TestCaseTreeNode(graph, testSituationsTable, XMLUtility.getArrayFromNodeList(combinations, combinationsRows),
                        testCase.getAttribute(ATTR_PC_TEST_CASE_NAME), diagnostics);
                test.setNote(testCase.getAttribute(ATTR_PC_TEST_CASE_NOTE));
                // Only the exact string "true" marks a test case as changed; a missing attribute
                // reads as "" and gives false.
                test.setChanged(testCase.getAttribute(ATTR_PC_TEST_CASE_CHANGED).equals("true"));
                graph.addTestCase(test);
            }
        }
        /*
         * Creating and adding CRUD-Matrix and DC-test cases
         */
        CrudTreeNode crud = new CrudTreeNode(project, LocaleFactory.getCaption("crud_matrix"), null);
        // Function and entity nodes are created from the CRUD object the matrix node holds at this
        // point, before the parsed CRUD data is set below.
        FunctionsTreeNode fn = new FunctionsTreeNode(project, LocaleFactory.getCaption("crud_functions"), crud.getCrudTable().getCrud());
        EntitiesTreeNode en = new EntitiesTreeNode(project, LocaleFactory.getCaption("crud_entities"), crud.getCrudTable().getCrud());
        project.addCrud(crud);
        project.addFunctions(fn);
        project.addEntities(en);
        // The CRUD data and the DC test cases are parsed from the same XML string as the graphs.
        crud.setCrud(CrudUtils.createCrudFromXML(xml));
        for (DCTestCaseTreeNode dtn : CrudUtils.createTestCaseFromXml(xml)) {
            crud.addDCTestCases(dtn);
        }
        return project;
    }
}
