/*
 * Assigns reads by attribute coverage as OneRAttributesGenerator does, sets the inherited
 * HANDLE_INFLUENCES flag after the base constructor has run, and uses its own caption.
 */
package lanmevia.utils.testing.mediumcoverage;

import lanmevia.gui.projekttreenodes.CrudTreeNode;

import locale.LocaleFactory;

public class OneRAttributesInfluencesGenerator extends OneRAttributesGenerator{

    public OneRAttributesInfluencesGenerator(CrudTreeNode ctn) {
        super(ctn);
        HANDLE_INFLUENCES = true;
    }
    
    @Override
    public String getCoverageLevel() {
        return LocaleFactory.getCaption("1RAI_coverage");
    }
    
}
