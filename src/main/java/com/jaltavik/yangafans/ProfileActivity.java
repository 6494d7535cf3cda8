/*
 * Shows the signed-in user's profile from the local user store, loads the profile photo, and
 * offers logout and account deletion. onCreate reads the stored users once and fills the name,
 * email, photo and personal-info fields only from the last row, and only when its status matches
 * Account.IN ignoring case. The views are then set from those fields, and the email is reused
 * later by Dialog to build the delete request. Logout and a confirmed delete each reopen usource,
 * delete every stored user row by id and close it again. The delete path clears local rows only
 * after the server returns a JSON body with a status.
 */
package com.jaltavik.yangafans;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import user.Account;
import user.User;
import user.UserDataSource;

public class ProfileActivity extends AppCompatActivity{

    /**
     * One data source serves onCreate, the logout listener and the delete dialog; each of these
     * opens it before reading and closes it in a finally block.
     */
    private UserDataSource usource = null;
    /**
     * These fields stay null unless the last stored row is signed in, so the labels built from
     * them would then read, for example, "Gender : null".
     */
    private String email,name,photo,birthdate,nationality,gender;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_profile);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.YELLOW);
        setSupportActionBar(toolbar);
        // The up arrow and the navigation click both end this activity: the listener calls
        // finish() and onSupportNavigateUp goes through onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//set the back button
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        usource = new UserDataSource(this);
        try {

            List<User> values = new ArrayList<User>();

            // The store must be opened before ReadUser; the finally block closes it even when
            // reading throws.
            usource.open();

            values = usource.ReadUser();

            int count = values.size();

            if(count!=0) {

                // Only the newest row, at index count-1, is considered: with 3 stored users, index
                // 2 is checked, and if its status is not Account.IN every field stays unset.
                if(values.get(count-1).getSTATUS().equalsIgnoreCase(Account.IN)) {

                    name =  values.get(count-1).getFULLNAME();
                    photo = values.get(count-1).getPROFILEPHOTO();
                    email = values.get(count-1).getEMAIL();
                    birthdate = values.get(count-1).getBIRTHDATE();
                    nationality = values.get(count-1).getNATIONALITY();
                    gender = values.get(count-1).getGENDER();
                }
            }
        }
        catch (Exception e){

        }
        finally {
            usource.close();
        }

        //header
        TextView tvHeaderName = findViewById(R.id.name);
        final TextView tvHeaderMail = findViewById(R.id.email);
        final com.android.volley.toolbox.ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        final CircleImageView imageView = findViewById(R.id.photo);
        //header

        //personal info
        final TextView tvGender = findViewById(R.id.gender);
        final TextView tvNation = findViewById(R.id.nation);
        final TextView tvBirth = findViewById(R.id.birth);
        //personal info

        //header
        tvHeaderName.setText(name);
        tvHeaderMail.setText(email);
        //header

        //personal info
        tvGender.setText("Gender : "+gender);
        tvNation.setText("Nationality : "+nationality);
        tvBirth.setText("Birthday : "+birthdate);
        //personal info

        //header
        imageLoader.get(photo, new com.android.volley.toolbox.ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only a log line is written and the image view keeps whatever it
                // showed before.
                Log.e("YangaDamu", "Image Load Error: " + error.getMessage());
            }

            @Override
            public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean arg1) {
                // load image into imageview
                if (response.getBitmap() != null) {
                    imageView.setImageBitmap(response.getBitmap());
                }
            }

        });
        //header

        //logout
        final Button btnLogout = findViewById(R.id.logout_btn);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                try {
                    List<User> values = new ArrayList<User>();

                    usource.open();

                    values = usource.ReadUser();

                    int count = values.size();

                    if (count != 0) {

                        // Walks indexes 0 to count-1, so every stored row is removed, not just the
                        // signed-in one.
                        for (int i = 0; i <= count - 1; i++) {

                            int id = values.get(i).getID();
                            // DeleteUser is given a User built from the id alone.
                            User obj = new User(id);
                            usource.DeleteUser(obj);
                        }
                    } // end if count
                }
                catch (SQLException | NullPointerException e){
                }
                catch (Exception e){
                }
                finally {
                    // Runs whether or not the deletions succeeded: the store is closed, this
                    // screen ends and LoginActivity is started.
                    usource.close();
                    finish();

                    Intent login = new Intent(ProfileActivity.this, LoginActivity.class);
                    startActivity(login);
                }
            }
        }); //end Logout
        //logout

        //edit profile
        final Button btnEdit = findViewById(R.id.edit_btn);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {


            }
        }); //end edit
        //edit profile

        //delete account
        Button btnDelete = findViewById(R.id.exit_btn);
        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                // Only asks for confirmation; the server request is sent from the Yes handler
                // inside Dialog.
                Dialog("Are Sure you want to close your Mwana Jangwani Account?");
            }//end onclick
        }); //end exit
        //delete account
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up navigation as handled after the back action.
        onBackPressed();
        return true;
    }

    /**
     * Builds a cancelable Yes/Cancel dialog; Yes sends an asynchronous GET to the server's delete
     * endpoint for the current email, and Cancel does nothing.
     */
    public void Dialog(String msg){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("Mwana Jangwani");
        builder.setMessage(msg);
        builder.setCancelable(true);
        builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {

                        // The progress bar comes from this activity's layout and stays visible
                        // until the success or error listener hides it.
                        final ProgressBar progress = findViewById(R.id.progress);
                        progress.setVisibility(View.VISIBLE);//show the progress bar

                        String deluser_url = SERVER.home + "/jangwani/jarida/account/user/user_delete.php?email="+Uri.encode(email);

                        // Creating volley request obj
                        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                                deluser_url, null,
                                new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {

                                        progress.setVisibility(View.GONE);//hide the progress bar

                                        try {

                                            // Status is read before touching the store: if the key
                                            // is missing, a JSONException jumps to the "not
                                            // deleted" toast and the local rows are kept.
                                            String status = response.getString("status");

                                            // the server has answered: only now remove the account stored here
                                            List<User> values = new ArrayList<User>();

                                            // The store was closed by the outer finally when the
                                            // request was queued, so it is reopened here.
                                            usource.open();

                                            values = usource.ReadUser();

                                            int count = values.size();

                                            if (count != 0) {

                                                // Every local row is removed whatever the status
                                                // value is, as long as a status was present.
                                                for (int i = 0; i <= count - 1; i++) {

                                                    int id = values.get(i).getID();
                                                    User obj = new User(id);
                                                    usource.DeleteUser(obj);
                                                }
                                            } // end if count

                                            // "OK" in any letter case gives the fixed message; any
                                            // other value is shown as sent by the server, and in
                                            // both cases the activity ends.
                                            if (status.equalsIgnoreCase("OK")) {
                                                Toast.makeText(ProfileActivity.this,"Account Deleted" , Toast.LENGTH_LONG).show();
                                            }
                                            else{
                                                Toast.makeText(ProfileActivity.this,status, Toast.LENGTH_LONG).show();
                                            }
                                            finish();
                                        } catch (JSONException | SQLException e) {
                                            Toast.makeText(ProfileActivity.this, "Account not deleted, please try again", Toast.LENGTH_LONG).show();
                                        } finally {
                                            usource.close();
                                        }
                                    }
                                }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a network or HTTP error the local rows are untouched and the
                                // screen stays open so the user can try again.
                                VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                                progress.setVisibility(View.GONE);//hide the progress bar
                                Toast.makeText(ProfileActivity.this, "Account not deleted, please try again", Toast.LENGTH_LONG).show();
                            }
                        });

                        // Changing the socket timeout to 50 sec.
                        jsonReq.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                        // Adding request to request queue
                        AppController.getInstance().addToRequestQueue(jsonReq, "json_status");

                    } // end try
                 catch (ArrayIndexOutOfBoundsException | SQLException | NullPointerException e){

                } finally {
                    // Runs right after queuing, before any response; the response handler opens
                    // and closes the store on its own.
                    usource.close();
                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        // The dialog is built with this activity as context and shown straight away.
        AlertDialog alert = builder.create();
        alert.show();
    }
}
