/*
 * Fetches a JSON array of news articles with Volley and shows them in a ListView: the first
 * article becomes a header view and the remaining articles go through NewsAdapter. The initial
 * request and each swipe-to-refresh request handle the response the same way. Each handler refills
 * the shared `parser` list, turns the top article's pubdate into a short age label, picks a header
 * layout and then chooses the list adapter from the last Status returned by StatuDataSource. An
 * "ACTIVE" account gets the plain adapter; otherwise the MoPub SDK is initialized, and its
 * listener wraps the adapter with native ads at fixed positions. Clicks open ReadActMain with the
 * whole list, an item index and a 0/1 ad flag, and the host activity is told through
 * OnCompleteListener when each request ends.
 */
package com.jaltavik.yangafans;

import android.content.Intent;
import android.database.SQLException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.nativeads.MoPubAdAdapter;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.jaltavik.yangafans.account.StatuDataSource;
import com.jaltavik.yangafans.account.Status;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.RewardDateDS;

/**
 * Fragment that owns one news list; its state lives in fields that both the initial-load callback
 * and the refresh callbacks read and overwrite.
 */
public class HabariFragment extends Fragment {
    /**
     * Set from the host activity in onCreate; onComplete is called once per request, from either
     * the success or the error callback.
     */
    OnCompleteListener mListener;
    private Handler myHandler;
    /**
     * Static, so it is shared by every instance; each onCreate reloads it from the app assets.
     */
    static Typeface topfont;
    /**
     * Its refresh spinner is switched off first thing in both refresh callbacks.
     */
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private ArticlesHolder yObj = null;
    /**
     * Endpoint built from SERVER.home; both the initial load and every refresh request this same
     * address.
     */
    private String url = SERVER.home+"/jangwani/json/yanga_news_update.php";
    private String TAG = "MJangwani";
    private LinearLayout adHeader;
    /**
     * Set true by each age branch above one hour; it is never reset to false here.
     */
    boolean adFlag=false;
    /**
     * Kept as a field so that a refresh can remove the header added by the previous load before it
     * inflates and adds a new one.
     */
    LinearLayout topstoryHeaderView;
    private RewardDateDS rw = null;
    /**
     * Opened and closed around each account-status read, with the close in a finally block.
     */
    StatuDataSource status_ss = null;
    /**
     * Derived from the "showad" argument and passed on as the integer extra "showad", 1 when true
     * and 0 when false.
     */
    boolean showReward = false;
    /**
     * Start at 100 and 0; an age of one hour or less sets xpos to 0 and THEME to 1, and neither is
     * set back, so later loads in the same fragment keep those values.
     */
    int xpos=100,THEME=0;
    /**
     * Thresholds for format(), kept sorted by the TreeMap so that floorEntry can find the largest
     * power of 1000 not above a count.
     */
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();
    /**
     * Ad unit id given both to the SDK configuration and to loadAds.
     */
    String NATIVE_AD="YOUR_MOPUB_NATIVE_AD_UNIT_ID";
    /**
     * The current ad-wrapping adapter, or null while the plain adapter is in use or before any ad
     * setup has run.
     */
    private MoPubAdAdapter mAdAdapter = null;
    static {
        // Keys are the powers of 1000 from 10^3 to 10^18; since Long.MAX_VALUE is about 9.2 ×
        // 10^18, every value of 1000 or more finds a key.
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "m");
        suffixes.put(1_000_000_000L, "g");
        suffixes.put(1_000_000_000_000L, "t");
        suffixes.put(1_000_000_000_000_000L, "p");
        suffixes.put(1_000_000_000_000_000_000L, "e");
    }

    /**
     * Stores the flag string as an argument, so it survives fragment re-creation; onCreateView
     * compares it with "ENABLE" ignoring case.
     */
    public static HabariFragment newInstance(String showAd) {
        HabariFragment fragment = new HabariFragment();
        Bundle args = new Bundle();
        args.putString("showad", showAd);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the thread running onCreate, the main thread for a fragment.
        myHandler = new Handler();
        // Loaded from assets/fonts/open.ttf and applied to the header's title, age and view-count
        // texts.
        topfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/open.ttf");
        status_ss = new StatuDataSource(getActivity());
        try{
            // The host activity must implement OnCompleteListener; the cast is checked here so a
            // mismatch fails when the fragment is created rather than on the first finished
            // request.
            mListener = (OnCompleteListener) getActivity();
        } catch (ClassCastException e) {
            // Rethrows with the activity's name in the message.
            throw new ClassCastException(getActivity().toString() + " must implement OnCompleteListener");
        }
    }

    /**
     * Builds the view, queues the initial request and registers the refresh handler, then returns
     * at once; the list is filled later on the main thread by the Volley callbacks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments showReward keeps its default of false; any value other than "ENABLE"
        // (ignoring case) also gives false.
        if (args != null) {
            String mShowAd = args.getString("showad");
            if(mShowAd.equalsIgnoreCase("ENABLE")){
                showReward = true;
            }else{
                showReward = false;
            }
        }
        View root = inflater.inflate(R.layout.main_fragment, container, false);
        mySwipeRefreshLayout = root.findViewById(R.id.swiperefresh);
        final ListView list = root.findViewById(R.id.list);
        final ProgressBar progress = root.findViewById(R.id.progress);
        // Shown until the first response or error arrives; both callbacks hide it.
        progress.setVisibility(View.VISIBLE);
        try{
            // One list captured by every callback and click listener below; each successful
            // response clears and refills it, and the same object is put in the ReadActMain
            // intents.
            final ArrayList<Articles> parser = new ArrayList<Articles>();;
            // This constructor takes only a URL and the two listeners, so Volley sends a GET and
            // delivers the parsed array on the main thread.
            JsonArrayRequest jsonArrayReq = new JsonArrayRequest(url,new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    String timeAgo="";
                    progress.setVisibility(View.GONE);
                    // Called before parsing, so the host hears of completion even if the data
                    // later turns out to be unusable.
                    mListener.onComplete();
                    try {
                        // Cleared before parsing; if parsing fails afterwards, parser keeps only
                        // the articles read so far while the old header and rows stay on screen.
                        parser.clear();
                        // Each element must be an object holding all eleven string fields; a
                        // missing key throws JSONException, which ends the whole update with no
                        // header or adapter change.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject obj = (JSONObject) response.get(i);
                            String ID = obj.getString("id");
                            String author = obj.getString("author");
                            String title = (obj.getString("title"));
                            String content =obj.getString("content");
                            String section =obj.getString("section");
                            String imageURL = (obj.getString("imageLink"));
                            String time =obj.getString("time");
                            String pubdate = obj.getString("pubdate");
                            String comments = obj.getString("comment");
                            String postviews = obj.getString("view");
                            String postshares = obj.getString("share");
                            parser.add(new Articles(ID,author, title, content,section, imageURL, time, pubdate, comments,postviews,postshares ));
                        }
                        try{
                            // Expects day-month-year then 24-hour time; a pubdate in any other
                            // form throws ParseException, which leaves timeAgo empty so the header
                            // reads " ago".
                            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                            // The first article in the response is the one shown in the header; an
                            // empty response leaves the list as it was.
                            Date strDate = formatter.parse(parser.get(0).getPubdate());
                            Date currentDate = new Date(System.currentTimeMillis());
                            // Get msec from each, and subtract.
                            final int diffInSec = (int) (Math.abs((strDate.getTime() - currentDate.getTime())) / 1000);

                            // Each unit is truncated from the one before it, so a month is 4 weeks
                            // (28 days) and a year is 12 such months (336 days); for example,
                            // 90000 s gives 1500 min, 25 h and 1 day.
                            int diffInMin = diffInSec / 60;
                            int diffInHour = diffInMin / 60;
                            int diffInDays = diffInHour / 24;
                            int diffInWeeks = diffInDays / 7;
                            int diffInMonths=diffInWeeks / 4;
                            int diffInYears=diffInMonths / 12;

                            // The ranges do not overlap, so exactly one branch sets timeAgo: 3600
                            // s gives "60m" and 3601 s gives "1h". Only the two branches up to one
                            // hour switch to the second header layout and set xpos to 0.
                            if(diffInSec <= 60){
                                timeAgo = diffInSec+"s";
                                THEME=1;
                                xpos = 0;
                            }if(diffInSec > 60 && diffInSec <=3600){
                                timeAgo = diffInMin+"m";
                                THEME=1;
                                xpos = 0;
                            }if(diffInSec > 3600 && diffInSec <=86400){
                                timeAgo = diffInHour+"h";
                                adFlag=true;
                            }if(diffInSec > 86400 && diffInSec <=604800){
                                timeAgo = diffInDays+"d";
                                adFlag=true;
                            }if(diffInSec > 604800 && diffInSec <=2419200){
                                timeAgo = diffInWeeks+"w";
                                adFlag=true;
                            }if(diffInSec > 2419200 && diffInSec <=29030400){
                                timeAgo = diffInMonths+"month";
                                adFlag=true;
                            }if(diffInSec > 29030400){
                                timeAgo = diffInYears+"y";
                                adFlag=true;
                            }
                        }catch (ParseException e){}
                        int THEME_XML=0;
                        // THEME 0 keeps R.layout.header; any other value uses R.layout.header1.
                        if(THEME==0){
                            THEME_XML=R.layout.header;
                        }else{
                            THEME_XML=R.layout.header1;
                        }
                        // A new header is inflated for every load, with no parent, so it can be
                        // handed to addHeaderView.
                        topstoryHeaderView = (LinearLayout) getLayoutInflater().inflate(THEME_XML,null);
                        ImageView topImage = topstoryHeaderView.findViewById(R.id.img);
                        TextView topSection = topstoryHeaderView.findViewById(R.id.hint_txt);
                        TextView topTitle=topstoryHeaderView.findViewById(R.id.title);
                        TextView topTime = topstoryHeaderView.findViewById(R.id.tm);
                        TextView topViews = topstoryHeaderView.findViewById(R.id.cat);

                        // Padded with three spaces on each side of the section name.
                        topSection.setText("   "+parser.get(0).getSection()+"   ");
                        // The title may carry HTML markup, which Html.fromHtml renders as styled
                        // text instead of showing the tags.
                        topTitle.setText(Html.fromHtml(parser.get(0).getTitle()));
                        topTitle.setTypeface(topfont);
                        topTime.setText(timeAgo+" ago");
                        topTime.setTypeface(topfont);
                        // The "view" field is shortened by format() when it is a plain decimal
                        // integer string; any other value leaves the count blank.
                        try {
                            // For example, a view count of "1530" shows as "1.5k" and "15300" as
                            // "15k".
                            topViews.setText(format(Long.parseLong(parser.get(0).getPostView())));
                        }catch (NumberFormatException e){}
                        topViews.setTypeface(topfont);
                        String finalURL = parser.get(0).getImageURL();
                        // Picasso throws on an empty path but treats null as "no request" and
                        // shows the placeholder, so an empty image link maps to null.
                        Picasso.get()
                                .load(finalURL.isEmpty() ? null : finalURL)
                                .fit()
                                .centerCrop()
                                .placeholder(R.drawable.bg)
                                .error(R.drawable.bg)
                                .into(topImage);
                        // The header image and the header title both open the reader at item 0,
                        // the top article.
                        topImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(HabariFragment.this.getActivity(), ReadActMain.class);
                                intent.putParcelableArrayListExtra("parser", parser);
                                intent.putExtra("item", 0);
                                // The reader receives the ad choice as the integer 1 or 0, not as
                                // the original string.
                                if (showReward) {
                                    intent.putExtra("showad", 1);
                                } else {
                                    intent.putExtra("showad", 0);
                                }
                                startActivity(intent);
                            }

                        });
                        topTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(HabariFragment.this.getActivity(), ReadActMain.class);
                                intent.putParcelableArrayListExtra("parser", parser);
                                intent.putExtra("item", 0);
                                if(showReward ){
                                    intent.putExtra("showad",1);
                                }else{
                                    intent.putExtra("showad",0);
                                }
                                startActivity(intent);
                            }

                        });
                        //update list
                        ArrayList<Articles> articles_list = new ArrayList<Articles>();
                        try {
                            // The header becomes list row 0 ahead of the adapter's rows.
                            list.addHeaderView(topstoryHeaderView);
                            // Copies parser entries 1 to size-1, so adapter index k holds parser
                            // entry k+1; a response with one article gives an empty adapter below
                            // the header.
                            for(int j =1 ;j<=(parser.size()-1);j++){
                                Articles articles = new Articles(parser.get(j).getStringID(), parser.get(j).getAuthor(), parser.get(j).getTitle(), parser.get(j).getContent(), parser.get(j).getSection(),
                                        parser.get(j).getImageURL(), parser.get(j).getTime(), parser.get(j).getPubdate(), parser.get(j).getPostComments(), parser.get(j).getPostView(), parser.get(j).getPostShare());
                                articles_list.add(articles);
                            }
                        }catch (NullPointerException e){}
                        // xpos, 100 or 0 from the age check, is passed on to NewsAdapter.
                        NewsAdapter adapter = new NewsAdapter(getActivity(), articles_list,xpos);
                        try {
                            // Only the last Status returned decides; an empty result counts the
                            // same as a non-ACTIVE account.
                            status_ss.open();
                            List<Status> status_results = status_ss.READ_ALL();
                            int szie = status_results.size();
                            if (szie != 0) {
                                int index = szie - 1;
                                // An "ACTIVE" account (ignoring case) gets the plain adapter at
                                // once, with no ads.
                                if (status_results.get(index).getAccount().equalsIgnoreCase("ACTIVE")) {
                                    list.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }else {
                                    // Every other case sets up the SDK with debug logging and
                                    // defers the adapter choice to the initialization listener.
                                    SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(NATIVE_AD)
                                            .withLogLevel(MoPubLog.LogLevel.DEBUG)
                                            .build();
                                    // The list gets its adapter only once the SDK reports that
                                    // initialization finished and the listener runs.
                                    MoPub.initializeSdk(HabariFragment.this.getActivity(), sdkConfiguration, initSdkListener(list,adapter));
                                }
                            }else{
                                SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(NATIVE_AD)
                                        .withLogLevel(MoPubLog.LogLevel.DEBUG)
                                        .build();
                                MoPub.initializeSdk(HabariFragment.this.getActivity(), sdkConfiguration, initSdkListener(list,adapter));
                            }
                        }catch (SQLException e){
                        }catch (NullPointerException e){
                        }finally {
                            // Runs whether the read succeeds or throws, so the data source is
                            // never left open by this block.
                            status_ss.close();
                        }

                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                try{
                                    // With a header, ListView wraps the adapter in a header-aware
                                    // adapter whose id for the header row is -1, which gives item
                                    // 0. For other rows the adapter's id is read as the article's
                                    // index among the rows, and the +1 skips the top story at
                                    // parser index 0.
                                    int itemPosition = (int) list.getItemIdAtPosition(i);
                                    Intent intent = new Intent(HabariFragment.this.getActivity(), ReadActMain.class);
                                    intent.putParcelableArrayListExtra("parser", parser);
                                    intent.putExtra("item",itemPosition+1);
                                    if(showReward ){
                                        intent.putExtra("showad",1);
                                    }else{
                                        intent.putExtra("showad",0);
                                    }
                                    startActivity(intent);
                                }catch (IndexOutOfBoundsException e){}
                            }});

                    } catch (JSONException e) {
                    } catch (NullPointerException | IndexOutOfBoundsException e){}
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failure only logs, hides the progress bar and notifies the host; the list
                    // keeps whatever it showed before.
                    VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                    progress.setVisibility(View.GONE);
                    mListener.onComplete();
                }
            });
            // Each attempt may take up to 50 seconds, and Volley's default retry count and backoff
            // multiplier apply.
            jsonArrayReq.setRetryPolicy(new DefaultRetryPolicy(50000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Registered before the initial request is queued; each pull builds a fresh request
            // whose handling repeats the initial-load path.
            mySwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            Log.i("YangaDamu : ", "onRefresh called from SwipeRefreshLayout");
                            JsonArrayRequest jsonArrReq = new JsonArrayRequest(url,
                                    new Response.Listener<JSONArray>() {
                                        @Override
                                        public void onResponse(JSONArray response) {
                                            // Turns off the spinner and notifies the host before
                                            // parsing, as the initial load does.
                                            mySwipeRefreshLayout.setRefreshing(false);
                                            mListener.onComplete();
                                            String timeAgo="";
                                            try {
                                                // Removes the header from the previous load so
                                                // headers do not stack. The field is reassigned
                                                // further down, so the next refresh removes this
                                                // load's header.
                                                list.removeHeaderView(topstoryHeaderView);
                                                // Same parsing rules as the initial load: any
                                                // missing field ends the update with parser partly
                                                // filled.
                                                parser.clear();
                                                for (int i = 0; i < response.length(); i++) {
                                                    JSONObject obj = (JSONObject) response.get(i);
                                                    String ID = obj.getString("id");
                                                    String author = obj.getString("author");
                                                    String title = (obj.getString("title"));
                                                    String content =obj.getString("content");
                                                    String section =obj.getString("section");
                                                    String imageURL = (obj.getString("imageLink"));
                                                    String time =obj.getString("time");
                                                    String pubdate = obj.getString("pubdate");
                                                    String comments = obj.getString("comment");
                                                    String postviews = obj.getString("view");
                                                    String postshares = obj.getString("share");
                                                    parser.add(new Articles(ID,author, title, content,section, imageURL, time, pubdate, comments,postviews,postshares ));
                                                }
                                                try{

                                                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                                                    // The top article's age follows the same ranges as
                                                    // the initial load.
                                                    Date strDate = formatter.parse(parser.get(0).getPubdate());
                                                    Date currentDate = new Date(System.currentTimeMillis());
                                                    // Get msec from each, and subtract.
                                                    final int diffInSec = (int) (Math.abs((strDate.getTime() - currentDate.getTime())) / 1000);

                                                    int diffInMin = diffInSec / 60;
                                                    int diffInHour = diffInMin / 60;
                                                    int diffInDays = diffInHour / 24;
                                                    int diffInWeeks = diffInDays / 7;
                                                    int diffInMonths=diffInWeeks / 4;
                                                    int diffInYears=diffInMonths / 12;

                                                    // THEME and xpos only ever move to 1 and 0 here, so
                                                    // a fresh top article on any earlier load keeps the
                                                    // second header layout.
                                                    if(diffInSec <= 60){
                                                        timeAgo = diffInSec+"s";
                                                        THEME=1;
                                                        xpos = 0;
                                                    }if(diffInSec > 60 && diffInSec <=3600){
                                                        timeAgo = diffInMin+"m";
                                                        THEME=1;
                                                        xpos = 0;
                                                    }if(diffInSec > 3600 && diffInSec <=86400){
                                                        timeAgo = diffInHour+"h";
                                                        adFlag=true;
                                                    }if(diffInSec > 86400 && diffInSec <=604800){
                                                        timeAgo = diffInDays+"d";
                                                        adFlag=true;
                                                    }if(diffInSec > 604800 && diffInSec <=2419200){
                                                        timeAgo = diffInWeeks+"w";
                                                        adFlag=true;
                                                    }if(diffInSec > 2419200 && diffInSec <=29030400){
                                                        timeAgo = diffInMonths+"month";
                                                        adFlag=true;
                                                    }if(diffInSec > 29030400){
                                                        timeAgo = diffInYears+"y";
                                                        adFlag=true;
                                                    }
                                                }catch (ParseException e){}
                                                int THEME_XML=0;
                                                if(THEME==0){
                                                    THEME_XML=R.layout.header;
                                                }else{
                                                    THEME_XML=R.layout.header1;
                                                }
                                                // A new header view is created each refresh and
                                                // stored in the field for the next removal.
                                                topstoryHeaderView = (LinearLayout) getLayoutInflater().inflate(THEME_XML,null);
                                                ImageView topImage = topstoryHeaderView.findViewById(R.id.img);
                                                TextView topSection = topstoryHeaderView.findViewById(R.id.hint_txt);
                                                TextView topTitle=topstoryHeaderView.findViewById(R.id.title);
                                                TextView topTime = topstoryHeaderView.findViewById(R.id.tm);
                                                TextView topViews = topstoryHeaderView.findViewById(R.id.cat);

                                                topSection.setText("   "+parser.get(0).getSection()+"   ");
                                                topTitle.setText(Html.fromHtml(parser.get(0).getTitle()));
                                                topTitle.setTypeface(topfont);
                                                topTime.setText(timeAgo+" ago");
                                                topTime.setTypeface(topfont);
                                                // Non-numeric view counts leave the view-count text
                                                // empty, as on the initial load.
                                                try {
                                                    topViews.setText(format(Long.parseLong(parser.get(0).getPostView())));
                                                }catch (NumberFormatException e){}
                                                topViews.setTypeface(topfont);
                                                String finalURL = parser.get(0).getImageURL();
                                                Picasso.get()
                                                        .load(finalURL.isEmpty() ? null : finalURL)
                                                        .fit()
                                                        .centerCrop()
                                                        .placeholder(R.drawable.bg)
                                                        .error(R.drawable.bg)
                                                        .into(topImage);
                                                topImage.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        Intent intent = new Intent(HabariFragment.this.getActivity(), ReadActMain.class);
                                                        intent.putParcelableArrayListExtra("parser", parser);
                                                        intent.putExtra("item", 0);
                                                        if (showReward) {
                                                            intent.putExtra("showad", 1);
                                                        } else {
                                                            intent.putExtra("showad", 0);
                                                        }
                                                        startActivity(intent);
                                                    }

                                                });
                                                topTitle.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        Intent intent = new Intent(HabariFragment.this.getActivity(), ReadActMain.class);
                                                        intent.putParcelableArrayListExtra("parser", parser);
                                                        intent.putExtra("item", 0);
                                                        if(showReward ){
                                                            intent.putExtra("showad",1);
                                                        }else{
                                                            intent.putExtra("showad",0);
                                                        }
                                                        startActivity(intent);
                                                    }

                                                });
                                                //update list
                                                ArrayList<Articles> articles_list = new ArrayList<Articles>();
                                                try {
                                                    // The new header is added after the old one was
                                                    // removed, and the list again gets a new adapter of
                                                    // articles 1 onward.
                                                    list.addHeaderView(topstoryHeaderView);
                                                    for(int j =1 ;j<=(parser.size()-1);j++){
                                                        Articles articles = new Articles(parser.get(j).getStringID(), parser.get(j).getAuthor(), parser.get(j).getTitle(), parser.get(j).getContent(), parser.get(j).getSection(),
                                                                parser.get(j).getImageURL(), parser.get(j).getTime(), parser.get(j).getPubdate(), parser.get(j).getPostComments(), parser.get(j).getPostView(), parser.get(j).getPostShare());
                                                        articles_list.add(articles);
                                                    }
                                                }catch (NullPointerException e){}
                                                // A new adapter is built each refresh; on the ad
                                                // path, initSdkListener destroys the previous ad
                                                // wrapper before wrapping this one.
                                                NewsAdapter adapter = new NewsAdapter(getActivity(), articles_list,xpos);
                                                try {
                                                    // The account status is read again on every refresh,
                                                    // so a change of account state takes effect on the
                                                    // next pull.
                                                    status_ss.open();
                                                    List<Status> status_results = status_ss.READ_ALL();
                                                    int szie = status_results.size();
                                                    if (szie != 0) {
                                                        int index = szie - 1;
                                                        if (status_results.get(index).getAccount().equalsIgnoreCase("ACTIVE")) {
                                                            list.setAdapter(adapter);
                                                            adapter.notifyDataSetChanged();
                                                        }else {
                                                            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(NATIVE_AD)
                                                                    .withLogLevel(MoPubLog.LogLevel.DEBUG)
                                                                    .build();
                                                            // The SDK is initialized again on each refresh that
                                                            // takes the ad path, and its listener rebuilds the
                                                            // ad wrapper.
                                                            MoPub.initializeSdk(HabariFragment.this.getActivity(), sdkConfiguration, initSdkListener(list,adapter));
                                                        }
                                                    }else{
                                                        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(NATIVE_AD)
                                                                .withLogLevel(MoPubLog.LogLevel.DEBUG)
                                                                .build();
                                                        MoPub.initializeSdk(HabariFragment.this.getActivity(), sdkConfiguration, initSdkListener(list,adapter));
                                                    }
                                                }catch (SQLException e){
                                                }catch (NullPointerException e){
                                                }finally {
                                                    // Closed in finally here as well.
                                                    status_ss.close();
                                                }

                                                // Replaces the previous item listener; it uses the
                                                // same index mapping as the initial load.
                                                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                                        try{
                                                            int itemPosition = (int) list.getItemIdAtPosition(i);
                                                            Intent intent = new Intent(HabariFragment.this.getActivity(), ReadActMain.class);
                                                            intent.putParcelableArrayListExtra("parser", parser);
                                                            intent.putExtra("item",itemPosition+1);
                                                            if(showReward ){
                                                                intent.putExtra("showad",1);
                                                            }else{
                                                                intent.putExtra("showad",0);
                                                            }
                                                            startActivity(intent);
                                                        }catch (IndexOutOfBoundsException e){}
                                                    }});

                                            } catch (JSONException e) {
                                            } catch (NullPointerException | IndexOutOfBoundsException e){}
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // A failed refresh leaves the list as it was and only stops
                                    // the spinner and notifies the host.
                                    VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                                    mySwipeRefreshLayout.setRefreshing(false);
                                    mListener.onComplete();
                                }
                            });
                            // Same timeout and retry settings as the initial request.
                            jsonArrReq.setRetryPolicy(new DefaultRetryPolicy(50000,
                                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            // Queued through the app-wide controller with a tag distinct from the
                            // initial load's tag.
                            AppController.getInstance().addToRequestQueue(jsonArrReq,"json_arr_req_ref");
                        }
                    }
            );
            // The initial load is queued last, after the refresh handler is in place.
            AppController.getInstance().addToRequestQueue(jsonArrayReq,"json_arr_req");
        }catch (NullPointerException e){

        }

        // Returned while the request is still pending; the progress bar stays visible until a
        // callback hides it.
        return root;
    }

    /**
     * Shortens a count to at most three significant digits with a power-of-1000 suffix. For
     * example, 999 stays "999", 1000 gives "1k", 1530 gives "1.5k" and 15300 gives "15k".
     */
    public static String format(long value) {
        // Negating Long.MIN_VALUE overflows back to itself, so it is shifted by one before the
        // sign handling.
        if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1);
        // Negative values are formatted by magnitude with a leading minus, for example -1530 gives
        // "-1.5k".
        if (value < 0) return "-" + format(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        // Largest threshold not above the value; value is at least 1000 here, so an entry always
        // exists.
        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Counts in tenths of the unit: 1530 with divideBy 1000 gives 1530 / 100 = 15, meaning
        // 1.5.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal is kept only below 10 units and only when the tenths digit is not zero, so
        // 1000 gives 1.0 == 1 and shows "1k".
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d)+suffix : (truncated / 10)+suffix;
    }

    /**
     * Returns the callback that MoPub runs after initialization; it captures the list and the
     * freshly built NewsAdapter from the load that started initialization.
     */
    final SdkInitializationListener initSdkListener(final ListView list, final NewsAdapter adapter) {
        return () -> {
            // Maps the native ad layout's view ids to the asset slots the static renderer fills.
            final ViewBinder viewBinder = new ViewBinder.Builder(R.layout.native_ad_layout)
                    .mainImageId(R.id.native_ad_main_image)
                    .iconImageId(R.id.native_ad_icon_image)
                    .titleId(R.id.native_ad_title)
                    .textId(R.id.native_ad_text)
                    .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                    .build();

            final MoPubStaticNativeAdRenderer staticAdRenderer =
                    new MoPubStaticNativeAdRenderer(viewBinder);

            // Client-side positioning places ads at fixed rows of the combined adapter; the
            // ListView header sits outside that adapter and is not counted.
            final MoPubNativeAdPositioning.MoPubClientPositioning adPositioning =
                    MoPubNativeAdPositioning.clientPositioning();

            // Define desired static placement.
            adPositioning.addFixedPosition(1);
            // Ads go at rows 1, 5, 10, 16 and 23 of the wrapped list; positions past the end of
            // the content are not reached with few articles.
            adPositioning.addFixedPosition(5);
            adPositioning.addFixedPosition(10);
            adPositioning.addFixedPosition(16);
            adPositioning.addFixedPosition(23);
            // Kept in a field so onDestroy can release it. Each load that takes the ad path
            // releases the previous one and replaces it.
            if (mAdAdapter != null) mAdAdapter.destroy();
            // Wraps the article adapter so that the ad rows are placed between article rows.
            mAdAdapter = new MoPubAdAdapter(
                    HabariFragment.this.getActivity(),
                    adapter,
                    adPositioning
            );

            // The renderer is registered before loadAds so that loaded ads have a view to render
            // into.
            mAdAdapter.registerAdRenderer(staticAdRenderer);
            // Replaces any adapter the list had; the header stays because it belongs to the
            // ListView, not to the adapter.
            list.setAdapter(mAdAdapter);
            adapter.notifyDataSetChanged();
            // Asks only for these asset types, which the bound layout displays.
            final EnumSet<RequestParameters.NativeAdAsset> desiredAssets =
                    EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                            RequestParameters.NativeAdAsset.TEXT,
                            RequestParameters.NativeAdAsset.ICON_IMAGE,
                            RequestParameters.NativeAdAsset.MAIN_IMAGE,
                            RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                            RequestParameters.NativeAdAsset.SPONSORED);
            final RequestParameters requestParameters =
                    new RequestParameters.Builder().desiredAssets(desiredAssets).build();
            // Requests ads for the same ad unit id used to initialize the SDK.
            mAdAdapter.loadAds(NATIVE_AD, requestParameters);
        };
    }

    /**
     * Releases the ad wrapper when the fragment is destroyed; it stays null when only the plain
     * adapter was used.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdAdapter != null) {
            mAdAdapter.destroy();
        }
    }

    // The host activity must implement this interface;
    // it is notified when a news request finishes.

    public interface OnCompleteListener {
        /**
         * Called on the main thread from each Volley callback, whether the request succeeded or
         * failed.
         */
        public void onComplete();
    }
}
