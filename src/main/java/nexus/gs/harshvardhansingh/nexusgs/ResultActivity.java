/*
 * Shows a negatively marked test score. onCreate takes the "answers" and "correctanswers" maps
 * from the launching intent, computeScore compares them, and the result is written as text to the
 * Score view.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ResultActivity extends AppCompatActivity {

    private DatabaseHelper db;

    /**
     * Walks the keys of correct in its iteration order, as many as answered has entries. Each
     * equal answer adds 1, any other answer subtracts 0.333333, and an answer equal to Integer 4
     * costs nothing. Example: answers 2,3,4 against 2,1,1 give 1 - 0.333333 + 0.
     */
    public double computeScore(HashMap answered, HashMap correct)
    {
        double count=0;
        ArrayList keys=new ArrayList<>();
        for(Object key:correct.keySet())
        {
            keys.add(key);
        }
        for(int i=0;i<answered.size();i++)
        {
            if(answered.get(keys.get(i)).equals(correct.get(keys.get(i))))
            {
                count=count+1;
            }
            else if(!(answered.get(keys.get(i)).equals(4)))
            {
                count=count-0.333333;
            }
        }
       return count;
    }






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        db = new DatabaseHelper(getApplicationContext());
        final TextView scoreView=(TextView) findViewById(R.id.Score);
        final Button submitButton=(Button) findViewById(R.id.Submit);
        Bundle extras = getIntent().getExtras();
        // Concatenating with "" prints the double, so a whole score shows as, for example, 2.0.
        scoreView.setText(computeScore((HashMap)extras.get("answers"),(HashMap)extras.get("correctanswers"))+"");



    }
}
