package com.jaltavik.yangafans;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Binds live feed rows: the match status (minute) and the live text.
 */
public class LiveAdapter extends BaseAdapter {

    private ArrayList<Live> lives;
    private LayoutInflater inflater;

    public LiveAdapter(Activity a, ArrayList<Live> lives) {
        this.lives = lives;
        inflater = LayoutInflater.from(a);
    }

    @Override
    public int getCount() {
        return lives.size();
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
            view = inflater.inflate(R.layout.item_live, parent, false);
        }
        Live item = lives.get(position);
        ((TextView) view.findViewById(R.id.status)).setText(item.getMatch_status());
        ((TextView) view.findViewById(R.id.live_text)).setText(item.getLive_text());
        return view;
    }
}
