/*
 * Shows a pull-to-refresh list of forum threads fetched as a JSON array from a fixed server
 * address, and opens a thread's detail screen or the new-thread screen on tap. onCreateView builds
 * the view, then queues one Volley request whose success callback parses every element into Forum
 * objects in a single list, binds a fresh ForumAdapter and installs the row click handler. The
 * swipe-refresh handler repeats the same request and parsing into that same list, so row clicks
 * read whatever the latest response left there. The spinner is hidden on the initial response or
 * error, and the refresh indicator on the refresh response or error.
 */
package com.jaltavik.yangafans;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumFragment extends Fragment {

    private SwipeRefreshLayout mySwipeRefreshLayout;
    private Handler myHandler;
    ArrayList<Forum> fObj = null;
    /**
     * Endpoint used by both the initial load and every refresh; the path is appended to
     * SERVER.home.
     */
    private String url = SERVER.home + "/jangwani/json/forum_list_update.php";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // The layout must contain swiperefresh, list, progress and newthread_btn views; a missing
        // one gives null and, once used, a NullPointerException that the outer catch turns into
        // returning a partly wired view.
        View main_view = inflater.inflate(R.layout.fragment_forum, container, false);
        mySwipeRefreshLayout = main_view.findViewById(R.id.swiperefresh);

        final ListView list = main_view.findViewById(R.id.list);
        // Holds the parsed threads; both response handlers clear and refill it and the click
        // handlers read it at click time, so it is shared across loads for the life of this view.
        final ArrayList<Forum> parser = new ArrayList<>();
        final ProgressBar progress = main_view.findViewById(R.id.progress);
        // Shown until the first request either succeeds or fails; refreshes use the swipe
        // indicator instead and never show it again.
        progress.setVisibility(View.VISIBLE);

        //Send data request to the server
        try {
            // GET request for a top-level JSON array; the success and error listeners below are
            // the only places the spinner is hidden.
            JsonArrayRequest req = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // Hidden before parsing, so a parse failure still clears the spinner.
                            progress.setVisibility(View.GONE);
                            try {
                                // Clearing first means a response with zero elements leaves an
                                // empty list and an empty adapter.
                                parser.clear();
                                for (int i = 0; i < response.length(); i++) {

                                    //Get data from the server
                                    JSONObject obj = (JSONObject) response.get(i);
                                    // Every key is required: getString throws JSONException when
                                    // one is missing, which ends the loop and skips the adapter
                                    // and click setup below, leaving the entries parsed so far in
                                    // parser.
                                    String id = obj.getString("id");
                                    String name = obj.getString("name");
                                    String photo = obj.getString("photo");
                                    String title = obj.getString("title");
                                    String text = obj.getString("content");
                                    String dum = obj.getString("dum");
                                    String view = obj.getString("view");
                                    String time = obj.getString("time");
                                    // Argument order must match the Forum constructor; dum and
                                    // view are passed through as strings.
                                    parser.add(new Forum(id, name, photo, title, text, dum, view, time));
                                }

                                //Match data with the list view
                                try{
                                    // A new adapter is built per response over the same parser
                                    // list; if this throws NullPointerException the previous
                                    // adapter stays bound.
                                    ForumAdapter adapter = new ForumAdapter(getActivity(), parser);
                                    list.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }catch (NullPointerException e){

                                }

                                //List item click listener
                                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        try {
                                            int item;
                                            // The row's adapter id is used directly as the index
                                            // into parser, so the lookup is right only while
                                            // ForumAdapter's ids equal list positions; an
                                            // out-of-range index is caught below and the tap does
                                            // nothing.
                                            item = (int) list.getItemIdAtPosition(position);

                                            //Send data to the detail page
                                            Intent read = new Intent(getActivity(), ReadForumActivity.class);
                                            // The detail screen gets title, content, time (under
                                            // the key pubdate), photo and id as separate string
                                            // extras.
                                            read.putExtra("title", parser.get(item).getTitle());
                                            read.putExtra("content", parser.get(item).getContent());
                                            read.putExtra("pubdate", parser.get(item).getTime());
                                            read.putExtra("photo", parser.get(item).getPhoto());
                                            read.putExtra("id", parser.get(item).getId());
                                            startActivity(read);
                                        } catch (IndexOutOfBoundsException e) {
                                        }
                                    }
                                });

                            } catch (JSONException e) {
                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Logs through Volley's debug logger only; the list keeps whatever it showed
                    // before.
                    VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                    progress.setVisibility(View.GONE);
                }
            });

            //Set timeout value for data request
            req.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            //Refresh data

            mySwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {

                            Log.i("YangaDamu : ", "onRefresh called from SwipeRefreshLayout");
                            // Repeats the initial request and parsing step for step, only the
                            // indicator handling differs, so a change to the JSON keys or the
                            // extras must be made in both handlers.
                            JsonArrayRequest req = new JsonArrayRequest(url,
                                    new Response.Listener<JSONArray>() {
                                        @Override
                                        public void onResponse(JSONArray response) {
                                            //When refresh complete, stop loading
                                            mySwipeRefreshLayout.setRefreshing(false);
                                            try {
                                                // Clears the list shared with the initial load; on a
                                                // JSONException part-way, parser holds only the
                                                // elements before the bad one while the previous
                                                // adapter and click handler stay in place.
                                                parser.clear();
                                                for (int i = 0; i < response.length(); i++) {
                                                    //Get data from the server
                                                    JSONObject obj = (JSONObject) response.get(i);
                                                    String id = obj.getString("id");
                                                    String name = obj.getString("name");
                                                    String photo = obj.getString("photo");
                                                    String title = obj.getString("title");
                                                    String text = obj.getString("content");
                                                    String dum = obj.getString("dum");
                                                    String view = obj.getString("view");
                                                    String time = obj.getString("time");
                                                    parser.add(new Forum(id, name, photo, title, text, dum, view, time));
                                                }

                                                //Match data with the list view
                                                try{
                                                    // Replaces the adapter on each successful parse; the
                                                    // click handler installed below reads parser by
                                                    // index exactly as in the initial load.
                                                    ForumAdapter adapter = new ForumAdapter(getActivity(), parser);
                                                    list.setAdapter(adapter);
                                                    adapter.notifyDataSetChanged();
                                                }catch (NullPointerException e){

                                                }

                                                //List item click listener
                                                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                        try {
                                                            int item;
                                                            item = (int) list.getItemIdAtPosition(position);

                                                            //Send data to the detail page
                                                            Intent read = new Intent(getActivity(), ReadForumActivity.class);
                                                            read.putExtra("title", parser.get(item).getTitle());
                                                            read.putExtra("content", parser.get(item).getContent());
                                                            read.putExtra("pubdate", parser.get(item).getTime());
                                                            read.putExtra("photo", parser.get(item).getPhoto());
                                                            read.putExtra("id", parser.get(item).getId());
                                                            startActivity(read);
                                                        } catch (IndexOutOfBoundsException e) {
                                                        }
                                                    }
                                                });

                                            } catch (JSONException e) {
                                            }


                                        }

                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                                    // Stops the swipe indicator on failure too, since the success
                                    // handler is the only other place it is stopped.
                                    mySwipeRefreshLayout.setRefreshing(false);
                                }
                            });
                            // Timeout of 50000 ms with Volley's default retry count and backoff
                            // multiplier; each retry grows the timeout by timeout × multiplier, so
                            // with a multiplier of 1 a retry waits 100000 ms.
                            req.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            // Queued through the app-wide queue held by AppController, under a
                            // different tag than the initial load.
                            AppController.getInstance().addToRequestQueue(req, "json_arr_req_ref");
                        }
                    }
            );

            //Add request to the queue
            AppController.getInstance().addToRequestQueue(req, "json_arr_req");

            /** Add new thread */
            FloatingActionButton newthread_btn = main_view.findViewById(R.id.newthread_btn);
            // Wired only after the initial request is queued, so a missing button stops this step
            // alone while load and refresh are already set up.
            newthread_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the thread-composing screen with no extras.
                    Intent forum_act = new Intent(getActivity(),ForumActivity.class);
                    startActivity(forum_act);
                }
            });
        } catch (NullPointerException ex) {
        }
        // Returned whether or not setup above completed; the fetch fills the list later,
        // asynchronously.
        return main_view;
    }
}
