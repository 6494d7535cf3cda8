/*
 * Fetches a league table as a JSON array from the server and shows it as a TableLayout with one
 * header row and one row per team. onCreateView inflates the layout, shows the progress bar,
 * queues a Volley request and returns the view at once. The rows are added later, on the main
 * thread, by the success listener. That listener parses every element into a Standing list before
 * it builds any row, so a parse error leaves the table empty. Each row's colors depend only on its
 * position in the reply.
 */
package com.jaltavik.yangafans;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsimamoFragment extends Fragment {

    private StandingHolder sObj = null;
    /**
     * Built once per fragment instance from SERVER.home when the fragment is constructed.
     */
    private String url = SERVER.home + "/jangwani/json/standing_index_update.php";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.table, container, false);

        // These locals are final because the listeners below capture them; each onCreateView call
        // gets its own table, list and request.
        final TableLayout table = rootView.findViewById(R.id.table);
        final ArrayList<Standing> standings = new ArrayList<>();

        final ProgressBar progress = rootView.findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);

        try {
            // Creating volley request obj
            JsonArrayRequest standingsReq = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // Hidden before anything else so the bar disappears even when parsing
                            // then fails.
                            progress.setVisibility(View.GONE);
                            // Detached before the reply: there is no activity to build rows with.
                            if (getActivity() == null) return;
                            try {
                                // Each element must be an object holding all nine keys; a missing
                                // key throws JSONException and stops the loop.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject obj = (JSONObject) response.get(i);

                                    String team = obj.getString("team");
                                    String played = obj.getString("played");
                                    String won = obj.getString("won");
                                    String lost = obj.getString("lost");
                                    String draw = obj.getString("draw");
                                    String gf = obj.getString("gf");
                                    String ga = obj.getString("ga");
                                    String gd = obj.getString("gd");
                                    String point = obj.getString("point");

                                    // Values stay as the server's strings and are shown as-is;
                                    // nothing is converted to numbers.
                                    standings.add(new Standing(team, played, won, lost, draw, gf, ga, gd, point));
                                }



                                // row 0 is the header, rows 1..size hold the teams
                                for (int i=0;i<= standings.size();i++) {
                                    // New views are made for every row because a view can belong
                                    // to only one parent.
                                    final TableRow tr = new TableRow(getActivity());
                                    final TextView Number= new TextView(getActivity());
                                    final TextView Team = new TextView(getActivity());
                                    final TextView Point = new TextView(getActivity());
                                    final TextView Won = new TextView(getActivity());
                                    final TextView Lost = new TextView(getActivity());
                                    final TextView Draw = new TextView(getActivity());
                                    final TextView GF = new TextView(getActivity());
                                    final TextView GA = new TextView(getActivity());
                                    final TextView GD = new TextView(getActivity());
                                    final TextView Played = new TextView(getActivity());

                                    // Header row: white text on a black background, in the same
                                    // column order as the data rows.
                                    if(i==0){

                                        Number.setText("No");
                                        Number.setPadding(10, 7, 10, 7);

                                        Team.setText("Team");
                                        Team.setPadding(10, 7, 10, 7);

                                        Point.setText("PTS");
                                        Point.setPadding(10, 7, 10, 7);

                                        Won.setText("W");
                                        Won.setPadding(10, 7, 10, 7);

                                        Lost.setText("L");
                                        Lost.setPadding(10, 7, 10, 7);

                                        Draw.setText("D");
                                        Draw.setPadding(10, 7, 10, 7);

                                        GF.setText("GF");
                                        GF.setPadding(10, 7, 10, 7);

                                        GA.setText("GA");
                                        GA.setPadding(10, 7, 10, 7);

                                        GD.setText("GD");
                                        GD.setPadding(10, 7, 10, 7);

                                        Played.setText("PL");
                                        Played.setPadding(10, 7, 10, 7);

                                        tr.addView(Number);
                                        tr.addView(Team);
                                        tr.addView(Point);
                                        tr.addView(Won);
                                        tr.addView(Lost);
                                        tr.addView(Draw);
                                        tr.addView(GF);
                                        tr.addView(GA);
                                        tr.addView(GD);
                                        tr.addView(Played);

                                        Number.setTextColor(Color.WHITE);
                                        Team.setTextColor(Color.WHITE);
                                        Point.setTextColor(Color.WHITE);
                                        Won.setTextColor(Color.WHITE);
                                        Lost.setTextColor(Color.WHITE);
                                        Draw.setTextColor(Color.WHITE);
                                        GF.setTextColor(Color.WHITE);
                                        GA.setTextColor(Color.WHITE);
                                        GD.setTextColor(Color.WHITE);
                                        Played.setTextColor(Color.WHITE);


                                        tr.setBackgroundColor(Color.BLACK);

                                    }
                                    else {

                                        // Row i shows list entry i - 1, so row 1 is the first team
                                        // the server returned.
                                        String TeamName= standings.get(i - 1).getTeam();
                                        // The position number is the row index, so the server's
                                        // order is taken as the ranking; nothing is sorted here.
                                        Number.setText(Integer.toString(i));
                                        Number.setPadding(10, 7, 10, 7);

                                        // Team is the one data cell left without padding.
                                        Team.setText(TeamName);

                                        Point.setText(standings.get(i - 1).getPoint());
                                        Point.setPadding(10, 7, 10, 7);

                                        Won.setText(standings.get(i - 1).getWon());
                                        Won.setPadding(10, 7, 10, 7);

                                        Lost.setText(standings.get(i - 1).getLost());
                                        Lost.setPadding(10, 7, 10, 7);

                                        Draw.setText(standings.get(i - 1).getDraw());
                                        Draw.setPadding(10, 7, 10, 7);

                                        GF.setText(standings.get(i - 1).getGF());
                                        GF.setPadding(10, 7, 10, 7);

                                        GA.setText(standings.get(i - 1).getGA());
                                        GA.setPadding(10, 7, 10, 7);

                                        GD.setText(standings.get(i - 1).getGD());
                                        GD.setPadding(10, 7, 10, 7);

                                        Played.setText(standings.get(i - 1).getPlayed());
                                        Played.setPadding(10, 7, 10, 7);

                                        tr.addView(Number);
                                        tr.addView(Team);
                                        tr.addView(Point);
                                        tr.addView(Won);
                                        tr.addView(Lost);
                                        tr.addView(Draw);
                                        tr.addView(GF);
                                        tr.addView(GA);
                                        tr.addView(GD);
                                        tr.addView(Played);

                                        // On data rows Won is blue and Lost red; every other cell
                                        // is black.
                                        Number.setTextColor(Color.BLACK);
                                        Team.setTextColor(Color.BLACK);
                                        Point.setTextColor(Color.BLACK);
                                        Won.setTextColor(Color.BLUE);
                                        Lost.setTextColor(Color.RED);
                                        Draw.setTextColor(Color.BLACK);
                                        GF.setTextColor(Color.BLACK);
                                        GA.setTextColor(Color.BLACK);
                                        GD.setTextColor(Color.BLACK);
                                        Played.setTextColor(Color.BLACK);

                                        // Background by position: row 1 green, rows 2 to 16 white
                                        // (both white ranges give the same result), rows above 16
                                        // red. With 18 teams, rows 17 and 18 are red.
                                        if(i==1){
                                            tr.setBackgroundColor(Color.GREEN);
                                        }

                                        if(i>1&&i<=4){
                                            tr.setBackgroundColor(Color.WHITE);
                                        }
                                        if(i>4&&i<=16){
                                            tr.setBackgroundColor(Color.WHITE);
                                        }
                                        if(i>16){
                                            // Lost text changes from red to black so it stays
                                            // readable on the red background.
                                            Lost.setTextColor(Color.BLACK);
                                            tr.setBackgroundColor(Color.RED);
                                        }
                                    }
                                    // Rows are appended at the end of the table in loop order.
                                    table.addView(tr);
                                }

                            } catch (JSONException e) {
                                // Only logged; since no row is built until parsing finishes, the
                                // table stays empty.
                                VolleyLog.d("YangaDamu", "Error: " + e.getMessage());
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error the bar is hidden and the table stays empty.
                    VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                    progress.setVisibility(View.GONE);
                }
            });
            // Adding request to request queue
            standingsReq.setRetryPolicy(new DefaultRetryPolicy(
                    50000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Uses a 50000 ms initial timeout with Volley's default retry count and backoff
            // multiplier, and joins AppController's shared queue under the json_arr_req tag.
            AppController.getInstance().addToRequestQueue(standingsReq, "json_arr_req");
        } catch (NullPointerException e){
        }

        // Returned before the reply arrives; the table fills in later.
        return rootView;
    }


}
