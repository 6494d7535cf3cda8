/*
 * Shows news articles fetched as a JSON array from the server, ordered by view count, and reloads
 * them on swipe to refresh. onCreateView queues one Volley request and installs a refresh listener
 * that sends the same request again. Both response handlers refill one shared article list, build
 * a NewsAdapter over it, and then read the last saved account status from StatuDataSource. An
 * "ACTIVE" status shows the plain adapter; any other status, or none saved, starts the MoPub SDK,
 * and its listener wraps the adapter in a MoPubAdAdapter with native ads at fixed rows. The
 * wrapper is kept in a field so a later load and onDestroy can release it.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopNewsFragment extends Fragment {

    private SwipeRefreshLayout mySwipeRefreshLayout;
    private Handler myHandler;
    private ArticlesHolder yObj = null;
    private String url = SERVER.home + "/jangwani/json/yanga_news_update.php";
    /**
     * Opened and closed around each status read in the response handlers. It is created in
     * onCreate, which runs before onCreateView queues any request, so the handlers always find it
     * set.
     */
    private StatuDataSource status_ss = null;
    /**
     * Ad unit id used both to configure the MoPub SDK and to load ads into the wrapper adapter.
     */
    private String NATIVE_AD = "YOUR_MOPUB_NATIVE_AD_UNIT_ID";
    /**
     * The native-ad wrapper last set on the list, or null while no ads have been set up; it is
     * replaced on each load that is not from an active account and destroyed before that and in
     * onDestroy.
     */
    private MoPubAdAdapter mAdAdapter = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myHandler = new Handler();
        status_ss = new StatuDataSource(getActivity());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_fragment, container, false);
        mySwipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        final ListView list = rootView.findViewById(R.id.list);


        // The spinner covers only the first load and is hidden by either its response or its
        // error; refreshes use the swipe layout's own indicator instead.
        final ProgressBar progress = rootView.findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);

        // One list is shared by the first load, every refresh and every click handler. Each
        // response clears and refills it in place, so an Intent built later carries whatever the
        // latest response left in it.
        ArrayList<Articles> parser = new ArrayList<Articles>();

        try {

            JsonArrayRequest req = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {

                            progress.setVisibility(View.GONE);

                            try {
                                parser.clear();

                                // Each element needs all eleven string keys. getString throws
                                // JSONException on a missing key, which jumps to the empty outer
                                // catch and leaves the list with only the rows parsed so far and
                                // no new adapter set.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject obj = (JSONObject) response.get(i);
                                    String id = obj.getString("id");
                                    String author = obj.getString("author");
                                    String title = obj.getString("title");
                                    String content = obj.getString("content");
                                    String section = obj.getString("section");
                                    String imageLink = obj.getString("imageLink");
                                    String time = obj.getString("time");
                                    String pubdate = obj.getString("pubdate");
                                    String wmaoni = obj.getString("comment");
                                    String views = obj.getString("view");
                                    String share = obj.getString("share");

                                    parser.add(new Articles(id, author, title, content, section, imageLink, time, pubdate, wmaoni, views, share));
                                }
                                try {
                                    // most viewed first
                                    Collections.sort(parser, new Comparator<Articles>() {
                                        @Override
                                        public int compare(Articles o1, Articles o2) {
                                            // Subtracting the parsed values orders from largest to
                                            // smallest: "120" and "45" give 45 - 120 = -75, so the
                                            // 120 article comes first. A value that is not an
                                            // integer throws NumberFormatException, which is
                                            // caught, and the list is shown without a finished
                                            // sort.
                                            return Integer.parseInt(o2.getPostView())-Integer.parseInt(o1.getPostView());
                                        }
                                    });
                                }catch (NullPointerException | NumberFormatException npe){
                                }


                                try {
                                    // A new adapter is built over the shared list on every load,
                                    // whether or not ads will wrap it.
                                    final NewsAdapter adapter = new NewsAdapter(getActivity(), parser, 100);

                                    // active accounts get the plain list, all others get native ads
                                    try {
                                        status_ss.open();
                                        // Only the last row read decides. If getAccount returns
                                        // null, the NullPointerException is caught below and no
                                        // adapter is set on this load.
                                        List<Status> def = status_ss.READ_ALL();
                                        int malizaStatus = def.size();
                                        if(malizaStatus != 0) {
                                            if (def.get((malizaStatus - 1)).getAccount().equalsIgnoreCase("ACTIVE")) {

                                                list.setAdapter(adapter);
                                                adapter.notifyDataSetChanged();

                                            } else {
                                                SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(NATIVE_AD).withLogLevel(MoPubLog.LogLevel.DEBUG).build();
                                                // Here the adapter reaches the list only later, in
                                                // the SDK listener, so until initialization finishes
                                                // the list keeps its previous adapter or none.
                                                MoPub.initializeSdk(getActivity(), sdkConfiguration, initSdkListener(list, adapter));
                                            }
                                        }else{
                                            // No saved status is handled like an inactive one, so
                                            // ads are set up.
                                            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(NATIVE_AD).withLogLevel(MoPubLog.LogLevel.DEBUG).build();
                                            MoPub.initializeSdk(getActivity(), sdkConfiguration, initSdkListener(list, adapter));
                                        }
                                    } catch (SQLException | NullPointerException npe) {
                                    } finally {
                                        // Runs even when the read throws, so the data source is
                                        // closed after every load.
                                        status_ss.close();
                                    }

                                } catch (NullPointerException npe) {
                                }

                                // Installed after each successful parse; each new listener
                                // replaces the previous one, and all of them read the same shared
                                // list.
                                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        try {
                                            // The position counts list rows, which include ad rows
                                            // when the MoPub wrapper is set; the id is whatever
                                            // the list's current adapter returns, cast from long
                                            // to int.
                                            int clickedId = (int) list.getItemIdAtPosition(position);
                                            Intent i = new Intent(getActivity(), ReadActMain.class);

                                            // Sends the whole article list with the clicked id, so
                                            // the reader screen gets the list as it stands at
                                            // click time.
                                            i.putParcelableArrayListExtra("parser", parser);
                                            i.putExtra("item", clickedId);

                                            startActivity(i);
                                        } catch (IndexOutOfBoundsException indx) {

                                        }
                                    }
                                });

                            } catch (JSONException e) {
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

            // Each swipe builds and queues a new request to the same url. It repeats the first
            // load's parsing, sorting and adapter choice, but stops the swipe indicator instead of
            // the spinner and re-notifies the shown adapter when parsing fails.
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
                                                    String id = obj.getString("id");
                                                    String author = obj.getString("author");
                                                    String title = obj.getString("title");
                                                    String content = obj.getString("content");
                                                    String section = obj.getString("section");
                                                    String imageLink = obj.getString("imageLink");
                                                    String time = obj.getString("time");
                                                    String pubdate = obj.getString("pubdate");
                                                    String wmaoni = obj.getString("comment");
                                                    String views = obj.getString("view");
                                                    String share = obj.getString("share");

                                                    parser.add(new Articles(id, author, title, content, section, imageLink, time, pubdate, wmaoni, views, share));
                                                }

                                                try {
                                                    // most viewed first
                                                    Collections.sort(parser, new Comparator<Articles>() {
                                                        @Override
                                                        public int compare(Articles o1, Articles o2) {
                                                            return Integer.parseInt(o2.getPostView())-Integer.parseInt(o1.getPostView());
                                                        }
                                                    });
                                                }catch (NullPointerException | NumberFormatException npe){
                                                }

                                                try {
                                                    final NewsAdapter adapter = new NewsAdapter(getActivity(), parser, 100);

                                                    // active accounts get the plain list, all others get native ads
                                                    try {
                                                        status_ss.open();
                                                        List<Status> def = status_ss.READ_ALL();
                                                        int malizaStatus = def.size();
                                                        if(malizaStatus != 0) {
                                                            if (def.get((malizaStatus - 1)).getAccount().equalsIgnoreCase("ACTIVE")) {

                                                                list.setAdapter(adapter);
                                                                adapter.notifyDataSetChanged();

                                                            } else {
                                                                SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(NATIVE_AD).withLogLevel(MoPubLog.LogLevel.DEBUG).build();
                                                                MoPub.initializeSdk(getActivity(), sdkConfiguration, initSdkListener(list, adapter));
                                                            }
                                                        }else{
                                                            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(NATIVE_AD).withLogLevel(MoPubLog.LogLevel.DEBUG).build();
                                                            MoPub.initializeSdk(getActivity(), sdkConfiguration, initSdkListener(list, adapter));
                                                        }
                                                    } catch (SQLException | NullPointerException npe) {
                                                    } finally {
                                                        status_ss.close();
                                                    }

                                                } catch (NullPointerException npe) {
                                                }

                                                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                        try {
                                                            int clickedId = (int) list.getItemIdAtPosition(position);
                                                            Intent i = new Intent(getActivity(), ReadActMain.class);

                                                            i.putParcelableArrayListExtra("parser", parser);
                                                            i.putExtra("item", clickedId);

                                                            startActivity(i);
                                                        } catch (IndexOutOfBoundsException indx) {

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
            // NullPointerException anywhere in this setup is caught, and the view is still
            // returned, possibly with no request queued.
            AppController.getInstance().addToRequestQueue(req, "json_arr_req");
        } catch (NullPointerException npe) {
        }

        return rootView;
    }


    /**
     * Returns the callback MoPub calls when SDK initialization finishes; it captures the list and
     * article adapter of the load that started initialization.
     */
    private SdkInitializationListener initSdkListener(ListView ll, NewsAdapter mAdapter){

        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                // Maps the ad layout's views to the ad's main image, icon, title, text and privacy
                // icon; the static renderer fills those views for each ad.
                final ViewBinder viewBinder = new ViewBinder.Builder(R.layout.native_ad_layout)
                        .mainImageId(R.id.native_ad_main_image)
                        .iconImageId(R.id.native_ad_icon_image)
                        .titleId(R.id.native_ad_title)
                        .textId(R.id.native_ad_text)
                        .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                        .build();
                final MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new
                        MoPubStaticNativeAdRenderer(viewBinder);
                MoPubNativeAdPositioning.MoPubClientPositioning adPositioning =
                        MoPubNativeAdPositioning.clientPositioning();

                // Client positioning places ads at these fixed positions of the combined list of
                // articles and ads.
                adPositioning.addFixedPosition(1);
                adPositioning.addFixedPosition(5);
                adPositioning.addFixedPosition(10);
                adPositioning.addFixedPosition(16);
                adPositioning.addFixedPosition(23);

                // The ad adapter wraps the article adapter. The list must be given the wrapper,
                // not the article adapter, for ads to appear.
                // The one that an earlier load set is released first.
                if (mAdAdapter != null) mAdAdapter.destroy();
                mAdAdapter = new MoPubAdAdapter(getActivity(), mAdapter, adPositioning);
                mAdAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);

                ll.setAdapter(mAdAdapter);
                // Notifies the article adapter so the list redraws with the current articles
                // through the wrapper.
                mAdapter.notifyDataSetChanged();
                EnumSet<RequestParameters.NativeAdAsset> assets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE, RequestParameters.NativeAdAsset.TEXT, RequestParameters.NativeAdAsset.ICON_IMAGE, RequestParameters.NativeAdAsset.MAIN_IMAGE, RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT, RequestParameters.NativeAdAsset.SPONSORED);
                RequestParameters requestParameters = new RequestParameters.Builder().desiredAssets(assets).build();

                // Ads are requested only after the wrapper is on the list, asking for title, text,
                // icon, main image, call-to-action text and sponsored label.
                mAdAdapter.loadAds(NATIVE_AD, requestParameters);

            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when only the plain list was ever shown, in which case there is nothing to release.
        if (mAdAdapter != null) {
            mAdAdapter.destroy();
        }
    }

}
