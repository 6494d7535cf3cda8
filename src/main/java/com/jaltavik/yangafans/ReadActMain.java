/*
 * Pages through the Articles list passed as the parcelable extra "parser", starting at the index
 * in "item", or 0 when it is absent. The toolbar's back arrow finishes the activity.
 */
package com.jaltavik.yangafans;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Reads the articles sent as "parser", opening at "item".
 */
public class ReadActMain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);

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

        ArrayList<Articles> parser = getIntent().getParcelableArrayListExtra("parser");
        ViewPager pager = findViewById(R.id.viewpager);
        // The adapter gets the list and its size as the page count, so article i is page i.
        pager.setAdapter(new ReadPagerAdapter(getSupportFragmentManager(), parser, parser.size()));
        // Chosen only after the adapter is set; with "item" 3 the pager opens on the fourth
        // article.
        pager.setCurrentItem(getIntent().getIntExtra("item", 0));
    }
}
