/*
 * Names new functions, entities and test cases of a CRUD matrix, and converts matrices to and from
 * XML, an HTML table and a ';'-separated visual CSV, as well as DC test cases to and from XML and
 * CSV. Each export builds a fresh DOM document by walking the entities, then the functions, then
 * every function and entity pair, and passes it to the one serialize helper. Each import parses
 * through XMLUtility or splits lines, creates a new CrudModel, and resolves functions, entities
 * and attributes by name; any unknown or rejected name fails with CantImportCrudException.
 * Entities are read before actions, because actions refer to entity and attribute names. The only
 * shared state is testCaseCounters: getNextTestCaseName advances it, and the XML import seeds it
 * with the highest TC number found, both under the class lock.
 */
package lanmevia.utils;

import lanmevia.exceptions.CantExportCrudException;
import lanmevia.exceptions.CantExportDCTException;
import lanmevia.exceptions.CantImportCrudException;
import lanmevia.exceptions.CantImportDCTException;
import lanmevia.gui.projekttreenodes.CrudTreeNode;
import lanmevia.gui.projekttreenodes.DCTestCaseTreeNode;
import lanmevia.model.Crud;
import lanmevia.model.CrudAction;
import lanmevia.model.CrudAttribute;
import lanmevia.model.CrudEntity;
import lanmevia.model.CrudFunction;
import lanmevia.model.impl.AttributeImpl;
import lanmevia.model.impl.CrudModel;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import locale.LocaleFactory;

import main.utils.XMLUtility;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Naming, export and import of CRUD matrices and of their data consistency tests (DCT).
 *
 * <p>CRUD XML: a {@code crud} element (description, linkage, version) holding {@code entities},
 * {@code functions} and {@code actions}; inside a project it also holds {@code dc_test_cases}.
 * Visual CSV: the matrix as shown, separated by ';'. A DCT is a {@code dc_test_case} element
 * (name, actual) with one {@code dct_entity} per entity and its {@code dct_step} texts, or a CSV
 * whose first line is "name;actual", followed by "entity;step" lines.
 */
public final class CrudUtils {

    /**
     * Turned into a String with + "" for split. ';' is no regex metacharacter, so split matches it
     * literally.
     */
    private static final char CSV_DELIMITER = ';';
    /**
     * Wraps the marked (IMNS) items of a visual CSV cell. It is no regex metacharacter, because
     * the names are stripped of it with replaceAll.
     */
    private static final char MARKED_FIELD_DELIMITER = '#';
    /**
     * The red (IMNS) parts of the html text of an ActionCell.
     */
    private static final Pattern MARKED_HTML = Pattern.compile("<font color=\"red\">(.*?)</font>");
    /**
     * Matches a name that starts with "TC" and digits; group 1 is the number, so "TC12 copy"
     * yields 12 and "Case TC3" yields nothing.
     */
    private static final Pattern TEST_CASE_NUMBER = Pattern.compile("^TC(\\d+)");

    /**
     * Element names of the CRUD and DCT XML. The writers and the readers use these same constants,
     * so changing one changes the file format in both directions.
     */
    private static final String NODE_CRUD = "crud";
    private static final String NODE_ENTITIES = "entities";
    private static final String NODE_ENTITY = "entity";
    private static final String NODE_ATTRIBUTE = "attribute";
    private static final String NODE_FUNCTIONS = "functions";
    private static final String NODE_FUNCTION = "function";
    private static final String NODE_ACTIONS = "actions";
    private static final String NODE_ACTION = "action";
    private static final String NODE_INFLUENCED = "influenced";
    private static final String NODE_INFLUENCED_IMNS = "influenced_imns";
    private static final String NODE_ATTRIBUTES = "attributes";
    private static final String NODE_TEST_CASES = "dc_test_cases";
    private static final String NODE_TEST_CASE = "dc_test_case";
    private static final String NODE_TEST_CASE_ENTITY = "dct_entity";
    private static final String NODE_TEST_CASE_STEP = "dct_step";
    /**
     * XML attribute names. An attribute absent on import reads as the empty string, following the
     * DOM rule for getAttribute.
     */
    private static final String ATTR_NAME = "name";
    private static final String ATTR_TYPE = "type";
    private static final String ATTR_DESCRIPTION = "description";
    private static final String ATTR_LINKAGE = "linkage";
    private static final String ATTR_VERSION = "version";
    private static final String ATTR_FUNCTION = "function";
    private static final String ATTR_ENTITY = "entity";
    private static final String ATTR_FLAGS = "flags";
    private static final String ATTR_IMNS = "imns";
    private static final String ATTR_MARK = "mark";
    private static final String ATTR_ACTUAL = "actual";

    /**
     * Number of the last test case named for each matrix. The matrices are keys by identity and
     * are not kept alive by this map.
     */
    private static final Map<Crud, Integer> testCaseCounters = new WeakHashMap<>();

    /**
     * Static helpers only; no instances.
     */
    private CrudUtils() {
    }

    /**
     * Gives other code the same '#' that wraps IMNS items in the visual CSV.
     */
    public static char getVisualCsvMarkedFieldDelimiter() {
        return MARKED_FIELD_DELIMITER;
    }

    /**
     * Linear scan with an exact, case-sensitive name comparison.
     */
    public static boolean containsEntityWithName(Crud crud, String name) {
        for (CrudEntity entity : crud.getEntities()) {
            if (entity.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsFunctionWithName(Crud crud, String name) {
        for (CrudFunction function : crud.getFunctions()) {
            if (function.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Renames each attribute whose name an earlier attribute of the entity already has to the name
     * followed by the smallest number that makes it unique, e.g. id, id becomes id, id1.
     */
    public static void renameDuplicitAttributes(CrudEntity entity) {
        List<CrudAttribute> attributes = entity.getAttributes();
        Set<String> names = new HashSet<>();
        for (CrudAttribute attribute : attributes) {
            names.add(attribute.getName());
        }
        Set<String> seen = new HashSet<>();
        // Each name in the set names, which holds every name of the entity from the start, is
        // treated as taken, so a generated name never collides with a later attribute. Example:
        // id, id, id1 gives names {id, id1}; the second id skips id1 and becomes id2, and id1
        // keeps its name, so the result is id, id2, id1.
        for (CrudAttribute attribute : attributes) {
            String name = attribute.getName();
            if (seen.contains(name)) {
                int k = 1;
                while (names.contains(name + k)) {
                    k++;
                }
                name = name + k;
                attribute.setName(name);
                names.add(name);
            }
            seen.add(name);
        }
    }

    /**
     * @return "F" followed by the smallest number no function name has yet
     */
    public static String getNextNameForFunction(Crud crud) {
        // Gaps are reused: with F1 and F3 present, F1 is taken, F2 is free and becomes the result.
        int n = 1;
        while (containsFunctionWithName(crud, "F" + n)) {
            n++;
        }
        return "F" + n;
    }

    /**
     * @return "E" followed by the smallest number no entity name has yet
     */
    public static String getNextNameForEntity(Crud crud) {
        // Same rule as for functions; with no entities the result is "E1".
        int n = 1;
        while (containsEntityWithName(crud, "E" + n)) {
            n++;
        }
        return "E" + n;
    }

    /**
     * @return "TC" followed by the next number of the matrix, e.g. "TC1" for its first test case
     */
    public static synchronized String getNextTestCaseName(Crud crud) {
        // Unlike functions and entities, the counter is never lowered here, so a number is handed
        // out once per matrix; an unknown matrix starts at 0 and gets "TC1". Only
        // createCrudFromXML resets it.
        int n = testCaseCounters.getOrDefault(crud, 0) + 1;
        testCaseCounters.put(crud, n);
        return "TC" + n;
    }

    // ========================== CRUD XML ==========================

    /**
     * Builds the crud element, in a document of its own, with the matrix's entities, functions
     * and actions.
     */
    public static Node generateCrudNode(Crud crud) throws ParserConfigurationException {
        // A new document per call; the returned element belongs to it, so under the DOM rules a
        // caller must import or adopt it before appending it to another document.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element crudNode = doc.createElement(NODE_CRUD);
        doc.appendChild(crudNode);
        crudNode.setAttribute(ATTR_DESCRIPTION, crud.getDescription());
        crudNode.setAttribute(ATTR_LINKAGE, crud.getLinkage());
        crudNode.setAttribute(ATTR_VERSION, crud.getVersion());

        // Entities are written first because the actions below refer to entity and attribute names
        // that the reader must already know.
        Element entities = appendElement(crudNode, NODE_ENTITIES);
        for (CrudEntity entity : crud.getEntities()) {
            Element entityNode = appendElement(entities, NODE_ENTITY);
            entityNode.setAttribute(ATTR_NAME, entity.getName());
            entityNode.setAttribute(ATTR_DESCRIPTION, entity.getDescription());
            for (CrudAttribute attribute : entity.getAttributes()) {
                Element attributeNode = appendElement(entityNode, NODE_ATTRIBUTE);
                attributeNode.setAttribute(ATTR_NAME, attribute.getName());
                attributeNode.setAttribute(ATTR_TYPE, attribute.getType());
            }
        }

        Element functions = appendElement(crudNode, NODE_FUNCTIONS);
        for (CrudFunction function : crud.getFunctions()) {
            Element functionNode = appendElement(functions, NODE_FUNCTION);
            functionNode.setAttribute(ATTR_NAME, function.getName());
            functionNode.setAttribute(ATTR_DESCRIPTION, function.getDescription());
        }

        Element actions = appendElement(crudNode, NODE_ACTIONS);
        // One action element per function and entity pair, empty cells included; 2 functions and 3
        // entities give 6 elements.
        for (CrudFunction function : crud.getFunctions()) {
            for (CrudEntity entity : crud.getEntities()) {
                CrudAction action = crud.getAction(function, entity);
                Element actionNode = appendElement(actions, NODE_ACTION);
                // Function and entity are stored by name, and import looks them up by name in
                // maps.
                actionNode.setAttribute(ATTR_FUNCTION, function.getName());
                actionNode.setAttribute(ATTR_ENTITY, entity.getName());
                // Only the set marks are written, e.g. "CR"; parseMarks turns the string back into
                // a full flag map.
                actionNode.setAttribute(ATTR_FLAGS, getSetMarks(action.getFlags()));
                actionNode.setAttribute(ATTR_IMNS, getSetMarks(action.getFlagsIMNS()));
                for (CrudEntity influenced : action.getInfluented()) {
                    appendElement(actionNode, NODE_INFLUENCED).setAttribute(ATTR_ENTITY, influenced.getName());
                }
                for (CrudEntity influenced : action.getInfluentedIMNS()) {
                    appendElement(actionNode, NODE_INFLUENCED_IMNS).setAttribute(ATTR_ENTITY, influenced.getName());
                }
                // Null or empty lists are skipped; import recreates an empty list for each of C,
                // R, U and D anyway.
                for (Map.Entry<Character, List<CrudAttribute>> e : action.getManipulatedAttributes().entrySet()) {
                    if (e.getValue() == null || e.getValue().isEmpty()) {
                        continue;
                    }
                    Element attributesNode = appendElement(actionNode, NODE_ATTRIBUTES);
                    attributesNode.setAttribute(ATTR_MARK, e.getKey().toString());
                    for (CrudAttribute attribute : e.getValue()) {
                        // Only attribute names are written; import resolves them among the
                        // attributes of this action's entity.
                        appendElement(attributesNode, NODE_ATTRIBUTE).setAttribute(ATTR_NAME, attribute.getName());
                    }
                }
            }
        }
        return crudNode;
    }

    /**
     * Builds the container of all test cases of the crud node, in a document of its own.
     */
    public static Node generateTestCasesNode(CrudTreeNode ctn) throws ParserConfigurationException {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element testCases = doc.createElement(NODE_TEST_CASES);
        doc.appendChild(testCases);
        // Each test case element is created directly in this document, so no import of nodes is
        // needed.
        for (DCTestCaseTreeNode dtn : ctn.getDCTESTCases()) {
            testCases.appendChild(createTestCaseElement(doc, dtn));
        }
        return testCases;
    }

    /**
     * @return a document whose root is the crud element
     */
    public static String generateXML(Crud crud, boolean omitXmlDeclaration, boolean indent) throws CantExportCrudException {
        try {
            // The whole owner document is serialized so that the crud element is its root; false
            // selects XML output.
            return serialize(generateCrudNode(crud).getOwnerDocument(), false, omitXmlDeclaration, indent);
        } catch (ParserConfigurationException | TransformerException e) {
            // Parser and transformer failures reach the caller as CantExportCrudException with the
            // localized title and the cause's message.
            throw new CantExportCrudException(LocaleFactory.getCaption("cant_export_crud_title"), e.getMessage());
        }
    }

    /**
     * Reads the first crud element of the document, which is either a crud file or a whole
     * project. A project without one (written by hand) gets an empty matrix.
     */
    public static Crud createCrudFromXML(String xml) throws CantImportCrudException {
        // getFirstElement searches the whole document, so a crud file and a project holding a crud
        // element both work.
        Element crudNode = getFirstElement(xml, NODE_CRUD);
        // Only a project without a crud element yields an empty matrix; any other document without
        // one is an import error.
        if (crudNode == null && getFirstElement(xml, "project") != null) {
            return new CrudModel();
        }
        if (crudNode == null) {
            throw crudImportException("crud_import_no_crud", "");
        }
        CrudModel crud = new CrudModel();
        crud.setDescription(crudNode.getAttribute(ATTR_DESCRIPTION));
        crud.setLinkage(crudNode.getAttribute(ATTR_LINKAGE));
        crud.setVersion(crudNode.getAttribute(ATTR_VERSION));

        Map<String, CrudEntity> entities = new HashMap<>();
        List<CrudAttribute> allAttributes = new ArrayList<>();
        // A missing entities element gives null from getChild, and getChildren then returns an
        // empty list, so missing sections leave that part of the matrix empty.
        for (Element entityNode : getChildren(getChild(crudNode, NODE_ENTITIES), NODE_ENTITY)) {
            // Fails if the model does not keep the name exactly as given, since actions must find
            // the entity by that name.
            CrudEntity entity = addEntity(crud, entityNode.getAttribute(ATTR_NAME));
            entity.setDescription(entityNode.getAttribute(ATTR_DESCRIPTION));
            List<CrudAttribute> attributes = new ArrayList<>();
            for (Element attributeNode : getChildren(entityNode, NODE_ATTRIBUTE)) {
                attributes.add(new AttributeImpl(crud, attributeNode.getAttribute(ATTR_NAME), attributeNode.getAttribute(ATTR_TYPE)));
            }
            entity.setAttributes(attributes);
            allAttributes.addAll(attributes);
            // Keyed by the name the entity actually has, which addEntity has checked equals the
            // file's name.
            entities.put(entity.getName(), entity);
        }
        // Called once, after all entities, with the attributes of every entity together.
        crud.addAndSynchroTypes(allAttributes);

        Map<String, CrudFunction> functions = new HashMap<>();
        for (Element functionNode : getChildren(getChild(crudNode, NODE_FUNCTIONS), NODE_FUNCTION)) {
            CrudFunction function = addFunction(crud, functionNode.getAttribute(ATTR_NAME));
            function.setDescription(functionNode.getAttribute(ATTR_DESCRIPTION));
            functions.put(function.getName(), function);
        }

        for (Element actionNode : getChildren(getChild(crudNode, NODE_ACTIONS), NODE_ACTION)) {
            // An action naming an unknown function or entity stops the import with the name in the
            // message.
            CrudFunction function = getByName(functions, actionNode.getAttribute(ATTR_FUNCTION));
            CrudEntity entity = getByName(entities, actionNode.getAttribute(ATTR_ENTITY));
            // The action already exists in the model for the pair; it is filled in, not created.
            CrudAction action = crud.getAction(function, entity);
            action.setFlags(parseMarks(actionNode.getAttribute(ATTR_FLAGS)));
            action.setFlagsIMNS(parseMarks(actionNode.getAttribute(ATTR_IMNS)));
            List<CrudEntity> influenced = new ArrayList<>();
            for (Element node : getChildren(actionNode, NODE_INFLUENCED)) {
                influenced.add(getByName(entities, node.getAttribute(ATTR_ENTITY)));
            }
            action.setInfluented(influenced);
            List<CrudEntity> influencedIMNS = new ArrayList<>();
            for (Element node : getChildren(actionNode, NODE_INFLUENCED_IMNS)) {
                influencedIMNS.add(getByName(entities, node.getAttribute(ATTR_ENTITY)));
            }
            action.setInfluentedIMNS(influencedIMNS);
            // Every action keeps a list for each of C, R, U and D; the entries are the entity's
            // own attribute objects.
            Map<Character, List<CrudAttribute>> manipulated = new HashMap<>();
            for (int i = CrudAction.CREATE; i <= CrudAction.DELETE; i++) {
                manipulated.put(CrudAction.getMark(i), new ArrayList<>());
            }
            for (Element attributesNode : getChildren(actionNode, NODE_ATTRIBUTES)) {
                // computeIfAbsent also accepts a mark outside C to D, such as B, by giving it a
                // list of its own; the mark is the first character of the attribute.
                List<CrudAttribute> list = manipulated.computeIfAbsent(attributesNode.getAttribute(ATTR_MARK).charAt(0), c -> new ArrayList<>());
                for (Element node : getChildren(attributesNode, NODE_ATTRIBUTE)) {
                    // Searches only the attributes of this action's entity, so the lists hold the
                    // entity's own objects.
                    list.add(getAttribute(entity, node.getAttribute(ATTR_NAME)));
                }
            }
            action.setManipulatedAttributes(manipulated);
        }

        // Test cases already named in the file keep their numbers.
        int lastTestCase = 0;
        // Example: test cases TC2, TC7 and Other give 7, so the next name handed out is TC8; with
        // none the counter starts at 0.
        for (Element testCase : getChildren(getChild(crudNode, NODE_TEST_CASES), NODE_TEST_CASE)) {
            Matcher m = TEST_CASE_NUMBER.matcher(testCase.getAttribute(ATTR_NAME));
            if (m.find()) {
                lastTestCase = Math.max(lastTestCase, Integer.parseInt(m.group(1)));
            }
        }
        // The class lock is the one the synchronized static getNextTestCaseName holds, so the
        // counter map is only touched under it.
        synchronized (CrudUtils.class) {
            testCaseCounters.put(crud, lastTestCase);
        }
        return crud;
    }

    // ========================== CRUD HTML and visual CSV ==========================

    /**
     * An HTML page with the matrix as a table: the entity names head the columns, the function
     * names the rows, and each cell shows the text of the matrix, with the IMNS items in red. The
     * declaration of an HTML page is its DOCTYPE.
     */
    public static String generateHTML(Crud crud, boolean omitXmlDeclaration, boolean indent) throws CantExportCrudException {
        try {
            // Built as a DOM so entity and function names are escaped on output rather than read
            // as markup.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element html = doc.createElement("html");
            doc.appendChild(html);
            appendElement(appendElement(html, "head"), "title").setTextContent(LocaleFactory.getCaption("crud_matrix"));
            Element table = appendElement(appendElement(html, "body"), "table");
            table.setAttribute("border", "1");
            Element row = appendElement(table, "tr");
            // Empty corner cell above the function names.
            appendElement(row, "th");
            for (CrudEntity entity : crud.getEntities()) {
                appendElement(row, "th").setTextContent(entity.getName());
            }
            for (CrudFunction function : crud.getFunctions()) {
                row = appendElement(table, "tr");
                appendElement(row, "th").setTextContent(function.getName());
                for (CrudEntity entity : crud.getEntities()) {
                    Element cell = appendElement(row, "td");
                    // The cell's html is split around each red part into text nodes and font
                    // elements. For example "C <font color=\"red\">R</font>" gives the text "C ",
                    // a red font holding "R", and an empty text. Other markup stays escaped text.
                    String text = getCellHtml(crud.getAction(function, entity));
                    Matcher m = MARKED_HTML.matcher(text);
                    int last = 0;
                    while (m.find()) {
                        cell.appendChild(doc.createTextNode(text.substring(last, m.start())));
                        Element font = appendElement(cell, "font");
                        font.setAttribute("color", "red");
                        font.setTextContent(m.group(1));
                        last = m.end();
                    }
                    cell.appendChild(doc.createTextNode(text.substring(last)));
                }
            }
            // True selects the html output method, which also adds the DOCTYPE unless the
            // declaration is omitted.
            return serialize(doc, true, omitXmlDeclaration, indent);
        } catch (ParserConfigurationException | TransformerException e) {
            throw new CantExportCrudException(LocaleFactory.getCaption("cant_export_crud_title"), e.getMessage());
        }
    }

    /**
     * The matrix as shown: a header line with an empty cell and the entity names, then one line
     * per function with its name and the text of each cell, the IMNS items wrapped in '#', e.g.
     * "C #R# I(E2 #E3#)".
     */
    public static String generateVisualCSV(Crud crud) {
        StringBuilder csv = new StringBuilder();
        // Each entity name is preceded by the delimiter, so the header begins with an empty corner
        // cell, e.g. ";E1;E2".
        for (CrudEntity entity : crud.getEntities()) {
            csv.append(CSV_DELIMITER).append(entity.getName());
        }
        csv.append("\n");
        // "$1" refers to the group of MARKED_HTML, so each red part becomes "#part#".
        String marked = MARKED_FIELD_DELIMITER + "$1" + MARKED_FIELD_DELIMITER;
        for (CrudFunction function : crud.getFunctions()) {
            csv.append(function.getName());
            for (CrudEntity entity : crud.getEntities()) {
                String text = MARKED_HTML.matcher(getCellHtml(crud.getAction(function, entity))).replaceAll(marked);
                // Cells are trimmed, so leading and trailing spaces of the shown text are not
                // exported.
                csv.append(CSV_DELIMITER).append(text.trim());
            }
            csv.append("\n");
        }
        return csv.toString();
    }

    /**
     * Reads a visual CSV. A cell (f, e) listing an influence X means that the action of f on X
     * influences e; a marked X makes that influence IMNS too. Descriptions and attributes are not
     * in this format.
     */
    public static Crud createCrudFromVisualCSV(String csv) throws CantImportCrudException {
        // Blank lines, including a final newline, are dropped before the header is chosen.
        List<String> lines = getNonEmptyLines(csv);
        if (lines.isEmpty()) {
            throw crudImportException("crud_import_no_crud", "");
        }
        CrudModel crud = new CrudModel();
        // Limit -1 keeps trailing empty cells, so "F1;C;" splits into 3 cells and still matches a
        // header with 2 entities.
        String[] header = lines.get(0).split(CSV_DELIMITER + "", -1);
        List<CrudEntity> entities = new ArrayList<>();
        // Index 0 is the corner cell, so the entities start at index 1.
        for (int i = 1; i < header.length; i++) {
            entities.add(addEntity(crud, header[i]));
        }
        // Influences are gathered per influencing action over the whole file, because a later cell
        // can add to the list of an action in another column; they are set only after all lines
        // are read.
        Map<CrudAction, List<CrudEntity>> influenced = new HashMap<>();
        Map<CrudAction, List<CrudEntity>> influencedIMNS = new HashMap<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] cells = line.split(CSV_DELIMITER + "", -1);
            // Every row must have exactly as many cells as the header, or the import fails with
            // the line in the message.
            if (cells.length != header.length) {
                throw crudImportException("crud_import_bad_cell", line);
            }
            CrudFunction function = addFunction(crud, cells[0]);
            for (int i = 1; i < cells.length; i++) {
                CrudEntity entity = entities.get(i - 1);
                readVisualCell(crud, function, entity, cells[i].trim(), influenced, influencedIMNS);
            }
        }
        for (CrudFunction function : crud.getFunctions()) {
            for (CrudEntity entity : entities) {
                CrudAction action = crud.getAction(function, entity);
                // Every action gets a list, an empty one when no cell named it.
                action.setInfluented(influenced.getOrDefault(action, new ArrayList<>()));
                action.setInfluentedIMNS(influencedIMNS.getOrDefault(action, new ArrayList<>()));
            }
        }
        return crud;
    }

    /**
     * Reads the marks of one cell, then its "I(...)" list, whose entity names may hold spaces.
     */
    private static void readVisualCell(Crud crud, CrudFunction function, CrudEntity entity, String text,
            Map<CrudAction, List<CrudEntity>> influenced, Map<CrudAction, List<CrudEntity>> influencedIMNS) {
        // An empty string yields a flag for each of the five marks, all false.
        Map<Character, Boolean> flags = parseMarks("");
        Map<Character, Boolean> flagsIMNS = parseMarks("");
        // The mark of INFLUENCE followed by '(' opens the list of influences.
        String influencePrefix = CrudAction.getMark(CrudAction.INFLUENCE) + "(";
        int p = 0;
        while (p < text.length()) {
            if (text.charAt(p) == ' ') {
                p++;
            } else if (text.startsWith(influencePrefix, p) && text.endsWith(")")) {
                readInfluences(crud, function, entity, text.substring(p + influencePrefix.length(), text.length() - 1), influenced, influencedIMNS, text);
                break;
            } else {
                int end = text.indexOf(' ', p);
                String token = text.substring(p, end < 0 ? text.length() : end);
                // A token is either a single mark or a mark wrapped in '#', as in "#R#".
                boolean marked = token.length() == 3 && token.charAt(0) == MARKED_FIELD_DELIMITER
                        && token.charAt(2) == MARKED_FIELD_DELIMITER;
                Character mark = marked ? token.charAt(1) : token.charAt(0);
                int code = CrudAction.getCode(mark);
                // Rejects a token longer than one character unless it is marked, and any mark
                // whose code lies outside CREATE to BEST_READ.
                if ((token.length() != 1 && !marked) || code < CrudAction.CREATE || code > CrudAction.BEST_READ) {
                    throw crudImportException("crud_import_bad_cell", text);
                }
                flags.put(CrudAction.getMark(code), true);
                // The IMNS flag is true only for a token wrapped in '#'.
                flagsIMNS.put(CrudAction.getMark(code), marked);
                p += token.length();
            }
        }
        CrudAction action = crud.getAction(function, entity);
        action.setFlags(flags);
        action.setFlagsIMNS(flagsIMNS);
    }

    private static void readInfluences(Crud crud, CrudFunction function, CrudEntity entity, String list,
            Map<CrudAction, List<CrudEntity>> influenced, Map<CrudAction, List<CrudEntity>> influencedIMNS, String cell) {
        int p = 0;
        while (p < list.length()) {
            if (list.charAt(p) == ' ') {
                p++;
                continue;
            }
            boolean marked = list.charAt(p) == MARKED_FIELD_DELIMITER;
            int start = marked ? p + 1 : p;
            // The longest entity name that ends at a space, at the end or, when marked, at '#'.
            CrudEntity found = null;
            // Trying every entity and keeping the longest fit lets names hold spaces. With
            // entities "A" and "A B" and the list "A B #C#", both fit at 0, "A B" wins, and p
            // moves to 3; after the space, "#C#" matches C as marked.
            for (CrudEntity e : crud.getEntities()) {
                int end = start + e.getName().length();
                boolean fits = list.startsWith(e.getName(), start)
                        && (marked ? end < list.length() && list.charAt(end) == MARKED_FIELD_DELIMITER
                                : end == list.length() || list.charAt(end) == ' ');
                if (fits && (found == null || e.getName().length() > found.getName().length())) {
                    found = e;
                }
            }
            // An unknown name, or the cell's own entity, makes the whole cell invalid.
            if (found == null || found == entity) {
                throw crudImportException("crud_import_bad_cell", cell);
            }
            // The direction is reversed: the action of this function on the named entity
            // influences the cell's entity, which is added to that action's list.
            CrudAction influencing = crud.getAction(function, found);
            influenced.computeIfAbsent(influencing, a -> new ArrayList<>()).add(entity);
            if (marked) {
                influencedIMNS.computeIfAbsent(influencing, a -> new ArrayList<>()).add(entity);
            }
            // Skips the closing '#' of a marked name.
            p = start + found.getName().length() + (marked ? 1 : 0);
        }
    }

    // ========================== DC test cases ==========================

    /**
     * @return all test cases under the first crud element of the document
     */
    public static List<DCTestCaseTreeNode> createTestCaseFromXml(String xml) throws CantImportDCTException {
        List<DCTestCaseTreeNode> testCases = new ArrayList<>();
        Element crudNode;
        try {
            // A parse failure arrives as a crud import error and is rewrapped with the DCT title.
            crudNode = getFirstElement(xml, NODE_CRUD);
        } catch (CantImportCrudException e) {
            throw new CantImportDCTException(LocaleFactory.getCaption("cant_import_dct_title"), e.getMessage());
        }
        // A document without a crud element gives an empty list rather than an error.
        if (crudNode != null) {
            for (Element testCase : getChildren(getChild(crudNode, NODE_TEST_CASES), NODE_TEST_CASE)) {
                testCases.add(readTestCase(testCase));
            }
        }
        return testCases;
    }

    public static String generateTestCaseXML(DCTestCaseTreeNode dtn, boolean omitXmlDeclaration, boolean indent) throws CantExportDCTException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(createTestCaseElement(doc, dtn));
            return serialize(doc, false, omitXmlDeclaration, indent);
        } catch (ParserConfigurationException | TransformerException e) {
            throw new CantExportDCTException(LocaleFactory.getCaption("cant_export_dct_title"), e.getMessage());
        }
    }

    /**
     * @return the first test case of the document
     */
    public static DCTestCaseTreeNode createDCTestCaseXML(String xml) throws CantImportDCTException {
        Element testCase;
        try {
            testCase = getFirstElement(xml, NODE_TEST_CASE);
        } catch (CantImportCrudException e) {
            throw new CantImportDCTException(LocaleFactory.getCaption("cant_import_dct_title"), e.getMessage());
        }
        if (testCase == null) {
            throw new CantImportDCTException(LocaleFactory.getCaption("cant_import_dct_title"),
                    LocaleFactory.getCaption("dct_import_no_dct"));
        }
        return readTestCase(testCase);
    }

    /**
     * First line "name;actual", then one "entity;step" line per step.
     */
    public static String generateTestCaseCSV(DCTestCaseTreeNode dtn) {
        StringBuilder csv = new StringBuilder();
        // The actual flag is written as "true" or "false", which the import reads back with
        // parseBoolean.
        csv.append(dtn.getName()).append(CSV_DELIMITER).append(dtn.isActual()).append("\n");
        for (Map.Entry<String, List<String>> e : dtn.getTestCases().entrySet()) {
            for (String step : e.getValue()) {
                // Every step line repeats its entity name; import groups lines by that name again.
                csv.append(e.getKey()).append(CSV_DELIMITER).append(step).append("\n");
            }
        }
        return csv.toString();
    }

    public static DCTestCaseTreeNode createDCTestCaseCSV(String csv) throws CantImportDCTException {
        List<String> lines = getNonEmptyLines(csv);
        // The first line must hold a ';' to split it into name and actual flag.
        if (lines.isEmpty() || lines.get(0).lastIndexOf(CSV_DELIMITER) < 0) {
            throw new CantImportDCTException(LocaleFactory.getCaption("cant_import_dct_title"),
                    LocaleFactory.getCaption("dct_import_no_dct"));
        }
        String first = lines.get(0);
        // The last ';' splits, so the name may contain ';': "TC1;x;true" gives the name "TC1;x"
        // and actual true.
        int split = first.lastIndexOf(CSV_DELIMITER);
        Map<String, List<String>> cases = new LinkedHashMap<>();
        for (String line : lines.subList(1, lines.size())) {
            // The first ';' splits, so a step text may contain ';' but an entity name may not.
            int i = line.indexOf(CSV_DELIMITER);
            if (i < 0) {
                throw new CantImportDCTException(LocaleFactory.getCaption("cant_import_dct_title"),
                        LocaleFactory.getCaption("dct_import_bad_line") + " " + line);
            }
            // LinkedHashMap keeps entities in the order of their first line, and steps of one
            // entity are grouped even when their lines are not adjacent.
            cases.computeIfAbsent(line.substring(0, i), k -> new ArrayList<>()).add(line.substring(i + 1));
        }
        // parseBoolean gives false for anything other than "true" in any case.
        return new DCTestCaseTreeNode(first.substring(0, split), cases, Boolean.parseBoolean(first.substring(split + 1).trim()));
    }

    private static Element createTestCaseElement(Document doc, DCTestCaseTreeNode dtn) {
        Element testCase = doc.createElement(NODE_TEST_CASE);
        testCase.setAttribute(ATTR_NAME, dtn.getName());
        testCase.setAttribute(ATTR_ACTUAL, Boolean.toString(dtn.isActual()));
        for (Map.Entry<String, List<String>> e : dtn.getTestCases().entrySet()) {
            Element entity = appendElement(testCase, NODE_TEST_CASE_ENTITY);
            entity.setAttribute(ATTR_NAME, e.getKey());
            for (String step : e.getValue()) {
                appendElement(entity, NODE_TEST_CASE_STEP).setTextContent(step);
            }
        }
        return testCase;
    }

    private static DCTestCaseTreeNode readTestCase(Element testCase) {
        Map<String, List<String>> cases = new LinkedHashMap<>();
        for (Element entity : getChildren(testCase, NODE_TEST_CASE_ENTITY)) {
            List<String> steps = new ArrayList<>();
            for (Element step : getChildren(entity, NODE_TEST_CASE_STEP)) {
                steps.add(step.getTextContent());
            }
            cases.put(entity.getAttribute(ATTR_NAME), steps);
        }
        // A missing actual attribute reads as "", which parses as false.
        return new DCTestCaseTreeNode(testCase.getAttribute(ATTR_NAME), cases,
                Boolean.parseBoolean(testCase.getAttribute(ATTR_ACTUAL)));
    }

    // ========================== helpers ==========================

    /**
     * The text the matrix shows for the action, without the html wrapper.
     */
    private static String getCellHtml(CrudAction action) {
        // Removes only a leading <html> and a trailing </html>; markup inside, such as the red
        // font parts, remains.
        return action.toString().replaceFirst("^<html>", "").replaceFirst("</html>$", "");
    }

    /**
     * @return the marks C, R, U, D and B whose flag is set, e.g. "CR"
     */
    private static String getSetMarks(Map<Character, Boolean> flags) {
        StringBuilder marks = new StringBuilder();
        for (int i = CrudAction.CREATE; i <= CrudAction.BEST_READ; i++) {
            // getOrDefault counts a mark absent from the map as unset.
            if (flags.getOrDefault(CrudAction.getMark(i), false)) {
                marks.append(CrudAction.getMark(i));
            }
        }
        return marks.toString();
    }

    /**
     * @return a flag for each of the marks C, R, U, D and B, set for those the text holds
     */
    private static Map<Character, Boolean> parseMarks(String marks) {
        Map<Character, Boolean> flags = new HashMap<>();
        for (int i = CrudAction.CREATE; i <= CrudAction.BEST_READ; i++) {
            // Each mark is looked for anywhere in the text and other characters are ignored, so
            // "RC" sets C and R.
            flags.put(CrudAction.getMark(i), marks.indexOf(CrudAction.getMark(i)) >= 0);
        }
        return flags;
    }

    private static List<String> getNonEmptyLines(String csv) {
        List<String> lines = new ArrayList<>();
        // Splits on LF and on CRLF line ends.
        for (String line : csv.split("\r?\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line);
            }
        }
        return lines;
    }

    /**
     * Adds an entity of the given name; the model has no named add.
     */
    private static CrudEntity addEntity(Crud crud, String name) {
        CrudEntity entity = crud.addEntity();
        entity.setName(name);
        // If the model alters or refuses the name, the import fails instead of continuing, because
        // actions and influences find elements by this exact name.
        if (!entity.getName().equals(name)) {
            throw crudImportException("crud_import_bad_name", name);
        }
        return entity;
    }

    private static CrudFunction addFunction(Crud crud, String name) {
        CrudFunction function = crud.addFunction();
        function.setName(name);
        if (!function.getName().equals(name)) {
            throw crudImportException("crud_import_bad_name", name);
        }
        return function;
    }

    private static <T> T getByName(Map<String, T> items, String name) {
        T item = items.get(name);
        // A name the maps do not hold fails the import, with the name shown in the message.
        if (item == null) {
            throw crudImportException("crud_import_bad_name", name);
        }
        return item;
    }

    private static CrudAttribute getAttribute(CrudEntity entity, String name) {
        for (CrudAttribute attribute : entity.getAttributes()) {
            if (attribute.getName().equals(name)) {
                return attribute;
            }
        }
        // Reached only when the entity has no attribute of that name.
        throw crudImportException("crud_import_bad_name", name);
    }

    private static CantImportCrudException crudImportException(String key, String detail) {
        // trim drops the trailing space left when the detail is empty.
        return new CantImportCrudException(LocaleFactory.getCaption("cant_import_crud_title"),
                (LocaleFactory.getCaption(key) + " " + detail).trim());
    }

    /**
     * @return the first element of that name anywhere in the document, or null
     */
    private static Element getFirstElement(String xml, String tagName) throws CantImportCrudException {
        try {
            NodeList nodes = XMLUtility.getXMLDocumentFromString(xml).getElementsByTagName(tagName);
            // The first match in document order, at any depth; the cast holds because
            // getElementsByTagName returns elements only.
            return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new CantImportCrudException(LocaleFactory.getCaption("cant_import_crud_title"), e.getMessage());
        }
    }

    /**
     * The parser keeps whitespace text nodes, so only the child elements are walked.
     */
    private static List<Element> getChildren(Element parent, String tagName) {
        List<Element> children = new ArrayList<>();
        // A null parent yields an empty list, so callers can pass the result of getChild without
        // checking it.
        if (parent == null) {
            return children;
        }
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            // Only direct children are taken, unlike getFirstElement, which searches the whole
            // document.
            if (node instanceof Element && tagName.equals(node.getNodeName())) {
                children.add((Element) node);
            }
        }
        return children;
    }

    private static Element getChild(Element parent, String tagName) {
        List<Element> children = getChildren(parent, tagName);
        return children.isEmpty() ? null : children.get(0);
    }

    private static Element appendElement(Node parent, String tagName) {
        // The element is created in the parent's own document, as DOM requires before appending.
        Element element = parent.getOwnerDocument().createElement(tagName);
        parent.appendChild(element);
        return element;
    }

    private static String serialize(Document doc, boolean html, boolean omitDeclaration, boolean indent) throws TransformerException {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.METHOD, html ? "html" : "xml");
        if (!html) {
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitDeclaration ? "yes" : "no");
        } else if (!omitDeclaration) {
            // In html mode the public DOCTYPE stands in for the declaration; in XML mode the
            // omit-declaration property decides instead.
            transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "-//W3C//DTD HTML 4.01 Transitional//EN");
        }
        transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(doc), new StreamResult(writer));
        return writer.toString();
    }
}
