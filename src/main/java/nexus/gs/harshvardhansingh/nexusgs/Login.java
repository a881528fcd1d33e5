package nexus.gs.harshvardhansingh.nexusgs;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.a.a_2;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.a.a.m;
import com.a.a.r;
import com.b.a.c_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends android.support.v7.app.c {
    EditText phoneField;
    EditText registrationField;
    DatabaseHelper dbHelper;
    public String getDeviceImei(){


        String deviceIme="";

        if ( a_2.a( Login.this, android.Manifest.permission.READ_PHONE_STATE )!= PackageManager.PERMISSION_GRANTED ) {

            if (!android.support.v4.app.a.a(Login.this, Manifest.permission.READ_PHONE_STATE)) {

                android.support.v4.app.a.a(Login.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);

            }

        } else {


            TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));

            if (telephonyManager!= null) {
                Log.e("IMEI NUMBER",""+telephonyManager.getDeviceId());
                deviceIme=telephonyManager.getDeviceId();

            }
            else {
                Log.e("IMEI NUMBER","No IMEI");


            }



        }


        return deviceIme;
    }

    public void  fetchProfile(){

        String url="http://www.coaching.example/getStudentProfile.php";
        com.a.a.a.i stringRequest =new com.a.a.a.i(1, url,
                new m.b<String>() {
                    @Override
                    public void a(String response) {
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
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }




                    }
                }, new m.a() {
            @Override
            public void a(r volleyError) {

                Log.e("token",volleyError.toString());
                Toast.makeText(getApplicationContext(),"No network connection", Toast.LENGTH_SHORT).show();
                Toast.makeText(getApplicationContext(),"fetching from local db", Toast.LENGTH_SHORT).show();


            }
        }) {
            @Override
            protected Map<String, String> l() {
                Map<String, String> params = new HashMap<>();
                params.put("phonenumber",phoneField.getText().toString());

                return params;
            }

        };

        com.a.a.a.j.a(this.getApplicationContext()).a(stringRequest);



    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login);

        ImageView register=(ImageView)findViewById(R.id.im);
        c_2.b(this.getApplicationContext()).a(R.drawable.login).a(register);
       final Button submit=(Button)findViewById(R.id.button2);
        phoneField=(EditText)findViewById(R.id.phone);
        registrationField=(EditText)findViewById(R.id.registration);
        dbHelper=new DatabaseHelper(getApplicationContext());




        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View clickedView) {
                final String phoneNaumber=phoneField.getText().toString();
                final String registrationNumber=registrationField.getText().toString();

                if (phoneNaumber.equals("")||registrationNumber.equals("")){
                    Snackbar.a(clickedView,"Any field is empty",100).a();
                }else {

                    final  String deviceImei=getDeviceImei();

                    if (!deviceImei.equals("")){
                            String url="http://www.coaching.example/VerifyUser.php";
                        com.a.a.a.i stringRequest =new com.a.a.a.i(1, url,
                                new m.b<String>() {
                                    @Override
                                    public void a(String response) {

                                            if (response.equals("user is not verified"))
                                            {
                                                new android.support.v7.app.b.a(new android.support.v7.view.d(Login.this, R.style.AppTheme))
                                                        .a( "Error" )
                                                        .b( "Your account has not been verified yet. You may contact to our WhatsApp number :- 5550100000." )
                                                        .a( "Ok", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.cancel();
                                                            }
                                                        } )

                                                        .c();


                                            }else if (response.equals("not a valid user"))
                                            {
                                                new android.support.v7.app.b.a(new android.support.v7.view.d(Login.this, R.style.AppTheme))
                                                        .a( "Error" )
                                                        .b( "You are not a vaild user.Either your phonenumber or password are incorrect." )
                                                        .a( "Ok", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.cancel();
                                                            }
                                                        } )

                                                        .c();

                                            }else if(response.equals("user is verified you may continue!"))
                                            {
                                              /*
                                              * if the profile is already stored locally go directly to the profile activity,
                                              * otherwise fetch it from the server first
                                              * */


                                                int cursor=dbHelper.getCredentials().getCount();
                                                if(cursor>0)
                                                {
                                                    Log.e("response","already present");
                                                    Intent intent=new Intent(Login.this,ProfileActivity.class);
                                                    startActivity(intent);
                                                    HomeScreen.isLoggedIn=true;
                                                    finish();
                                                }else {
                                                    Log.e("response","firsty time");
                                                    fetchProfile();
                                                    dbHelper.insertFormFill("check");

                                                    Intent intent=new Intent(Login.this,ProfileActivity.class);
                                                    startActivity(intent);
                                                    HomeScreen.isLoggedIn=true;
                                                    Log.e("check3",""+HomeScreen.isLoggedIn);
                                                    finish();

                                                }
                                            } else if (response.equals("user has already logged in from another device")){

                                                new android.support.v7.app.b.a(new android.support.v7.view.d(Login.this, R.style.AppTheme))
                                                        .a( "Error" )
                                                        .b( "Access Denied! This account have been registered from another device." )
                                                        .a( "Ok", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.cancel();
                                                            }
                                                        } )

                                                        .c();


                                            }

                                            Log.e("response",response);



                                    }
                                }, new m.a() {
                            @Override
                            public void a(r volleyError) {

                                Log.e("token",volleyError.toString());
                                Toast.makeText(getApplicationContext(),"No network connection", Toast.LENGTH_SHORT).show();
                                Toast.makeText(getApplicationContext(),"fetching from local db", Toast.LENGTH_SHORT).show();


                            }
                        }) {
                            @Override
                            protected Map<String, String> l() {
                                Map<String, String> params = new HashMap<>();
                                params.put("phonenumber",phoneField.getText().toString());
                                params.put("password",registrationField.getText().toString());
                                params.put("imei",deviceImei);

                                return params;
                            }

                        };

                        com.a.a.a.j.a(Login.this.getApplicationContext()).a(stringRequest);

                    }else {


                        Snackbar.a(clickedView,"Cannot get Device Details",10000).a();
                        android.support.v4.app.a.a(Login.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);

                    }

                }

            }
        });



    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        //request to get  imei number
                            getDeviceImei();

                } else {
                        //showing dialog box
                    new android.support.v7.app.b.a(new android.support.v7.view.d(this, R.style.AppTheme))
                            .a( "Info" )
                            .b( "To run this app you need to allow access to phone details.Either tap on Allow when the permission is requested or allow the permission explicitly from app settings" )
                            .a( "Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            } )

                            .c();
                }
                return;
            }
        }
    }
}
