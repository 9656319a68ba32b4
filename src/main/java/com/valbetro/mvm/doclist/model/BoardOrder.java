/*
 * Holds one board-order record: a base agenda string, base and source levels, a next flag, an
 * agenda count and an array of BoardOrderAgendaSet entries, with plain accessors and a debug
 * toString.
 */
package com.valbetro.mvm.doclist.model;

import java.util.Arrays;

public class BoardOrder {
	
	private String baseAgenda;
	private int baseLevel;
	private int sourceLevel;
	private boolean isNext;
	private int agendaCount;
	/**
	 * The constructor and setter keep the caller's array reference and the getter returns that
	 * same array, so edits through either side show on both; agendaCount is stored on its own and
	 * nothing here ties it to this array's length.
	 */
	private BoardOrderAgendaSet[] agendaSet;
	
	public BoardOrder(String baseAgenda, int baseLevel, int sourceLevel, boolean isNext, int agendaCount, BoardOrderAgendaSet[] agendaSet){
		this.baseAgenda = baseAgenda;
		this.baseLevel = baseLevel;
		this.sourceLevel = sourceLevel;
		this.isNext = isNext;
		this.agendaCount = agendaCount;
		this.agendaSet = agendaSet;
	}
	public String getBaseAgenda() {
		return baseAgenda;
	}
	public void setBaseAgenda(String baseAgenda) {
		this.baseAgenda = baseAgenda;
	}
	public int getBaseLevel() {
		return baseLevel;
	}
	public void setBaseLevel(int baseLevel) {
		this.baseLevel = baseLevel;
	}
	public int getSourceLevel() {
		return sourceLevel;
	}
	public void setSourceLevel(int sourceLevel) {
		this.sourceLevel = sourceLevel;
	}
	public boolean isNext() {
		return isNext;
	}
	public void setNext(boolean isNext) {
		this.isNext = isNext;
	}
	public int getAgendaCount() {
		return agendaCount;
	}
	public void setAgendaCount(int agendaCount) {
		this.agendaCount = agendaCount;
	}
	public BoardOrderAgendaSet[] getAgendaSet() {
		return agendaSet;
	}
	public void setAgendaSet(BoardOrderAgendaSet[] agendaSet) {
		this.agendaSet = agendaSet;
	}
	@Override
	public String toString() {
		// Arrays.toString prints each entry through its own toString and prints null when the
		// array is null.
		return "BoardOrder [baseAgenda=" + baseAgenda + ", baseLevel="
				+ baseLevel + ", sourceLevel=" + sourceLevel + ", isNext="
				+ isNext + ", agendaCount=" + agendaCount + ", agendaSet="
				+ Arrays.toString(agendaSet) + "]";
	}
	
	
}
