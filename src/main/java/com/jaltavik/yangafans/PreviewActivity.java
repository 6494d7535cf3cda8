/*
 * Shows one player from the intent extras "name", "birth", "bio" and "image". The three texts go
 * straight into their labels. The photo is fetched by URL through AppController's shared image
 * loader, whose listener either shows the bitmap or only logs an error. The toolbar's back arrow
 * finishes the activity.
 */
package com.jaltavik.yangafans;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Shows the player that KikosiFragment sends; the photo loads as in SquadAdapter.
 */
public class PreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.YELLOW);
        setSupportActionBar(toolbar);
        // getSupportActionBar is only non-null once setSupportActionBar has run on the line above,
        // so these two steps must keep their order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.name)).setText(extras.getString("name"));
        ((TextView) findViewById(R.id.birth)).setText(extras.getString("birth"));
        ((TextView) findViewById(R.id.bio)).setText(extras.getString("bio"));
        final CircleImageView image = findViewById(R.id.image);
        AppController.getInstance().getImageLoader().get(extras.getString("image"), new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("YangaDamu", "Image Load Error: " + error.getMessage());
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                // Volley can call the listener at once with a null bitmap, before the download
                // ends; skipping that call leaves the view unchanged until the real bitmap
                // arrives.
                if (response.getBitmap() != null) {
                    image.setImageBitmap(response.getBitmap());
                }
            }
        });
    }
}
