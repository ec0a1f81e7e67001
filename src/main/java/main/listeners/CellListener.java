/*
 * Callback interface whose one method receives an mxICell reported as selected.
 */
package main.listeners;

import com.mxgraph.model.mxICell;

public interface CellListener {
    void cellSelected(mxICell cell);
}
