/*
 * Shows the details of a test before it starts and launches the question screen. It takes the
 * questions JSON from the launching intent and reads the student's batch from the local database.
 * It then asks the server for that batch's time, marks and question count, which fill three text
 * views. The Start button forwards the questions and the displayed time to QuestionsActivity and
 * closes this screen.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import nexus.gs.harshvardhansingh.nexusgs.fragment.QuestionsActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExplainerActivity extends AppCompatActivity {


    TextView testIdView;
    TextView timeView;
    TextView marksView;
    TextView questionsView;
    private JSONArray questionsData;


    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_explainer);
        testIdView=(TextView)findViewById(R.id.testid);
        timeView=(TextView)findViewById(R.id.time);
        marksView=(TextView)findViewById(R.id.marks);
        questionsView=(TextView)findViewById(R.id.questions);
        Bundle bundlex=this.getIntent().getExtras();
        try {
            // The launching intent must carry a "data" extra holding a JSON array; a parse failure
            // is only printed and leaves questionsData unset.
            questionsData=new JSONArray(bundlex.getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //read batch from local db
        DatabaseHelper dbhelper= new DatabaseHelper(getApplicationContext());
        Cursor cursor=dbhelper.getCredentials();
        String batch="";
        // If several credential rows exist, the first column of the last row wins. With no rows,
        // batch stays empty and the request goes out with an empty batch value.
        if (cursor.getCount()>0){
            while(cursor.moveToNext()){
                batch=cursor.getString(0);

            }
        }
        cursor.close();

        String url="http://www.coaching.example/readTestDetails.php?batch="+batch;
        // Only spaces are escaped: batch "Batch A" becomes "Batch%20A", while other reserved
        // characters are sent as typed.
        url=url.replace(" ","%20");

        StringRequest stringRequest =new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("success",response);
                        Log.e("success","Ckec");
                        try {

                            JSONArray jsonArray=new JSONArray(response);

                            // Each object overwrites the same three views, so with several rows
                            // the last one is what the screen shows.
                            for(int i=0;i<jsonArray.length();i++)
                            {
                                JSONObject jsonObject= (JSONObject) jsonArray.get(i);
                                String timeduration=jsonObject.getString("timeduration");
                                String maxmarks=jsonObject.getString("maxmarks");
                                String numberofquestions=jsonObject.getString("numberofquestions");
                                timeView.setText(timeduration);
                                marksView.setText(maxmarks);
                                questionsView.setText(numberofquestions);


                            }
                        }catch (JSONException e)
                        {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Log.e("token",volleyError.toString());
                Toast.makeText(getApplicationContext(),"No network connection", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }

        };

        Volley.newRequestQueue(this.getApplicationContext()).add(stringRequest);
        Button button=(Button)findViewById(R.id.start);


        //Setting on click listener
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(ExplainerActivity.this, QuestionsActivity.class);
                intent.putExtra("data",questionsData.toString());
                // Passes whatever the time view holds at tap time; if the server reply has not
                // arrived yet, that is the layout's initial text.
                intent.putExtra("time",timeView.getText().toString().trim());
                startActivity(intent);
                // Finishing removes this screen from the back stack, so Back from the questions
                // screen does not return here.
                finish();
            }
        });



    }
}
