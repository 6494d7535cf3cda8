/*
 * Holds the views of one news-list row, set once by a constructor and read through getters, with
 * no setters. The two constructors make two kinds of holder: the ad one sets only adView, while
 * the news one sets the six row views, so every getter of the other kind returns null.
 */
package com.jaltavik.yangafans;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

/**
 * Row views of the news lists: either the ad card alone, or the views of a news row.
 */
public class NewsHolder {
    private CardView adView;
    private TextView text;
    private TextView time;
    private TextView view;
    private TextView comment;
    private ImageView image;
    private TextView share;

    public NewsHolder(CardView adView) {
        this.adView = adView;
    }

    public NewsHolder(TextView text, TextView time, TextView view, TextView comment, ImageView image, TextView share) {
        this.text = text;
        this.time = time;
        this.view = view;
        this.comment = comment;
        this.image = image;
        this.share = share;
    }

    public CardView getAdView() {
        return adView;
    }

    public TextView getText() {
        return text;
    }

    public TextView getTime() {
        return time;
    }

    /**
     * Returns the view-count label held in the field named view.
     */
    public TextView getViewCount() {
        return view;
    }

    public TextView getComment() {
        return comment;
    }

    public ImageView getImg() {
        return image;
    }

    public TextView getShareCount() {
        return share;
    }
}
