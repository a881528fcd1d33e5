/*
 * Shows the stored student's phone, name and batch from the local credentials table and offers two
 * actions. One button posts the stored phone number to a server check and opens DemoClass with the
 * raw response text as its "access" extra. The other opens TakeTest directly. The credentials are
 * read twice: once for display, and again each time the request builds its body.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

import nexus.gs.harshvardhansingh.nexusgs.fragment.TakeTest;

public class ProfileActivity extends AppCompatActivity {
    RequestQueue requestQueue;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        TextView nameTextView = (TextView) findViewById(R.id.name);
        TextView batchTextView = (TextView) findViewById(R.id.batch);
        TextView mobileNumberTextView = (TextView) findViewById(R.id.phone);
        DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
        Cursor cursor = databaseHelper.getCredentials();

        // Column 2 is shown as phone, 3 as name and 0 as batch; with several rows the last row's
        // values stay on screen, and with none the views keep their layout text.
        while (cursor.moveToNext()) {
            mobileNumberTextView.setText(cursor.getString(2));
            nameTextView.setText(cursor.getString(3));
            batchTextView.setText(cursor.getString(0));

        }
        cursor.close();
        databaseHelper.close();
        // One queue per activity, reused for each button press and stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        Button button = (Button) findViewById(R.id.button3);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://www.coachingapp.example/checkOldAccess.php", new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("success",response);
                        Log.e("success",response);
                        // Any successful response leads to DemoClass whatever its content; the
                        // text is passed on as the "access" extra without being examined here.
                        final Intent intent = new Intent(getApplicationContext(), DemoClass.class);
                        intent.putExtra("access", response);
                        startActivity(intent);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("token",error.toString());
                        Toast.makeText(getApplicationContext(),"No network connection",Toast.LENGTH_SHORT).show();
                        // Both toasts are queued, so they show one after the other.
                        Toast.makeText(getApplicationContext(),"fetching from local db",Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String,String> getParams() {
                        DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
                        Cursor cursor = databaseHelper.getCredentials();
                        Map<String,String> params = new HashMap<String,String>();

                        while (cursor.moveToNext()) {
                            params.put("phonenumber", cursor.getString(2));
                        }
                        cursor.close();
                        databaseHelper.close();
                        return params;
                    }
                };

                requestQueue.add(stringRequest);
            }
        });

        Button button4 = (Button) findViewById(R.id.button4);
        button4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), TakeTest.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }
}
