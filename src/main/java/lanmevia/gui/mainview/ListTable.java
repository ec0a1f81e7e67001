/*
 * Single-column table over a project node. In entity mode the rows are the entities of the
 * project's first CRUD matrix. Otherwise there is one row per function, labelled with its source.
 * getRowCount rebuilds the function list on each call and getValueAt reads the last rebuilt list,
 * so function rows are only as fresh as the latest row count.
 */
package lanmevia.gui.mainview;

import lanmevia.gui.projekttreenodes.CrudTreeNode;
import lanmevia.model.CrudFunction;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import locale.LocaleFactory;

import main.structures.impl.AbstractGraphTableTreeNode;
import main.structures.impl.ProjectTreeNode;

public class ListTable extends JTable {
	
	public ListTable(ProjectTreeNode node, boolean entities) {
		super(new AbstractTableModel() {
			private List<String> list = new ArrayList<>();

			@Override
			public int getRowCount() {
                if(entities){
					// Only the first matrix counts; a project without matrices makes get(0) fail.
					return node.getCrudMatrixes().get(0).getCrudTable().getCrud().getEntities().size();
				}else{
					list = new ArrayList<>();
					for(CrudTreeNode ctn : node.getCrudMatrixes()){
						for(CrudFunction cf : ctn.getCrudTable().getCrud().getFunctions()) {
							String entry = "[" + LocaleFactory.getCaption("crud_matrix") + "]\t" + cf.getName();
							// CRUD functions are deduplicated across matrices: two matrices with
							// "Login" give one row; graph table entries are not checked.
							if(!list.contains(entry)){
								list.add(entry);
							}
						}
					}
					for(AbstractGraphTableTreeNode gttn : node.getGraphTables()) {
						for(String function : gttn.getFunctionNames()){
							list.add("[" + gttn.getName() + "]\t" + function);
						}
					}
					return list.size();
				}
			}

			@Override
			public int getColumnCount() {
				return 1;
			}

			@Override
			public Object getValueAt(int rowIndex, int columnIndex) {
                if(entities){
                	return node.getCrudMatrixes().get(0).getCrudTable().getCrud().getEntities().get(rowIndex);
				}else{
					return list.get(rowIndex);
				}
			}
		});
	}


}
