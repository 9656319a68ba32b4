/*
 * Models one group in a document list: a name, an agenda string, a folder flag and an int type,
 * plus its children kept in a SparseArray of DocListChildren by int key and a separate LinkedList
 * of Integer keys. Callers read and fill both collections through the getters, which return the
 * live objects.
 */
package com.valbetro.mvm.doclist.model;

import android.util.SparseArray;

import java.util.LinkedList;

public class DocListGroup {

	private String group_name;							
	private String agenda;						
	private boolean folder;						
	private int type;			
	
	private SparseArray<DocListChildren> children = new SparseArray<DocListChildren> ();	
	/**
	 * Nothing in this class keeps this key list in step with children; adding to one leaves the
	 * other unchanged.
	 */
	private LinkedList<Integer> mChildAgendaKeyListForAdapter = new LinkedList<Integer> ();
	
	public DocListGroup(String group_name, String agenda, boolean folder, int type) {
		this.group_name = group_name;
		this.agenda = agenda;
		this.folder = folder;
		this.type = type;
	}
	
	/**
	 * Counts entries in children only, not in the key list, so a new group gives 0.
	 */
	public int getChildCnt(){
		return children.size();
	}
	
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public String getAgenda() {
		return agenda;
	}
	public void setAgenda(String agenda) {
		this.agenda = agenda;
	}
	public boolean isFolder() {
		return folder;
	}
	public void setFolder(boolean folder) {
		this.folder = folder;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public SparseArray<DocListChildren> getChildren() {
		return children;
	}
	public void setChildren(SparseArray<DocListChildren> children) {
		this.children = children;
	}
	public LinkedList<Integer> getmChildAgendaKeyListForAdapter() {
		return mChildAgendaKeyListForAdapter;
	}
	public void setmChildAgendaKeyListForAdapter(
			LinkedList<Integer> mChildAgendaKeyListForAdapter) {
		this.mChildAgendaKeyListForAdapter = mChildAgendaKeyListForAdapter;
	}
	@Override
	public String toString() {
		// type and the key list are left out of this text.
		return "DocListGroup [group_name=" + group_name + ", agenda=" + agenda
				+ ", folder=" + folder 
				+ ", children=" + children + "]";
	}
}
