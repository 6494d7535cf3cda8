/*
 * Holds one row of a league table: a team name with its played, won, lost, drawn, goals-for,
 * goals-against, goal-difference and points values, plus an integer id. It is a plain value
 * holder. Fields are set only through the constructors and read back through getters, and there
 * are no setters, so an object never changes after construction.
 */
package com.jaltavik.yangafans;

public class Standing {
    private int id;
    private String team;
    /**
     * The counts are stored as the strings given, with no parsing or checks, so any text is
     * accepted.
     */
    private String played;
    private String won;
    private String lost;
    private String draw;
    private String gf;
    private String ga;
    private String gd;
    private String point;

    /**
     * Only the id is set, so every getter except getId returns null for an object built this way.
     */
    public Standing(int id){
        this.id = id;
    }

    /**
     * No id is taken, so getId returns 0, the int default.
     */
    public Standing(String team, String played, String won, String lost, String draw, String gf, String ga, String gd, String point) {
        this.team = team;
        this.played = played;
        this.won = won;
        this.lost = lost;
        this.draw = draw;
        this.gf = gf;
        this.ga = ga;
        this.gd = gd;
        this.point = point;
    }

    public Standing(int id, String team, String played, String won, String lost, String draw, String gf, String ga, String gd, String point) {
        this.id = id;
        this.team = team;
        this.played = played;
        this.won = won;
        this.lost = lost;
        this.draw = draw;
        this.gf = gf;
        this.ga = ga;
        this.gd = gd;
        this.point = point;
    }

    public int getId() {
        return id;
    }

    public String getTeam() {
        return team;
    }

    public String getPlayed() {
        return played;
    }

    public String getWon() {
        return won;
    }

    public String getLost() {
        return lost;
    }

    public String getDraw() {
        return draw;
    }

    public String getGF() {
        return gf;
    }

    public String getGA() {
        return ga;
    }

    public String getGD() {
        return gd;
    }

    public String getPoint() {
        return point;
    }
}
