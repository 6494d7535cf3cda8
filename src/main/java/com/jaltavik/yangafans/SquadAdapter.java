package com.jaltavik.yangafans;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Binds Squad rows: name, position, age worked out from the birthday, and the photo loaded through
 * the shared ImageLoader.
 */
public class SquadAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<Squad> squads;
    /**
     * The inflater is this adapter's own, from its activity. The font is static and overwritten
     * by every new adapter, so all instances share the latest one.
     */
    private LayoutInflater inflater = null;
    private static Typeface topfont;

    public SquadAdapter(Activity activity, ArrayList<Squad> squads) {
        try {
            this.activity = activity;
            this.squads = squads;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A NullPointerException here leaves the remaining fields unset, and it is swallowed.
            topfont = Typeface.createFromAsset(activity.getAssets(), "fonts/open.ttf");
        } catch (NullPointerException ne) {
        }
    }

    @Override
    public int getViewTypeCount() {
        // Together with getItemViewType this gives each position its own type. A recycled view is
        // therefore only handed back for the same row. An empty list still has one type, since a
        // ListView needs at least one. The ListView reads this count when the adapter is set.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getCount() {
        try {
            return squads.size();
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Squad object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            SquadHolder obj;
            if (view == null) {
                view = inflater.inflate(R.layout.item_squad, null);

                final TextView playerView = view.findViewById(R.id.player);
                final TextView ageView = view.findViewById(R.id.age);
                final TextView posView = view.findViewById(R.id.pos);
                final CircleImageView image = view.findViewById(R.id.image);

                obj = new SquadHolder(image, playerView, posView, ageView);
                view.setTag(obj);
            } else {
                obj = (SquadHolder) view.getTag();
            }

            // Text is set on every call because views are reused.
            obj.getPlayerView().setText(squads.get(position).getNAME());
            obj.getPlayerView().setTypeface(topfont);

            obj.getPosView().setText(squads.get(position).getPOSITION());
            obj.getPosView().setTypeface(topfont);

            try {
                // The birthday is split on "-" and read as day, month, year. For "15-03-1995" this
                // calls getAge(1995, 3, 15). A non-numeric part, which throws
                // NumberFormatException, or fewer than three parts, leaves the age text unset.
                final List<String> items = Arrays.asList(squads.get(position).getBIRTHDAY().split("-"));
                final int years = getAge(Integer.valueOf(items.get(2).trim()), Integer.valueOf(items.get(1).trim()), Integer.valueOf(items.get(0).trim()));

                obj.getAgeView().setText(Integer.toString(years) + " yr old");
                obj.getAgeView().setTypeface(topfont);
            } catch (IllegalArgumentException | IndexOutOfBoundsException | NullPointerException ne) {

            }

            //SET IMAGE
            SquadHolder finalObj = obj;
            AppController.getInstance().getImageLoader().get(squads.get(position).getPHOTO(), new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("YangaDamu", "Image Load Error: " + error.getMessage());
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                    // Volley can call this right away with a null bitmap before the download ends,
                    // and again once it arrives. The check skips the empty call.
                    if (response.getBitmap() != null) {
                        // load image into imageview
                        finalObj.getImageView().setImageBitmap(response.getBitmap());
                    }
                }
            });

        } catch (NullPointerException ne) {

        }
        return view;
    }

    /**
     * _month counts from 1, so it is set as _month - 1 (Calendar counts months from 0). A birthday
     * later in the current year takes one off the year difference. A date in the future throws.
     */
    public int getAge(int _year, int _month, int _day) {
        GregorianCalendar cal = new GregorianCalendar();
        int y, m, d, a;

        y = cal.get(Calendar.YEAR);
        m = cal.get(Calendar.MONTH);
        d = cal.get(Calendar.DAY_OF_MONTH);
        // Today's fields are read before this set overwrites the date.
        cal.set(_year, _month - 1, _day);
        a = y - cal.get(Calendar.YEAR);
        if ((m < cal.get(Calendar.MONTH))
                || ((m == cal.get(Calendar.MONTH)) && (d < cal
                .get(Calendar.DAY_OF_MONTH)))) {
            --a;
        }
        if (a < 0)
            throw new IllegalArgumentException("Age < 0");
        return a;
    }

}
