/*
 * A numeric cell that formats floating-point values to a fixed precision.
 */
package main.experiment.utils.structures.impl;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class NumberField extends AbstractField {
    private Number number;
    private DecimalFormat df;

    public NumberField(Number number){
        this.number = number;
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        dfs.setGroupingSeparator(' ');
        df = new DecimalFormat("#,##0.000000",dfs);
    }

    @Override
    public String csvString() {
        // Double and Float get six decimals, '.' as separator and spaces between thousands, so
        // 1234.5 becomes 1 234.500000. Other Number types use toString, so 42 stays 42.
        if(number instanceof Double || number instanceof Float){
            return df.format(number);
        }
        return number.toString();
    }
}
