/*
 * Shows one article's text and its comment list, both handed in as intent extras, and lets a
 * swipe-down fetch the comments again. The launching intent must carry "topic", "text", "comments"
 * and "url". A refresh requests that URL through the shared Volley queue and swaps in a fresh
 * adapter once the JSON array is fully parsed.
 */
package com.jaltavik.yangafans;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An article's opening text above its comments; a pull reloads the comments from "url".
 */
public class CommentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.YELLOW);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow just closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle extras = getIntent().getExtras();
        // the topic is the title with "_" for whitespace
        getSupportActionBar().setTitle(extras.getString("topic").replace('_', ' '));
        ((TextView) findViewById(R.id.text)).setText(extras.getString("text"));
        final ListView list = findViewById(R.id.list);
        // The first adapter shows the comments passed in, so the list is filled before any network
        // call.
        ArrayList<Comment> comments = extras.getParcelableArrayList("comments");
        list.setAdapter(new CommentsAdapter(this, comments));

        final String url = extras.getString("url");
        final SwipeRefreshLayout mySwipeRefreshLayout = findViewById(R.id.swiperefresh);
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Expects a JSON array whose elements are objects with id, user, logo, com, topic
                // and time; email is not read, so it stays null.
                JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Stopped before parsing, so the spinner ends even when the reply can't be
                        // parsed.
                        mySwipeRefreshLayout.setRefreshing(false);
                        ArrayList<Comment> data = new ArrayList<Comment>();
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject obj = (JSONObject) response.get(i);
                                data.add(new Comment(obj.getString("id"), obj.getString("user"), obj.getString("logo"),
                                        obj.getString("com"), obj.getString("topic"), obj.getString("time")));
                            }
                            // The adapter is replaced only after every element has parsed, so on
                            // JSONException the old list stays on screen. An empty array shows an
                            // empty list.
                            list.setAdapter(new CommentsAdapter(CommentActivity.this, data));
                        } catch (JSONException e) {
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                        // On error the current comments stay and only the spinner stops.
                        mySwipeRefreshLayout.setRefreshing(false);
                    }
                });
                // Skips Volley's response cache so each pull reaches the server.
                req.setShouldCache(false);
                AppController.getInstance().addToRequestQueue(req, "json_arr_req");
            }
        });
    }
}
