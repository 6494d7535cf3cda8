/*
 * Shows a pull-to-refresh list of articles fetched as a JSON array, choosing per response between
 * a plain list and one with native ads inserted. Each response is parsed into one shared list of
 * Articles and wrapped in a NewsAdapter; the last row of the local status table then decides the
 * path: an ACTIVE account binds the adapter directly, anything else initializes the ad SDK, whose
 * completion callback wraps the adapter in a MoPubAdAdapter and loads ads. The swipe-refresh
 * handler repeats the whole request, parse and choice, and row taps pass the full list and an
 * index to the reading screen. The ad wrapper lives in a field so a later initialization or
 * onDestroy can release it.
 */
package com.jaltavik.yangafans;

import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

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

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullTimeFragment extends Fragment {

    private SwipeRefreshLayout mySwipeRefreshLayout;
    private Handler myHandler;
    private ArticlesHolder yObj = null;
    /**
     * Endpoint used for both the initial load and each refresh.
     */
    private String url = SEARCH.ft;
    /**
     * Local store read after every successful response to decide whether ads are shown; opened and
     * closed around each read.
     */
    private StatuDataSource status_ss = null;

    /**
     * Ad unit id, used both to configure the SDK and to request ads in loadAds.
     */
    private String NATIVE_AD = "YOUR_MOPUB_NATIVE_AD_UNIT_ID";
    /**
     * The ad-wrapping adapter currently bound to the list, or null while no SDK initialization
     * callback has run; replaced each time that callback runs.
     */
    private MoPubAdAdapter mAdAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myHandler = new Handler();
        // Created once per fragment with the hosting activity, which is attached by the time
        // onCreate runs.
        status_ss = new StatuDataSource(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // The layout must contain swiperefresh, list and progress; a missing view leads to a
        // NullPointerException that the outer catch absorbs, returning the view with only the
        // steps before it wired.
        View main_view = inflater.inflate(R.layout.main_fragment, container, false);
        mySwipeRefreshLayout = main_view.findViewById(R.id.swiperefresh);

        final ListView list = main_view.findViewById(R.id.list);
        final ProgressBar progress = main_view.findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        // Shared by both response handlers, which clear and refill it, and by the click handlers,
        // which parcel the whole list at click time.
        final ArrayList<Articles> parser = new ArrayList<>();


        //Send data request to the server
        try {
            // Initial GET for a JSON array; the progress bar is hidden in whichever of the two
            // listeners runs.
            JsonArrayRequest req = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            progress.setVisibility(View.GONE);
                            try {
                                // Emptied first, so an empty array yields an empty list rather
                                // than rows kept from an older response.
                                parser.clear();
                                for (int i = 0; i < response.length(); i++) {

                                    //Get data from the server
                                    JSONObject obj = (JSONObject) response.get(i);
                                    // Each of the eleven keys must be present; a missing one
                                    // throws JSONException, which jumps past adapter binding and
                                    // click setup and leaves the rows parsed so far.
                                    String id = obj.getString("id");
                                    String author = obj.getString("author");
                                    String title = obj.getString("title");
                                    String text = obj.getString("content");
                                    String section = obj.getString("section");
                                    String imageLink = obj.getString("imageLink");
                                    String time = obj.getString("time");
                                    String pubdate = obj.getString("pubdate");
                                    String comment = obj.getString("comment");
                                    String view = obj.getString("view");
                                    String share = obj.getString("share");
                                    // Arguments follow the Articles constructor order; time and
                                    // pubdate are separate fields taken from separate keys.
                                    parser.add(new Articles(id, author, title, text, section, imageLink, time, pubdate, comment, view, share));
                                }

                                //Match data with the list view
                                try{
                                    // Built before the status check so the plain path and the
                                    // ad-wrapped path show the same adapter.
                                    final NewsAdapter adapter = new NewsAdapter(getActivity(), parser,100);

                                    try {
                                        // Opened per response and closed in the finally below, so
                                        // an exception from READ_ALL or the branch still closes
                                        // it.
                                        status_ss.open();
                                        List<Status> status_lst = status_ss.READ_ALL();
                                        // The last row is taken as the current status; with no
                                        // rows index is 0 and the ad path is chosen.
                                        int index = status_lst.size();

                                        // Case-insensitive: a last row of "active" or "Active"
                                        // binds the plain adapter and shows no ads; any other
                                        // value, or an empty table, goes to the else branch.
                                        if (index != 0 && status_lst.get(index-1).getAccount().equalsIgnoreCase("ACTIVE")){
                                            list.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                        else {
                                            // Configuration is built from the ad unit id with
                                            // debug logging; binding waits for initialization, so
                                            // until then the list keeps its previous adapter, or
                                            // none on the first load.
                                            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(NATIVE_AD)
                                                    .withLogLevel(MoPubLog.LogLevel.DEBUG)
                                                    .build();

                                            // Reached on every response that takes the ad path,
                                            // including each refresh; the callback built here
                                            // creates a fresh wrapper and releases the previous
                                            // one when it runs.
                                            MoPub.initializeSdk(getActivity(), sdkConfiguration, initSdkListener(list,adapter));
                                        }
                                    }
                                    catch (SQLException | NullPointerException ex){
                                    }
                                    finally {
                                        // Closing here pairs with the open above on every path,
                                        // including the caught SQLException and
                                        // NullPointerException.
                                        status_ss.close();
                                    }

                                }catch (NullPointerException e){

                                }

                                //List item click listener
                                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        try {
                                            int item;
                                            // The id comes from the list's current adapter, which
                                            // on the ad path is the wrapper rather than
                                            // NewsAdapter, and is passed on unchanged as the
                                            // index.
                                            item = (int) list.getItemIdAtPosition(position);

                                            //Send data to the detail page
                                            Intent read = new Intent(getActivity(), ReadActMain.class);
                                            // The whole list is sent together with the chosen
                                            // index, so ReadActMain receives every article, not
                                            // just the tapped one; this requires Articles to
                                            // implement Parcelable.
                                            read.putParcelableArrayListExtra("parser",parser);
                                            read.putExtra("item",item);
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
                    // Only logs; the list and any ad wrapper stay as they were.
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
                            // Same request, parse and status check as the initial load, so changes
                            // to JSON keys, the status rule or the click extras must be made in
                            // both places.
                            JsonArrayRequest req = new JsonArrayRequest(url,
                                    new Response.Listener<JSONArray>() {
                                        @Override
                                        public void onResponse(JSONArray response) {
                                            //When refresh complete, stop loading
                                            mySwipeRefreshLayout.setRefreshing(false);
                                            try {
                                                // Clears the list shared with the initial load
                                                // before refilling it from this response.
                                                parser.clear();
                                                for (int i = 0; i < response.length(); i++) {
                                                    //Get data from the server
                                                    JSONObject obj = (JSONObject) response.get(i);
                                                    String id = obj.getString("id");
                                                    String author = obj.getString("author");
                                                    String title = obj.getString("title");
                                                    String text = obj.getString("content");
                                                    String section = obj.getString("section");
                                                    String imageLink = obj.getString("imageLink");
                                                    String time = obj.getString("time");
                                                    String pubdate = obj.getString("pubdate");
                                                    String comment = obj.getString("comment");
                                                    String view = obj.getString("view");
                                                    String share = obj.getString("share");

                                                    parser.add(new Articles(id, author, title, text, section, imageLink,
                                                            time, pubdate, comment, view, share));
                                                }

                                                //Match data with the list view
                                                try{
                                                    final NewsAdapter adapter = new NewsAdapter(getActivity(), parser,100);

                                                    try {
                                                        status_ss.open();
                                                        List<Status> status_lst = status_ss.READ_ALL();
                                                        int index = status_lst.size();

                                                        // Same rule as the initial load: only a last status
                                                        // of ACTIVE, in any letter case, skips ads.
                                                        if (index != 0 && status_lst.get(index-1).getAccount().equalsIgnoreCase("ACTIVE")){
                                                            list.setAdapter(adapter);
                                                            adapter.notifyDataSetChanged();
                                                        }
                                                        else {
                                                            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(NATIVE_AD)
                                                                    .withLogLevel(MoPubLog.LogLevel.DEBUG)
                                                                    .build();

                                                            MoPub.initializeSdk(getActivity(), sdkConfiguration, initSdkListener(list,adapter));
                                                        }
                                                    }
                                                    catch (SQLException | NullPointerException ex){
                                                    }
                                                    finally {
                                                        // Closes the data source on every path here too.
                                                        status_ss.close();
                                                    }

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
                                                            Intent read = new Intent(getActivity(), ReadActMain.class);
                                                            read.putParcelableArrayListExtra("parser",parser);
                                                            read.putExtra("item",item);
                                                            startActivity(read);
                                                        } catch (IndexOutOfBoundsException e) {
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
                                    // Stops the swipe indicator on failure, since only the success
                                    // handler otherwise clears it for this request.
                                    mySwipeRefreshLayout.setRefreshing(false);
                                }
                            });
                            // 50000 ms initial timeout with Volley's default retry count and
                            // backoff multiplier; each retry adds timeout × multiplier, so with a
                            // multiplier of 1 the retry waits 100000 ms.
                            req.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            // Refreshes use their own tag, separate from the initial load's
                            // json_arr_req.
                            AppController.getInstance().addToRequestQueue(req, "json_arr_req_ref");
                        }
                    }
            );

            //Add request to the queue
            AppController.getInstance().addToRequestQueue(req, "json_arr_req");
        } catch (NullPointerException ex) {
        }
        // Returned at once; data and ads fill in later through the callbacks.
        return main_view;

    }

    /**
     * Builds the callback the ad SDK runs after initialization, capturing the list and the adapter
     * from the response that started it, so it wraps that response's adapter and no later one.
     */
    private SdkInitializationListener initSdkListener(ListView list, NewsAdapter adapter) {
        return() -> {
            // Maps the native ad layout's view ids to ad fields; each id must exist in
            // native_ad_layout.
            ViewBinder viewBinder = new ViewBinder.Builder(R.layout.native_ad_layout)
                    .mainImageId(R.id.native_ad_main_image)
                    .iconImageId(R.id.native_ad_icon_image)
                    .titleId(R.id.native_ad_title)
                    .textId(R.id.native_ad_text)
                    .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                    .build();

            MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);

            MoPubNativeAdPositioning.MoPubClientPositioning clientPositioning = MoPubNativeAdPositioning.clientPositioning();
            // Five fixed ad slots, at positions 1, 5, 10, 16 and 23, added in ascending order.
            clientPositioning.addFixedPosition(1).addFixedPosition(5)
                    .addFixedPosition(10).addFixedPosition(16).addFixedPosition(23);

            // Each initialization releases the previous wrapper and replaces it; onDestroy
            // releases the last one.
            if (mAdAdapter != null) mAdAdapter.destroy();
            // Wraps the article adapter so rows come from it and ads are inserted at the fixed
            // slots.
            mAdAdapter = new MoPubAdAdapter(getActivity(), adapter, clientPositioning);
            // Registered before ads are requested below, so the renderer is in place when ads
            // arrive.
            mAdAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);

            // Replaces whatever adapter the list had, so from here the row ids seen by the click
            // handler come from the wrapper.
            list.setAdapter(mAdAdapter);
            adapter.notifyDataSetChanged();

            // Assets asked for in each ad: title, text, icon, main image, call-to-action text and
            // sponsored label.
            final EnumSet<RequestParameters.NativeAdAsset> assets = EnumSet.of(
                    RequestParameters.NativeAdAsset.TITLE,
                    RequestParameters.NativeAdAsset.TEXT,
                    RequestParameters.NativeAdAsset.ICON_IMAGE,
                    RequestParameters.NativeAdAsset.MAIN_IMAGE,
                    RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                    RequestParameters.NativeAdAsset.SPONSORED);
            RequestParameters mRequestParameters = new RequestParameters.Builder()
                    .desiredAssets(assets)
                    .build();

            // Requests ads for the same unit id the SDK was configured with.
            mAdAdapter.loadAds(NATIVE_AD,mRequestParameters);
        };
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Releases the last wrapper; it is null when no ad callback has run or the account was
        // ACTIVE on every load.
        if (mAdAdapter != null) {
            mAdAdapter.destroy();
        }
    }
}
