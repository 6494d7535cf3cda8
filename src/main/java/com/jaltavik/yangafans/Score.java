/*
 * Holds one top-scorer row as three strings fixed at construction; goals is text, not a number, so
 * it is shown exactly as given.
 */
package com.jaltavik.yangafans;

/**
 * One top-scorer row.
 */
public class Score {
    private String player;
    private String team;
    private String goals;

    public Score(String player, String team, String goals) {
        this.player = player;
        this.team = team;
        this.goals = goals;
    }

    public String getPlayer() {
        return player;
    }

    public String getTeam() {
        return team;
    }

    public String getGoals() {
        return goals;
    }
}
