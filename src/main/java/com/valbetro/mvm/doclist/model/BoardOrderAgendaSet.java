package com.valbetro.mvm.doclist.model;

/**
 * One entry of a board order's agenda set. Gson fills it from the "agenda" key.
 */
public class BoardOrderAgendaSet {
	
	private String agenda;
	
	public BoardOrderAgendaSet(String agenda) {
		this.agenda = agenda;
	}
	public String getAgenda() {
		return agenda;
	}
	@Override
	public String toString() {
		return "BoardOrderAgendaSet [agenda=" + agenda + "]";
	}
}
