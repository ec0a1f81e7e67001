/*
 * Gives the same full set of reads as NRGenerator, sets the inherited HANDLE_INFLUENCES flag after
 * the base constructor has run, and uses its own caption.
 */
package lanmevia.utils.testing.highcoverage;

import lanmevia.gui.projekttreenodes.CrudTreeNode;

import locale.LocaleFactory;

public class NRInfluencesGenerator extends NRGenerator{

    public NRInfluencesGenerator(CrudTreeNode ctn) {
        super(ctn);
        HANDLE_INFLUENCES = true;
    }
    
    @Override
    public String getCoverageLevel() {
        return LocaleFactory.getCaption("NRI_coverage");
    }
    
}
