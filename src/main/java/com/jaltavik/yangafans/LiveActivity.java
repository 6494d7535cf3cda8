/*
 * Shows one match's live page: a header with date, teams, scores and status taken from the
 * launching Intent, and a list of feed rows fetched for the two teams. onCreate fills the header,
 * builds a feed URL from the team names and queues an initial request; its listener parses rows
 * into a list shared with the swipe refresh and with a polling TimerTask, copies the first row's
 * scores and status into the header, and decides once whether polling starts. The poll re-fetches
 * every 10 s and refreshes whatever adapter the list holds until the Timer is cancelled on FT in
 * the first response or in onDestroy.
 */
package com.jaltavik.yangafans;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveActivity extends AppCompatActivity {

    /**
     * Stays empty unless the Intent carries extras; once built from the team names it is read by
     * the initial load, each refresh and the poll task.
     */
    private String url = "";
    /**
     * One Timer per activity; only the initial response schedules the poll on it, and it is
     * cancelled on an FT status or in onDestroy. A cancelled Timer cannot take new tasks.
     */
    private Timer myTimer;
    private Toolbar toolbar;
    private SwipeRefreshLayout mySwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_live);

        // toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.YELLOW);
        setSupportActionBar(toolbar);
        // Shows the Up arrow; the listener below makes a tap on it finish this activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created before any request, so the listeners and onDestroy always find a Timer to
        // schedule on or cancel.
        myTimer = new Timer();

        TextView date_text = findViewById(R.id.matchday_date);
        TextView home=findViewById(R.id.home_team);
        TextView away=findViewById(R.id.away_team);
        // Only the score, status, list and progress views are final because the listeners and the
        // poll task update them; date and team names are set once from the extras.
        final TextView hscore=findViewById(R.id.home_score);
        final TextView ascore=findViewById(R.id.away_score);
        final TextView match_status=findViewById(R.id.match_status);
        final ListView list=findViewById(R.id.list);
        mySwipeRefreshLayout =  findViewById(R.id.swiperefresh);
        final ProgressBar progress=findViewById(R.id.progress);
        // The one list that the initial load, each refresh and each poll clear and refill, and
        // that the list's adapter reads.
        final ArrayList<Live> parser= new ArrayList<Live>();

        // Hidden only by the initial load's listeners; without extras no request is sent, so it
        // stays visible.
        progress.setVisibility(View.VISIBLE);

        Bundle extras = getIntent().getExtras();
        // Without extras nothing below runs: no URL, no request, no refresh listener and no
        // polling.
        if(extras!=null){
            String matchday=extras.getString("matchdate");
            String home_team=extras.getString("hometeam");
            String away_team=extras.getString("awayteam");
            String home_score=extras.getString("homescore");
            String away_score=extras.getString("awayscore");
            String match_sts=extras.getString("matchstatus");


            date_text.setText(matchday);
            home.setText(home_team);
            away.setText(away_team);
            hscore.setText(home_score);
            ascore.setText(away_score);
            match_status.setText(match_sts);
            // Uri.encode escapes each team name, so a name such as Home Team becomes Home%20Team
            // and cannot split the query string.
            url = SERVER.home+"/jangwani/json/"+"yanga_live_update.php?home_team="+Uri.encode(home_team)+
            "&away_team="+Uri.encode(away_team);

            // Initial load of the live match feed
            JsonArrayRequest initialLoad = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    progress.setVisibility(View.GONE);
                    try {
                        // Clearing first makes each response replace the feed; a missing key makes
                        // getString throw JSONException, which is only logged and leaves the rows
                        // parsed so far.
                        parser.clear();
                        for (int i = 0; i < response.length(); i++) {

                            JSONObject obj = (JSONObject) response.get(i);
                            String id=obj.getString("id");
                            String home_team  = obj.getString("home_team");
                            String away_team  = obj.getString("away_team");
                            String home_score  = obj.getString("home_score");
                            String away_score  = obj.getString("away_score");
                            String match_status  = obj.getString("match_status");
                            String live_text = obj.getString("live_text");

                            parser.add(new Live(id,home_team,away_team,home_score,away_score,match_status,live_text));
                        }
                        try {
                            // On an empty feed the header keeps the extras' values and polling
                            // starts, so the screen updates once the match begins.
                            if (parser.size()>0){
                                hscore.setText(parser.get(0).getHome_score());
                                ascore.setText(parser.get(0).getAway_score());
                                match_status.setText(parser.get(0).getMatch_status()); // time
                            }
                            // Scores and the end check both read the first (current) row. The
                            // test ignores case, so "ft" or "Ft" also stops polling.
                            if (parser.size()>0 && parser.get(0).getMatch_status().toUpperCase().contains("FT")){
                                // Cancelling here stops the Timer for good, so a match already
                                // finished on first open is never polled.
                                myTimer.cancel();
                                myTimer.purge();
                            }else {
                                // The task holds the same URL, views and list, so each poll writes
                                // where this listener did.
                                MyTimerTask myTask = new MyTimerTask(url, list, hscore, ascore, match_status, parser);
                                // wait for 5 seconds before running TimerTask
                                // repeats every 10 seconds
                                myTimer.schedule(myTask, 5000, 10000);
                            }
                            // The adapter is set after scheduling, but the first poll runs 5 s
                            // later and looks it up through list.getAdapter(), and this listener
                            // finishes on the main thread before any poll response is delivered
                            // there.
                            LiveAdapter adapter = new LiveAdapter(LiveActivity.this, parser);
                            list.setAdapter(adapter);

                            adapter.notifyDataSetChanged();

                            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                                    try{
                                        int itemPosition     = (int)list.getItemIdAtPosition(position);




                                    }
                                    catch (IndexOutOfBoundsException ie){


                                    }

                                }
                            });
                        }catch (RuntimeException np){

                        }

                    } catch (JSONException e) {
                        // Parsing failures are only logged; the header keeps what it showed and no
                        // poll is scheduled, because the exception is thrown before the scheduling
                        // step.
                        VolleyLog.d("YangaDamu", "Error: " + e.getMessage());
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                    // A network failure hides the spinner but schedules no poll, so the feed
                    // changes only when the user swipes.
                    progress.setVisibility(View.GONE);
                }
            });
            // 50 000 ms, that is 50 s, per attempt; the live requests also turn caching off below,
            // so each one reaches the server.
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
                                            // Stopped before parsing, so the indicator also ends
                                            // when parsing fails.
                                            mySwipeRefreshLayout.setRefreshing(false);
                                            try {
                                                parser.clear();
                                                for (int i = 0; i < response.length(); i++) {

                                                    JSONObject obj = (JSONObject) response.get(i);
                                                    String id=obj.getString("id");
                                                    String home_team  = obj.getString("home_team");
                                                    String away_team  = obj.getString("away_team");
                                                    String home_score  = obj.getString("home_score");
                                                    String away_score  = obj.getString("away_score");
                                                    String match_status  = obj.getString("match_status");
                                                    String live_text = obj.getString("live_text");

                                                    parser.add(new Live(id,home_team,away_team,home_score,away_score,match_status,live_text));
                                                }
                                                try {
                                                    // A refresh updates the header but, unlike the
                                                    // initial load, neither starts nor stops polling,
                                                    // whatever the status says.
                                                    if (parser.size()>0){
                                                        hscore.setText(parser.get(0).getHome_score());
                                                        ascore.setText(parser.get(0).getAway_score());
                                                        match_status.setText(parser.get(0).getMatch_status()); // time

                                                    }
                                                    // A new adapter replaces the one the poll task was
                                                    // notifying; since the task looks the adapter up on
                                                    // every run, later polls refresh this one.
                                                    LiveAdapter adapter = new LiveAdapter(LiveActivity.this, parser);
                                                    list.setAdapter(adapter);

                                                    adapter.notifyDataSetChanged();

                                                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                                                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                                                            try{
                                                                int itemPosition     = (int)list.getItemIdAtPosition(position);



                                                            }
                                                            catch (IndexOutOfBoundsException ie){


                                                            }

                                                        }
                                                    });
                                                }catch (RuntimeException np){

                                                }
                                            } catch (JSONException e) {
                                                VolleyLog.d("YangaDamu", "Error: " + e.getMessage());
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
                            // Volley's cache is bypassed so a refresh always fetches the current
                            // score.
                            refreshData.setShouldCache(false);
                            AppController.getInstance().addToRequestQueue(refreshData, "json_arr_req_ref");
                        }
                    }
            );
            // Caching is turned off just before queuing; the request is not sent until
            // addToRequestQueue.
            initialLoad.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(initialLoad, "json_arr_req");

        }



    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like the Back action, which finishes this activity when nothing else is on
        // its back stack.
        onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();



    }


    @Override
    public void onDestroy() {
    super.onDestroy();
        // Stops polling once the activity is gone, so no later task touches its views; cancelling
        // a Timer already cancelled by the FT branch has no effect.
        myTimer.cancel();
        myTimer.purge();
    }

    // my timer task class
    class MyTimerTask extends TimerTask {

        /**
         * The task fills the same list as onCreate's listeners, which the shown adapter reads.
         * Every poll refreshes that adapter, so the rows and the scroll position stay.
         */
        ListView list;
        /**
         * The activity's header views; each poll writes the first row's values into them.
         */
        TextView home_score;
        TextView away_score;
        TextView match_status;
        private String url;
        final ArrayList<Live> parser;


        /**
         * Stores the references as given; the list is the activity's own object, which is why
         * notifying the adapter shows the refilled rows.
         */
        public MyTimerTask(String url, ListView list, TextView home_score, TextView away_score, TextView match_status, ArrayList<Live> parser){
            this.list=list;
            this.home_score=home_score;
            this.away_score=away_score;
            this.match_status=match_status;
            this.url=url;
            this.parser=parser;

        }

        /**
         * Called on the Timer's background thread; it only builds and queues a request, and the
         * views are touched in the response listener, which Volley delivers on the main thread by
         * default.
         */
        public void run() {

            try{
                Log.v("YangaDamu : ", "TimeTask in action");

                JsonArrayRequest refreshData = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            // Clears and refills in place rather than replacing the list, so the
                            // adapter already in the ListView sees the new rows.
                            parser.clear();
                            for (int i = 0; i < response.length(); i++) {

                                JSONObject obj = (JSONObject) response.get(i);
                                String id=obj.getString("id");
                                String home_team  = obj.getString("home_team");
                                String away_team  = obj.getString("away_team");
                                String home_score  = obj.getString("home_score");
                                String away_score  = obj.getString("away_score");
                                String match_status  = obj.getString("match_status");
                                String live_text = obj.getString("live_text");

                                parser.add(new Live(id,home_team,away_team,home_score,away_score,match_status,live_text));
                            }
                            try {
                                if (parser.size()>0){
                                    // The header follows the first row on every poll; the status
                                    // is not checked here, so after FT polling continues until
                                    // onDestroy.
                                    MyTimerTask.this.home_score.setText(parser.get(0).getHome_score());
                                    MyTimerTask.this.away_score.setText(parser.get(0).getAway_score());
                                    MyTimerTask.this.match_status.setText(parser.get(0).getMatch_status()); // time
                                    Log.v("YangaDamu Dakika : ",parser.get(0).getMatch_status());
                                    Log.v("YangaDamu Hint : ",parser.get(0).getLive_text());

                                }
                                // If the list holds no adapter yet, the null makes
                                // notifyDataSetChanged throw, and the RuntimeException catch below
                                // skips the rest of this update.
                                LiveAdapter adapter = (LiveAdapter) list.getAdapter();

                                adapter.notifyDataSetChanged();

                                // A new click listener is attached on each poll, replacing the
                                // previous one.
                                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                                        try{
                                            int itemPosition     = (int)list.getItemIdAtPosition(position);




                                        }
                                        catch (IndexOutOfBoundsException ie){


                                        }

                                    }
                                });
                            }catch (RuntimeException np){

                            }
                        } catch (JSONException e) {
                            VolleyLog.d("YangaDamu", "Error: " + e.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed poll is only logged; the Timer still runs the task again 10 s
                        // after the previous run.
                        VolleyLog.d("YangaDamu", "Error: " + error.getMessage());

                    }
                });

                // With a 50 s timeout and a 10 s period, a slow server can leave several poll
                // requests in flight at once.
                refreshData.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                refreshData.setShouldCache(false);
                // Queued under the same tag as the initial load.
                AppController.getInstance().addToRequestQueue(refreshData, "json_arr_req");



            }catch (IllegalStateException | NullPointerException i){}

        }
    }

}
