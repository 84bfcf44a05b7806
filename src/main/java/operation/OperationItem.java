/*
 * Holds one operation entry's id, icon resource, label and selection flag, and classifies the id
 * into an action mode using two fixed id tables.
 */
package operation;

import java.util.Arrays;

public class OperationItem {
	
	public static final Integer[] singleActionIds={24,25,26,27,29,28};
	public static final Integer[] multiActionIds={32,33,31,30};
	
	public  int id;
	public int iconRes;
	public String label;
	public boolean selected;
	public int actionMode; // 0 neither list,1 singleActionIds,2 multiActionIds

	public OperationItem(int id,int iconRes){
		this(id,iconRes,"");
	}

	public OperationItem(int id,int iconRes,String label){
		this.id=id;
		this.iconRes=iconRes;
		this.label=label;
		updateMode(id);
	}

	public OperationItem(int id,int iconRes,String label,boolean selected){
		this.id=id;
		this.iconRes=iconRes;
		this.label=label;
		this.selected=selected;
		updateMode(id);
	}
	
	/**
	 * Classifies the argument, not this.id, checking the multi table first: 30 gives 2, 24 gives 1
	 * and 0 gives 0.
	 */
	public final void updateMode(int id){
		if (Arrays.asList(multiActionIds).contains(id)){
			actionMode=2;
		}else if (Arrays.asList(singleActionIds).contains(id)){
			actionMode=1;
		}else{
			actionMode=0;
		}
	}
}
