/*
 * Feeds a list widget from an ArrayList of Score rows. getCount is the list size. getView inflates
 * item_score only when no old row is passed, then fills that row's player, team and goals labels
 * from the Score at that position.
 */
package com.jaltavik.yangafans;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Binds top-scorer rows: player, team and goals.
 */
public class ScoreAdapter extends BaseAdapter {

    private ArrayList<Score> scores;
    private LayoutInflater inflater;

    public ScoreAdapter(Activity a, ArrayList<Score> scores) {
        this.scores = scores;
        // The inflater is taken once from the activity and used for every row.
        inflater = LayoutInflater.from(a);
    }

    @Override
    public int getCount() {
        return scores.size();
    }

    @Override
    public Object getItem(int position) {
        // The position itself, as in SquadAdapter.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Click handlers index their lists with this id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is, and all three of its labels are overwritten below, so
        // no old text survives.
        if (view == null) {
            view = inflater.inflate(R.layout.item_score, parent, false);
        }
        Score item = scores.get(position);
        ((TextView) view.findViewById(R.id.player)).setText(item.getPlayer());
        ((TextView) view.findViewById(R.id.team)).setText(item.getTeam());
        ((TextView) view.findViewById(R.id.goals)).setText(item.getGoals());
        return view;
    }
}
