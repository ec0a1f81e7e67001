package main.experiment.strategies.strategies_impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import lanmevia.CrudFixture;
import lanmevia.gui.mainview.ListTable;
import lanmevia.gui.projekttreenodes.CrudTreeNode;
import lanmevia.gui.projekttreenodes.DCTestCaseTreeNode;
import lanmevia.utils.CrudUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import main.controllers.MainGuiPresenter;
import main.structures.impl.ProjectTreeNode;
import main.utils.XMLUtility;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import subfunctions.controllers.ProjectPresenter;

/**
 * A project with a CRUD matrix and DC tests, saved and loaded by the GUI loader and by the
 * experiment runner's loader.
 */
class CrudProjectPersistenceTest {

    @Test
    void savedCrudAndDctsAreLoadedByBothLoaders(@TempDir Path dir) throws Exception {
        MainGuiPresenter presenter = new MainGuiPresenter();
        ProjectPresenter projects = presenter.getProjectPresenter();
        ProjectTreeNode project = projects.createAndInsertProject();
        CrudTreeNode ctn = project.getCrudMatrixes().get(0);
        // A new project has a 3 x 3 matrix, listed in its Functions and Entities views.
        ListTable functions = project.getFunctions().get(0).getFunctionsTable();
        assertEquals(3, functions.getRowCount());
        assertEquals("[CRUD matrix]\tF3", functions.getValueAt(2, 0));
        assertEquals("E3", project.getEntities().get(0).getEntitiesTable().getValueAt(2, 0).toString());
        ctn.setCrud(CrudFixture.shop());
        projects.createDCTestCaseNode(ctn, Map.of("User", Arrays.asList("Register - C - User")), "NR");
        // A change of the matrix makes the first test case not actual.
        ctn.getCrudTable().getCrud().getEntities().get(0).setDescription("Buyer");
        projects.createDCTestCaseNode(ctn, Map.of("Order item", Arrays.asList("Buy - C - Order item")), "0R");
        String xml = XMLUtility.getXMLFromProject(project);
        Path file = Files.writeString(dir.resolve("shop.prj"), xml);

        CleanTestCasesStrategy runner = new CleanTestCasesStrategy();
        runner.loadInput(new String[] {"clean", file.toString()});
        String crudXml = CrudUtils.generateXML(ctn.getCrudTable().getCrud(), false, true);
        for (ProjectTreeNode loaded : Arrays.asList(XMLUtility.createProjectFromXML(xml, presenter), runner.getProject())) {
            CrudTreeNode crud = loaded.getCrudMatrixes().get(0);
            assertEquals(crudXml, CrudUtils.generateXML(crud.getCrudTable().getCrud(), false, true));
            List<DCTestCaseTreeNode> tests = crud.getDCTESTCases();
            assertEquals("[TC1, NR, TC2, 0R]", tests.stream().map(DCTestCaseTreeNode::getName).collect(Collectors.toList()).toString());
            assertEquals("[false, true]", tests.stream().map(DCTestCaseTreeNode::isActual).collect(Collectors.toList()).toString());
            assertEquals(ctn.getDCTESTCases().get(1).getTestCases(), tests.get(1).getTestCases());
        }
        // A hand-made project without a crud element gets an empty matrix in both loaders.
        Path handMade = Files.writeString(dir.resolve("hand.prj"), "<project name=\"hand\"><graphs/></project>");
        runner.loadInput(new String[] {"clean", handMade.toString()});
        for (ProjectTreeNode loaded : Arrays.asList(XMLUtility.createProjectFromXML(Files.readString(handMade), presenter), runner.getProject())) {
            assertEquals("<crud description=\"\" linkage=\"\" version=\"\"><entities/><functions/><actions/></crud>",
                    CrudUtils.generateXML(loaded.getCrudMatrixes().get(0).getCrudTable().getCrud(), true, false));
        }
        // An imported matrix replaces the old one; its test cases are no longer actual.
        ctn.setCrud(CrudUtils.createCrudFromXML(crudXml));
        assertEquals(false, ctn.getDCTESTCases().get(1).isActual());
    }
}
