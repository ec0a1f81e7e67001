/*
 * Checks the CRUD validators on small matrices. The basic validator must give an empty message for
 * the shop fixture and one warning line per fault for a hand-built faulty matrix. The consistency
 * test compares the function names in a project's matrix with the edge names of its graphs. It
 * reports a mismatch on each side, then passes once the matrix is edited to name the same
 * functions.
 */
package lanmevia.utils.validators;

import static lanmevia.CrudFixture.set;
import static org.junit.jupiter.api.Assertions.assertEquals;

import lanmevia.CrudFixture;
import lanmevia.gui.projekttreenodes.CrudTreeNode;
import lanmevia.messages.ConsystencyMessage;
import lanmevia.model.Crud;
import lanmevia.model.CrudEntity;
import lanmevia.model.impl.CrudModel;
import lanmevia.utils.validators.validationrules.CrudBasicValidator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;

import main.structures.impl.OrientedGraphTableTreeNode;
import main.structures.impl.ProjectTreeNode;
import main.utils.CSVUtility;

import model.OrientedGraphGraphModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CrudValidationTest {

    @Test
    void validMatrixHasNoWarnings() {
        // An empty message means the validator found nothing to warn about.
        assertEquals("", new CrudBasicValidator().validate(CrudFixture.shop()).getMessage());
    }

    @Test
    void eachFaultIsReported() {
        // There are four entities, A to D, and three new functions. The set calls and expected
        // warnings refer to those functions as F1, F2 and F3.
        Crud crud = new CrudModel();
        CrudEntity a = CrudFixture.entity(crud, "A");
        CrudEntity b = CrudFixture.entity(crud, "B");
        CrudEntity c = CrudFixture.entity(crud, "C");
        CrudFixture.entity(crud, "D");
        crud.addFunction();
        crud.addFunction();
        crud.addFunction();
        set(crud, "F1", a, "C", "", "");
        set(crud, "F1", c, "D", "", "");
        set(crud, "F2", a, "C", "", "");
        set(crud, "F2", c, "D", "", "");
        set(crud, "F3", c, "CR", "", "");
        // Traced: F1 and F2 both create A and delete C, F3 only creates and reads C, and B and D
        // carry no marks. So A has two creators, C has two deleters, C is the only entity read, B
        // matches D, and F1 matches F2. The lines are compared as a set because their order is not
        // asserted.
        String message = new CrudBasicValidator().validate(crud).getMessage();
        assertEquals(new HashSet<>(Arrays.asList(
                "[Warning] A is created by more than one function.",
                "[Warning] B is created by no function.",
                "[Warning] D is created by no function.",
                "[Warning] A is deleted by no function.",
                "[Warning] B is deleted by no function.",
                "[Warning] C is deleted by more than one function.",
                "[Warning] D is deleted by no function.",
                "[Warning] A is read by no function.",
                "[Warning] B is read by no function.",
                "[Warning] D is read by no function.",
                "[Warning] Entities with the same CRUD marks: (B, D)",
                "[Warning] Functions with the same CRUD marks: (F1, F2)")),
                new HashSet<>(Arrays.asList(message.split("\n"))));
        // The set above would hide a repeated warning. Twelve lines against twelve distinct
        // entries shows that no warning appears twice.
        assertEquals(12, message.split("\n").length);
    }

    @Test
    void consistencyWithGraphFunctions(@TempDir Path dir) throws Exception {
        // A null project is answered with the fixed message before any comparison.
        assertEquals("Can't be validated.", ConsistencyTest.testConsistency(null).getMessage());
        ProjectTreeNode project = new ProjectTreeNode("P");
        // The node's fresh matrix holds functions F1 to F3, as the expected messages below show.
        CrudTreeNode ctn = new CrudTreeNode(project, "CRUD", null);
        project.addCrud(ctn);
        // An oriented graph whose edges, the functions, are F2 and G.
        Path csv = Files.writeString(dir.resolve("g.csv"), ";F2;G\nstart;a;-\na;-;start\n");
        OrientedGraphGraphModel model = new OrientedGraphGraphModel();
        // The graph is rebuilt from the CSV file, and its edge names are the graph-side functions
        // for the consistency check.
        CSVUtility.reCreateGraph(model, csv.toFile());
        project.addGraphTable(new OrientedGraphTableTreeNode(project, model, "g"));

        // Mismatches are reported in both directions, one line each, each ending in a newline. F1
        // and F3 are in the matrix but in no graph, and G is in the graph but not in the matrix.
        ConsystencyMessage message = ConsistencyTest.testConsistency(project);
        assertEquals(false, message.isValid());
        assertEquals("Crud matrix contains function \"F1\" but graphs didn't.\n"
                + "Crud matrix contains function \"F3\" but graphs didn't.\n"
                + "Graph \"g\" contains function \"G\" but crud matrix doesn't.\n", message.getMessage());

        // Renaming F1 to G and then removing index 2, still F3, leaves G and F2. That is the same
        // set as the graph's edges, so the check passes with OK.
        Crud crud = ctn.getCrudTable().getCrud();
        crud.getFunctions().get(0).setName("G");
        crud.removeFunction(crud.getFunctions().get(2));
        message = ConsistencyTest.testConsistency(project);
        assertEquals(true, message.isValid());
        assertEquals("OK", message.getMessage());
    }
}
