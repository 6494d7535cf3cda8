package com.jaltavik.yangafans;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Binds comment rows: the commenter's photo (logo), name, comment and time. getItem gives the position.
 */
public class CommentsAdapter extends BaseAdapter {

    private ArrayList<Comment> comments;
    private LayoutInflater inflater;

    public CommentsAdapter(Activity a, ArrayList<Comment> comments) {
        this.comments = comments;
        inflater = LayoutInflater.from(a);
    }

    @Override
    public int getCount() {
        return comments.size();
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
            view = inflater.inflate(R.layout.item_comment, parent, false);
        }
        Comment item = comments.get(position);
        ((TextView) view.findViewById(R.id.user)).setText(item.getUser());
        ((TextView) view.findViewById(R.id.comment)).setText(item.getCom());
        ((TextView) view.findViewById(R.id.time)).setText(item.getTime());
        ForumAdapter.load(item.getLogo(), view, R.id.logo);
        return view;
    }
}
