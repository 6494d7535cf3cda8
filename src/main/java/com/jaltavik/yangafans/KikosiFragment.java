/*
 * Shows the squad as a list inside a swipe-to-refresh layout and opens a preview screen for a
 * tapped player. onCreateView inflates the layout, shows a progress bar and queues one JSON array
 * request, and each swipe queues another to the same URL. Both response listeners parse every
 * array element into Squad objects in one list local to onCreateView, bind a new SquadAdapter to
 * the ListView and attach a click listener that copies the tapped player's fields into an Intent.
 * Errors are only logged, and each path hides its own spinner.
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

public class KikosiFragment extends Fragment {

    private SwipeRefreshLayout mySwipeRefreshLayout;
    /**
     * Built once per fragment instance from SERVER.home; the first load and every refresh request
     * this same address.
     */
    private String url = SERVER.home+"/jangwani/json/"+"yanga_squad_update.php";
    ArrayList<Squad> sObj=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view below is looked up in this inflated layout, not in the activity, so the
        // listeners capture this fragment's own widgets.
        View view = inflater.inflate(R.layout.main_fragment, container, false);
        mySwipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        // The first load, the refresh and both click listeners share this one list. Each response
        // clears and refills it in place, so a click always indexes whatever the latest response
        // left, which is what the list shows.
        final ArrayList<Squad> parser= new ArrayList<Squad>();
        final ListView list=view.findViewById(R.id.list);
        final ProgressBar progress=view.findViewById(R.id.progress);

        // Shown before the request is queued and hidden only by the initial load's listeners, on
        // success or on error; swipe refreshes use the layout's own indicator instead.
        progress.setVisibility(View.VISIBLE);

       // Initial load of the squad list
        try {
            // The listener runs on Volley's delivery thread, the main thread by default, so it can
            // update the captured views directly.
            JsonArrayRequest initialLoad = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            progress.setVisibility(View.GONE);
                            try {
                                // Clearing first makes a response replace the roster rather than
                                // append to it; an empty array leaves an empty list.
                                parser.clear();
                                for (int i = 0; i < response.length(); i++) {

                                    JSONObject obj = (JSONObject) response.get(i);
                                    // getString throws JSONException when a key is missing, which
                                    // jumps to the catch below with only the rows parsed so far:
                                    // for a three-element array whose second player lacks "bio",
                                    // the list ends with one player.
                                    String id=obj.getString("id");
                                    String name  = obj.getString("name");
                                    String birthday  = obj.getString("birthday");
                                    String position  = obj.getString("position");
                                    String bio = obj.getString("bio");
                                    String photo  = obj.getString("photo");

                                    parser.add(new Squad(id,name,birthday,position,bio,photo));
                                }
                                try {
                                    // A new adapter is built for every response and given the
                                    // shared list.
                                    SquadAdapter adapter = new SquadAdapter(getActivity(), parser);
                                    list.setAdapter(adapter);

                                    adapter.notifyDataSetChanged();
                                }catch (NullPointerException np){

                                }

                                // The click listener is attached again on each response; it reads
                                // the list when a row is tapped, not when it is attached.
                                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                                        try{
                                            // The index is the adapter's item id at that position
                                            // cast to int, not the position itself, so which
                                            // player opens depends on what SquadAdapter returns as
                                            // id.
                                            int itemPosition     = (int)list.getItemIdAtPosition(position);
                                            Intent itt=new Intent(getActivity(),PreviewActivity.class);
                                            // PreviewActivity receives the photo, name, birthday
                                            // and bio under the keys image, name, birth and bio;
                                            // the player's id and position are not passed.
                                            itt.putExtra("image", parser.get(itemPosition).getPHOTO());
                                            itt.putExtra("name", parser.get(itemPosition).getNAME());
                                            itt.putExtra("birth", parser.get(itemPosition).getBIRTHDAY());
                                            itt.putExtra("bio", parser.get(itemPosition).getBIO());
                                            startActivity(itt);



                                        }
                                        catch (IndexOutOfBoundsException ie){


                                        }

                                    }
                                });

                            } catch (JSONException e) {
                                // The list was cleared and partly refilled: setting the shown
                                // adapter again makes the ListView read its new size.
                                list.setAdapter(list.getAdapter());
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed load leaves the list as it was, empty on first open, and
                            // only hides the spinner.
                            VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                            progress.setVisibility(View.GONE);
                        }
                    });
            // Each attempt may wait 50 000 ms, that is 50 s, before timing out; retry count and
            // backoff keep Volley's defaults, and unlike the live requests caching is left on.
            initialLoad.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));



            /*
             * Sets up a SwipeRefreshLayout.OnRefreshListener that is invoked when the user
             * performs a swipe-to-refresh gesture.
             */
            mySwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            Log.i("YangaDamu : ", "onRefresh called from SwipeRefreshLayout");

                            // This request performs the actual data-refresh operation.
                            // Its listeners call setRefreshing(false) when it's finished.

                            JsonArrayRequest refreshData = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                                @Override
                                public void onResponse(JSONArray response) {
                                    // The indicator is stopped before parsing, so it also stops
                                    // when parsing fails below.
                                    mySwipeRefreshLayout.setRefreshing(false);


                                    try {
                                        // Clears the same list the initial load filled, so a
                                        // refresh replaces the roster rather than adding to it.
                                        parser.clear();
                                        for (int i = 0; i < response.length(); i++) {

                                            JSONObject obj = (JSONObject) response.get(i);
                                            String id=obj.getString("id");
                                            String name  = obj.getString("name");
                                            String birthday  = obj.getString("birthday");
                                            String position  = obj.getString("position");
                                            String bio = obj.getString("bio");
                                            String photo  = obj.getString("photo");

                                            parser.add(new Squad(id,name,birthday,position,bio,photo));
                                        }
                                        try {
                                            SquadAdapter adapter = new SquadAdapter(getActivity(), parser);
                                            list.setAdapter(adapter);

                                            adapter.notifyDataSetChanged();
                                        }catch (NullPointerException np){

                                        }
                                        // Same handler as after the initial load, built again here
                                        // for this response.
                                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                                            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                                                try{
                                                    int itemPosition     = (int)list.getItemIdAtPosition(position);
                                                    Intent itt=new Intent(getActivity(),PreviewActivity.class);
                                                    itt.putExtra("image", parser.get(itemPosition).getPHOTO());
                                                    itt.putExtra("name", parser.get(itemPosition).getNAME());
                                                    itt.putExtra("birth", parser.get(itemPosition).getBIRTHDAY());
                                                    itt.putExtra("bio", parser.get(itemPosition).getBIO());
                                                    startActivity(itt);



                                                }
                                                catch (IndexOutOfBoundsException ie){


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
                                    VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                                    mySwipeRefreshLayout.setRefreshing(false);
                                }
                            });

                            refreshData.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                            // Each swipe builds and queues a new request under its own tag.
                            AppController.getInstance().addToRequestQueue(refreshData, "json_arr_req_ref");
                        }
                    }
            );



            // The initial request is queued last, after every listener and view it relies on has
            // been set up.
            AppController.getInstance().addToRequestQueue(initialLoad, "json_arr_req");}catch (NullPointerException ne){}

        return view;
    }



}
