/*
 * Shows a test result taken from the "json" extra, a JSON array of objects. onCreate fills the
 * score, correct, wrong and answered views from it. The button parses the same string again and
 * turns each object's "marksstreak" text into a key-to-digit map. That map is passed to
 * QuestionsResult as the "streak" extra.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewCurrentTestResult extends AppCompatActivity {

    TextView scoreView;
    TextView correctView;
    TextView wrongView;
    TextView totalsView;
    Button actionButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_current_test_result);
        scoreView = (TextView)findViewById(R.id.score);
        correctView = (TextView)findViewById(R.id.correct);
        wrongView = (TextView)findViewById(R.id.wrong);
        totalsView = (TextView)findViewById(R.id.totals);
        actionButton = (Button)findViewById(R.id.button8);
        final Bundle extras = getIntent().getExtras();
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each "marksstreak" string is expected to look like "{k1=v1, k2=v2}", each value one
                // digit. The braces are stripped, the rest is split on the ", " after each value and
                // each pair on the "=" before its value, so a key may hold commas. Example: "{1=3,
                // 2=0}" becomes {"1":"3","2":"0"}. If entries share a key, the later one wins.
                HashMap<String,String> streakMap = new HashMap<String,String>();
                JSONArray array = null;
                try {
                    array = new JSONArray(extras.getString("json"));
                    for(int i=0;i<array.length();i=i+1){
                        JSONObject object = (JSONObject) array.get(i);
                        String streak = object.getString("marksstreak");
                        String[] values = streak.substring(1,streak.length()-1).split("(?<==\\d), ");
                        for(String tuple : values){
                            String[] keyValue = tuple.split("=(?=\\d$)");
                            // A piece without a final "=digit" is skipped; for "{}" the stripped
                            // text is "", which splits into one empty piece of length 1.
                            if (keyValue.length > 1)
                                streakMap.put(keyValue[0].trim(), keyValue[1].trim());
                        }


                    }
                } catch (JSONException e) {
                    // Bad JSON or a missing key ends the loop here, and pairs already read stay in
                    // the map.
                    e.printStackTrace();
                }
                // QuestionsResult starts even after a parse error, then with an empty or partly
                // filled map.
                Intent streakIntent = new Intent(ViewCurrentTestResult.this,QuestionsResult.class);
                // HashMap is Serializable, so it travels in the intent through putExtra(String,
                // Serializable).
                streakIntent.putExtra("streak",streakMap);
                startActivity(streakIntent);
            }
        });
        JSONArray array = null;
        try {
            array = new JSONArray(extras.getString("json"));
            // Each object overwrites the same four views, so with several objects the last one's
            // values remain shown.
            for(int i=0;i<array.length();i=i+1){
                JSONObject object = (JSONObject) array.get(i);
                String score = object.getString("score");
                scoreView.setText(score);
                correctView.setText(object.getString("correct"));
                wrongView.setText(object.getString("wrong"));
                totalsView.setText(object.getString("answered"));

            }
        } catch (JSONException e) {
            // On a parse error the views keep whatever the loop had set before it stopped.
            e.printStackTrace();
        }
    }
}
