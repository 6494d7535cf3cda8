package com.jaltavik.yangafans;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Binds forum rows: author photo, name, thread title, time and views.
 */
public class ForumAdapter extends BaseAdapter {

    private ArrayList<Forum> forums;
    private LayoutInflater inflater;

    public ForumAdapter(Activity a, ArrayList<Forum> forums) {
        this.forums = forums;
        inflater = LayoutInflater.from(a);
    }

    @Override
    public int getCount() {
        return forums.size();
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
            view = inflater.inflate(R.layout.item_forum, parent, false);
        }
        Forum item = forums.get(position);
        ((TextView) view.findViewById(R.id.name)).setText(item.getName());
        ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.time)).setText(item.getTime());
        ((TextView) view.findViewById(R.id.views)).setText(item.getView());
        load(item.getPhoto(), view, R.id.photo);
        return view;
    }

    /**
     * An empty URL is passed as null: Picasso then shows the placeholder (it throws on "").
     */
    static void load(String url, View view, int id) {
        Picasso.get().load(url.isEmpty() ? null : url).placeholder(R.drawable.bg).error(R.drawable.bg).into((ImageView) view.findViewById(id));
    }
}
