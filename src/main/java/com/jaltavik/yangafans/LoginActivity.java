/*
 * Signs a user in, either with an email and password checked by a server over an HTTP GET or
 * through Google Sign-In, and records the signed-in profile in the local user store. Both paths
 * end the same way: usource is opened and the stored users are read. A record marked Account.IN is
 * then added when the store is empty, or the last record is overwritten otherwise, before usource
 * is closed and the screen finishes. onCreate first reads that same store and closes the screen at
 * once when the last stored user is already marked signed in. The server reply fields sit in the
 * STATUS to GENDER strings between parsing and storing.
 */
package com.jaltavik.yangafans;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import user.Account;
import user.User;
import user.UserDataSource;

public class LoginActivity extends AppCompatActivity {


    /**
     * Local user store, created in onCreate; each use opens it, reads or writes, and closes it
     * again in a finally block, so no connection stays open between calls.
     */
    private UserDataSource usource = null;

    //Initialize User credentials
    private String STATUS ="", NAME = "", EMAIL = "", PHOTO = "", BIRTHDATE = "", NATIONALITY = "", GENDER = "";


    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code sent with the sign-in intent so onActivityResult can tell this result apart
     * from others.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Log tag used only when a Google sign-in result fails.
     */
    String TAG= "JANGWANI_LOGIN";


    private EditText contact_Edit, password_Edit;
    private Button login_btn;
    private TextView register_link;
    private ProgressDialog pDialog;

    // login url and the entered credentials
    private String url, contact, password;
    private Toolbar toolbar;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_login);


        usource = new UserDataSource(this);



        // DEFAULT_SIGN_IN plus requestEmail makes the returned account carry the email that is
        // later stored with the profile.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // The client built here is reused by SignIn to create the chooser intent.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.YELLOW);
        setSupportActionBar(toolbar);
        // Shows the up arrow and the logo in place of the title text; the listener set below makes
        // the arrow close the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setLogo(R.drawable.name_icon);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //check if there is active Account for Login; a failed read also closes the screen
        int signedIn=1;
        try{

            List<User> users = new ArrayList<>();
            // Only the last user ReadUser returns is looked at, as the record holding the current
            // sign-in state.
            usource.open();
            users = usource.ReadUser();
            int size=users.size();
            // Worked cases: no stored users gives 0 and the form stays; three users whose last
            // status equals Account.IN, ignoring case, gives 1 and the screen finishes. Only a
            // completed read can set 0, since signedIn starts at 1.
            signedIn = (size != 0 && users.get(size - 1).getSTATUS().equalsIgnoreCase(Account.IN)) ? 1 : 0;
        }catch(Exception e){
        }finally{
            usource.close();
            if (signedIn!=0){
                // finish() does not return from onCreate, so the view lookups and listeners below
                // are still set up before the activity is torn down.
                finish();
            }
        }


        contact_Edit = findViewById(R.id.reg_email);
        password_Edit = findViewById(R.id.reg_password);


        login_btn = findViewById(R.id.btnLogin);
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validates the form and, when it passes, sends the login request.
                getAllFields();
            }
        });

        register_link = findViewById(R.id.link_to_register);
        register_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The register link only closes this screen.
                finish();
            }
        });


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the toolbar's up arrow and is treated as back; any other item returns
        // false so it is left to other handlers.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;


        }
        return false;
    }

    private void getAllFields(){

        // basicCheck marks a contact that fails isValidEmail, SecondCheck any exception while
        // reading or verifying; the request in the finally block goes out only when both stay 0.
        // For example a filled contact of "fan@club" sets basicCheck, shows "Invalid Email", and
        // nothing is sent.
        int basicCheck=0, SecondCheck=0;
        CustomExceptions exceptions = new CustomExceptions();
        try {

            contact = contact_Edit.getText().toString();
            password = password_Edit.getText().toString();

            exceptions.verify(contact);
            // The password is not verified when the contact has already thrown.
            exceptions.verify(password);

            if (!isValidEmail(contact)){
                basicCheck=1;
                Toast.makeText(this, "Invalid Email ", Toast.LENGTH_SHORT).show();
            }

        } catch (NotFilledException e) {
            // A NotFilledException from verify shows this toast and blocks the request.
            Toast.makeText(this, "Some required field(s) are empty ", Toast.LENGTH_SHORT).show();
            SecondCheck=1;
        } catch (Exception e) {
            // Any other exception blocks the request with no message to the user.
            SecondCheck=1;
        } finally {
            if (basicCheck==0 && SecondCheck==0){

                url = SERVER.home + "/jangwani/json/yanga_login.php?contact=" + Uri.encode(contact) +"&password="+ Uri.encode(password);

                //Show progress bar while the request runs

                final ProgressBar progress = findViewById(R.id.progress);
                // The bar is hidden again in both the success and the error listener.
                progress.setVisibility(View.VISIBLE);
                JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                        url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {


                            progress.setVisibility(View.GONE);
                            // getString throws JSONException when a key is missing, so a reply
                            // lacking any of these seven keys ends in the failure dialog below and
                            // nothing is stored.
                            STATUS = response.getString("status");
                            NAME = response.getString("name");
                            EMAIL = response.getString("email");
                            PHOTO = response.getString("photo");
                            BIRTHDATE = response.getString("birthdate");
                            NATIONALITY = response.getString("nationality");
                            GENDER = response.getString("gender");

                            Log.v("YangaDamu : ", "STATUS - " + STATUS);
                            Log.v("YangaDamu : ", "FULLNAME -" + NAME);
                            Log.v("YangaDamu : ", "EMAIL - " + EMAIL);
                            Log.v("YangaDamu : ", "PHOTO - " + PHOTO);
                            Log.v("YangaDamu : ", "BIRTHDATE - " + BIRTHDATE);
                            Log.v("YangaDamu : ", "NATIONALITY - " + NATIONALITY);
                            Log.v("YangaDamu : ", "GENDER - " + GENDER);

                            // Only a status of fail, in any letter case, counts as rejection and
                            // leaves the screen open; any other status is treated as success.
                            if(STATUS.equalsIgnoreCase("fail")) {
                                Dialog("Login failed, please check your Email and Password. Make sure that you have Active Account");
                            }
                            else{
                                try{

                                    //store the logged in account locally
                                    List<User> users = new ArrayList<>();
                                    usource.open();
                                    users = usource.ReadUser();

                                    // Same rule as the Google path: add when the store is empty,
                                    // otherwise overwrite the last record by its ID, so repeated
                                    // logins do not add records.
                                    int size=users.size();
                                    if(size==0){
                                        usource.AddUser(Account.IN, NAME,EMAIL,PHOTO,BIRTHDATE,NATIONALITY,GENDER);
                                    }
                                    else{
                                        //update the record
                                        int ID=users.get(size-1).getID();
                                        usource.UpdateUser(ID,Account.IN, NAME,EMAIL,PHOTO,BIRTHDATE,NATIONALITY,GENDER);
                                    }

                                }catch (SQLException | NullPointerException e) {

                                } catch (Exception e) {
                                } finally {
                                    usource.close();
                                    // Runs even when the store write fails, so an accepted server
                                    // login always closes the screen.
                                    finish();
                                }



                            }


                        } catch (JSONException e){
                            Dialog("Login failed, please check your Email and Password. Make sure that you have Active Account");
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures are only logged; the user sees the bar
                        // disappear with no message and can press login again.
                        VolleyLog.d("YangaDamu", "Error: " + error.getMessage());
                        progress.setVisibility(View.GONE);
                    }
                });

                // Adding request to request queue

                jsonReq.setRetryPolicy(new DefaultRetryPolicy(
                        50000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Uses a 50000 ms initial timeout with Volley's default retry count and backoff
                // multiplier, and joins AppController's shared queue under the json_hit_status
                // tag.
                AppController.getInstance().addToRequestQueue(jsonReq,"json_hit_status");
            }

        }
    }
    /**
     * Shows a cancelable alert with the given message; the OK button's listener is empty, so
     * pressing it only dismisses the dialog.
     */
    public void Dialog(String Message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("Mwana Jangwani");
        builder.setMessage(Message).setCancelable(true).setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }
    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleSignIn.getLastSignedInAccount(this);
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation from the action bar behaves like back.
        onBackPressed();
        return true;
    }
    /**
     * Public with a single View parameter, the signature a layout onClick attribute needs; it only
     * starts the Google flow.
     */
    public void googleSignInHandler(View view) {

        SignIn();
    }

    private void SignIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The chooser runs as a separate activity; its outcome comes back through onActivityResult
        // under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the base class still sees the result; request codes other than
        // RC_SIGN_IN are not handled here.
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);

        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when the sign-in did not succeed, which skips all
            // storing and leaves the screen open after the toast.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);


            // Signed in successfully, store the account locally
            try{

                List<User> users = new ArrayList<>();
                usource.open();
                users = usource.ReadUser();

                int size=users.size();
                if(size==0){
                    // The Google account supplies no birthdate, nationality or gender, so "none"
                    // is stored for each.
                    usource.AddUser(Account.IN, account.getDisplayName(),account.getEmail(),account.getPhotoUrl().toString(),"none","none","none");
                }
                else{
                    //update the record
                    int ID=users.get(size-1).getID();
                    usource.UpdateUser(ID,Account.IN, account.getDisplayName(),account.getEmail(),account.getPhotoUrl().toString(),"none","none","none");
                }

            }catch (SQLException | NullPointerException e) {

            } finally {
                // A SQLException or NullPointerException in the store block is swallowed and the
                // screen still finishes.
                usource.close();
                finish();
            }


            finish();


        }  catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Toast.makeText(this, "SIGN IN FAILED ", Toast.LENGTH_SHORT).show();
            // The status code goes only to the log; the user sees just the toast.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
        }
    }


}
