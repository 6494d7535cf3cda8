/*
 * Plain holder for one match row, filled once by the constructor and read through getters. Every
 * field, scores included, is a string as the feed supplies it.
 */
package com.jaltavik.yangafans;

/**
 * One fixture: date, both teams with their icon URLs, the score, the status and a hint (id not kept).
 */
public class Fixtures {
    private String matchday_date;
    private String home_icon;
    private String away_icon;
    private String home_team;
    private String away_team;
    private String home_score;
    private String away_score;
    private String match_status;
    private String match_hint;

    /**
     * id is taken but not stored. The other nine are stored as given, so callers must pass icons,
     * teams and scores home first, then away.
     */
    public Fixtures(String id, String matchday_date, String home_icon, String away_icon, String home_team, String away_team, String home_score, String away_score, String match_status, String match_hint) {
        this.matchday_date = matchday_date;
        this.home_icon = home_icon;
        this.away_icon = away_icon;
        this.home_team = home_team;
        this.away_team = away_team;
        this.home_score = home_score;
        this.away_score = away_score;
        this.match_status = match_status;
        this.match_hint = match_hint;
    }

    public String getMatchday_date() {
        return matchday_date;
    }

    public String getHome_icon() {
        return home_icon;
    }

    public String getAway_icon() {
        return away_icon;
    }

    public String getHome_team() {
        return home_team;
    }

    public String getAway_team() {
        return away_team;
    }

    public String getHome_score() {
        return home_score;
    }

    public String getAway_score() {
        return away_score;
    }

    public String getMatch_status() {
        return match_status;
    }

    public String getMatch_hint() {
        return match_hint;
    }
}
