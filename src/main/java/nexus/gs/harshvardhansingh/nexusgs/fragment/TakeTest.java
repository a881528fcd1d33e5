/*
 * Entry screen for taking a test. It shows the current-tests list fragment and, when Continue is
 * pressed, fetches the questions for the student's batch. onCreate reads the batch name from local
 * credentials and makes the shared request queue. The Continue handler stores the parsed questions
 * in questionsArray, then calls fetchSubmittedResult to ask the server whether this student has
 * already submitted. Depending on that reply, the student goes on to ExplainerActivity with the
 * questions or is offered their earlier result.
 */
package nexus.gs.harshvardhansingh.nexusgs.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import nexus.gs.harshvardhansingh.nexusgs.DatabaseHelper;
import nexus.gs.harshvardhansingh.nexusgs.ExplainerActivity;
import nexus.gs.harshvardhansingh.nexusgs.R;
import nexus.gs.harshvardhansingh.nexusgs.ViewCurrentTestResult;

import org.json.JSONArray;
import org.json.JSONException;

public class TakeTest extends AppCompatActivity {


    /**
     * Set by the Continue response before fetchSubmittedResult runs; that method's listener
     * forwards it as the data extra.
     */
    JSONArray questionsArray;
    String batchName="";
    public static boolean alreadySubmitted=false;
    /**
     * Holds the search reply once the listener stores it.
     */
    String searchResponse="";
    RequestQueue requestQueue;

    /**
     * Reads batch (column 0) and phone (column 2) from the credentials, with the last row winning,
     * and queues a GET carrying both. The listener handles the reply later, so the value returned
     * is searchResponse as it stood when the request was queued; the caller ignores it.
     */
    public String fetchSubmittedResult(){
        DatabaseHelper dataHelper = new DatabaseHelper(getApplicationContext());
        Cursor cursor = dataHelper.getCredentials();
        String batch = "";
        String phonenumber = "";
        if (cursor.getCount()>0) {
            while (cursor.moveToNext()) {
                    batch = cursor.getString(0);
                    phonenumber = cursor.getString(2);
            }
        }
        cursor.close();
        dataHelper.close();
        // Only spaces are changed, to %20; every other character goes into the URL unchanged.
        String url = ("http://www.testportal.example/searchCurrentTestResponse.php?batch="+batch+"&phonenumber="+phonenumber).replace(" ", "%20");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String s) {
                Log.e("success", s);
                // An exact match means nothing is on record, so the student goes on to the
                // explainer with the question data. Any other reply is treated as a stored result.
                if(s.equals("Test not submitted")){
                    Log.e("success", "Ckec");
                    Intent intent = new Intent(TakeTest.this, ExplainerActivity.class);
                    intent.putExtra("data", questionsArray.toString());
                    startActivity(intent);
                }
                else {
                    new AlertDialog.Builder(new ContextThemeWrapper(TakeTest.this, R.style.AppTheme)).setTitle("Information").
                            setMessage("You have already submitted this test! Click Yes to view your result")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    Intent intent=new Intent( TakeTest.this,ViewCurrentTestResult.class);
                                    // The raw reply goes to the result screen as json, and finish
                                    // takes this screen off the back stack.
                                    intent.putExtra("json", s);
                                    startActivity(intent);
                                    finish();
                                }
                            }).show();
                    searchResponse=s;
                    Log.e("success", searchResponse);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("token", volleyError.toString());
                // A network failure leaves the screen as it is, so Continue can be pressed again.
                Toast.makeText(getApplicationContext(),"No network connection",Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> search_details = new HashMap<>();
                return search_details;
            }
        };
        requestQueue.add(stringRequest);
        Log.e("success2", searchResponse);
        return searchResponse;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_test);
        // Runs only on a fresh start. After recreation the fragment manager restores the fragment
        // itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, CurrentTestsFragment.newInstance()).commit();
        }
        Button continueButton=(Button)findViewById(R.id.continuee);
        TextView textViewMessage=(TextView)findViewById(R.id.text);
        DatabaseHelper dataHandler = new DatabaseHelper(getApplicationContext());
        Cursor cursor=dataHandler.getCredentials();
        while(cursor.moveToNext()){
            // With several credential rows, the last row's column 0 becomes the batch.
            batchName=cursor.getString(0);
        }
        cursor.close();
        // Shared by the question request and fetchSubmittedResult, both of which can only run
        // after this line.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        Log.e("batch",batchName);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built at click time from the batch read in onCreate; only spaces are escaped.
                String url = ("http://www.testportal.example/readQuestions.php?batchname="+batchName).replace(" ", "%20");
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("success",s);
                        // The server signals that the batch has no tests with text containing "0
                        // results"; confirming the dialog closes this screen.
                        if(s.contains("0 results")){
                            Log.e("success",s);
                            new AlertDialog.Builder(new ContextThemeWrapper(TakeTest.this, R.style.AppTheme)).setTitle("Information").
                                    setMessage("No Tests of your batch found!").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    finish();
                                }
                            }).show();
                        }
                        else {
                            try {
                                // questionsArray must be set before fetchSubmittedResult so its
                                // listener can forward it; a reply that is not a JSON array is
                                // only printed.
                                questionsArray=new JSONArray(s);
                                fetchSubmittedResult();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("token",volleyError.toString());
                        Toast.makeText(getApplicationContext(),"No network connection",Toast.LENGTH_SHORT).show();
                    }
                }){
                    @Override
                    protected Map<String,String> getParams(){
                        Map<String,String> details=new HashMap<>();
                        return details;
                    }
                };
                requestQueue.add(stringRequest);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the one queue used by both requests.
        requestQueue.stop();
    }
}
