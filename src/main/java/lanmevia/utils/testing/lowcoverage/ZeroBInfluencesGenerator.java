/*
 * Chooses reads the same way as ZeroBGenerator, but sets the inherited HANDLE_INFLUENCES flag
 * after the base constructor has run and uses its own caption.
 */
package lanmevia.utils.testing.lowcoverage;

import lanmevia.gui.projekttreenodes.CrudTreeNode;

import locale.LocaleFactory;

public class ZeroBInfluencesGenerator extends ZeroBGenerator{

    public ZeroBInfluencesGenerator(CrudTreeNode ctn) {
        super(ctn);
        HANDLE_INFLUENCES = true;
    }
    
    @Override
    public String getCoverageLevel() {
        return LocaleFactory.getCaption("0BI_coverage");
    }
    
    
    
}
