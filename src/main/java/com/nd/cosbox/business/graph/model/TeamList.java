/*
 * Collects Team results for a set of team operations, each in its own field, plus list-shaped
 * results, and exposes one list through getList. getList prefers the single team, wrapping it in a
 * fresh one-element list, then teamUnGameRecords, then teams. The per-operation fields such as
 * createTeam or kickout are reached only through their own getters.
 */
package com.nd.cosbox.business.graph.model;

import java.util.ArrayList;

public class TeamList extends GraphQlModel{
	public Team applyJoin;
	public Team leaveTeam;
	public Team updateTeamInformation;
	public Team createTeam;
	public Team disband;
	Team inviteJoin;
	public Team changeLeader;
	public Team kickout;
	public Team setTeamStatus;
	public ArrayList<Team> teamUnGameRecords;

	public Team getInviteJoin() {
		return inviteJoin;
	}

	public void setInviteJoin(Team inviteJoin) {
		this.inviteJoin = inviteJoin;
	}

	public Team getApplyJoin() {
		return applyJoin;
	}

	public void setApplyJoin(Team applyJoin) {
		this.applyJoin = applyJoin;
	}

	public Team getDisband() {
		return disband;
	}

	public void setDisband(Team disband) {
		this.disband = disband;
	}

	public Team getSetTeamStatus() {
		return setTeamStatus;
	}

	public void setSetTeamStatus(Team setTeamStatus) {
		this.setTeamStatus = setTeamStatus;
	}

	public Team getKickout() {
		return kickout;
	}

	public void setKickout(Team kickout) {
		this.kickout = kickout;
	}

	public Team getChangeLeader() {
		return changeLeader;
	}

	public void setChangeLeader(Team changeLeader) {
		this.changeLeader = changeLeader;
	}

	public Team getCreateTeam() {
		return createTeam;
	}

	public void setCreateTeam(Team createTeam) {
		this.createTeam = createTeam;
	}

	public Team getLeaveTeam() {
		return leaveTeam;
	}

	public void setLeaveTeam(Team leaveTeam) {
		this.leaveTeam = leaveTeam;
	}
	public Team getUpdateTeamInformation() {
		return updateTeamInformation;
	}

	public void setUpdateTeamInformation(Team updateTeamInformation) {
		this.updateTeamInformation = updateTeamInformation;
	}

	public ArrayList<Team> getTeams() {
		return teams;
	}

	public void setTeams(ArrayList<Team> teams) {
		this.teams = teams;
	}

	public Team getTeam() {
		return team;
	}

	public void setTeam(Team team) {
		this.team = team;
	}

	public ArrayList<Team> teams;

	Team team;
	/**
	 * Order matters: a non-null team wins even when teams or teamUnGameRecords are also set. When
	 * all three are null the result is null, not an empty list.
	 */
	@Override
	public ArrayList getList() {
		ArrayList<Team> ms;
		if(team!=null){
			ms = new ArrayList<>();
			ms.add(team);
		}else if(teamUnGameRecords!=null){
			ms = teamUnGameRecords;
		}else{
			ms = teams;
		}
		return ms;
	}

}
