/*
 * Downloads the fixtures list as a JSON array, turns each element into a Fixtures item and shows
 * them in a ListView through FixturesAdapter. Tapping a row opens LiveActivity with that match's
 * date, teams, scores and status. The first request is queued in onCreateView while a progress bar
 * is visible; a swipe-down queues an identical request and uses the refresh spinner instead. Both
 * response handlers clear and refill the same parser list, then set a new adapter and item-click
 * listener over it. Both requests use a 50-second timeout and have caching turned off.
 */
package com.jaltavik.yangafans;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatibaFragment extends Fragment {

    private SwipeRefreshLayout mySwipeRefreshLayout;
    ArrayList<Fixtures> fObj = null;

    //fixtures
    private String url = SERVER.home + "/jangwani/json/yanga_fixtures_update.php";

    /**
     * Only calls super; views and requests are set up in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, wires the refresh listener and queues the first request, then returns
     * the layout before any data has arrived.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the fixtures layout
        View layout = inflater.inflate(R.layout.main_fragment, container, false);

        /**
         * Swipe to refresh layout
         */
        mySwipeRefreshLayout = layout.findViewById(R.id.swiperefresh);
        /**
         * Swipe to refresh layout
         */

        final ListView list = layout.findViewById(R.id.list);

        // Visible only for the first load; a swipe refresh shows the layout's own spinner instead.
        final ProgressBar progress = layout.findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);//show the progress bar

        // Declared final so both response handlers and both click listeners share this one list;
        // clicks read it at tap time, so they always see the latest refill.
        final ArrayList<Fixtures> parser = new ArrayList<Fixtures>();

        try {

            // Creating volley request obj
            final JsonArrayRequest jArrReq = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {

                        @Override
                        public void onResponse(JSONArray response) {

                            progress.setVisibility(View.GONE);//hide the progress bar

                            try {

                                // Cleared first so a repeated response replaces the previous
                                // fixtures instead of appending to them.
                                parser.clear();

                                for (int i = 0; i < response.length(); i++) {

                                    // Each element is expected to be an object carrying all ten
                                    // keys below; getString turns non-string values into text, so
                                    // a numeric score 2 becomes "2".
                                    JSONObject obj = (JSONObject) response.get(i);

                                    // A missing key throws JSONException, which ends the loop;
                                    // items parsed before it stay in parser but no adapter is set
                                    // on this path.
                                    String id = obj.getString("id");
                                    String matchdate = obj.getString("matchday_date");
                                    String hicon = obj.getString("home_icon");
                                    String aicon = obj.getString("away_icon");
                                    String hteam = obj.getString("home_team");
                                    String ateam = obj.getString("away_team");
                                    String hscore = obj.getString("home_score");
                                    String ascore = obj.getString("away_score");
                                    String mstatus = obj.getString("match_status");
                                    String mhint = obj.getString("match_hint");

                                    //fill the object
                                    parser.add(new Fixtures(id, matchdate, hicon, aicon, hteam, ateam, hscore, ascore, mstatus, mhint));
                                }

                                try {
                                    // A new adapter is built on every successful parse;
                                    // getActivity() returns null once the fragment is detached,
                                    // and any NullPointerException from this block is swallowed.
                                    FixturesAdapter hAdapter = new FixturesAdapter(getActivity(), parser);
                                    list.setAdapter(hAdapter);
                                    hAdapter.notifyDataSetChanged();
                                } catch (NullPointerException nup) {
                                }


                                //on item click
                                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                        try {

                                            // The adapter's item id for the tapped row, cast to
                                            // int, is used as the index into parser: if the row
                                            // reports id 3, parser.get(3) supplies the extras; an
                                            // index outside the list ends the tap silently.
                                            int position = (int) list.getItemIdAtPosition(arg2);
                                            //Starting a new activity

                                            Intent live = new Intent(getActivity(), LiveActivity.class);
                                            // Only six fields go to LiveActivity; the id, icons
                                            // and hint are not passed.
                                            live.putExtra("matchdate", parser.get(position).getMatchday_date());
                                            live.putExtra("hometeam", parser.get(position).getHome_team());
                                            live.putExtra("awayteam", parser.get(position).getAway_team());
                                            live.putExtra("homescore", parser.get(position).getHome_score());
                                            live.putExtra("awayscore", parser.get(position).getAway_score());
                                            live.putExtra("matchstatus", parser.get(position).getMatch_status());
                                            startActivity(live);

                                        } catch (IndexOutOfBoundsException iup) {

                                        }
                                    }
                                });
                                //on item click

                            } catch (JSONException e) {
                                // The progress bar is already hidden above, so a parse error just
                                // leaves whatever the list showed before.
                                VolleyLog.d("YangaDamu", "Error: " + e.getMessage());
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("YangaDamu", "Error: " + error.getMessage());

                    // Hidden on error too, so the first load never leaves the bar spinning; the
                    // list stays empty.
                    progress.setVisibility(View.GONE);//hide the progress bar
                }
            });

            // Changing the socket timeout to 50 sec.
            jArrReq.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            /**
             * Refresh data that came from server causing of scrolling down
             */
            mySwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // Each swipe builds a fresh request object rather than re-queuing the
                            // first one.
                            Log.i("YangaDamu : ", "onRefresh called from SwipeRefreshLayout");
                            //send request to server

                            // Creating volley request obj
                            final JsonArrayRequest jArrReq = new JsonArrayRequest(url,
                                    new Response.Listener<JSONArray>() {

                                        @Override
                                        public void onResponse(JSONArray response) {

                                            // The spinner is stopped before parsing, so it ends
                                            // even when parsing fails.
                                            mySwipeRefreshLayout.setRefreshing(false);

                                            try {

                                                // Clearing here affects the list the current adapter
                                                // and click listener still point at.
                                                parser.clear();

                                                for (int i = 0; i < response.length(); i++) {

                                                    JSONObject obj = (JSONObject) response.get(i);

                                                    String id = obj.getString("id");
                                                    String matchdate = obj.getString("matchday_date");
                                                    String hicon = obj.getString("home_icon");
                                                    String aicon = obj.getString("away_icon");
                                                    String hteam = obj.getString("home_team");
                                                    String ateam = obj.getString("away_team");
                                                    String hscore = obj.getString("home_score");
                                                    String ascore = obj.getString("away_score");
                                                    String mstatus = obj.getString("match_status");
                                                    String mhint = obj.getString("match_hint");

                                                    //fill the object
                                                    parser.add(new Fixtures(id, matchdate, hicon, aicon, hteam, ateam, hscore, ascore, mstatus, mhint));
                                                }

                                                try {
                                                    FixturesAdapter hAdapter = new FixturesAdapter(getActivity(), parser);
                                                    list.setAdapter(hAdapter);
                                                    hAdapter.notifyDataSetChanged();
                                                } catch (NullPointerException nup) {
                                                }

                                                //on item click
                                                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                                        try {

                                                            int position = (int) list.getItemIdAtPosition(arg2);
                                                            //Starting a new activity

                                                            Intent live = new Intent(getActivity(), LiveActivity.class);
                                                            live.putExtra("matchdate", parser.get(position).getMatchday_date());
                                                            live.putExtra("hometeam", parser.get(position).getHome_team());
                                                            live.putExtra("awayteam", parser.get(position).getAway_team());
                                                            live.putExtra("homescore", parser.get(position).getHome_score());
                                                            live.putExtra("awayscore", parser.get(position).getAway_score());
                                                            live.putExtra("matchstatus", parser.get(position).getMatch_status());
                                                            startActivity(live);

                                                        } catch (IndexOutOfBoundsException iup) {

                                                        }
                                                    }
                                                });
                                                //on item click

                                            } catch (JSONException e) {
                                                VolleyLog.d("YangaDamu", "Error: " + e.getMessage());
                                                // parser was cleared above: let the shown list and its clicks match it
                                                if (list.getAdapter() != null) ((FixturesAdapter) list.getAdapter()).notifyDataSetChanged();
                                            }
                                        }
                                    }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                                    // On error only the spinner stops; the previous fixtures and
                                    // adapter stay in place.
                                    mySwipeRefreshLayout.setRefreshing(false);
                                }
                            });

                            // Changing the socket timeout to 50 sec.
                            jArrReq.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                            // Disabling the cache
                            jArrReq.setShouldCache(false);

                            // Adding request to request queue
                            AppController.getInstance().addToRequestQueue(jArrReq, "json_arr_req_ref");
                            //send request to server
                        }
                    }
            );
            // Disabling the cache
            jArrReq.setShouldCache(false);

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jArrReq, "json_arr_req");
            //fixtures
        } catch (NullPointerException nup) {
        }

        return layout;
    }
}
