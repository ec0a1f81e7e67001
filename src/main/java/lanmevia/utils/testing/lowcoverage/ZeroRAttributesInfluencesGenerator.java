/*
 * Picks the single best read as ZeroRAttributesGenerator does, sets the inherited
 * HANDLE_INFLUENCES flag after the base constructor has run, and uses its own caption.
 */
package lanmevia.utils.testing.lowcoverage;

import lanmevia.gui.projekttreenodes.CrudTreeNode;

import locale.LocaleFactory;

public class ZeroRAttributesInfluencesGenerator extends ZeroRAttributesGenerator {

    public ZeroRAttributesInfluencesGenerator(CrudTreeNode ctn) {
        super(ctn);
        HANDLE_INFLUENCES = true;
    }

    @Override
    public String getCoverageLevel() {
        return LocaleFactory.getCaption("0RAI_coverage");
    }
}
