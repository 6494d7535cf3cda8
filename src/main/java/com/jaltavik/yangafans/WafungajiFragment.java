/*
 * Shows a list of goal scorers, each a player, team and goal count, fetched as a JSON array from
 * the server and reloaded on swipe to refresh. onCreateView queues the first request and installs
 * a refresh listener that queues the same request again. Both response handlers clear and refill
 * one shared Score list and set a new ScoreAdapter over it. The first load shows and then hides a
 * progress spinner, while a refresh stops the swipe indicator instead.
 */
package com.jaltavik.yangafans;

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

public class WafungajiFragment extends Fragment {

    private SwipeRefreshLayout mySwipeRefreshLayout;
    private ArrayList<Score> sObj = null;
    /**
     * Endpoint for the first load and for every refresh.
     */
    private String url = SERVER.home + "/jangwani/json/score_index_update.php";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_fragment, container, false);
        mySwipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        final ListView list = rootView.findViewById(R.id.list);
        // Shared by both handlers and cleared in place, so the adapter on screen and any new one
        // read the same rows from the latest response.
        ArrayList<Score> parser = new ArrayList<Score>();

        final ProgressBar progress = rootView.findViewById(R.id.progress);
        // Visible only until the first request answers, with either data or an error.
        progress.setVisibility(View.VISIBLE);

        try {

            JsonArrayRequest req = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            progress.setVisibility(View.GONE);

                            try {
                                // Cleared before parsing, so rows from an earlier response are
                                // never mixed with new ones.
                                parser.clear();

                                for (int i = 0; i < response.length(); i++) {
                                    // All three keys are required. A missing one throws
                                    // JSONException, which ends parsing; the catch sets the shown
                                    // adapter again, so the list shows the rows parsed so far.
                                    JSONObject obj = (JSONObject) response.get(i);
                                    String player = obj.getString("player");
                                    String team = obj.getString("team");
                                    String magoli = obj.getString("goals");

                                    parser.add(new Score(player, team, magoli));
                                }


                                try {
                                    // A new adapter on each successful parse replaces the one
                                    // shown before; if building it throws NullPointerException,
                                    // the catch leaves the earlier adapter on screen.
                                    final ScoreAdapter adapter = new ScoreAdapter(getActivity(), parser);
                                    list.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } catch (NullPointerException npe) {
                                }

                                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        try {
                                            list.getItemIdAtPosition(position);
                                        } catch (IndexOutOfBoundsException indx) {

                                        }
                                    }
                                });

                            } catch (JSONException e) {
                                list.setAdapter(list.getAdapter());
                            }

                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // hide the progress bar
                    VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                    // Only the spinner is hidden; the list keeps whatever it showed before, or
                    // stays empty.
                    progress.setVisibility(View.GONE);
                }
            });

            // A 50000 ms initial timeout with Volley's default retry count and backoff multiplier.
            req.setRetryPolicy(new DefaultRetryPolicy(50000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Each swipe builds a fresh request with the same parsing and adapter steps as the
            // first load, so both paths must be changed together.
            mySwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            Log.i("YangaDamu : ", "onRefresh called from SwipeRefreshLayout");

                            JsonArrayRequest req = new JsonArrayRequest(url,
                                    new Response.Listener<JSONArray>() {
                                        @Override
                                        public void onResponse(JSONArray response) {

                                            // Stopped before parsing, so the indicator clears even
                                            // when the response is malformed.
                                            mySwipeRefreshLayout.setRefreshing(false);

                                            try {
                                                parser.clear();

                                                for (int i = 0; i < response.length(); i++) {
                                                    JSONObject obj = (JSONObject) response.get(i);
                                                    String player = obj.getString("player");
                                                    String team = obj.getString("team");
                                                    String magoli = obj.getString("goals");

                                                    parser.add(new Score(player, team, magoli));
                                                }


                                                try {
                                                    final ScoreAdapter adapter = new ScoreAdapter(getActivity(), parser);
                                                    list.setAdapter(adapter);
                                                    adapter.notifyDataSetChanged();
                                                } catch (NullPointerException npe) {
                                                }

                                                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                        try {
                                                            list.getItemIdAtPosition(position);
                                                        } catch (IndexOutOfBoundsException indx) {

                                                        }
                                                    }
                                                });

                                            } catch (JSONException e) {
                                                // A refresh that fails partway leaves the shared
                                                // list shorter than before; setting the adapter
                                                // again makes the list redraw with those remaining
                                                // rows instead of stale row counts.
                                                list.setAdapter(list.getAdapter());
                                            }

                                        }

                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                                    // Without this the swipe indicator would keep spinning after a
                                    // failed refresh.
                                    mySwipeRefreshLayout.setRefreshing(false);
                                }
                            });

                            req.setRetryPolicy(new DefaultRetryPolicy(50000,
                                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                            // Queued under its own tag, distinct from the first load's.
                            AppController.getInstance().addToRequestQueue(req, "json_arr_req_ref");
                        }
                    }
            );

            // The first load is queued only after the refresh listener is set. A
            // NullPointerException during setup is caught, and the view is still returned,
            // possibly with no request queued.
            AppController.getInstance().addToRequestQueue(req, "json_arr_req");
        } catch (NullPointerException npe) {

        }

        return rootView;
    }
}
