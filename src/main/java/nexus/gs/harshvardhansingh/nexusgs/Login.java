/*
 * Signs a student in by phone number, registration number and device ID. Submitting checks that
 * both fields are filled and reads the device ID, requesting phone-state permission if needed. It
 * then posts all three values to the verify endpoint, and the plain-text reply is compared with
 * fixed strings to choose an error dialog or success. On success, stored credentials decide
 * whether the profile opens directly or is first downloaded by fetchProfile and saved locally.
 * Both success paths set HomeScreen's shared login flag and finish this screen.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    /**
     * Read again inside each request's getParams, so the value sent is what the field holds when
     * Volley builds the body, not the value checked on submit.
     */
    EditText phoneField;
    EditText registrationField;
    /**
     * Created in onCreate; fetchProfile and the verify reply handler both rely on it.
     */
    DatabaseHelper dbHelper;
    /**
     * Returns an empty string whenever the ID is unavailable: permission not yet granted, no
     * telephony service, or a null device ID. Callers treat the empty result as failure.
     */
    public String getDeviceImei(){


        String deviceImei="";

        // The permission dialog is asynchronous, so a call that starts a request still returns
        // empty. The ID is only read on a later call made after the grant.
        if ( ContextCompat.checkSelfPermission( Login.this, Manifest.permission.READ_PHONE_STATE )!= PackageManager.PERMISSION_GRANTED ) {

            if (!ActivityCompat.shouldShowRequestPermissionRationale(Login.this, Manifest.permission.READ_PHONE_STATE)) {

                ActivityCompat.requestPermissions(Login.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);

            }

        } else {


            TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));

            // getDeviceId is called up to three times here, and each call queries the system
            // again.
            if (telephonyManager!= null && telephonyManager.getDeviceId() != null) {
                Log.e("IMEI NUMBER",""+telephonyManager.getDeviceId());
                deviceImei=telephonyManager.getDeviceId();

            }
            else {
                Log.e("IMEI NUMBER","No IMEI");


            }



        }


        return deviceImei;
    }

    /**
     * Posts the phone number and expects a JSON array of profile rows with name, phone, date and
     * batch. Each row is stored through insertCredentials, so a two-row reply stores two
     * credential rows.
     */
    public void  fetchProfile(){

        String url="http://www.coaching.example/getStudentProfile.php";
        StringRequest stringRequest =new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response",response);
                        try {

                            JSONArray jsonArray=new JSONArray(response);

                            for(int i=0;i<jsonArray.length();i++){

                                JSONObject jsonObject=(JSONObject)jsonArray.get(i);
                                String name =jsonObject.getString("name");
                                String phone =jsonObject.getString("phone");
                                String date =jsonObject.getString("date");
                                String batch =jsonObject.getString("batch");
                                Log.e("response",name+"  "+phone+" "+batch);

                                dbHelper.insertCredentials(batch, date, phone, name);


                            }
                            // Navigation happens only after the whole array parses. A JSON error
                            // stops before this point and leaves the user on the login screen,
                            // keeping any rows already inserted.
                            Intent intent=new Intent(Login.this,ProfileActivity.class);
                            startActivity(intent);
                            // Set in the same callback that starts the profile screen, so the flag
                            // is already true by the time the user returns to HomeScreen.
                            HomeScreen.isLoggedIn=true;
                            Log.e("check3",""+HomeScreen.isLoggedIn);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }




                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Log.e("token",volleyError.toString());
                Toast.makeText(getApplicationContext(),"No network connection", Toast.LENGTH_SHORT).show();
                Toast.makeText(getApplicationContext(),"fetching from local db", Toast.LENGTH_SHORT).show();


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The phone number is re-read from the field at send time.
                params.put("phonenumber",phoneField.getText().toString());

                return params;
            }

        };

        // A fresh request queue is created for each call.
        Volley.newRequestQueue(this.getApplicationContext()).add(stringRequest);



    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login);

        ImageView register=(ImageView)findViewById(R.id.im);
        Glide.with(this.getApplicationContext()).load(R.drawable.login).into(register);
       final Button submit=(Button)findViewById(R.id.button2);
        phoneField=(EditText)findViewById(R.id.phone);
        registrationField=(EditText)findViewById(R.id.registration);
        dbHelper=new DatabaseHelper(getApplicationContext());




        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View clickedView) {
                final String phoneNumber=phoneField.getText().toString();
                final String registrationNumber=registrationField.getText().toString();

                // Uses equals on the raw text, so a field holding only spaces passes this check.
                if (phoneNumber.equals("")||registrationNumber.equals("")){
                    // A positive duration is taken as milliseconds, so this notice shows for two
                    // seconds.
                    Snackbar.make(clickedView,"Any field is empty",2000).show();
                }else {

                    final  String deviceImei=getDeviceImei();

                    // An empty ID is getDeviceImei's failure signal.
                    if (!deviceImei.equals("")){
                            String url="http://www.coaching.example/VerifyUser.php";
                        // The server answers with plain text rather than JSON. Each branch below
                        // matches one exact message, and any other reply is only logged.
                        StringRequest stringRequest =new StringRequest(Request.Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {

                                            // Matching is exact and case-sensitive, so a reply
                                            // that differs even by trailing whitespace reaches no
                                            // branch.
                                            if (response.equals("user is not verified"))
                                            {
                                                new AlertDialog.Builder(new ContextThemeWrapper(Login.this, R.style.AppTheme))
                                                        .setTitle( "Error" )
                                                        .setMessage( "Your account has not been verified yet. You may contact to our WhatsApp number :- 5550100000." )
                                                        .setPositiveButton( "Ok", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.cancel();
                                                            }
                                                        } )

                                                        .show();


                                            }else if (response.equals("not a valid user"))
                                            {
                                                new AlertDialog.Builder(new ContextThemeWrapper(Login.this, R.style.AppTheme))
                                                        .setTitle( "Error" )
                                                        .setMessage( "You are not a vaild user.Either your phonenumber or password are incorrect." )
                                                        .setPositiveButton( "Ok", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.cancel();
                                                            }
                                                        } )

                                                        .show();

                                            }else if(response.equals("user is verified you may continue!"))
                                            {
                                              /*
                                              * if the profile is already stored locally go directly to the profile activity,
                                              * otherwise fetch it from the server first
                                              * */


                                                Cursor credentials=dbHelper.getCredentials();
                                                // The cursor is closed right after counting because
                                                // only the row count is used.
                                                int count=credentials.getCount();
                                                credentials.close();
                                                // Any stored credential row counts as an existing
                                                // profile, whichever phone number it was saved for.
                                                if(count>0)
                                                {
                                                    Log.e("response","already present");
                                                    Intent intent=new Intent(Login.this,ProfileActivity.class);
                                                    startActivity(intent);
                                                    HomeScreen.isLoggedIn=true;
                                                    finish();
                                                }else {
                                                    Log.e("response","firsty time");
                                                    // fetchProfile returns before its reply arrives, so
                                                    // the form-fill row below is written first. The
                                                    // profile screen opens later, from fetchProfile's
                                                    // callback.
                                                    fetchProfile();
                                                    // Once this row exists, HomeScreen routes later
                                                    // profile taps to Login instead of Register.
                                                    dbHelper.insertFormFill("check");

                                                }
                                            } else if (response.equals("user has already logged in from another device")){

                                                new AlertDialog.Builder(new ContextThemeWrapper(Login.this, R.style.AppTheme))
                                                        .setTitle( "Error" )
                                                        .setMessage( "Access Denied! This account have been registered from another device." )
                                                        .setPositiveButton( "Ok", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.cancel();
                                                            }
                                                        } )

                                                        .show();


                                            }

                                            Log.e("response",response);



                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                                Log.e("token",volleyError.toString());
                                Toast.makeText(getApplicationContext(),"No network connection", Toast.LENGTH_SHORT).show();
                                Toast.makeText(getApplicationContext(),"fetching from local db", Toast.LENGTH_SHORT).show();


                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<>();
                                params.put("phonenumber",phoneField.getText().toString());
                                // The registration field is sent under the "password" key.
                                params.put("password",registrationField.getText().toString());
                                // deviceImei was fixed at tap time, unlike the two field values,
                                // which are read when the body is built.
                                params.put("imei",deviceImei);

                                return params;
                            }

                        };

                        Volley.newRequestQueue(Login.this.getApplicationContext()).add(stringRequest);

                    }else {


                        // Shows a ten-second notice, then requests the permission directly,
                        // without the rationale check that getDeviceImei applies.
                        Snackbar.make(clickedView,"Cannot get Device Details",10000).show();
                        ActivityCompat.requestPermissions(Login.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);

                    }

                }

            }
        });



    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // A cancelled request gives an empty grantResults, which falls through to the info
            // dialog just like a denial. On a grant, the value getDeviceImei returns is dropped,
            // so the user must tap submit again, which reads the ID afresh.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        //request to get  imei number
                            getDeviceImei();

                } else {
                        //showing dialog box
                    new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme))
                            .setTitle( "Info" )
                            .setMessage( "To run this app you need to allow access to phone details.Either tap on Allow when the permission is requested or allow the permission explicitly from app settings" )
                            .setPositiveButton( "Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            } )

                            .show();
                }
                return;
            }
        }
    }
}
