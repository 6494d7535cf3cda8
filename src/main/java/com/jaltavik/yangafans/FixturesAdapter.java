package com.jaltavik.yangafans;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Binds fixture rows: date, both teams with their icons, the score, and the status or the hint.
 */
public class FixturesAdapter extends BaseAdapter {

    private ArrayList<Fixtures> fixtures;
    private LayoutInflater inflater;

    public FixturesAdapter(Activity a, ArrayList<Fixtures> fixtures) {
        this.fixtures = fixtures;
        inflater = LayoutInflater.from(a);
    }

    @Override
    public int getCount() {
        return fixtures.size();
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
        if (view == null) {
            view = inflater.inflate(R.layout.item_fixture, parent, false);
        }
        Fixtures item = fixtures.get(position);
        ((TextView) view.findViewById(R.id.date)).setText(item.getMatchday_date());
        ((TextView) view.findViewById(R.id.home_team)).setText(item.getHome_team());
        ((TextView) view.findViewById(R.id.away_team)).setText(item.getAway_team());
        ((TextView) view.findViewById(R.id.score)).setText(item.getHome_score() + " - " + item.getAway_score());
        // The hint (e.g. the kick-off time) shows while the match has no status.
        ((TextView) view.findViewById(R.id.status)).setText(item.getMatch_status().isEmpty() ? item.getMatch_hint() : item.getMatch_status());
        ForumAdapter.load(item.getHome_icon(), view, R.id.home_icon);
        ForumAdapter.load(item.getAway_icon(), view, R.id.away_icon);
        return view;
    }
}
