/*
 * Feeds a list view with news article rows and inserts native ad rows at a fixed set of positions.
 * The constructor reads the last stored language, and getView uses it to pick either the default
 * or the English title and content of each article. Article rows show a short relative age from
 * the publication date, plus comment, view and share counts shortened by format. Ad rows start
 * hidden and are shown only once a native ad has loaded into their template. The inner tasks fetch
 * a hit or comment count over the network and write the shortened value into a given TextView.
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

public class NewsAdapterAd2 extends BaseAdapter {

    /**
     * Thresholds keyed by powers of 1000; format picks the largest key not above the value with
     * floorEntry to choose the suffix.
     */
    private static final NavigableMap<Long, String> suffixes = new TreeMap<Long, String>();
    private LayoutInflater inflater=null;
    static {
        suffixes.put(1000L, "k");
        suffixes.put(1000000L, "m");
        suffixes.put(1000000000L, "g");
        suffixes.put(1000000000000L, "t");
        suffixes.put(1000000000000000L, "p");
        suffixes.put(1000000000000000000L, "e");
    }
    /**
     * Articles shown by position; getCount reports 0 when this is null.
     */
    private ArrayList<Articles>articles;
    private Activity activity;
    /**
     * Static, so every adapter instance shares the typeface loaded by the most recent constructor.
     */
    private static Typeface topfont;
    private StatuDataSource status_ss=null;
    private RewardDateDS rw=null;
    private LanguageDataSource ls=null;
    /**
     * Stays "English" unless the language table has at least one row.
     */
    private String lang="English";
    private ImageView videoIcon;
    private int xpos=0;
    /**
     * Holder of the most recently bound ad row, reassigned on each ad getView call.
     */
    private NewsHolder adHolder;



    public NewsAdapterAd2(Activity activity, ArrayList<Articles>news, int pos){
        this.activity=activity;
        articles=news;
        xpos=pos;
        inflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        status_ss= new StatuDataSource(this.activity);
        topfont=Typeface.createFromAsset(this.activity.getAssets(), "fonts/open.ttf");
        ls=new LanguageDataSource(this.activity);
        // Only the last row returned by getLanguage counts; on an empty table or a SQLException
        // the default language is kept, and the source is closed either way.
        try {
            ls.open();
            List<Language> languages=ls.getLanguage();
            int count_lang=languages.size();
            if(count_lang>0){
                lang=languages.get(count_lang-1).getLanguage();
            }
        } catch (SQLException sqlExcept) {

        } finally {
            ls.close();
        }
    }

    @Override
    public int getCount() {
        int count=0;
        try {
            count=articles.size();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself, not the article at that position.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public int getViewTypeCount() {
        // Ad rows and article rows have a view type each, so they are never recycled into each
        // other, however long the list grows after the adapter is set.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 3, 7, 12, 18 and 25 are ad rows (type 0) and every other position is an
        // article row (type 1); for example position 12 gives 0 and 13 gives 1. Article rows read
        // articles.get(position) directly, so an ad position shows an ad in place of that index's
        // article.
        return position==3 || position==7 || position==12  || position==18 || position==25 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        try {
            String imageURL;

            View vi=convertView;

            if(getItemViewType(position) == 0) {
                try{
                    ColorDrawable background = new ColorDrawable(Color.YELLOW);
                    // A freshly inflated ad row hides its ad view until a native ad arrives; a
                    // recycled ad row keeps its holder from the tag.
                    if (convertView == null) {
                        vi = inflater.inflate(R.layout.ad, null);
                        CardView cardView = vi.findViewById(R.id.card_view);
                        adHolder = new NewsHolder(cardView);
                        vi.setTag(adHolder);
                        adHolder.getAdView().setVisibility(View.GONE);
                    }
                    else{
                        adHolder = (NewsHolder) vi.getTag();
                    }
                    // The callback looks up the holder through this view's tag, so it reveals the
                    // row it was started for even though adHolder may have moved on.
                    final View adView = vi;
                    // A new loader and request are built every time an ad position is bound,
                    // including when a recycled row scrolls back into view.
                    AdLoader.Builder builder = new AdLoader.Builder(activity, "ca-app-pub-0000000000000000/0000000000");
                    builder.forNativeAd(nativeAd -> {
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(background).build();
                        TemplateView template = adView.findViewById(R.id.my_template);
                        template.setStyles(styles);
                        template.setNativeAd(nativeAd);
                        ((NewsHolder) adView.getTag()).getAdView().setVisibility(View.VISIBLE);
                    });
                    AdRequest adRequest = new AdRequest.Builder().build();
                    AdLoader adLoader = builder.build();
                    adLoader.loadAd(adRequest);
                    // On a caught exception this return is skipped and control falls through to
                    // the shared return of vi below.
                    return vi;
                } catch (NullPointerException | SQLException ne) {
                }
            } else{
                NewsHolder holder;
                try {
                    if(convertView==null){
                        vi = inflater.inflate(R.layout.item_news, null);
                    }
                    // Views and holder are looked up only for a newly inflated row; recycled rows
                    // reuse the holder stored in their tag.
                    if(convertView==null){
                        TextView title1 = vi.findViewById(R.id.text);
                        TextView time1 = vi.findViewById(R.id.tm1);
                        TextView comment1 = vi.findViewById(R.id.comment);
                        TextView viewc1 = vi.findViewById(R.id.view);
                        TextView sharec1 = vi.findViewById(R.id.share);
                        ImageView i1 = vi.findViewById(R.id.image);
                        // Overwritten by every newly inflated row, so the icon is set below
                        // through vi rather than this field.
                        videoIcon = vi.findViewById(R.id.videoIcon);

                        holder = new NewsHolder(title1,time1,viewc1,comment1,i1,sharec1);
                        vi.setTag(holder);
                    }
                    else{
                        holder=(NewsHolder)vi.getTag();
                    }

                    // A row counts as video when its content contains the marker "feedVideo"; for
                    // English the English content and title replace the defaults.
                    boolean isVideo = articles.get(position).getContent().contains("feedVideo");
                    holder.getText().setText(Html.fromHtml(articles.get(position).getTitle()));

                    if(lang.equalsIgnoreCase("English")){
                        isVideo = articles.get(position).getContentEng().contains("feedVideo");
                        holder.getText().setText(Html.fromHtml(articles.get(position).getTitleEng()));
                    }

                    vi.findViewById(R.id.videoIcon).setVisibility(isVideo ? View.VISIBLE : View.GONE);
                    holder.getText().setTypeface(topfont);

                    // A pubdate not matching this pattern throws ParseException, caught at the end
                    // of this block, so the time, counts and image of this row are left as they
                    // were.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    Date d = sdf.parse(articles.get(position).getPubdate());
                    Date date = new Date(System.currentTimeMillis());

                    // elapsed time in seconds, and the whole units derived from it
                    long different = (int) (Math.abs(d.getTime() - date.getTime()) / 1000);
                    // Math.abs above makes a future date count the same as a past one.
                    long elapsedMinutes = different / 60;
                    long elapsedHours = elapsedMinutes / 60;
                    long elapsedDays = elapsedHours / 24;
                    long elapsedWeeks = elapsedDays / 7;
                    long elapsedMonths = elapsedWeeks / 4;
                    long elapsedYears = elapsedMonths / 12;


                    String time = "";

                    // The ranges do not overlap, so exactly one applies. A month is taken as 4
                    // weeks (2419200 s) and a year as 12 such months (29030400 s). Example: 90000
                    // s is over 86400, giving 1500 minutes, 25 hours, 1 day, so "1d"; 2592000 s
                    // (30 days) gives 4 weeks and 1 month, so "1month".
                    if (different <= 60) {
                        time = different + "s";
                    }
                    if (different > 60 && different <= 3600) {
                        time = elapsedMinutes + "m";
                    }
                    if (different > 3600 && different <= 86400) {
                        time = elapsedHours + "h";
                    }
                    if (different > 86400 && different <= 604800) {
                        time = elapsedDays + "d";
                    }
                    if (different > 604800 && different <= 2419200) {
                        time = elapsedWeeks + "w";
                    }
                    if (different > 2419200 && different <= 29030400) {
                        time = elapsedMonths + "month";
                    }
                    if(different > 29030400){
                        time = elapsedYears + "y";
                    }
                    holder.getTime().setText(time);
                    holder.getTime().setTypeface(topfont);


                    try{
                        // A count of "0" shows an empty label; a null or non-numeric count is
                        // caught and leaves the label as it was, which on a recycled row is the
                        // previous article's value.
                        if(articles.get(position).getPostComments().equalsIgnoreCase("0")){
                            holder.getComment().setText("");
                            holder.getComment().setTypeface(topfont);
                        }
                        else{

                            holder.getComment().setText(format(Long.parseLong(articles.get(position).getPostComments())));
                            holder.getComment().setTypeface(topfont);
                        }

                    }catch(NullPointerException | NumberFormatException e){
                    }


                    try{
                        if(articles.get(position).getPostView().equalsIgnoreCase("0")){
                            holder.getViewCount().setText("");
                            holder.getViewCount().setTypeface(topfont);
                        }
                        else{
                            holder.getViewCount().setText(format(Long.parseLong(articles.get(position).getPostView())));
                            holder.getViewCount().setTypeface(topfont);
                            holder.getViewCount().setTypeface(topfont);
                        }
                    }catch(NullPointerException | NumberFormatException e){
                    }

                    try{
                        if(articles.get(position).getPostShare().equalsIgnoreCase("0")){
                            holder.getShareCount().setText("");
                            holder.getShareCount().setTypeface(topfont);
                        }
                        else{


                            holder.getShareCount().setText(format(Long.parseLong(articles.get(position).getPostShare())));
                            holder.getShareCount().setTypeface(topfont);
                            holder.getShareCount().setTypeface(topfont);
                        }
                    }catch(NullPointerException | NumberFormatException e){
                    }

                    try{
                        imageURL=articles.get(position).getImageURL();
                        // An empty URL is passed as null, so Picasso makes no request and sets the
                        // placeholder; otherwise the image is scaled to fill the view and cropped
                        // at the centre.
                        Picasso.get().load(TextUtils.isEmpty(imageURL) ? null : imageURL).fit().centerCrop().placeholder(R.drawable.bg).error(R.drawable.bg).into(holder.getImg());
                    }catch(NullPointerException ne){
                    }

                } catch (NullPointerException | ParseException ne) {
                } catch (SQLException sqlExcept) {
                }
            }
            return vi;
        } finally {
            // Runs after every getView call, whether it returned from the ad branch or the end.
            status_ss.close();
        }
    }

    /**
     * Hashes the bytes of s in the platform default charset and returns 32 lowercase hex digits,
     * or "" if MD5 is not available.
     */
    public final static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads single-digit bytes, so 0x0A becomes "0a" rather than "a", keeping every
                // byte two characters wide.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // False when there is no active network or it is not connected.
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Shortens a count to at most one decimal and a suffix. Example: 1234 uses 1000 "k", truncated
     * is 1234/100 = 12, which has a fraction, so "1.2k"; 2000 gives 20, no fraction, so "2k";
     * 15000 gives 150, not under 100, so "15k". Negative values get a leading "-".
     */
    public static String format(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + format(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal is kept only when the number part is under 10 and not whole, which keeps the
        // output to three significant digits.
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    /**
     * Wraps a HitsTask start in a Runnable; since an AsyncTask has to be executed on the main
     * thread, run must be called there.
     */
    public class HitsThread implements Runnable {
        private String url;
        private TextView view_txt;

        public HitsThread(String url, TextView view_txt) {
            this.url = url;
            this.view_txt = view_txt;
        }

        @Override
        public void run() {
            new HitsTask(view_txt).execute(url);
        }

    }

    public class HitsTask extends AsyncTask<String, Integer, String> {
        TextView view;
        /**
         * Stays "" when the request or parsing fails, so onPostExecute fails to parse it and
         * leaves the view unchanged.
         */
        String count="";

        public HitsTask(TextView view) {
            this.view = view;
        }

        @Override
        protected String doInBackground(String... params) {

            String url= params[0];
            try{
                // Expects a JSON object whose "count" field holds the number as text.
                JSONObject json= JSONParser.readJsonFromUrl(url);
                count=json.getString("count");
            }catch(JSONException e){
            }catch (NullPointerException ne){
            }
            return count;
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            try{
                // Shows the shortened count; a non-numeric or empty result is caught and the text
                // is left as it was.
                view.setText(format(Long.parseLong(string)));
            } catch (NullPointerException | NumberFormatException p){
            }
        }
    }

    /**
     * Wraps a CommentTask start in a Runnable; run must be called on the main thread for the same
     * reason as HitsThread.
     */
    public class CommentThread implements Runnable {
        private String url;
        private TextView comment_txt;

        public CommentThread(String url, TextView comment_txt) {
            this.url = url;
            this.comment_txt = comment_txt;
        }

        @Override
        public void run() {
            new CommentTask(comment_txt).execute(url);
        }

    }

    /**
     * Downloads a comment list, counts its entries and writes the shortened count into the given
     * TextView.
     */
    public class CommentTask extends AsyncTask<String, Void, CommentHolder> {

        /**
         * Set to 1 by any exception in doInBackground; onPostExecute then leaves the TextView
         * unchanged.
         */
        int ERROR=0;
        ArrayList<Comment> parser;
        private TextView comment_txt;

        public CommentTask(TextView comment_txt) {
            parser = new ArrayList<Comment>();
            this.comment_txt = comment_txt;
        }

        @Override
        protected CommentHolder doInBackground(String... params) {
            // Making a request to url and getting response
            String url = params[0];

            try {
                HttpHandler sh = new HttpHandler();
                String jsonStr = sh.makeServiceCall(url);
                JSONObject jsonResponse = new JSONObject(jsonStr);
                // Each entry must have the keys id, user, logo, com, topic, time and email; a
                // missing key throws JSONException and sets the error, even though earlier entries
                // are already in parser.
                JSONArray comments = jsonResponse.getJSONArray("comment");
                ArrayList<JSONObject> jsonValues = new ArrayList<JSONObject>();
                for (int i = 0; i < comments.length(); i++) {
                    jsonValues.add(comments.getJSONObject(i));
                }
                for (int i = 0; i < jsonValues.size(); i++) {
                    String id = jsonValues.get(i).getString("id");
                    String uname = jsonValues.get(i).getString("user");
                    String logo = jsonValues.get(i).getString("logo");
                    String comment = jsonValues.get(i).getString("com");
                    String topic = jsonValues.get(i).getString("topic");
                    String time = jsonValues.get(i).getString("time");
                    String email = jsonValues.get(i).getString("email");
                    parser.add(new Comment(id, uname, logo, comment, topic, time, email));
                }

            }catch (JSONException ex) {
                ERROR=1;
            } catch (RuntimeException ex) {
                ERROR=1;
            } catch (Exception ex) {
                ERROR = 1;
            }
            return new CommentHolder(parser, ERROR);
        }

        @Override
        protected void onPostExecute(CommentHolder holder) {
            super.onPostExecute(holder);
            try{
                if (holder.getError()==0) {
                    int count=holder.getComments().size();
                    Log.v("Spotika : ","Number of comments : "+count);
                    // Zero comments show an empty label rather than "0", matching the counts in
                    // getView.
                    if(count==0){
                        comment_txt.setText("");
                    }else{
                        comment_txt.setText(format(count));
                    }
                }
            } catch (NullPointerException | NumberFormatException p){
            }
        }
    }

}
