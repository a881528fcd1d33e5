/*
 * Runs a timed multiple-choice test from questions passed in the launching intent, then submits
 * the result to a server. onCreate parses the question JSON and marks every answer as "no answer"
 * (index 4). It also starts a countdown from the intent's minutes value and wires up Next/Back
 * navigation and the radio group. Answers are keyed by question text, and the radio listener
 * records the chosen index for whichever question is on screen. Submitting by button or by timer
 * expiry posts the scores from score and the count methods; only the server's exact success reply
 * opens the results screen and ends the activity.
 */
package nexus.gs.harshvardhansingh.nexusgs.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import nexus.gs.harshvardhansingh.nexusgs.DatabaseHelper;
import nexus.gs.harshvardhansingh.nexusgs.R;
import nexus.gs.harshvardhansingh.nexusgs.ResultActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionsActivity extends AppCompatActivity {
    TextView questionText,timerText,questionNumberText;
    RadioGroup choiceGroup;
    RadioButton choice1Button,choice2Button,choice3Button,choice4Button,choice5Button;
    Button nextButton,backButton;
    /**
     * Position in questions of the question on screen; the Next and Back handlers keep it within 0
     * to size-1.
     */
    int currentIndex=0;
    /**
     * Maps question text to the chosen radio index: 0–3 for A–D and 4 for no answer. Every
     * question starts at 4.
     */
    HashMap<String,Integer> answers= new HashMap<>();
    /**
     * Maps question text to the correct index, found through optionIndexes from the correctanswer
     * label; a label that is not one of the five in choiceLabels stores null.
     */
    HashMap<String,Integer> correctAnswers = new HashMap<>();
    HashMap<String,Integer> optionIndexes= new HashMap<>();
    /**
     * The order matches the radio group's children, so a label's position equals the child index
     * stored in answers.
     */
    String [] choiceLabels =new String[]{"A","B","C","D","No Answer"};
    ArrayList<Question> questions = new ArrayList<>();
    /**
     * Static, so every instance of this activity shares it; it is set to false once a submission
     * starts.
     */
    private static boolean testActive=true;
    private CountDownTimer timer;

    /**
     * Walks the correct-answer keys by position. A match scores +1, a chosen wrong option scores
     * −0.333333 and index 4 scores 0. Example: 3 correct, 2 wrong and 1 blank gives 3 − 0.666666 =
     * 2.333334. onCreate fills both maps with the same keys, so a.size() equals the length of the
     * key list.
     */
    public double score(HashMap<String,Integer> a,HashMap<String,Integer> b){
        double totalMarks=0;
        ArrayList<String> keys=new ArrayList<>();
        for(String key:b.keySet())
            keys.add(key);
        for(int i=0;i<a.size();i++){
            if(a.get(keys.get(i)).equals(b.get(keys.get(i))))
                totalMarks=totalMarks+1;
            else if(!a.get(keys.get(i)).equals(4))
                totalMarks=totalMarks-0.333333;
        }
        return totalMarks;
    }

/**
 * Counts entries whose answer is not 4, meaning every question where an option was picked; b only
 * supplies the key order.
 */
public int countAnswered(HashMap<String,Integer> a,HashMap<String,Integer> b){
    int count=0;
    ArrayList<String> keys=new ArrayList<>();
    for(String key:b.keySet())
        keys.add(key);
    for(int i=0;i<a.size();i++){
        if(!a.get(keys.get(i)).equals(4))
            count=count+1;
        }
    return count;
    }

    /**
     * Counts answers equal to the correct index; a null correct index never matches.
     */
    public int countCorrect(HashMap<String,Integer> a,HashMap<String,Integer> b){
        int count=0;
        ArrayList<String> keys=new ArrayList<>();
        for(String key:b.keySet())
            keys.add(key);
        for(int i=0;i<a.size();i++){
            if(a.get(keys.get(i)).equals(b.get(keys.get(i))))
                count=count+1;
        }
        return count;
    }

    /**
     * Counts picked options that differ from the correct index, so blank answers are counted
     * neither here nor in countCorrect.
     */
    public int countWrong(HashMap<String,Integer> a,HashMap<String,Integer> b){
        int count=0;
        ArrayList<String> keys=new ArrayList<>();
        for(String key:b.keySet())
            keys.add(key);
        for(int i=0;i<a.size();i++){
            if(!a.get(keys.get(i)).equals(4)&&!a.get(keys.get(i)).equals(b.get(keys.get(i))))
                count=count+1;
        }
        return count;
    }
    /**
     * Each call builds a new request and a new request queue, which is what lets the Retry dialog
     * call it again. Volley builds the params from the current answers when it sends the request.
     */
    public void submitTest(){
        String url= ("http://www.testportal.example/submitResponse.php").replace(" ", "%20");
        StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("success",s);
                // Replies containing "Test not submitted" are only logged, and any reply other
                // than the exact success text leaves the test screen open.
                if(s.contains("Test not submitted"))
                    Log.e("success",s);
                else if(s.equals("Records inserted successfully.")){
                    // Passes both maps to the result screen; HashMap is Serializable, so putExtra
                    // accepts it. The timer is cancelled so onFinish cannot submit a second time
                    // after a success.
                    Intent intent=new Intent(QuestionsActivity.this,ResultActivity.class);
                    intent.putExtra("answers",answers);
                    intent.putExtra("correctanswers",correctAnswers);
                    startActivity(intent);
                    timer.cancel();
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("token",volleyError.toString());
                Toast.makeText(getApplicationContext(),"No network connection",Toast.LENGTH_SHORT).show();
                // Answers stay in memory, so Retry resends the same data through a fresh
                // submitTest call.
                new AlertDialog.Builder(new ContextThemeWrapper(QuestionsActivity.this, R.style.AppTheme)).setTitle("Error").setMessage("There was a network error while submitting your test, " +
                        "click on Retry to submit again...Be patient your data is not lost..").setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitTest();
                        dialog.cancel();
                    }
                }).show();
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                // Volley reads these params when it builds the POST body. The credential columns
                // used are 0 for batch name, 2 for phone and 3 for student name. With several rows
                // the last one wins; with none, the map is sent empty.
                Map<String,String> query=new HashMap<>();
                DatabaseHelper dataHandler = new DatabaseHelper(getApplicationContext());
                Cursor cursor=dataHandler.getCredentials();
                Date date = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                while(cursor.moveToNext()){
                    query.put("studentname",cursor.getString(3));
                    query.put("studentphone",cursor.getString(2));
                    query.put("totalmarks",score(answers,correctAnswers)+"");
                    // The answers map's toString, for example {Q1=0, Q2=4}.
                    query.put("marksstreaks",answers+"");
                    // One Date object is used, so the date and time fields describe the same
                    // moment.
                    query.put("date",dateFormat.format(date));
                    query.put("time",timeFormat.format(date));
                    query.put("batchname",cursor.getString(0));
                    query.put("correct",countCorrect(answers,correctAnswers)+"");
                    query.put("wrong",countWrong(answers,correctAnswers)+"");
                    query.put("questionssolved",countAnswered(answers,correctAnswers)+"");
                }
                cursor.close();
                dataHandler.close();
                return query;
            }
        };
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }

    @Override
    public void onBackPressed(){
        // super is not called, so Back never closes the activity; it only shows this notice.
        new AlertDialog.Builder(new ContextThemeWrapper(QuestionsActivity.this, R.style.AppTheme)).setTitle("Information").setMessage
                ("You cannot quit the test, and if you do so your test will be auto-submitted.").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions);
        // Map each answer label to its choice index
        for(int i=0;i<5;i++)
            optionIndexes.put(choiceLabels[i],i);
        questionText=(TextView) findViewById(R.id.question);
        Button submitButton=(Button)findViewById(R.id.Submit);
        choiceGroup=(RadioGroup)findViewById(R.id.rgroup);
        // Each radio is looked up inside its own group child, whose position 0–4 is the index
        // stored in answers.
        choice1Button=(RadioButton)choiceGroup.getChildAt(0).findViewById(R.id.choice1);
        choice2Button=(RadioButton)choiceGroup.getChildAt(1).findViewById(R.id.choice2);
        choice3Button=(RadioButton)choiceGroup.getChildAt(2).findViewById(R.id.choice3);
        choice4Button=(RadioButton)choiceGroup.getChildAt(3).findViewById(R.id.choice4);
        choice5Button=(RadioButton)choiceGroup.getChildAt(4).findViewById(R.id.choice5);
        timerText=(TextView)findViewById(R.id.textView18);
        questionNumberText=(TextView) findViewById(R.id.qno);
        nextButton=(Button) findViewById(R.id.next);
        backButton=(Button)findViewById(R.id.back);

        Bundle bundle=getIntent().getExtras();
        String time=bundle.getString("time");
        // Turns the intent's minutes into milliseconds, so "30" becomes 1,800,000. A value that is
        // not a number throws NumberFormatException here.
        int millisTime=Integer.parseInt(time.trim())*60000;
        timer=new CountDownTimer(millisTime, 1000){
        @Override
        public void onFinish() {
            timerText.setText("done!");
            // On expiry the test is submitted automatically with whatever answers are recorded.
            submitTest();
            testActive=false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Splits the remaining milliseconds into hours, minutes within the hour and seconds
            // within the minute; 3,725,000 ms shows 01:02:05.
            timerText.setText(String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
        }
    }.start();
        // Shows the raw minutes string until a tick replaces it.
        timerText.setText(time);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual submit; the timer keeps running until a success reply cancels it.
                submitTest();
                testActive=false;
            }
        });
        try {
            // Each element needs string fields question, choice1–4, correctanswer, marks and
            // questionnumber; a missing key throws JSONException.
            JSONArray data = new JSONArray(bundle.getString("data"));
            for (int index = 0; index < data.length(); index++) {
                JSONObject jsonObject = (JSONObject) data.get(index);
                String question = jsonObject.getString("question");
                String choice1 = jsonObject.getString("choice1");
                String choice2 = jsonObject.getString("choice2");
                String choice3 = jsonObject.getString("choice3");
                String choice4 = jsonObject.getString("choice4");
                String correctAnswer = jsonObject.getString("correctanswer");
                String marks = jsonObject.getString("marks");
                String questionNumber = jsonObject.getString("questionnumber");
                Question question1 = new Question(question, choice1, choice2, choice3, choice4, marks, correctAnswer, questionNumber);
                // Starting every answer at 4 makes untouched questions score zero. A question
                // whose text repeats an earlier one shares that question's map entry.
                answers.put(question,4);
                correctAnswers.put(question,optionIndexes.get(correctAnswer));
                questions.add(question1);
            }
        } catch(JSONException e)
        {
            e.printStackTrace();
            // Finishing and returning skips the code below, which reads questions.get(0).
            finish();
            return;
        }
        // Needs at least one parsed question.
        questionText.setText(questions.get(0).questionText);
        choice1Button.setText(questions.get(0).choice1);
        choice2Button.setText(questions.get(0).choice2);
        choice3Button.setText(questions.get(0).choice3);
        choice4Button.setText(questions.get(0).choice4);
        questionNumberText.setText(""+(currentIndex+1));
        // The first question has nothing before it, so Back starts hidden.
        backButton.setVisibility(View.INVISIBLE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves forward one question. On the last question, a further press only hides
                // Next.
                if(currentIndex<questions.size()-1){
                    currentIndex=currentIndex+1;
                    Log.e("count",""+currentIndex);
                    // The question text has to change before the lookup and setChecked below,
                    // because both the lookup and the radio listener key answers on the text
                    // shown.
                    questionText.setText(questions.get(currentIndex).questionText);
                    choice1Button.setText(questions.get(currentIndex).choice1);
                    choice2Button.setText(questions.get(currentIndex).choice2);
                    choice3Button.setText(questions.get(currentIndex).choice3);
                    choice4Button.setText(questions.get(currentIndex).choice4);
                    backButton.setVisibility(View.VISIBLE);
                    // Restores the saved choice by child index. Checking it fires
                    // onCheckedChanged, which writes the same index back.
                    RadioButton temp=(RadioButton)choiceGroup.getChildAt(answers.get(questionText.getText().toString()));
                    temp.setChecked(true);
                    questionNumberText.setText(""+(currentIndex+1));
                    Log.e("answer",answers.toString());
                }
                else if(currentIndex==questions.size()-1){
                    nextButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentIndex>0){
                    currentIndex=currentIndex-1;
                    Log.e("count",""+currentIndex);
                    // Next may have been hidden at the last question, so stepping back shows it
                    // again.
                    nextButton.setVisibility(View.VISIBLE);
                    questionText.setText(questions.get(currentIndex).questionText);
                    choice1Button.setText(questions.get(currentIndex).choice1);
                    choice2Button.setText(questions.get(currentIndex).choice2);
                    choice3Button.setText(questions.get(currentIndex).choice3);
                    choice4Button.setText(questions.get(currentIndex).choice4);
                    RadioButton temp=(RadioButton)choiceGroup.getChildAt(answers.get(questionText.getText().toString()));
                    temp.setChecked(true);
                    questionNumberText.setText(""+(currentIndex+1));
                }
            }
        });
        choiceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the checked radio's position among the group's children and stores it for
                // the question on screen, so the index lines up with choiceLabels.
                View radioButton = group.findViewById(group.getCheckedRadioButtonId());
                int index = group.indexOfChild(radioButton);
                answers.put(questionText.getText().toString(),index);
                Log.e("checks",answers.toString());
            }
        });
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        // Cancelling here stops onFinish from submitting after the activity is gone.
        timer.cancel();
    }
    @Override
    public void onStop(){
        super.onStop();
        Toast.makeText(getApplicationContext(),"Stopped",Toast.LENGTH_LONG).show();
        if(testActive){
        }
    }

    /**
     * Holds one question's text and four choices exactly as parsed; the constructor takes marks
     * before correctAnswer, and the call in onCreate passes them in that order.
     */
    public class Question{
        String questionText;
        String choice1;
        String choice2;
        String choice3;
        String choice4;
        String correctAnswer;
        String marks;
        String questionNumber;
        public Question(String questionText,String choice1,String choice2,String choice3,String choice4,
                        String marks,String correctAnswer,String questionNumber){
            this.questionText=questionText;
            this.choice1=choice1;
            this.choice2=choice2;
            this.choice3=choice3;
            this.choice4=choice4;
            this.correctAnswer=correctAnswer;
            this.marks=marks;
            this.questionNumber=questionNumber;
        }
    }

}
