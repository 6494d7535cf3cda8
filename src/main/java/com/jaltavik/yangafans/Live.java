package com.jaltavik.yangafans;

/**
 * One row of a match's live feed with the current score and status. Only the fields read are kept.
 */
public class Live {
    private String home_score;
    private String away_score;
    private String match_status;
    private String live_text;

    public Live(String id, String home_team, String away_team, String home_score, String away_score, String match_status, String live_text) {
        this.home_score = home_score;
        this.away_score = away_score;
        this.match_status = match_status;
        this.live_text = live_text;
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

    public String getLive_text() {
        return live_text;
    }
}
