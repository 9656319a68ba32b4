/*
 * Pairs a child view group with its old parent; new_parent stays null until assigned.
 */
package com.valbetro.mvm.model;

import android.view.ViewGroup;

public class ParentChildSet {
	public ViewGroup old_parent;
	public ViewGroup child;
	public ViewGroup new_parent;
	
	public ParentChildSet(ViewGroup pPerent, ViewGroup pChild) {
		old_parent = pPerent;
		child = pChild;
	}
}
