/*
 * Backs a list of news articles in which fixed list positions show native ad rows instead of
 * article rows, so the article stored at one of those indices is not drawn. The constructor reads
 * the chosen language once. getView then binds either an ad template or a news row. A news row
 * shows a title in that language, a video marker, a relative age and compact comment, view and
 * share counts. The nested task and Runnable classes fetch a comment list or a hit count from a
 * URL in the background and write the compact number into a given TextView.
 */
package com.jaltavik.yangafans;

import android.app.Activity;
import android.content.Context;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.jaltavik.yangafans.account.StatuDataSource;
import com.squareup.picasso.Picasso;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import user.Language;
import user.LanguageDataSource;
import user.RewardDateDS;

public class NewsAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Reassigned on every news-row inflation, so it only refers to the icon of the most recently
     * inflated row; getView looks the icon up on each row itself.
     */
    private ImageView videoIcon;
    private LayoutInflater inflater=null;
    /**
     * Overwritten by each ad row bound; the ad callback reads the holder from its own row's tag
     * instead, because by the time an ad arrives this field may point at another row.
     */
    private NewsHolder adHolder;
    private ArrayList<Articles> articles;
    private int xpos;
    /**
     * Keys are powers of one thousand; format uses floorEntry to pick the largest key not above
     * the value.
     */
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();

    /**
     * Closed at the end of every getView call, on both the ad and the news branch.
     */
    private StatuDataSource status_ss = null;
    private RewardDateDS rw = null;
    private LanguageDataSource ls = null;

    /**
     * Stays "English" when the language table is empty or the query fails; decides whether the
     * English or the other title and content fields are shown.
     */
    private String lang = "English";
    /**
     * Static and reloaded from the asset by every constructor call, so all adapters share the last
     * loaded typeface.
     */
    private static Typeface topfont;

    static {
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "m");
        suffixes.put(1_000_000_000L, "g");
        suffixes.put(1_000_000_000_000L, "t");
        suffixes.put(1_000_000_000_000_000L, "p");
        suffixes.put(1_000_000_000_000_000_000L, "e");
    }

    /**
     * Reads the language setting once, so a change made later only shows up in a newly built
     * adapter.
     */
    public NewsAdapter(Activity activity, ArrayList<Articles> articles, int xpos) {
        this.activity = activity;
        this.articles = articles;
        this.xpos = xpos;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        status_ss = new StatuDataSource(activity);
        topfont = Typeface.createFromAsset(activity.getAssets(), "fonts/open.ttf");

        ls = new LanguageDataSource(activity);
        try {
            ls.open();
            List<Language> languages = ls.getLanguage();
            int count = languages.size();
            if(count>0) {
                // With several stored rows the last one returned wins.
                lang = languages.get(count-1).getLanguage();
            }
        }catch (SQLException ex) {
        }finally {
            ls.close();
        }
    }


    @Override
    public int getCount() {
        int max;
        // A null list yields zero rows instead of crashing the ListView.
        try{max = articles.size();}catch(NullPointerException e){ e.printStackTrace(); max = 0;}
        return max;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the article, so callers must index the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Ad rows are type 0 and news rows type 1, so ad rows and news rows never receive each
     * other's layouts, however long the list grows after the adapter is set.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 || position ==5 || position ==11 || position ==18 || position ==26 || position ==35 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0 and 1), or recycled
        // views could be handed to the wrong branch.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if (getItemViewType(position) == 0) {
            try {
                ColorDrawable background = new ColorDrawable(Color.YELLOW);
                // the first slot uses its own ad unit, all later slots share one
                String adUnitId = "YOUR_TOP_AD_UNIT_ID";
                if (position != 0) adUnitId = "YOUR_FEED_AD_UNIT_ID";
                // A new ad row starts with its ad container hidden until an ad is delivered; a
                // recycled row keeps whatever visibility it had.
                if (vi == null) {
                    vi = inflater.inflate(R.layout.ad, null);
                    CardView cardView = vi.findViewById(R.id.card_view);
                    adHolder = new NewsHolder(cardView);
                    vi.setTag(adHolder);
                    adHolder.getAdView().setVisibility(View.GONE);
                } else {
                    adHolder = (NewsHolder) vi.getTag();
                }
                // Effectively-final copy so the ad callback can reach this exact row.
                View finalVi = vi;
                // A fresh ad request is sent every time the row is bound, including when a
                // recycled view is rebound during scrolling.
                AdLoader adLoader = new AdLoader.Builder(activity, adUnitId)
                        .forNativeAd(nativeAd -> {
                            NativeTemplateStyle styles = new
                                    NativeTemplateStyle.Builder().withMainBackgroundColor(background).build();
                            TemplateView template = finalVi.findViewById(R.id.my_template);
                            template.setStyles(styles);
                            template.setNativeAd(nativeAd);
                            ((NewsHolder) finalVi.getTag()).getAdView().setVisibility(View.VISIBLE);
                        })
                        .build();
                // Loading is asynchronous; the template is filled and shown only in the callback
                // above.
                adLoader.loadAd(new AdRequest.Builder().build());
             }catch (SQLException | NullPointerException e) {
            }finally {status_ss.close();}
             return vi;
        }else {
            NewsHolder holder;
            try{
                // Only news rows are recycled into this branch, because the view type keeps ad
                // layouts separate, so the tag is always a news holder.
                if(convertView==null) {
                    vi = inflater.inflate(R.layout.item_news, null);
                    TextView text = vi.findViewById(R.id.text);
                    TextView time = vi.findViewById(R.id.tm1);
                    TextView comment = vi.findViewById(R.id.comment);
                    TextView view = vi.findViewById(R.id.view);
                    TextView share = vi.findViewById(R.id.share);
                    ImageView image = vi.findViewById(R.id.image);
                    videoIcon = vi.findViewById(R.id.videoIcon);

                    holder = new NewsHolder(text, time, view, comment, image, share);
                    vi.setTag(holder);
                }else{holder=(NewsHolder)vi.getTag();}

                // A row counts as video when its content contains the "feedVideo" marker; in
                // English mode both the marker check and the title switch to the English fields.
                boolean video = articles.get(position).getContent().contains("feedVideo");
                holder.getText().setText(Html.fromHtml(articles.get(position).getTitle()));
                if(lang.equalsIgnoreCase("English")) {
                    video = articles.get(position).getContentEng().contains("feedVideo");
                    holder.getText().setText(Html.fromHtml(articles.get(position).getTitleEng()));
                }
                vi.findViewById(R.id.videoIcon).setVisibility(video ? View.VISIBLE : View.GONE);
                holder.getText().setTypeface(topfont);

                // Publish dates must match "dd-MM-yyyy HH:mm". If parsing fails, the outer catch
                // skips the age, counts and image for this row, so a recycled row keeps its old
                // values there.
                SimpleDateFormat dfmt = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                Date date = dfmt.parse(articles.get(position).getPubdate());
                Date now = new Date(System.currentTimeMillis());
                long startMillis = date.getTime();
                long endMillis = now.getTime();
                // The absolute difference makes a future date read as an age too.
                long times = Math.abs(endMillis - startMillis);
                // Months are taken as 4 weeks and years as 12 such months (336 days). For example,
                // 10 days is 864000 seconds: 1 week after integer division.
                long seconds = (int) (times / 1000);
                long minutes = seconds / 60;
                long hours = minutes / 60;
                long days = hours / 24;
                long weeks = days / 7;
                long month = weeks / 4;
                long year = month / 12;
                String tme = "";

                // Each bound is inclusive at its top end, so exactly 60 s shows "60s" and exactly
                // 3600 s shows "60m". The 864000-second example falls in the week band and shows
                // "1w"; anything over 29030400 s (336 days) is shown in years.
                if(seconds<=60) tme = seconds + "s";
                if(seconds>60 && seconds<=3600) tme = minutes + "m";
                if(seconds>3600 && seconds<=86400) tme = hours + "h";
                if(seconds>86400 && seconds <=604800) tme = days + "d";
                if(seconds>604800 && seconds<=2419200) tme = weeks + "w";
                if(seconds>2419200 && seconds<=29030400) tme = month + "month";
                if(seconds>29030400) tme = year + "y";
                holder.getTime().setText(tme);
                holder.getTime().setTypeface(topfont);
                try{
                    String post_comments = articles.get(position).getPostComments();
                    // A count of "0" shows as blank. A null or non-numeric count is caught below
                    // and leaves the TextView with its previous text.
                    if(post_comments.equalsIgnoreCase("0")) {
                        holder.getComment().setText("");
                        holder.getComment().setTypeface(topfont);
                    }else {
                        holder.getComment().setText(format(Long.parseLong(articles.get(position).getPostComments())));
                        holder.getComment().setTypeface(topfont);
                    }
                }catch (NullPointerException | NumberFormatException ignored){ }

                try{
                    String post_view = articles.get(position).getPostView();
                    if(post_view.equalsIgnoreCase("0")) {
                        holder.getViewCount().setText("");
                        holder.getViewCount().setTypeface(topfont);
                    }else {
                        holder.getViewCount().setText(format(Long.parseLong(articles.get(position).getPostView())));
                        holder.getViewCount().setTypeface(topfont);
                        holder.getViewCount().setTypeface(topfont);
                    }
                }catch (NullPointerException | NumberFormatException ignored){ }

                try{
                    String post_share = articles.get(position).getPostShare();
                    if(post_share.equalsIgnoreCase("0")) {
                        holder.getShareCount().setText("");
                        holder.getShareCount().setTypeface(topfont);
                    }else {
                        holder.getShareCount().setText(format(Long.parseLong(articles.get(position).getPostShare())));
                        holder.getShareCount().setTypeface(topfont);
                        holder.getShareCount().setTypeface(topfont);
                    }
                }catch (NullPointerException | NumberFormatException ignored){ }
                try{
                    String url = articles.get(position).getImageURL();
                    // Empty URLs are turned into null before loading; placeholder and error both
                    // use the same background drawable, and fit requires the target to have a
                    // laid-out size.
                    Picasso.get().load(TextUtils.isEmpty(url) ? null : url).fit().centerCrop().placeholder(R.drawable.bg).error(R.drawable.bg).into(holder.getImg());
                }catch (NullPointerException ignored){}
            }catch(NullPointerException | ParseException | SQLException ignored){ } finally {status_ss.close();}
        }
        return vi;
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, always
     * 32 characters, or "" if MD5 is unavailable.
     */
    public final static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            MessageDigest digest = MessageDigest.getInstance(MD5);
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF stops sign extension: byte -1 becomes 255, giving "ff". The
                // loop pads single digits, so 0x0A gives "0a".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException ignored) {
        }
        return "";
    }

    /**
     * True only when there is an active network and it reports being connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Worked examples: 1234 picks "k", truncated = 1234 / 100 = 12, and 1.2 differs from 1, so the
     * result is "1.2k". 2000 gives 20, and 2.0 equals 2, so "2k". 15000 gives 150, at least 100,
     * so "15k". Negative values get a leading "-".
     */
    public static String format(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + format(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Dividing by a tenth of the unit keeps one decimal digit in the last place of the
        // integer.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal is only shown when the scaled number is below 10 units and its tenth digit is
        // non-zero.
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    /**
     * Fetches a JSON object whose "comment" array is turned into Comment objects, then shows how
     * many there are. Any failure while fetching or parsing sets ERROR to 1, and the partial list
     * is then ignored.
     */
    public class CommentTask extends AsyncTask<String, Void, CommentHolder>
    {
        private TextView comment_txt;
        int ERROR = 0;

        public CommentTask(TextView txt) {
            comment_txt = txt;
        }

        /**
         * Never cleared, so each task instance should be executed only once; AsyncTask enforces
         * that itself.
         */
        ArrayList<Comment> parser = new ArrayList<>();

        protected CommentHolder doInBackground(String... params)
        {
            try {
                HttpHandler sh = new HttpHandler();
                String jsonStr = sh.makeServiceCall(params[0]);
                JSONObject jsnobject = new JSONObject(jsonStr);
                JSONArray jsonArray = jsnobject.getJSONArray("comment");
                ArrayList<JSONObject> rows = new ArrayList<>();
                int len = jsonArray.length();
                // The first pass collects the objects and the second reads seven string fields
                // from each; a missing field throws JSONException and marks the whole result as an
                // error.
                for(int i=0; i<=len-1; ++i){ rows.add(jsonArray.getJSONObject(i)); }
                for(int i=0; i<=len-1; ++i) {
                    String id = rows.get(i).getString("id");
                    String name = rows.get(i).getString("user");
                    String logo = rows.get(i).getString("logo");
                    String com = rows.get(i).getString("com");
                    String topic = rows.get(i).getString("topic");
                    String date = rows.get(i).getString("time");
                    String email = rows.get(i).getString("email");
                    Comment pst = new Comment(id,name,logo,com,topic,date,email);
                    parser.add(pst);
                }
            }catch(RuntimeException | JSONException e) { ERROR = 1; }catch (Exception e){ERROR = 1;}
            return new CommentHolder(parser,ERROR);
        }

        protected void onPostExecute(CommentHolder result)
        {
            super.onPostExecute(result);
            try{
                // When an error occurred the TextView keeps its current text.
                if (result.getError() == 0) {
                    int comms = result.getComments().size();
                    Log.v("Spotika : ", "Number of comments : " + comms);
                    // Zero comments show as blank, matching how the adapter treats a "0" count.
                    if(comms==0) {
                        comment_txt.setText("");
                    }
                    else {
                        comment_txt.setText(format(comms));
                    }
                }
            }catch(NullPointerException | NumberFormatException ignored){}
        }
    }

    /**
     * Wraps a CommentTask launch so it can be posted as a Runnable; run should execute on the main
     * thread, where AsyncTask.execute has to be called.
     */
    public class CommentThread implements Runnable
    {
        private TextView comment_txt;
        private String url;
        public CommentThread(String url,TextView com){ comment_txt = com; this.url = url;}
        public void run()
        {
            new CommentTask(comment_txt).execute(url);
        }
    }

    /**
     * Reads the "count" string from JSON at the given URL and shows it in compact form.
     */
    public class HitsTask extends AsyncTask<String, Integer, String> {

        TextView view;
        String count = "";
        public HitsTask(TextView view){
            this.view = view;
        }

        protected String doInBackground(String... params)
        {
            String url = params[0];
            try {
                JSONObject json = JSONParser.readJsonFromUrl(url);
                count = json.getString("count");
            }catch(JSONException | NullPointerException ignored){}
            // On failure count stays "", so parseLong in onPostExecute throws
            // NumberFormatException, which is caught, leaving the view unchanged.
            return count;
        }

        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try{
                view.setText(format(Long.parseLong(result)));
            }catch (NullPointerException | NumberFormatException ignored){}
        }
    }

    /**
     * Same role as CommentThread but launches a HitsTask; each run starts a new task, so it can be
     * posted more than once.
     */
    public class HitsThread implements Runnable
    {
        private TextView view_txt;
        private String url;
        public HitsThread(String url,TextView view){
            view_txt = view; this.url = url;
        }
        public void run()
        {
            new HitsTask(view_txt).execute(url);
        }
    }
}
