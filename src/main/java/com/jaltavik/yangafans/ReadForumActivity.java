/*
 * Shows one forum thread from the intent extras "title", "content", "pubdate" and "photo". The
 * three texts go straight into their labels, and the toolbar's back arrow finishes the activity.
 */
package com.jaltavik.yangafans;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows the forum thread that ForumFragment sends.
 */
public class ReadForumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_forum);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.YELLOW);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.title)).setText(extras.getString("title"));
        ((TextView) findViewById(R.id.content)).setText(extras.getString("content"));
        ((TextView) findViewById(R.id.pubdate)).setText(extras.getString("pubdate"));
        // The photo is handed to ForumAdapter.load together with the window's decor view, which is
        // the root holding this layout's R.id.photo view, rather than with a view found here.
        ForumAdapter.load(extras.getString("photo"), getWindow().getDecorView(), R.id.photo);
    }
}
