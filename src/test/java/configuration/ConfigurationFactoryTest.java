/*
 * Loads configuration XML from in-memory strings through ConfigurationFactory and checks what its
 * static getters return afterwards. The loaded values are shared static state, so after each test
 * the shipped config.xml is reloaded from the classpath, and no test sees another's settings.
 */
package configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import structure.Priority;

class ConfigurationFactoryTest {

    /**
     * Encodes the text as UTF-8 bytes so the factory reads it from a stream, the same way it reads
     * the shipped file.
     */
    private static void load(String xml) {
        ConfigurationFactory.loadConfigurationFromFile(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /** The settings are static: the shipped ones are restored for the tests that follow. */
    @AfterEach
    void loadShippedConfiguration() {
        ConfigurationFactory.loadConfigurationFromFile(getClass().getClassLoader().getResourceAsStream("config.xml"));
    }

    @Test
    void shippedConfigurationIsRead() {
        // Loads a different value first, so the reload that follows must overwrite it; otherwise
        // the asserts could pass on leftover settings.
        load("<configuration><confirm_graph_delete>no</confirm_graph_delete></configuration>");
        loadShippedConfiguration();
        assertEquals("english", ConfigurationFactory.getLanguage());
        assertEquals("javax.swing.plaf.metal.MetalLookAndFeel", ConfigurationFactory.getLookAndFell());
        assertTrue(ConfigurationFactory.getConfirmGraphDelete());
        assertTrue(ConfigurationFactory.isScrollGraphPageByDragAllowed());
        assertEquals(Priority.LOW, ConfigurationFactory.getDefaultEdgePriorityIfNotDefined());
    }

    @Test
    void otherValuesAreReadAndMissingElementsKeepDefaults() {
        // Only some elements are given. The look and feel, content-delete and drag-scroll asserts
        // show that absent elements keep their earlier values. Because "Yes" reads as false while
        // "yes" reads as true, the comparison is case-sensitive, and "HIGH" becomes Priority.HIGH.
        load("<configuration><language>english</language><confirm_graph_item_delete>no</confirm_graph_item_delete>"
                + "<confirm_project_close>Yes</confirm_project_close><confirm_test_cases_delete>yes</confirm_test_cases_delete>"
                + "<default_edge_priority_if_not_defined>HIGH</default_edge_priority_if_not_defined></configuration>");
        assertFalse(ConfigurationFactory.getConfirmGraphItemDelete());
        assertFalse(ConfigurationFactory.getConfirmProjectClose());
        assertTrue(ConfigurationFactory.getConfirmTestCasesDelete());
        assertTrue(ConfigurationFactory.getConfirmGraphContentDelete());
        assertEquals("javax.swing.plaf.metal.MetalLookAndFeel", ConfigurationFactory.getLookAndFell());
        assertEquals(Priority.HIGH, ConfigurationFactory.getDefaultEdgePriorityIfNotDefined());
        assertTrue(ConfigurationFactory.isScrollGraphPageByDragAllowed());
    }
}
