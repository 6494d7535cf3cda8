/*
 * Keeps the four views of one squad-list row: the round photo and the player, position and age
 * labels. They are set once by the constructor and read by getters, with no setters.
 */
package com.jaltavik.yangafans;

import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Row views of the squad list.
 */
public class SquadHolder {
    private CircleImageView image;
    private TextView player;
    private TextView position;
    private TextView age;

    public SquadHolder(CircleImageView image, TextView player, TextView position, TextView age) {
        this.image = image;
        this.player = player;
        this.position = position;
        this.age = age;
    }

    public CircleImageView getImageView() {
        return image;
    }

    public TextView getPlayerView() {
        return player;
    }

    public TextView getPosView() {
        return position;
    }

    public TextView getAgeView() {
        return age;
    }
}
