/*
 * Lets a signed-in user start a forum thread. The send button checks both fields, then the sign-in
 * state, then sends a GET whose query string carries name, photo, title and content. A successful
 * reply closes the screen; a failed one only logs.
 */
package com.jaltavik.yangafans;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import user.User;

/**
 * New forum thread: title and text, posted under the signed-in user's name and photo.
 */
public class ForumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.YELLOW);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow closes the screen and discards any typed text.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final EditText title = findViewById(R.id.title);
        final EditText content = findViewById(R.id.content);
        findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String t = title.getText().toString();
                String c = content.getText().toString();
                // Fields are checked before sign-in, so an empty form shows the toast without
                // opening the login screen.
                try {
                    CustomExceptions.verify(t);
                    CustomExceptions.verify(c);
                } catch (NotFilledException e) {
                    Toast.makeText(ForumActivity.this, "Some required field(s) are empty ", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no signed-in user the login screen opens and nothing is sent; this screen
                // stays beneath it.
                User user = MainActivity.signedIn(ForumActivity.this);
                if (user == null) {
                    startActivity(new Intent(ForumActivity.this, LoginActivity.class));
                    return;
                }
                // Each value goes through Uri.encode, so spaces, ampersands and equals signs in
                // the text can't break the query string.
                String url = SERVER.home + "/jangwani/json/forum_new_thread.php?name=" + Uri.encode(user.getFULLNAME())
                        + "&photo=" + Uri.encode(user.getPROFILEPHOTO()) + "&title=" + Uri.encode(t) + "&content=" + Uri.encode(c);
                StringRequest req = new StringRequest(url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(ForumActivity.this, "Thread posted", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The screen stays open with its text, so the user can press send again.
                        VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                    }
                });
                // No caching, so a repeated send reaches the server each time.
                req.setShouldCache(false);
                AppController.getInstance().addToRequestQueue(req, "forum_new_thread");
            }
        });
    }
}
