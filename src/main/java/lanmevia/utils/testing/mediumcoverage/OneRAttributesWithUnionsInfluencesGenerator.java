/*
 * Returns the union-based reads of OneRAttributesWithUnionsGenerator, sets the inherited
 * HANDLE_INFLUENCES flag after the base constructor has run, and uses its own caption.
 */
package lanmevia.utils.testing.mediumcoverage;

import lanmevia.gui.projekttreenodes.CrudTreeNode;

import locale.LocaleFactory;

public class OneRAttributesWithUnionsInfluencesGenerator extends OneRAttributesWithUnionsGenerator {

    public OneRAttributesWithUnionsInfluencesGenerator(CrudTreeNode ctn) {
        super(ctn);
        HANDLE_INFLUENCES = true;
    }

    @Override
    public String getCoverageLevel() {
        return LocaleFactory.getCaption("1RAUI_coverage");
    }

}
