/*
 * Walks the reads one at a time as ZeroRGenerator does, sets the inherited HANDLE_INFLUENCES flag
 * after the base constructor has run, and uses its own caption.
 */
package lanmevia.utils.testing.lowcoverage;

import lanmevia.gui.projekttreenodes.CrudTreeNode;

import locale.LocaleFactory;

public class ZeroRInfluencesGenrator extends ZeroRGenerator{

    public ZeroRInfluencesGenrator(CrudTreeNode ctn) {
        super(ctn);
        HANDLE_INFLUENCES = true;
    }
    
    @Override
    public String getCoverageLevel() {
        return LocaleFactory.getCaption("0RI_coverage");
    }
    
}
