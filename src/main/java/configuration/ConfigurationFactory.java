/*
 * Holds application-wide settings in static fields that start at built-in defaults.
 * loadConfigurationFromFile parses an XML stream and overwrites every field from the first element
 * with the matching tag name under the root. When an element is absent, the field falls back to
 * the same literal default, not to its previous value, so loading a second file resets any setting
 * that file omits. The getters read the fields directly, so callers see the defaults until a load
 * has run.
 */
package configuration;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import structure.Priority;

public class ConfigurationFactory {

    /**
     * Each initial value equals the fallback passed for that field in loadConfigurationFromFile,
     * so a missing element and a never-run load give the same result.
     */
    private static String language = "english";
    private static String guiLookAndFell = "javax.swing.plaf.metal.MetalLookAndFeel";
    private static boolean confirmGraphItemDelete = true;
    private static boolean confirmProjectClose = true;
    private static boolean confirmGraphDelete = true;
    private static boolean confirmTestCasesDelete = true;
    private static boolean confirmGraphContentDelete = true;
    private static Priority defaultEdgePriorityIfNotDefined = Priority.LOW;

    /**
     * Read from the tag "scroll_graph_page_by_drag_allow", which does not match the field name
     * exactly.
     */
    private static boolean scrollGraphPageByDragAllowed = true;

    public static boolean isScrollGraphPageByDragAllowed() {
        return scrollGraphPageByDragAllowed;
    }

    public static String getLanguage(){
        return language;
    }

    public static String getLookAndFell(){
        return guiLookAndFell;
    }

    public static boolean getConfirmGraphItemDelete(){
        return confirmGraphItemDelete;
    }

    public static boolean getConfirmProjectClose(){
        return confirmProjectClose;
    }

    public static boolean getConfirmGraphDelete(){
        return confirmGraphDelete;
    }

    public static boolean getConfirmTestCasesDelete() {
        return confirmTestCasesDelete;
    }

    public static boolean getConfirmGraphContentDelete(){
        return confirmGraphContentDelete;
    }

    public static Priority getDefaultEdgePriorityIfNotDefined(){
        return defaultEdgePriorityIfNotDefined;
    }

    public static void loadConfigurationFromFile(InputStream configurationFile){
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // external entities and DTDs are not resolved
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            // A parse failure throws here, before any field is assigned, so every setting keeps
            // its previous value; the stream is not closed by this method.
            Document dom = db.parse(configurationFile);
            // getElementsByTagName in the helpers searches all descendants of this root, not only
            // direct children, so a nested element with a matching name also counts.
            Element rootElement = dom.getDocumentElement();
            //loading language configuration from configuration file
            language = loadTextElement(rootElement, "language", "english");
            guiLookAndFell = loadTextElement(rootElement, "gui_style", "javax.swing.plaf.metal.MetalLookAndFeel");

            confirmGraphItemDelete = loadBooleanElement(rootElement, "confirm_graph_item_delete", true);
            confirmProjectClose = loadBooleanElement(rootElement, "confirm_project_close", true);
            confirmGraphDelete = loadBooleanElement(rootElement, "confirm_graph_delete", true);
            confirmTestCasesDelete = loadBooleanElement(rootElement, "confirm_test_cases_delete", true);
            confirmGraphContentDelete = loadBooleanElement(rootElement, "confirm_graph_content_delete", true);
            // The text must exactly match a Priority constant name, case included: "LOW" works,
            // while "low" makes valueOf throw IllegalArgumentException, which the catch below does
            // not cover, and the fields assigned above keep their new values.
            defaultEdgePriorityIfNotDefined = Priority.valueOf(loadTextElement(rootElement, "default_edge_priority_if_not_defined", Priority.LOW.name()));

            scrollGraphPageByDragAllowed = loadBooleanElement(rootElement, "scroll_graph_page_by_drag_allow", true);

            System.out.println();
        } catch (ParserConfigurationException | SAXException | IOException pce) {
            // Parser and I/O failures are only printed, and the method returns normally, so
            // callers get no signal that loading failed.
            pce.printStackTrace();
        }
    }

    /**
     * Returns the full text content of the first matching element, untrimmed and including text
     * from nested children: "<language> english </language>" yields " english ". An empty element
     * yields "" rather than the default.
     */
    private static String loadTextElement(Element rootElement, String elementName, String defaultValue){
        NodeList element = rootElement.getElementsByTagName(elementName);
        if(element != null && element.getLength() > 0) {
            Element el = (Element)element.item(0);
            return el.getTextContent();
        }else{
            return defaultValue;
        }
    }

    private static boolean loadBooleanElement(Element rootElement, String elementName, boolean defaultValue){
        NodeList element = rootElement.getElementsByTagName(elementName);
        if(element != null && element.getLength() > 0) {
            Element el = (Element)element.item(0);
            // True only for the exact text "yes"; "Yes", "true" or " yes " give false. A present
            // but empty element therefore turns a true default into false.
            return el.getTextContent().compareTo("yes") == 0;
        }else{
            return defaultValue;
        }
    }
}
