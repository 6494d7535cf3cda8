/*
 * Fetches and lists news articles that match a search. The query comes from the launching intent's
 * "search" extra or from the toolbar's SearchView. Each query becomes a URL made of a randomly
 * chosen SEARCH.Query entry plus the encoded term. A Volley JsonArrayRequest returns a JSON array,
 * and each element becomes an Articles object in a list owned by that search. A NewsAdapter over
 * that list is set on the ListView. The same URL and list are captured by a swipe-to-refresh
 * listener, which repeats the request and rebuilds the adapter. Tapping a row opens ReadActMain
 * with the whole list and the tapped row's id.
 */
package com.jaltavik.yangafans;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused"})
public class SearchActivity extends AppCompatActivity {

    private ProgressDialog pDialog;
    private Toolbar toolbar;
    private Handler myHandler;
    private ArticlesHolder sObj = null;
    // Latest search text: set from the "search" extra in onCreate and overwritten on each
    // SearchView submit before that submit's URL is built.
    private String query;
    // Shared by both search paths. Each search sets a new refresh listener on it, so a pull always
    // repeats the most recently started search, with that search's own URL and list.
    private SwipeRefreshLayout mySwipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the toolbar, swiperefresh, list and progress views that are
        // looked up by id here and in the submit path.
        setContentView(R.layout.app_bar_search);

        myHandler = new Handler();

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.YELLOW);
        setSupportActionBar(toolbar);
        // The up arrow is shown and the logo takes the place of the title text.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setLogo(R.drawable.name_icon);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the results screen and returns to whatever launched it.
                finish();
            }
        });

        // Looked up before the extras are read: a search submitted later refreshes through it too.
        mySwipeRefreshLayout = this.findViewById(R.id.swiperefresh);
        // With no extras nothing is fetched, and the swipe layout has no refresh listener until a
        // query is submitted from the menu.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            // The extra must be set: a missing "search" key gives null, and the replaceAll below
            // runs before the try, so onCreate would throw.
            query = bundle.getString("search");
            // Each run of whitespace becomes one underscore, e.g. "simba  sc news" gives
            // "simba_sc_news". The result is percent-encoded where it is appended to the URL.
            final String searchTerm = query.replaceAll("\\s+", "_");

            final ListView list = findViewById(R.id.list);
            // Declared final so the response callbacks, which run after onCreate has returned, can
            // reach these same views.
            final ProgressBar progress = findViewById(R.id.progress);

            // Hidden again by either callback of this first request. Refreshes leave this bar
            // alone and use the swipe spinner instead.
            progress.setVisibility(View.VISIBLE);

            final Random rand = new Random();
            // nextInt needs a positive bound, so SEARCH.Query must be non-empty. With three
            // entries it yields 0, 1 or 2 with equal chance.
            final int rand_num = rand.nextInt(SEARCH.Query.length);
            // The prefix is fixed for this search: the refresh listener below captures this url,
            // so a pull never switches to another entry. For a term "a&b" the appended tail is
            // "a%26b".
            final String url = SEARCH.Query[rand_num] + Uri.encode(searchTerm);
            // One list per search. The first response and every refresh fill it in place, and the
            // click listeners read it, so each intent carries the latest results.
            final ArrayList<Articles> articles = new ArrayList<Articles>();

            // This try covers only building and queuing the request. The callbacks run later on
            // the main thread, after onCreate has returned, so exceptions thrown inside them do
            // not reach this catch.
            try {
                // Creating volley request obj
                JsonArrayRequest req = new JsonArrayRequest(url,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {

                                // Hidden before parsing, so a malformed response still clears the
                                // bar.
                                progress.setVisibility(View.GONE);

                                try {
                                    // Cleared first, so a response that fails partway leaves only
                                    // the elements read before the failure.
                                    articles.clear();

                                    for (int i = 0; i < response.length(); i++) {
                                        // Each array element must be a JSON object for this cast
                                        // to succeed.
                                        JSONObject obj = (JSONObject) response.get(i);

                                        // getString throws JSONException for a missing key. That
                                        // ends the loop and skips the adapter and click setup
                                        // below. A non-string value is returned as text, so a
                                        // count of 42 becomes "42".
                                        final String aid = obj.getString("id");
                                        final String auth = obj.getString("author");
                                        final String title = obj.getString("title");
                                        final String content = obj.getString("content");
                                        final String section = obj.getString("section");
                                        final String imglink = obj.getString("imageLink");
                                        final String time = obj.getString("time");
                                        final String pubdate = obj.getString("pubdate");
                                        final String comm = obj.getString("comment");
                                        final String vw = obj.getString("view");
                                        final String share = obj.getString("share");

                                        articles.add(new Articles(aid, auth, title, content, section, imglink, time, pubdate, comm, vw, share));

                                    }
                                    try {
                                        // A new adapter is built on every response instead of
                                        // updating the old one, so the ListView always reads this
                                        // search's list.
                                        NewsAdapter adapter = new NewsAdapter(SearchActivity.this, articles, 100);
                                        list.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    } catch (NullPointerException ne) {
                                    }

                                    // Replaced on every response. Because it captures the same
                                    // list, a tap after a refresh sends the refreshed contents.
                                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> arg0, View v,
                                                                int position, long arg3) {
                                            try {
                                                // The adapter's item id for the tapped row, narrowed
                                                // to int, becomes the "item" extra. ReadActMain also
                                                // receives the whole list under "parser".
                                                int itemPosition = (int) list.getItemIdAtPosition(position);

                                                Intent m = new Intent(SearchActivity.this, ReadActMain.class);
                                                m.putParcelableArrayListExtra("parser", articles);
                                                m.putExtra("item", itemPosition);
                                                startActivity(m);

                                            } catch (IndexOutOfBoundsException iobe) {
                                            }
                                        }
                                    });

                                } catch (JSONException | NullPointerException e) {
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only the progress bar is hidden. The list keeps whatever it
                        // showed before, and nothing is reported on screen.
                        VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                        progress.setVisibility(View.GONE);
                    }
                });

                //Set retry policy
                req.setRetryPolicy(new DefaultRetryPolicy(
                        50000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                //Provide the implementation for the onRefresh method.
                mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    // A pull refetches the same url, clears and refills the same list, and then
                    // rebuilds the adapter and click listener over it.
                    @Override
                    public void onRefresh() {
                        Log.i("YangaDamu : ", "onRefresh called from SwipeRefreshLayout");

                        // Creating volley request obj
                        JsonArrayRequest req1 = new JsonArrayRequest(url,
                                new Response.Listener<JSONArray>() {
                                    @Override
                                    public void onResponse(JSONArray response) {

                                        // The spinner is stopped before parsing, so it stops even
                                        // when the response cannot be read.
                                        mySwipeRefreshLayout.setRefreshing(false);
                                        try {
                                            articles.clear();

                                            for (int i = 0; i < response.length(); i++) {
                                                JSONObject obj = (JSONObject) response.get(i);

                                                final String aid = obj.getString("id");
                                                final String auth = obj.getString("author");
                                                final String title = obj.getString("title");
                                                final String content = obj.getString("content");
                                                final String section = obj.getString("section");
                                                final String imglink = obj.getString("imageLink");
                                                final String time = obj.getString("time");
                                                final String pubdate = obj.getString("pubdate");
                                                final String comm = obj.getString("comment");
                                                final String vw = obj.getString("view");
                                                final String share = obj.getString("share");

                                                articles.add(new Articles(aid, auth, title, content, section, imglink, time, pubdate, comm, vw, share));
                                            }

                                            NewsAdapter adapter = new NewsAdapter(SearchActivity.this, articles, 0);
                                            list.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();

                                            // Set again so the listener reads the refilled list,
                                            // the same one later refreshes fill again.
                                            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                @Override
                                                public void onItemClick(AdapterView<?> arg0, View v,
                                                                        int position, long arg3) {
                                                    try {
                                                        int itemPosition = (int) list.getItemIdAtPosition(position);

                                                        Intent m = new Intent(SearchActivity.this, ReadActMain.class);
                                                        m.putParcelableArrayListExtra("parser", articles);
                                                        m.putExtra("item", itemPosition);
                                                        startActivity(m);

                                                    } catch (IndexOutOfBoundsException iobe) {
                                                    }
                                                }
                                            });

                                        } catch (JSONException e) {
                                            // the shown adapter reads the list that was cleared and partly refilled
                                            if (list.getAdapter() != null) ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                                // A failed refresh only stops the spinner; the list and adapter
                                // stay as they were.
                                mySwipeRefreshLayout.setRefreshing(false);
                            }
                        });

                        //Set retry policy
                        req1.setRetryPolicy(new DefaultRetryPolicy(
                                50000,
                                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                        // Adding request to request queue
                        AppController.getInstance().addToRequestQueue(req1, "json_arr_req_ref");

                    }
                });

                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(req, "json_arr_req");

            } catch (NullPointerException | IllegalArgumentException ne) {
            }
        }
    }

    // Inflates the search menu and wires its SearchView. Each submitted query then starts a new
    // fetch with the same steps as onCreate, with its own URL, list and refresh listener.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The SearchView is the action view of the item declared in R.menu.search.
        SearchView searchView = (SearchView) menu.findItem(R.id.options_menu_main_search).getActionView();

        if (null != searchView) {
            // Links the view to this activity's searchable configuration from the SearchManager,
            // and starts it collapsed to an icon.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(true);
        }

        // Only a submit starts a fetch; typing alone changes nothing.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {

                // The parameter shadows the field, so the field is reached through
                // SearchActivity.this and the term is then built from it.
                SearchActivity.this.query = query;
                final String searchTerm = SearchActivity.this.query.replaceAll("\\s+", "_");

                final ListView list = findViewById(R.id.list);
                final Random rand = new Random();
                // The prefix is picked again on each submit, so two submits of the same text may
                // go to different SEARCH.Query entries.
                final int rand_num = rand.nextInt(SEARCH.Query.length);
                final String url = SEARCH.Query[rand_num] + Uri.encode(searchTerm);
                final ProgressBar progress = findViewById(R.id.progress);

                // Hidden again by either callback of this request.
                progress.setVisibility(View.VISIBLE);

                // A new list per submit. Callbacks of earlier searches keep their own lists, while
                // the listeners set below replace the earlier ones on the ListView and swipe
                // layout.
                final ArrayList<Articles> articles = new ArrayList<Articles>();

                // As in onCreate, this try covers only building and queuing; response handling
                // runs later on the main thread.
                try {
                    // Creating volley request obj
                    JsonArrayRequest req = new JsonArrayRequest(url,
                            new Response.Listener<JSONArray>() {
                                @Override
                                public void onResponse(JSONArray response) {

                                    progress.setVisibility(View.GONE);

                                    try {
                                        // Cleared before refilling, so a response that fails
                                        // partway leaves only the elements read so far.
                                        articles.clear();

                                        for (int i = 0; i < response.length(); i++) {
                                            JSONObject obj = (JSONObject) response.get(i);

                                            final String aid = obj.getString("id");
                                            final String auth = obj.getString("author");
                                            final String title = obj.getString("title");
                                            final String content = obj.getString("content");
                                            final String section = obj.getString("section");
                                            final String imglink = obj.getString("imageLink");
                                            final String time = obj.getString("time");
                                            final String pubdate = obj.getString("pubdate");
                                            final String comm = obj.getString("comment");
                                            final String vw = obj.getString("view");
                                            final String share = obj.getString("share");

                                            articles.add(new Articles(aid, auth, title, content, section, imglink, time, pubdate, comm, vw, share));

                                        }
                                        try {
                                            NewsAdapter adapter = new NewsAdapter(SearchActivity.this, articles, 100);
                                            list.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        } catch (NullPointerException ne) {
                                        }

                                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                            @Override
                                            public void onItemClick(AdapterView<?> arg0, View v,
                                                                    int position, long arg3) {
                                                try {
                                                    int itemPosition = (int) list.getItemIdAtPosition(position);

                                                    Intent m = new Intent(SearchActivity.this, ReadActMain.class);
                                                    m.putParcelableArrayListExtra("parser", articles);
                                                    m.putExtra("item", itemPosition);
                                                    startActivity(m);

                                                } catch (IndexOutOfBoundsException iobe) {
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
                            progress.setVisibility(View.GONE);
                        }
                    });

                    //Set retry policy
                    req.setRetryPolicy(new DefaultRetryPolicy(
                            50000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    //Provide the implementation for the onRefresh method.
                    mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        // Replaces the refresh listener set by onCreate or by an earlier submit.
                        // From now on a pull repeats this submitted query with the prefix chosen
                        // above.
                        @Override
                        public void onRefresh() {
                            Log.i("YangaDamu : ", "onRefresh called from SwipeRefreshLayout");

                            // Creating volley request obj
                            JsonArrayRequest req1 = new JsonArrayRequest(url,
                                    new Response.Listener<JSONArray>() {
                                        @Override
                                        public void onResponse(JSONArray response) {

                                            // The spinner is stopped before parsing, so a
                                            // malformed refresh response still stops it.
                                            mySwipeRefreshLayout.setRefreshing(false);

                                            try {
                                                articles.clear();

                                                for (int i = 0; i < response.length(); i++) {
                                                    JSONObject obj = (JSONObject) response.get(i);

                                                    final String aid = obj.getString("id");
                                                    final String auth = obj.getString("author");
                                                    final String title = obj.getString("title");
                                                    final String content = obj.getString("content");
                                                    final String section = obj.getString("section");
                                                    final String imglink = obj.getString("imageLink");
                                                    final String time = obj.getString("time");
                                                    final String pubdate = obj.getString("pubdate");
                                                    final String comm = obj.getString("comment");
                                                    final String vw = obj.getString("view");
                                                    final String share = obj.getString("share");

                                                    articles.add(new Articles(aid, auth, title, content, section, imglink, time, pubdate, comm, vw, share));
                                                }

                                                try {
                                                    NewsAdapter adapter = new NewsAdapter(SearchActivity.this, articles, 100);
                                                    list.setAdapter(adapter);
                                                    adapter.notifyDataSetChanged();
                                                } catch (NullPointerException ne) {
                                                }

                                                // Set again over the same list, so taps after this
                                                // refresh send the refreshed contents.
                                                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                    @Override
                                                    public void onItemClick(AdapterView<?> arg0, View v,
                                                                            int position, long arg3) {
                                                        try {
                                                            int itemPosition = (int) list.getItemIdAtPosition(position);

                                                            Intent m = new Intent(SearchActivity.this, ReadActMain.class);
                                                            m.putParcelableArrayListExtra("parser", articles);
                                                            m.putExtra("item", itemPosition);
                                                            startActivity(m);

                                                        } catch (IndexOutOfBoundsException iobe) {
                                                        }
                                                    }
                                                });

                                            } catch (JSONException e) {
                                                // the shown adapter reads the list that was cleared and partly refilled
                                                if (list.getAdapter() != null) ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                                    // A failed refresh only stops the spinner and leaves the shown
                                    // list untouched.
                                    mySwipeRefreshLayout.setRefreshing(false);
                                }
                            });

                            //Set retry policy
                            req1.setRetryPolicy(new DefaultRetryPolicy(
                                    50000,
                                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                            // Adding request to request queue
                            AppController.getInstance().addToRequestQueue(req1, "json_arr_req_ref");

                        }
                    });

                    // Adding request to request queue
                    AppController.getInstance().addToRequestQueue(req, "json_arr_req");

                } catch (NullPointerException ne) {
                }

                // Returning true marks the submit as handled, so the SearchView does not launch
                // its default search intent.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning true consumes each keystroke with no live filtering; results change
                // only on submit.
                return true;
            }
        });
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up goes through the back handling, which by default finishes the activity: the same
        // result as the toolbar's navigation click.
        onBackPressed();
        return true;
    }
}
