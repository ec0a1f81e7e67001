/*
 * Loads the captions for a chosen language and looks them up by key. An unknown key comes back
 * unchanged, and a language that is not recognised, even with spaces around it, still yields the
 * English captions.
 */
package locale;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LocaleFactoryTest {

    @Test
    void englishCaptionsAreLoaded() {
        LocaleFactory.setLanguage("english");
        LocaleFactory.loadCaptions();
        assertEquals("Graph is valid.", LocaleFactory.getCaption("graph_is_valid"));
        assertEquals("no_such_caption_key", LocaleFactory.getCaption("no_such_caption_key"));
    }

    @Test
    void unknownLanguageFallsBackToEnglish() {
        LocaleFactory.setLanguage(" klingon ");
        LocaleFactory.loadCaptions();
        assertEquals("Graph is valid.", LocaleFactory.getCaption("graph_is_valid"));
    }
}
