package com.jaltavik.yangafans;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Shows each video's YouTube thumbnail, its title and how long ago it was posted.
 */
public class YoutubeAdapter extends BaseAdapter {
    /**
     * The inflater is this adapter's own, from its activity. The font is static, so every instance
     * shares one; each new adapter overwrites it.
     */
    private LayoutInflater inflater = null;
    private Activity activity;
    private static Typeface topfont;
    private ArrayList<Tube> tubes;

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ImageView image;

        try{
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_tube, null);
            }

            // Thumbnail address built only from the video id.
            String iPath = "https://img.youtube.com/vi/" + tubes.get(position).getTubeID() + "/hqdefault.jpg";
            final TextView title, time, category;
            image = convertView.findViewById(R.id.image);
            // A recycled row drops its old thumbnail and takes this row's address as its tag, so a
            // late thumbnail of the row it showed before is not set.
            image.setImageDrawable(null);
            image.setTag(iPath);
            title = convertView.findViewById(R.id.text);
            time = convertView.findViewById(R.id.tm1);
            category = convertView.findViewById(R.id.cat1);

            title.setText(tubes.get(position).getTitle());
            title.setTypeface(topfont);

            // Times must read "dd-MM-yyyy HH:mm" and are taken in the device's time zone. A missing
            // or bad time skips the age and image, so the row shows neither.
            time.setText("");
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            java.util.Date posttime = sdf.parse(tubes.get(position).getTime());

            long tm = System.currentTimeMillis();
            java.util.Date current = new Date(tm);

            long diff = current.getTime() - posttime.getTime();
            // The absolute value makes future times show as an age too.
            long seconds = (int) (Math.abs(diff) / 1000);
            long minutes = seconds / 60;
            long hours = minutes / 60;
            long days = hours / 24;
            long weeks = days / 7;
            // A month here is 4 weeks (28 days) and a year is 12 of those (336 days). So 2419200 s
            // is the last "w" value and 29030400 s the last "month" value.
            long months = weeks / 4;
            long years = months / 12;

            // relative age of the video, e.g. "3h ago"
            String msgTm = "";
            // The ranges do not overlap, so exactly one unit is appended. For example, 60 s gives
            // "60s", 61 s gives "1m" and 3600 s gives "60m".
            if (seconds <= 60) {
                msgTm += String.valueOf(seconds) + "s";
            }
            if (seconds > 60 && seconds <= 3600) {
                msgTm += String.valueOf(minutes) + "m";
            }
            if (seconds > 3600 && seconds <= 86400) {
                msgTm += String.valueOf(hours) + "h";
            }
            if (seconds > 86400 && seconds <= 604800) {
                msgTm += String.valueOf(days) + "d";
            }
            if (seconds > 604800 && seconds <= 2419200) {
                msgTm += String.valueOf(weeks) + "w";
            }
            if (seconds > 2419200 && seconds <= 29030400) {
                msgTm += String.valueOf(months) + "month";
            }
            if (seconds > 29030400) {
                msgTm += String.valueOf(years) + "y";
            }
            time.setText(msgTm + " ago");
            time.setTypeface(topfont);
            // Cleared so a recycled row shows no leftover category.
            category.setText("");

            ImageLoader imageLoader = AppController.getInstance().getImageLoader();

            imageLoader.get(iPath, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("YangaDamu", "Image Load Error: " + error.getMessage());
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                    // Volley can call this first with no bitmap when the image is not cached yet.
                    // The view is set only with a bitmap for the address the row still shows.
                    if (response.getBitmap() != null && iPath.equals(image.getTag())) {
                        // load image into imageview
                        image.setImageBitmap(response.getBitmap());
                    }
                }
            });
        }catch(NullPointerException npe){
            npe.printStackTrace();
        }catch(ParseException pe){
            pe.printStackTrace();
        }
        return convertView;
    }

    public YoutubeAdapter(Activity a, ArrayList<Tube> t) {
        try{
            activity = a;
            tubes = t;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            topfont = Typeface.createFromAsset(activity.getAssets(), "fonts/open.ttf");
        }catch(NullPointerException npe){

        }
    }

    /**
     * A null list counts as empty.
     */
    public int getCount() {
        int size = 0;
        try {
            size = tubes.size();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        return size;
    }

    /**
     * Returns the position, not the video object.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

}
