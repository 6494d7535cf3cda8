/*
 * Shows one article from a shared article list, chosen by the index given to the constructor.
 * onCreate reads the reward table and sets offerActive, and onCreateView then reads that flag, so
 * onCreate must run first. onCreateView fills the image, title, date line and HTML body, and uses
 * the account-status table to decide whether to show the banner ad frame and start the MoPub SDK.
 * Two Volley requests, both keyed by the title with whitespace turned into underscores, fetch the
 * comment count and, when the button is tapped, the comment list that is handed to
 * CommentActivity. onTouch gives an ImageView drag and pinch zoom through a Matrix kept in fields.
 */
package com.jaltavik.yangafans;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.AdColonyAdapterConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.jaltavik.yangafans.account.StatuDataSource;
import com.jaltavik.yangafans.account.Status;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.Reward;
import user.RewardDateDS;
import user.UserDataSource;

public class ReadFragment extends Fragment implements View.OnTouchListener, MoPubView.BannerAdListener {

    /**
     * Index into parser for this page; every parser.get call in the fragment uses it, and the
     * constructor also copies it into ln.
     */
    public int item=0;
    private UserDataSource usource=null;
    private StatuDataSource status_ss=null;
    private LayoutInflater inf;
    private static final String TAG = "Touch";
    private Toolbar toolbar;
    private boolean isLoading;
    private String VIDEO_ID = "diI5MtcdLbQ";
    private static final String API_KEY = "YOUR_API_KEY";
    private String currentTopic;
    private static String YOUTUBE_PACKAGE = "com.google.android.youtube";
    private FloatingActionButton show_comment_btn;
    private Handler myHandler;
    private TextView comment_counter;
    private String TEST_DEV="";
    private RewardDateDS rw=null;
    /**
     * Becomes true in onCreate only when the last reward row's date equals today's date as
     * dd-MM-yyyy; onCreateView reads it to skip the ads.
     */
    private boolean offerActive=false;
    private MoPubView moPubView;
    private String BANNER_AD = "YOUR_BANNER_AD_UNIT_ID";
    /**
     * Current transform applied to the touched ImageView; savedMatrix is a snapshot taken when a
     * gesture starts, and each move rebuilds from that snapshot so offsets and scales do not pile
     * up.
     */
    Matrix matrix = new Matrix();
    private static final float MAX_ZOOM = 1f;
    private static final float MIN_ZOOM = 1f;
    Matrix savedMatrix = new Matrix();
    /**
     * Gesture state, always one of NONE, DRAG or ZOOM below; it is set on finger down or up and
     * read on ACTION_MOVE.
     */
    int mode = 0;
    PointF start = new PointF();
    PointF mid = new PointF();
    private WebView text;
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    private static Typeface topfont;
    /**
     * Sorted powers of 1000, from thousand up to 10^18, each paired with a one-letter suffix; the
     * TreeMap keeps the keys in ascending order.
     */
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();
    /**
     * Finger spacing measured when the second finger lands; it is the divisor for the zoom scale.
     */
    float oldDist = 1f;
    static {
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "m");
        suffixes.put(1_000_000_000L, "g");
        suffixes.put(1_000_000_000_000L, "t");
        suffixes.put(1_000_000_000_000_000L, "p");
        suffixes.put(1_000_000_000_000_000_000L, "e");
    }

    /**
     * Closes the head and opens the body, so head + article HTML + tail makes a whole document
     * whose stylesheet link resolves against the WebView base URL.
     */
    String style = "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" /></head><body>";
    String head = "<html><head>"+style;
    String tail = "</body></html>";
    public ArrayList<Articles> parser;
    public int ln;


    public ReadFragment() {
    }

    /**
     * Gives the article list and the index of the article this page shows; onCreateView needs
     * both, so this is the constructor to use when the page is meant to display content.
     */
    public ReadFragment(int item, ArrayList<Articles> art) {
        this.item = item;
        this.parser = art;
        ln=item;
    }


    /**
     * Shows a dialog the user cannot cancel by pressing back or tapping outside it; its only
     * button, Ok, just dismisses it.
     */
    public void Dialog(String msg) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("Mwana Jangwani");
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Ok",
                        (dialog, id) -> {

                        });

        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event){
        // The listener must only be attached to an ImageView, because the cast fails on any other
        // view; MATRIX scale type is needed for setImageMatrix to take effect.
        ImageView v1 = (ImageView) v;
        v1.setScaleType(ImageView.ScaleType.MATRIX);
        float scale;

        // Masking drops the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // whichever finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // first finger down only
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                Log.d(TAG, "mode=DRAG" );
                mode = DRAG;
                break;
            // Lifting any finger ends the gesture; a finger still down does nothing on move until
            // a fresh ACTION_DOWN starts a drag again.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                Log.d(TAG, "mode=NONE" );
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // first and second finger down
                oldDist = spacing(event);
                Log.d(TAG, "oldDist=" + oldDist);
                // Spacings of 5px or less are ignored, so the later scale never divides by a
                // near-zero distance.
                if (oldDist > 5f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                    Log.d(TAG, "mode=ZOOM" );
                }
                break;

            case MotionEvent.ACTION_MOVE:

                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    // The offset is measured from where the first finger landed, applied on top of
                    // the snapshot; moving 30px right and 10px down translates the image by (30,
                    // 10).
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    Log.d(TAG, "newDist=" + newDist);
                    if (newDist > 5f) {
                        matrix.set(savedMatrix);
                        // Scale is the current spacing over the starting spacing, about the
                        // starting midpoint: fingers that start 100px apart and are now 150px
                        // apart give 1.5.
                        scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }

                }
                break;
        }

        // The matrix is pushed to the view on every event, including up and down, which leave it
        // unchanged.
        v1.setImageMatrix(matrix);
        // Returning true consumes the event; without that, the view would not receive the MOVE and
        // UP events that follow a DOWN.
        return true;
    }








    /**
     * Straight-line distance between pointers 0 and 1, e.g. offsets of 3 and 4 give 5; it needs
     * two pointers and is only called when a second finger is down or in ZOOM mode.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /** Calculate the mid point of the first two fingers */
    private void midPoint(PointF point, MotionEvent event) {
        // Averages the first two pointers' coordinates and writes the result into the given point
        // rather than returning a new one.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }


    /**
     * getActiveNetworkInfo returns null when there is no default network, and that case counts as
     * offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Fetches JSON from the URL in params[0] on a background thread and returns its "count"
     * string; a JSON error or null result leaves the count as the empty string, and the result is
     * only logged.
     */
    public class HitsTask extends AsyncTask<String, Integer, String> {

        String count="";

        @Override
        protected String doInBackground(String... params) {

            String url=params[0];
            try {
                JSONObject json = JSONParser.readJsonFromUrl(url);
                count=json.getString("count");
            } catch(JSONException | NullPointerException skt) {
            }
            return count;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // this is executed on the main thread after the process is over
            Log.v("YANGADAMUCount",result);
        }
    }



    /**
     * Turns a "dd-MM-yyyy HH:mm" time into a short age such as 5m or 3h, using the absolute
     * difference so future times also give a positive age; an unparsable string gives "".
     */
    public String timeElapsed(String date) {
        String elapsed = "";
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        try {
            Date olddate = formatter.parse(date);

            //Get todays date and time
            Date now = new Date(System.currentTimeMillis());

            //Calculate time differences in seconds
            int seconds = (int) (java.lang.Math.abs(olddate.getTime() - now.getTime()) / 1000);
            // Each unit comes from the previous one by integer division, so 5400 seconds is 90
            // minutes and 1 hour; a month here is 4 weeks (28 days) and a year is 12 of those (336
            // days).
            int minutes = seconds / 60;
            int hours = minutes / 60;
            int days = hours / 24;
            int week = days / 7;
            int month = week / 4;
            int year = month / 12;

            // The ranges do not overlap and each includes its upper bound: 3600s gives "60m", and
            // 100 days (8,640,000s) falls in the month range and gives "3month".
            if (seconds <= 60) {
                elapsed = seconds + "s";
            }
            if (seconds > 60 && seconds <= 3600) {
                elapsed = minutes + "m";
            }
            if (seconds > 3600 && seconds <= 86400) {
                elapsed = hours + "h";
            }
            if (seconds > 86400 && seconds <= 604800) {
                elapsed = (days) + "d";
            }
            if (seconds > 604800 && seconds <= 2419200) {
                elapsed = (week) + "w";
            }
            if (seconds > 2419200 && seconds <= 29030400) {
                elapsed = (month) + "month";
            }
            if (seconds > 29030400) {
                elapsed = (year) + "y";
            }


        } catch (ParseException pe) {


        }
        return elapsed;
    }


    /**
     * Returns "Today, <age> ago" for a time earlier today, "Yesterday HH:mm" for yesterday, the
     * input unchanged for other days, and "" when parsing fails or the input is null.
     */
    public String displayDate(String date){
        // dates that are neither today nor yesterday are returned unchanged
        String Post=date;
        try {

            Calendar cal = Calendar.getInstance();

            String[] parseStr = date.split(" ");
            // The second space-separated part is the HH:mm time used for the "Yesterday" label.
            String time = parseStr[1];


            Calendar calendar_two = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH);
            calendar_two.setTime(format.parse(date));

            // Same year and same day of year identify the same calendar date; the month check
            // agrees with them whenever those two match.
            if (cal.get(Calendar.YEAR) == calendar_two.get(Calendar.YEAR) &&
                    cal.get(Calendar.DAY_OF_YEAR) == calendar_two.get(Calendar.DAY_OF_YEAR) &&
                    cal.get(Calendar.MONTH) == calendar_two.get(Calendar.MONTH)
            ) {


                Post  = "Today, "+ timeElapsed(date)+" ago";

            } else {

                // Moves today back one day; Calendar rolls over the year, so 1 January becomes 31
                // December of the previous year.
                cal.add(Calendar.DAY_OF_YEAR, -1);

                if (cal.get(Calendar.YEAR) == calendar_two.get(Calendar.YEAR) &&
                        cal.get(Calendar.DAY_OF_YEAR) == calendar_two.get(Calendar.DAY_OF_YEAR) &&
                        cal.get(Calendar.MONTH) == calendar_two.get(Calendar.MONTH)) {
                    Post = "Yesterday " +time;
                }
            }

        } catch (ParseException | NullPointerException e) {

            Post = "";
        }
        return Post;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        usource = new UserDataSource(getActivity());
        status_ss = new StatuDataSource(getActivity());
        myHandler = new Handler();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getActivity().getResources().getBoolean(R.bool.isTablet);

        // topfont is static, so every instance shares it, and each onCreate loads it again.
        topfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/open.ttf");
        List<Reward> list=new ArrayList<>();
        try {
            rw = new RewardDateDS(getActivity());
            rw.open();
            list = rw.readAll();
            int lst=list.size();
            // Only the most recent reward row counts; an empty table leaves offerActive false.
            if (lst!=0) {
                Reward obj = list.get(lst - 1);
                String date=obj.getDate();
                Calendar cal = Calendar.getInstance();
                // The stored date must match the exact dd-MM-yyyy text for today; the comparison
                // ignores case.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                String ndate = sdf.format(cal.getTime());

                if (date.equalsIgnoreCase(ndate)){
                    offerActive=true;
                }
            }

        }catch (SQLException | IndexOutOfBoundsException e){


        }finally {
            // The reward source is closed whether reading it succeeded or threw.
            rw.close();
        }

    }

    /**
     * Needs parser to be non-null with item inside its bounds, since the first lookup below reads
     * parser.get(item).
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.app_bar_article, container, false);

        final ImageView image = rootView
                .findViewById(R.id.image);
        final TextView title = rootView
                .findViewById(R.id.title);
        final TextView  time= rootView
                .findViewById(R.id.time);

        moPubView = rootView.findViewById(R.id.adView);
        // Loading Image
        String purl=parser.get(item).getImageURL();
        ImageLoader imageloader = AppController.getInstance().getImageLoader();
        // Volley's ImageLoader may call onResponse first with a null bitmap while the image is
        // still loading, so only a non-null bitmap is set.
        imageloader.get(purl, new ImageLoader.ImageListener() {
            @Override

            public void onErrorResponse(VolleyError error) {
                Log.e("YangaDamu", "Image Load Error: " + error.getMessage());
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {

                if (response.getBitmap() != null) {

                    // load image into imageview
                    image.setImageBitmap(response.getBitmap());
                }
            }
        });

        title.setText(parser.get(item).getTitle());
        title.setTypeface(topfont);
        // The date line reads as the friendly date from displayDate, a vertical bar, then the
        // author.
        time.setText(displayDate(parser.get(item).getPubdate()) + " | " + parser.get(item).getAuthor());
        time.setTypeface(topfont);

        text = rootView.findViewById(R.id.text);

        final String body=parser.get(item).getContent();

        try {

            status_ss.open();
            List<Status> list = status_ss.READ_ALL();
            int lst=list.size();
            boolean yes=false;

            // Ads are hidden when the last status row's account is "ACTIVE" (any case) or an offer
            // is active; with no status rows, only offerActive decides.
            if(lst!=0) {
                Status obj = list.get(lst - 1);
                if (obj.getAccount().equalsIgnoreCase("ACTIVE")) {
                    yes=true;
                }else if (offerActive){
                    yes=true;
                }
            }else {
                if (offerActive){
                    yes=true;
                }else yes=false;
            }

            // When ads are shown, the ad frame becomes visible and the MoPub SDK starts with the
            // mediated network settings built below.
            if (!yes) {
                RelativeLayout ad_frame=(RelativeLayout) rootView.findViewById(R.id.ad_frame);
                ad_frame.setVisibility(View.VISIBLE);

                final Map<String, String> configuration = new HashMap<>();

                final String appId = "YOUR_ADCOLONY_APP_ID"; // Config keys
                configuration.put("appId", appId);
                configuration.put("allZoneIds", Arrays.toString(new String[] { "YOUR_ADCOLONY_ZONE_ID_1", "YOUR_ADCOLONY_ZONE_ID_2" }));

                final SdkConfiguration configWithNetworksWithConfig = new SdkConfiguration.Builder(BANNER_AD)
                        .withMediatedNetworkConfiguration(AdColonyAdapterConfiguration.class.getName(), configuration)
                        .build();

                // The banner is only set up and loaded from the listener, after the SDK reports
                // that it has finished starting.
                MoPub.initializeSdk(getActivity(), configWithNetworksWithConfig, initSdkListener(moPubView));


                // Both branches load the same document with the same settings; they differ only in
                // the ad setup above.
                String html = head + body + tail;
                // Load the content with the help of loadDataWithBaseURL() method.
                text.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);

                // Single-column layout, a 22 default font size and JavaScript turned off are
                // applied to the article view.
                text.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                final WebSettings webSettings = text.getSettings();
                int size = 22;
                webSettings.setDefaultFontSize(size);
                webSettings.setJavaScriptEnabled(false);

            }else{
                String html = head + body + tail;

                // Load the content with the help of loadDataWithBaseURL() method.
                text.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);

                text.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


                final WebSettings webSettings = text.getSettings();
                int size = 22;
                webSettings.setDefaultFontSize(size);
                webSettings.setJavaScriptEnabled(false);
            }

        }catch (SQLException |NullPointerException e){

        }finally {
            // The status source is closed whether the lookup and page load succeeded or threw.
            status_ss.close();
        }


        try {
            show_comment_btn = rootView
                    .findViewById(R.id.show_comment_btn);
            comment_counter = rootView
                    .findViewById(R.id.comment_counter);

            // Runs of whitespace become one underscore, e.g. "Yanga  wins today" becomes
            // "Yanga_wins_today"; this topic keys both server requests and the intent extra.
            final  String topic=parser.get(item).getTitle().replaceAll("\\s+","_");
            // the topic is sent as a query parameter, so it is percent-encoded
            final String encodedTopic = Uri.encode(topic);

            // making fresh volley request and getting json
            String url_count = SERVER.home+"/jangwani/json/yanga_comment_counter.php?topic="+encodedTopic;
            // Fetches the comment count for this topic and shows it as "Comments (n)"; a reply
            // with no "count" key leaves the label unchanged, and network errors are only logged.
            JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                    url_count, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(final JSONObject json) {
                    try {
                        String count = json.getString("count");

                        comment_counter.setText("Comments ("+count+")");

                    } catch (JSONException e) {
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                }
            });

            // A 50-second timeout, with Volley's default retry count and backoff, is applied to
            // the count request.
            int socketTimeout = 50000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonReq.setRetryPolicy(policy);

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonReq, "json_hit_count");


            // Each tap shows the progress bar, fetches the comment array for the topic, and opens
            // CommentActivity with the parsed list.
            show_comment_btn.setOnClickListener(new  View.OnClickListener() {
                public void onClick(View v) {
                    try {

                        // making fresh volley request and getting json
                        currentTopic=topic;
                        final ProgressBar progress = rootView.findViewById(R.id.progress);
                        progress.setVisibility(View.VISIBLE);
                        // A fresh list is made on each tap, so repeated taps never reuse comments
                        // from an earlier reply.
                        final ArrayList<Comment> comParser = new ArrayList<Comment>();

                        String url_comment = SERVER.home + "/jangwani/json/yanga_comment_indx.php?topic="+encodedTopic;

                        JsonArrayRequest req_comment = new JsonArrayRequest(url_comment,
                                new Response.Listener<JSONArray>() {
                                    @Override
                                    public void onResponse(JSONArray response) {
                                        // The progress bar is hidden on both the success and the
                                        // error path.
                                        progress.setVisibility(View.GONE);

                                        try {
                                            // Parsing json array response
                                            // loop through each json object
                                            for (int i = 0; i < response.length(); i++) {

                                                // Each element must be an object with all six string
                                                // fields; a missing field throws JSONException,
                                                // which drops the whole list, and no activity
                                                // starts.
                                                JSONObject obj = (JSONObject) response
                                                        .get(i);



                                                String id = obj.getString("id");

                                                String user = obj.getString("user");

                                                String logo = obj.getString("logo");


                                                String com = obj.getString("com");

                                                String topic = obj.getString("topic");

                                                String time = obj.getString("time");

                                                // adding comment to the list
                                                comParser.add(new Comment(id,user,logo,com,topic,time));
                                            }

                                            Log.v("YangaDamu : ", "Number of comments : "+comParser.size());
                                            Intent comments=new Intent(getActivity(),CommentActivity.class);
                                            // This topic is the underscored title, because the
                                            // per-comment topic only lives inside the loop body.
                                            comments.putExtra("topic",topic);

                                            // Passes at most the first 250 characters of the
                                            // article body; a 100-character body is passed whole.
                                            comments.putExtra("text",parser.get(item).getContent().substring(0,Math.min(parser.get(item).getContent().length(), 250)));
                                            comments.putExtra("url",url_comment);
                                            comments.putParcelableArrayListExtra("comments", comParser);
                                            startActivity(comments);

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

                        int socketTimeout = 50000;
                        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                        req_comment.setRetryPolicy(policy);

                        // Adding request to request queue
                        AppController.getInstance().addToRequestQueue(req_comment, "json_arr_req");


                    }catch (Exception r){

                    }
                }
            });

        }catch (NullPointerException npe) {}


        return rootView;
    }


    /**
     * Returns a listener that gives the banner its ad unit and a size matching the view, loads an
     * ad, and then registers this fragment for banner events.
     */
    private SdkInitializationListener initSdkListener(final MoPubView banner) {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                banner.setAdUnitId(BANNER_AD);

                banner.setAdSize(MoPubView.MoPubAdSize.MATCH_VIEW);
                banner.loadAd();
                banner.setBannerAdListener(ReadFragment.this);
            }
        };
    }


    // BANNER AD listeners
    @Override
    public void onBannerLoaded(MoPubView banner) {
    }

    /**
     * Load failures, clicks, and expanding or collapsing the banner all take no action.
     */
    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
    }

    /**
     * Loads each requested URL in the same view and returns false, so the WebView also goes on
     * with the load itself.
     */
    private class UriWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }
    }

    /**
     * Hosts pop-up windows: onCreateWindow builds a new WebView, adds it to the given frame, and
     * reports page progress on the given bar.
     */
    private class UriChromeClient extends WebChromeClient {

        FrameLayout flayout;
        WebView wView;
        ProgressBar bar;

        UriChromeClient(FrameLayout frameLayout,WebView view,ProgressBar progress) {
            this.wView=view;
            this.flayout=frameLayout;
            this.bar = progress;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            // The new view replaces wView, and this same client is reused for it, so any nested
            // pop-ups also open in the frame.
            wView = new WebView(getActivity());
            wView.setVerticalScrollBarEnabled(false);
            wView.setHorizontalScrollBarEnabled(false);
            wView.setWebViewClient(new UriWebViewClient());
            wView.setWebChromeClient(this);
            wView.getSettings().setJavaScriptEnabled(true);
            wView.getSettings().setDomStorageEnabled(true);
            wView.getSettings().setSupportZoom(true);
            wView.getSettings().setDefaultFontSize(18);
            wView.getSettings().setBuiltInZoomControls(false);
            wView.getSettings().setSupportMultipleWindows(true);
            wView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            flayout.addView(wView);


            // resultMsg.obj carries the WebViewTransport; setting the new view on it and sending
            // the message hands that view to the opening page, and returning true reports that a
            // window was made.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(wView);
            resultMsg.sendToTarget();

            return true;
        }


        @Override
        public boolean onConsoleMessage(ConsoleMessage cmsg) {
            Log.i("Yanga Damu", "onConsoleMessage: " + cmsg.message());
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // The bar is hidden once progress reaches 100 and shown at every lower value.
            bar.setProgress(newProgress);
            if (newProgress == 100)
                bar.setVisibility(View.GONE);
            else
                bar.setVisibility(View.VISIBLE);

        }

        @Override
        public void onCloseWindow(WebView window) {

        }
    }

    /**
     * True when the package manager has a launch intent for the given package, i.e. an app with
     * that name can be started.
     */
    boolean YoutubeIsInstalled(String packageName) {

            return getActivity().getPackageManager().getLaunchIntentForPackage(packageName) != null;

    }

}
