/*
 * Exercises CrudUtils' conversions between the model and XML, HTML and visual CSV, for both CRUD
 * matrices and DC test cases, mostly on the shop fixture. A round trip is checked by exporting the
 * parsed result again and comparing it with the first export. Further tests feed malformed inputs
 * that must raise the import exceptions, and check how the next free function, attribute and
 * test-case names are chosen.
 */
package lanmevia.utils;

import static lanmevia.CrudFixture.function;
import static lanmevia.CrudFixture.shop;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import lanmevia.exceptions.CantImportCrudException;
import lanmevia.exceptions.CantImportDCTException;
import lanmevia.gui.projekttreenodes.DCTestCaseTreeNode;
import lanmevia.model.Crud;
import lanmevia.model.CrudEntity;
import lanmevia.model.impl.AttributeImpl;
import lanmevia.model.impl.CrudModel;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class CrudUtilsTest {

    @Test
    void xmlRoundTripKeepsTheMatrix() {
        Crud crud = shop();
        String xml = CrudUtils.generateXML(crud, false, true);
        Crud back = CrudUtils.createCrudFromXML(xml);
        // Comparing the two exports checks the round trip without comparing model objects field by
        // field.
        assertEquals(xml, CrudUtils.generateXML(back, false, true));
        // Same marks, IMNS marks and influences as shown, and the same texts.
        assertEquals(CrudUtils.generateVisualCSV(crud), CrudUtils.generateVisualCSV(back));
        assertEquals("Shop http://shop 1.0 Customer Sign in", String.join(" ", back.getDescription(), back.getLinkage(),
                back.getVersion(), back.getEntities().get(0).getDescription(), function(back, "Login").getDescription()));
        // Manipulated attributes are the entity's own objects; the types are known to the matrix.
        CrudEntity user = back.getEntities().get(0);
        // Uses assertSame, not assertEquals: Buy's R list must hold the very object at index 1 of
        // User's attributes (name), not an equal copy.
        assertSame(user.getAttributes().get(1), back.getAction(function(back, "Buy"), user).getManipulatedAttributes().get('R').get(1));
        // The type set gathers the attribute types of both entities: int, String and double.
        assertEquals(Set.of("int", "String", "double"), back.getAttributeTypes());
    }

    @Test
    void htmlExportShowsTheMatrixWithImnsInRed() {
        String html = CrudUtils.generateHTML(shop(), false, true);
        assertTrue(html.startsWith("<!DOCTYPE html"), html);
        // Seven rows: one header row plus the six functions. split returns one more piece than
        // there are "<tr>" tags, hence minus 1.
        assertEquals(7, html.split("<tr>").length - 1);
        // Row Profile: the Order item cell is influenced by User, IMNS.
        assertTrue(html.contains("<th>Profile</th><td>U </td><td>I(<font color=\"red\">User</font>)</td>"), html);
    }

    @Test
    void visualCsvRoundTripKeepsMarksAndInfluences() {
        String csv = CrudUtils.generateVisualCSV(shop());
        // The expected text shows the format. IMNS marks are wrapped in '#', an influence is
        // written as I(entity) in the influenced entity's column, and several contents of one cell
        // are separated by a space. Login's "#R#" is R set both as a flag and as IMNS.
        assertEquals(";User;Order item\nRegister;C;\nLogin;#R#;\nProfile;U;I(#User#)\nBuy;R I(Order item);C\n"
                + "Report;;B\nClose;D;#D#\n", csv);
        Crud back = CrudUtils.createCrudFromVisualCSV(csv);
        assertEquals(csv, CrudUtils.generateVisualCSV(back));
        CrudEntity user = back.getEntities().get(0);
        // The Order item column of the Profile row reads "I(#User#)", which the import turns back
        // into an IMNS influence on Profile's User action.
        assertEquals(List.of(back.getEntities().get(1)), back.getAction(function(back, "Profile"), user).getInfluentedIMNS());
    }

    @Test
    void brokenImportsAreReported() {
        assertThrows(CantImportCrudException.class, () -> CrudUtils.createCrudFromXML("<graph/>"));
        assertThrows(CantImportCrudException.class, () -> CrudUtils.createCrudFromXML("not xml"));
        assertThrows(CantImportCrudException.class, () -> CrudUtils.createCrudFromXML(
                "<crud><actions><action function=\"F\" entity=\"E\"/></actions></crud>"));
        // Each of these CSVs differs from a valid one in one way: an X mark, a row with fewer
        // cells than entities, a repeated entity name, or an influence naming an entity that is
        // not in the header.
        assertThrows(CantImportCrudException.class, () -> CrudUtils.createCrudFromVisualCSV(";A\nF;X\n"));
        assertThrows(CantImportCrudException.class, () -> CrudUtils.createCrudFromVisualCSV(";A;B\nF;C\n"));
        assertThrows(CantImportCrudException.class, () -> CrudUtils.createCrudFromVisualCSV(";A;A\n"));
        assertThrows(CantImportCrudException.class, () -> CrudUtils.createCrudFromVisualCSV(";A;B\nF;I(C);\n"));
        // These DCT CSVs break the layout of a name;flag first line followed by entity;step lines.
        assertThrows(CantImportDCTException.class, () -> CrudUtils.createDCTestCaseCSV("no flag\nUser;step\n"));
        assertThrows(CantImportDCTException.class, () -> CrudUtils.createDCTestCaseCSV("TC1;true\nno entity\n"));
        assertThrows(CantImportDCTException.class, () -> CrudUtils.createDCTestCaseXML("<crud/>"));
    }

    @Test
    void dctRoundTripsKeepNameActualAndSteps() {
        // Two entities with their steps. After each round trip the map must be equal and the name
        // and actual flag kept.
        Map<String, List<String>> cases = new LinkedHashMap<>();
        cases.put("User", List.of("Register - C - User", "Login - R - User (I)"));
        cases.put("Order item", List.of("Buy - C - Order item"));
        DCTestCaseTreeNode dtn = new DCTestCaseTreeNode("TC1, 0R coverage", cases, false);
        // The same three asserts run on the XML round trip and on the CSV round trip.
        for (DCTestCaseTreeNode back : Arrays.asList(
                CrudUtils.createDCTestCaseXML(CrudUtils.generateTestCaseXML(dtn, false, false)),
                CrudUtils.createDCTestCaseCSV(CrudUtils.generateTestCaseCSV(dtn)))) {
            assertEquals("TC1, 0R coverage", back.getName());
            assertEquals(false, back.isActual());
            assertEquals(cases, back.getTestCases());
        }
    }

    @Test
    void namesAreUnique() {
        Crud crud = new CrudModel();
        crud.addFunction();
        crud.addFunction();
        crud.addFunction();
        // Removing F2 leaves F1 and F3, so the next function name fills the gap with F2.
        crud.removeFunction(crud.getFunctions().get(1));
        assertEquals("F2", CrudUtils.getNextNameForFunction(crud));

        CrudEntity entity = crud.addEntity();
        entity.setAttributes(Arrays.asList(new AttributeImpl(crud, "id", "int"), new AttributeImpl(crud, "id", "int"),
                new AttributeImpl(crud, "id1", "int")));
        // The second "id" becomes id2, not id1, because id1 is already used later in the same
        // list.
        assertEquals("[id, id2, id1]", entity.getAttributes().toString());

        // Each call uses up a number: TC1 first, then TC2 on the same matrix.
        assertEquals("TC1", CrudUtils.getNextTestCaseName(crud));
        assertEquals("TC2", CrudUtils.getNextTestCaseName(crud));
        // Test cases already in a loaded file keep their numbers.
        Crud loaded = CrudUtils.createCrudFromXML(
                "<project><crud><dc_test_cases><dc_test_case name=\"TC7, NR coverage\"/></dc_test_cases></crud></project>");
        // The loaded matrix already holds a test case named TC7, so the next name is TC8.
        assertEquals("TC8", CrudUtils.getNextTestCaseName(loaded));
    }
}
