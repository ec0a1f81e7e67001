/*
 * Tree node holding a named set of generated DC test cases, each key mapped to its list of steps,
 * and whether they still match their CRUD matrix. As a CrudListener, any reported matrix change
 * clears that flag and notifies the node's change listeners; setActual sets the flag directly.
 */
package lanmevia.gui.projekttreenodes;

import lanmevia.listeners.CrudListener;
import lanmevia.model.Crud;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import main.listeners.TreeNodeChangeListener;
import main.structures.AbstractTreeNode;

public class DCTestCaseTreeNode extends AbstractTreeNode implements Serializable, CrudListener {

    private Map<String,List<String>> cases;
    private boolean isActual = true;
    private CrudTreeNode parent;

    /**
     * Starts as actual; the second constructor takes the flag explicitly.
     */
    public DCTestCaseTreeNode(String name, Map<String, List<String>> cases) {
        super(name);
        this.cases = cases;
    }

    public DCTestCaseTreeNode(String name, Map<String, List<String>> cases, boolean actual) {
        super(name);
        this.cases = cases;
        this.isActual = actual;
    }


    @Override
    protected void onChange() {

    }

    @Override
    protected int getType() { return DC_TEST_CASE_TREE_NODE; }

    @Override
    public List<String> getFields() {
        // Unlike the other tree nodes, which return an empty list, this returns null, so callers
        // must allow for it.
        return null;
    }

    @Override
    public int getPanelId() {
        return 0;
    }

    @Override
    public void setFields(List<String> fields) {

    }

    public Map<String,List<String>> getTestCases() { return cases; }

    @Override
    public void modelChanged(Crud crud) {
        // The flag is cleared before the listeners run, so they already see the node as out of
        // date.
        isActual = false;
        for(TreeNodeChangeListener t : changeListeners){
            t.onNodeChange();
        }
    }

    public boolean isActual() { return isActual; }
    public void setParent(CrudTreeNode parent){ this.parent = parent; }
    public CrudTreeNode getParent() { return parent; }
    public void setActual(boolean actual){ this.isActual = actual; }
}
