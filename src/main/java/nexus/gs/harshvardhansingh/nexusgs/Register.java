/*
 * Registers a student in several steps. It validates the form, obtains the device ID and posts the
 * details to a server. On a success reply it records the registration and credentials in the local
 * database and sends the user to Login. getImei and onRequestPermissionsResult share request code
 * 1 for the phone-state permission. When the permission is missing, getImei only asks for it and
 * returns an empty string, so registration goes ahead only on a later tap once it is granted.
 * Server replies are told apart by substrings of the response text.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Register extends AppCompatActivity {

    EditText nameField;
    EditText phoneField;
    EditText registrationField;
    RadioGroup batchGroup;
    Button registerButton;
    DatabaseHelper localDb;
    RequestQueue requestQueue;

    /**
     * Returns the device ID, or an empty string in three cases: the permission is not yet granted,
     * the telephony service is unavailable, or it reports no ID. When not granted, it requests the
     * permission with code 1, unless Android advises showing a rationale, in which case nothing is
     * requested and nothing is shown.
     */
    public String getImei() {
        String IMEINumber = "";
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        1);
            }
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null && telephonyManager.getDeviceId() != null) {
                Log.e("IMEI NUMBER","" + telephonyManager.getDeviceId());
                IMEINumber = telephonyManager.getDeviceId();
            }
            else {
               Log.e("IMEI NUMBER","No IMEI");
            }
        }
        return IMEINumber;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        nameField = (EditText) findViewById(R.id.name);
        ImageView imageView = (ImageView) findViewById(R.id.im);
        Glide.with(getApplicationContext()).load(R.drawable.login).into(imageView);

        phoneField = (EditText) findViewById(R.id.phone);
        registrationField = (EditText) findViewById(R.id.registration);
        batchGroup = (RadioGroup)findViewById(R.id.radio);
        registerButton = (Button) findViewById(R.id.button2);
        localDb = new DatabaseHelper(getApplicationContext());
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        RelativeLayout rel = (RelativeLayout) findViewById(R.id.relativeLayout2);
        // Any touch on this layout, including the first down event, opens Login and finishes this
        // screen; returning false leaves the event unconsumed.
        rel.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                Intent intent = new Intent(getApplicationContext(), Login.class);
                startActivity(intent);
                finish();
                return false;
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {

                // Fields are compared without trimming, so a name made only of spaces counts as
                // filled. matches requires the whole text to be exactly ten digits: "9876543210"
                // passes, while "98765 43210" or an eleven-digit number fails.
                if (!nameField.getText().toString().equals("") && !phoneField.getText().toString().equals("") && !registrationField.getText().toString().equals("") && phoneField.getText().toString().matches("\\d{10}")  ) {
                     // imei is effectively final, so getParams can read it when the request body
                     // is built.
                     String imei=getImei();
                    if (!imei.equals("")) {
                        // Relies on a batch button being checked: with none, the id is -1, the
                        // lookups give null and r.getText cannot be called.
                        int radioId = batchGroup.getCheckedRadioButtonId();
                        View radioButton = batchGroup.findViewById(radioId);
                        int idx = batchGroup.indexOfChild(radioButton);
                        RadioButton r = (RadioButton) batchGroup.getChildAt(idx);
                        final String batch = r.getText().toString();
                        // One Date instance feeds both formatters and the local record, so the
                        // sent day/month/year date, the 24-hour time and the stored date all
                        // describe the same moment.
                        Date date = new Date();
                        final SimpleDateFormat dateObject = new SimpleDateFormat("dd/MM/yyyy");
                        final SimpleDateFormat timeObject = new SimpleDateFormat("HH:mm:ss");
                        String url = "http://www.coachingapp.example/RegisterStudent.php";

                        url = url.replace(" ","%20");
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.e("success", response);
                                // Checks run in this order and use contains, so the success text
                                // wins even if a reply also holds one of the error texts; a reply
                                // matching none of them is only logged.
                                if (response.contains("Records inserted successfully.")) {
                                    localDb.insertFormFill("registered");
                                    // Phone and name are read from the fields again at reply time,
                                    // so edits made while the request was in flight are what get
                                    // stored; batch and date keep the values captured at the tap.
                                    localDb.insertCredentials(batch, dateObject.format(date), phoneField.getText().toString(), nameField.getText().toString());
                                    Log.e("success", response);
                                    new AlertDialog.Builder(new ContextThemeWrapper(Register.this, R.style.AppTheme))
                                        .setTitle("Information")
                                        .setMessage("Thank you for registering yourself with CoachingApp, please wait till your account is verified.")
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(Register.this, Login.class);
                                                startActivity(intent);
                                                dialog.cancel();
                                                // Login is started before this screen finishes, so
                                                // going back from Login does not return to the
                                                // registration form.
                                                finish();


                                            }
                                        })
                                            .show();

                                } else if (response.contains("Duplicate entry")){

                                    new AlertDialog.Builder(new ContextThemeWrapper(Register.this, R.style.AppTheme))
                                            .setTitle("Error")
                                            .setMessage("Sorry, this mobile number has already been registered. Please provide your actual details")
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    dialog.cancel();
                                                }
                                            })
                                            .show();

                                }
                                else if (response.contains("already registered device")){

                                    new AlertDialog.Builder(new ContextThemeWrapper(Register.this, R.style.AppTheme))
                                            .setTitle("Error")
                                            .setMessage("Sorry, this Device has already been registered. Please provide your actual details")
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    dialog.cancel();
                                                }
                                            })
                                            .show();
                                }
                            }
                        },new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("token",error.toString());
                                Toast.makeText(getApplicationContext(),"No network connection",Toast.LENGTH_SHORT).show();
                                Toast.makeText(getApplicationContext(),"fetching from local db",Toast.LENGTH_SHORT).show();
                            }
                        }) { @Override
                        protected Map<String,String> getParams() {
                            // Built when Volley prepares the body; name and phone come from the
                            // fields at that moment, the registration field is sent under the key
                            // "password", and verification is always "no".
                            Map<String,String> params = new HashMap<String,String>();
                            params.put("name", nameField.getText().toString());
                            params.put("phonenumber", phoneField.getText().toString());
                            params.put("password", registrationField.getText().toString());
                            params.put("batch", batch);
                            params.put("imei", imei);
                            params.put("date", dateObject.format(date));
                            params.put("time", timeObject.format(date));
                            params.put("verification", "no");
                            return params;
                        } };
                        requestQueue.add(stringRequest);

                    } else {
                        // Reached when getImei returned empty: the snackbar shows for 1000 ms and
                        // the permission is requested again with the same code 1, which
                        // onRequestPermissionsResult handles.
                        Snackbar.make(view, "Cannot get Device Details", 1000)
                                .show();
                        ActivityCompat.requestPermissions(Register.this, new String[]
                                        {
                                               Manifest.permission.READ_PHONE_STATE
                                        }, 1);
                    }
                }
                else if(!phoneField.getText().toString().matches("\\d{10}")){
                    // Reached when a field is empty or the phone fails the pattern. Since an empty
                    // phone also fails the pattern, it gets this message. "Any field is empty"
                    // appears only for an empty name or registration field together with a valid
                    // phone.
                    Snackbar.make(view, "Invalid phone number, number should be of atleast 10 digits", 2000)
                            .show();
                }
                else {
                    Snackbar.make(view, "Any field is empty", 2000)
                            .show();
                }
             }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        // Only request code 1 is handled; any other code passes through the switch without action.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The ID read here is discarded; the user must tap register again, and getImei
                    // then finds the permission granted.
                    getImei();
                } else {

                    // Shown on denial as well as on cancellation; dismissing it only closes the
                    // dialog, so the form stays open and the next register tap runs getImei again.
                    new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme))
                            .setTitle("Info")
                            .setMessage("To run this app you need to allow access to phone details.Either tap on Allow when the permission is requested or allow the permission explicitly from app settings")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.cancel();
                                }
                            })
                            .show();
                }
                return;
            }

        }
    }
}
