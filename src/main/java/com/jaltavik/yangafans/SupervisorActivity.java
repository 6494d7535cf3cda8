/*
 * Loads a list of forum comments from the server as a JSON array and lets a long-pressed comment
 * be deleted or reported, depending on who is signed in. onCreate sets up the toolbar and queues a
 * Volley GET through AppController. Its response builds Comment rows into a shared list that backs
 * a CommentsAdapter and that the long-click handler indexes into. On a long press, the handler
 * reads the newest row of two local stores to get the signed-in person's photo and status. It
 * offers Delete when that photo matches the comment's logo or the admin photo, and Report
 * otherwise. Delete swaps in the list the server returns, while Report shows the server's status
 * in a dialog; the options menu forwards searches and opens the forum screen.
 */
package com.jaltavik.yangafans;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaltavik.yangafans.account.Account;
import com.jaltavik.yangafans.account.AccountDataSource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.User;
import user.UserDataSource;

public class SupervisorActivity extends AppCompatActivity {

    private ArrayList<Comment> cParser;
    private Toolbar toolbar;
    /**
     * Opened and closed again on every long press, in the try/finally of the long-click handler,
     * never held open between presses.
     */
    private AccountDataSource acnsource =null;
    private UserDataSource usource=null;
    /**
     * Reassigned after every successful delete, because the list view is given a fresh adapter
     * over the returned rows.
     */
    private CommentsAdapter adapter;
    /**
     * Compared, ignoring case, with the signed-in person's photo; a match offers Delete on every
     * comment, not only the person's own.
     */
    private String admin="https://photos.example/admin-profile-photo";

    /**
     * Static, so the font is shared by all instances and is reloaded from assets on each onCreate.
     */
    private static Typeface topfont;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appbar_com);
        acnsource = new AccountDataSource(this);
        usource=new UserDataSource(this);
        topfont=Typeface.createFromAsset(getAssets(), "fonts/open.ttf");
        final ListView lv=findViewById(R.id.list);
        final ProgressBar progress = findViewById(R.id.progress);
        toolbar=findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.YELLOW);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setLogo(R.drawable.name_icon);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar's up arrow closes this screen directly; onSupportNavigateUp covers the same
        // action through the back handling.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SupervisorActivity.this.finish();
            }
        });

        try {

            // The spinner is shown before the request is queued and hidden in both the success and
            // the error listener, so it clears whatever the outcome.
            progress.setVisibility(View.VISIBLE);
            // Final so the nested listeners can capture it; it is the list that long-press
            // positions index into and that a delete refreshes in place.
            final ArrayList<Comment> data = new ArrayList<Comment>();
            String url = SERVER.home+"/jangwani/json/s_comment_index.php";
            JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                        /*Comments*/
                    progress.setVisibility(View.GONE);
                    try {
                        // Each element must be an object with all six string keys; a missing key
                        // throws JSONException, which skips the adapter and listener setup below
                        // and leaves the list empty.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject obj = (JSONObject) response.get(i);
                            String id = obj.getString("id");
                            String user = obj.getString("user");
                            String logo = obj.getString("logo");
                            String com = obj.getString("com");
                            String topic = obj.getString("topic");
                            String time = obj.getString("time");
                            data.add(new Comment(id, user, logo, com, topic, time));
                        }

                        // The adapter is built only after every row has parsed, so a partly read
                        // response never reaches the screen.
                        adapter=new CommentsAdapter(SupervisorActivity.this,data);
                        lv.setAdapter(adapter);
                        // Registered only after a successful first load, so long presses do
                        // nothing if that load failed.
                        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                // Ends up holding the photo from whichever store is read last; a
                                // user row overrides an account row when both exist.
                                String thisPerson="";
                                // The adapter's item at the pressed row is read as an int and used
                                // as the index into data for every later lookup in this handler.
                                int position_id = (int) lv.getItemAtPosition(position);
                                try {
                                    int accounts_size;
                                    int users_size;
                                    int account_status;
                                    // Starts as OUT so that an empty user store counts as signed
                                    // out in the checks below.
                                    String user_status = user.Account.OUT;
                                    String comment_logo="";

                                    List<Account> items = new ArrayList<Account>();
                                    // Each store is opened before its read; the finally block
                                    // closes both even if a read throws.
                                    acnsource.open();
                                    items = acnsource.readUser();

                                    accounts_size = items.size();

                                    List<User> Uitems = new ArrayList<User>();
                                    usource.open();
                                    Uitems = usource.ReadUser();

                                    users_size = Uitems.size();

                                    // With both stores empty no dialog appears, but the press is
                                    // still consumed by the return below.
                                    if (accounts_size > 0 || users_size > 0) {

                                        account_status = 0;
                                        if (accounts_size > 0) {
                                            // The last row of each store is taken as the current
                                            // one.
                                            Account account = items.get(items.size() - 1);
                                            account_status = account.getStatus();
                                            thisPerson=account.getPhoto();

                                        }
                                        if (users_size > 0) {
                                            User user = Uitems.get(Uitems.size() - 1);
                                            user_status = user.getSTATUS();
                                            thisPerson=user.getPROFILEPHOTO();
                                        }
                                        /*Options are only offered to a signed-in user*/
                                        if (account_status == 1 || user_status.equalsIgnoreCase(user.Account.IN)) {

                                            // For an account sign-in only the part of the stored
                                            // photo before the first '&' is compared. For example,
                                            // "p.jpg&v=2" becomes "p.jpg", and comment_logo is
                                            // filled only in this branch.
                                            if (account_status == 1) {
                                                comment_logo = data.get(position_id).getLogo();
                                                Log.v("YangaDamu_U : USER ",comment_logo);
                                                String[] photo_parts = thisPerson.split("&");
                                                Log.v("YangaDamu : THISPERSON ",photo_parts[0]);
                                                thisPerson=photo_parts[0];
                                            }


                                            /*The comment's author and the admin may delete, everyone else may report*/
                                            if (thisPerson.equalsIgnoreCase(user_status.equalsIgnoreCase(user.Account.IN) ? data.get(position_id).getLogo() : comment_logo)
                                                    || thisPerson.equalsIgnoreCase(admin)) {
                                                // The check above reads the comment's logo directly
                                                // when the user store says IN. Otherwise it uses
                                                // comment_logo from the account branch, so with
                                                // neither branch it compares against an empty
                                                // string.
                                                final CharSequence[] items2 = {"Delete"};

                                                AlertDialog.Builder builder = new AlertDialog.Builder(SupervisorActivity.this);
                                                builder.setTitle("Options");
                                                builder.setItems(items2, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Without a connection the choice does nothing and
                                                        // the options dialog simply closes.
                                                        if (isNetworkAvailable()) {
                                                            AlertDialog.Builder build = new AlertDialog.Builder(SupervisorActivity.this);
                                                            build.setTitle("Delete Comment");
                                                            build.setMessage("Una uhakika na hatua hii?");
                                                            // A null listener means Cancel only dismisses the
                                                            // dialog.
                                                            build.setNegativeButton("Cancel", null);
                                                            build.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {

                                                                    try {
                                                                        // Collects the list sent back by the delete call; it
                                                                        // stays separate from data until parsing has
                                                                        // finished.
                                                                        final ArrayList<Comment> dat = new ArrayList<Comment>();
                                        /*Show progress*/
                                                                        progress.setVisibility(View.VISIBLE);
                                        /*Request Delete comment*/
                                                                        String delete = SERVER.home+"/jangwani/json/y_comment_delete.php?id=" + data.get(position_id).getId() + "&topic=" + Uri.encode(data.get(position_id).getTopic().replaceAll("\\s+", "_"));
                                                                        // The URL above turns each run of whitespace in the
                                                                        // topic into one underscore before encoding, so
                                                                        // "Derby  Day" is sent as "Derby_Day". The reply is
                                                                        // parsed like the first load and taken as the new
                                                                        // list.
                                                                        JsonArrayRequest deleteReq = new JsonArrayRequest(delete, new Response.Listener<JSONArray>() {
                                                                            @Override
                                                                            public void onResponse(JSONArray response) {
                                            /*Process*/
                                                                                progress.setVisibility(View.GONE);
                                                                                try {
                                                                                    for (int i = 0; i < response.length(); i++) {
                                                                                        JSONObject obj = (JSONObject) response.get(i);
                                                                                        String id = obj.getString("id");
                                                                                        String user = obj.getString("user");
                                                                                        String logo = obj.getString("logo");
                                                                                        String com = obj.getString("com");
                                                                                        String topic = obj.getString("topic");
                                                                                        String time = obj.getString("time");
                                                                                        dat.add(new Comment(id, user, logo, com, topic, time));
                                                                                    }
                                                                                    Log.v("YangaDamu : ", "Number of comments : " + dat.size());
                                                                                    // the long-click listener reads data, so it takes the rows shown, none when the last is gone
                                                                                    data.clear();
                                                                                    data.addAll(dat);
                                                                                    // The adapter gets dat while data gets a copy of its
                                                                                    // rows, so both lists hold the same Comment objects
                                                                                    // but are separate lists.
                                                                                    adapter = new CommentsAdapter(SupervisorActivity.this, dat);
                                                                                    lv.setAdapter(adapter);
                                                                                    adapter.notifyDataSetChanged();

                                                                                } catch (JSONException | IllegalArgumentException e) {
                                                                                    // If parsing fails, data is never cleared, so the
                                                                                    // old rows stay on screen and remain the ones long
                                                                                    // presses index into.
                                                                                    VolleyLog.d("YangaDamu", "Error: " + e.getMessage());
                                                                                }
                                                                            }
                                                                        }, new Response.ErrorListener() {
                                                                            @Override
                                                                            public void onErrorResponse(VolleyError error) {
                                                                                VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                                                                                // A failed delete only hides the spinner; the list
                                                                                // and data are left as they were, with no message to
                                                                                // the user.
                                                                                progress.setVisibility(View.GONE);
                                                                            }
                                                                        });
                                                                        // 50000 ms per attempt, with Volley's default retry
                                                                        // count and backoff multiplier; the same policy is
                                                                        // used for all three requests here.
                                                                        int socketTimeout = 50000;
                                                                        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                                                                        deleteReq.setRetryPolicy(policy);
                                                                        // Queued under the same tag as the initial load.
                                                                        AppController.getInstance().addToRequestQueue(deleteReq, "json_arr_req");

                                                                    } catch (IllegalArgumentException | NullPointerException e) {

                                                                    }
                                                                }
                                                            });
                                                            build.show();
                                                        }
                                                    }
                                                });
                                                builder.show();
                                            } else {
                                                // Offered to signed-in people whose photo matches
                                                // neither the comment's logo nor the admin photo.
                                                final CharSequence[] items2 = {"Report Comment"};

                                                AlertDialog.Builder builder = new AlertDialog.Builder(SupervisorActivity.this);
                                                builder.setTitle("Options");
                                                builder.setItems(items2, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (isNetworkAvailable()) {
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(SupervisorActivity.this);
                                                            builder.setTitle("Report Comment");
                                                            builder.setMessage("Je unadhani andiko hili lina matusi, kashfa au dharau kwako au kwa watumiaji wengine wa jukwaa hili?");
                                                            // The roles are swapped compared with the delete
                                                            // dialog: the positive "Hapana" button only
                                                            // dismisses, and the negative "Ndio" button sends
                                                            // the report.
                                                            builder.setPositiveButton("Hapana", null);
                                                            builder.setIcon(R.mipmap.ic_launcher);
                                                            builder.setNegativeButton("Ndio", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                /*Yamedhihakiwa*/
                                                                    try {
                                                                        progress.setVisibility(View.VISIBLE);
                                                                        // The report carries only the comment id taken from
                                                                        // data at the pressed index.
                                                                        String report = SERVER.home+"/jangwani/json/jangwani_spam.php?item=" + data.get(position_id).getId();
                                                                        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, report, null, new Response.Listener<JSONObject>() {
                                                                            @Override
                                                                            public void onResponse(JSONObject response) {
                                                            /*Process*/
                                                                                try {
                                                                                    progress.setVisibility(View.GONE);
                                                                                    // A status of "Ok" in any letter case shows the
                                                                                    // thank-you message, and any other value shows the
                                                                                    // failure message. A missing status key throws and
                                                                                    // also shows the failure message.
                                                                                    String STATUS = response.getString("status");
                                                                                    DialogV(STATUS.equalsIgnoreCase("Ok") ? "Tunashukuru kwa taarifa hii muhimu, tumeipokea na tunaifanyia kazi.." : "Samahani, tumeshindwa kupokea taarifa yako, umeunganishwa na internet?, hakikisha kisha jaribu tena.Ahsante..!");
                                                                                } catch (JSONException e) {
                                                                                    DialogV("Samahani, tumeshindwa kupokea taarifa yako, umeunganishwa na internet?, hakikisha kisha jaribu tena.Ahsante..!");
                                                                                }
                                                                            }
                                                                        }, new Response.ErrorListener() {
                                                                            @Override
                                                                            public void onErrorResponse(VolleyError error) {
                                                                                // On a network error only the spinner is hidden;
                                                                                // unlike a bad status, no dialog is shown.
                                                                                progress.setVisibility(View.GONE);
                                                                                VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                                                                            }
                                                                        });
                                                                        int socketTimeout = 50000;
                                                                        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                                                                        req.setRetryPolicy(policy);
                                                                        // Queued under its own tag, separate from the list
                                                                        // requests.
                                                                        AppController.getInstance().addToRequestQueue(req, "json_status_");
                                                                    } catch (IllegalArgumentException | NullPointerException e) {

                                                                    }
                                                                }
                                                            });
                                                            builder.show();
                                                        }
                                                    }
                                                });
                                                builder.show();
                                            }
                                        }
                                    }
                                }catch (SQLException | NullPointerException | IndexOutOfBoundsException error)
                                {
                        /*Do nothing*/
                                }finally {
                                    // Runs on success and on each caught failure, so neither store
                                    // is left open after a press.
                                    acnsource.close();
                                    usource.close();
                                }
                                // Returning true consumes the long press whether or not a dialog
                                // was shown.
                                return true;
                            }
                        });


                    } catch (NullPointerException | IllegalArgumentException | JSONException e) {
                        // A parse failure on the first load leaves an empty list with no adapter
                        // and no long-click listener.
                        VolleyLog.d("YangaDamu", "Error: " + e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                    // A failed first load only hides the spinner; the list stays empty with no
                    // message.
                    progress.setVisibility(View.GONE);

                }
            });
            int socketTimeout = 50000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            req.setRetryPolicy(policy);
            // The request is sent through the shared AppController queue, tagged "json_arr_req".
            AppController.getInstance().addToRequestQueue(req, "json_arr_req");

        } catch (Exception error){
            //do nothing...
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Treats the action bar's up action as a back press, and returns true to mark it handled.
        onBackPressed();
        return true;
    }

    /**
     * True only when the system reports an active network that is connected; with no active
     * network it returns false.
     */
    public boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // The null check comes first because getActiveNetworkInfo returns null when no network is
        // active.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds a dialog that cannot be cancelled by back or an outside tap, so only its Ok button
     * closes it; Ok has no further effect.
     */
    public void Dialog(String msg) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("Mwana Jangwani");
        builder.setMessage(msg).setCancelable(
                false).setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The cast requires the search menu item's action view to be an appcompat SearchView.
        SearchView searchView = (SearchView) menu.findItem(R.id.options_menu_main_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                Intent search = new Intent(SupervisorActivity.this, SearchActivity.class);
                search.putExtra("search", query);
                startActivity(search);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing is reported as handled without any filtering.
                return true;
            }

        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The forum item opens ForumActivity on top of this screen; every other item goes to the
        // default handling.
        if (item.getItemId() == R.id.action_forum) {
            Intent forum = new Intent(SupervisorActivity.this, ForumActivity.class);
            startActivity(forum);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Same dialog as Dialog but cancellable by back or an outside tap; this is the one used to
     * show report results.
     */
    public void DialogV(String msg) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("Mwana Jangwani");
        builder.setMessage(msg).setCancelable(
                true).setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }
}
