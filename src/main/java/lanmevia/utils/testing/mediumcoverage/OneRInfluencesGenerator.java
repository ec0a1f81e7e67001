/*
 * Splits the reads into chunks as OneRGenerator does, sets the inherited HANDLE_INFLUENCES flag
 * after the base constructor has run, and uses its own caption.
 */
package lanmevia.utils.testing.mediumcoverage;

import lanmevia.gui.projekttreenodes.CrudTreeNode;

import locale.LocaleFactory;

public class OneRInfluencesGenerator extends OneRGenerator{

    public OneRInfluencesGenerator(CrudTreeNode ctn) {
        super(ctn);
        HANDLE_INFLUENCES = true;
    }
    
    @Override
    public String getCoverageLevel() {
        return LocaleFactory.getCaption("1RI_coverage");
    }
    
}
