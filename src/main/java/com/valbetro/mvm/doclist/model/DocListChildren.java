/*
 * Holds one child entry with a name, an agenda text and an int type, all set by the constructor;
 * afterwards only the name can be changed.
 */
package com.valbetro.mvm.doclist.model;

/**
 * Child row of a DocListGroup: a page or file shown under its folder.
 */
public class DocListChildren {

	private String child_name;
	private String agenda;
	private int type;
	
	public DocListChildren(String child_name, String agenda, int type) {
		this.child_name = child_name;
		this.agenda = agenda;
		this.type = type;
	}
	
	public String getChild_name() {
		return child_name;
	}
	public void setChild_name(String child_name) {
		this.child_name = child_name;
	}
	public String getAgenda() {
		return agenda;
	}
	public int getType() {
		return type;
	}
	@Override
	public String toString() {
		// String concatenation prints a null name or agenda as the text "null".
		return "DocListChildren [child_name=" + child_name + ", agenda=" + agenda
				+ ", type=" + type + "]";
	}
}
