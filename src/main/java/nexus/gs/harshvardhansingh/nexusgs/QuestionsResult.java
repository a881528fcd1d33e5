/*
 * Shows a finished test question by question, checking the correct choice and displaying the
 * letter the student picked. Questions for the stored batch are fetched with a GET request; the
 * picks arrive through the intent extra "streak", a map from trimmed question text to a choice
 * index written as a string. Both lookups are keyed by question text: correctChoices by the text
 * as received, the streak map by that text trimmed. index is the shared position that the next and
 * back handlers move and redraw from. Those handlers are installed only after the questions have
 * loaded.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionsResult extends AppCompatActivity {

    TextView questionText,resultText,questionNumber;
    RadioGroup choiceGroup;
    RadioButton choice1,choice2,choice3,choice4,choice5;
    Button nextButton,backButton;

    /**
     * Position of the shown question in questions, from 0 to questions.size()-1.
     */
    int index=0;
    /**
     * Question text to the index of its correct choice; two questions with identical text share
     * one entry, and the later one wins.
     */
    HashMap<String,Integer> correctChoices=new HashMap<>();
    HashMap<String,Integer> selectedChoices=new HashMap<>();
    HashMap<String,Integer> choiceIndex=new HashMap<>();
    HashMap<Integer,String> indexChoice=new HashMap<>();
    /**
     * Labels by choice index: 0 to 3 match the radio buttons for A to D, and 4 is the fifth
     * button, shown as "No Answer".
     */
    String[] choiceLabels={"A","B","C","D","No Answer"};
    ArrayList<Question> questions=new ArrayList<>();
    public class Question{
        String question,choice1,choice2,choice3,choice4,correctAnswer,marks,questionNumber;
        /**
         * marks comes before correctAnswer in the parameter list, and the call in onCreate follows
         * that order; all values are kept as the raw JSON strings.
         */
        public Question(String question,String choice1,String choice2,String choice3,String choice4,String marks,String correctAnswer,String questionNumber){
            this.question=question;
            this.choice1=choice1;
            this.choice2=choice2;
            this.choice3=choice3;
            this.choice4=choice4;
            this.correctAnswer=correctAnswer;
            this.marks=marks;
            this.questionNumber=questionNumber;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions_result);
        // Builds both directions of the label mapping, e.g. "C" to 2 and 2 to "C". A
        // correct-answer label can then select a radio child, and a stored index can be shown as a
        // letter.
        for(int i=0;i<5;i++){
            choiceIndex.put(choiceLabels[i],i);
        }
        for(int i=0;i<5;i++){
            indexChoice.put(i,choiceLabels[i]);
        }
        Log.e("op2",indexChoice.toString());
        questionText=(TextView)findViewById(R.id.question);
        DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
        String batchName = "";
        String logInNumber = "";
        Cursor cursor = databaseHelper.getCredentials();
        // With several credential rows the last row's batch is used; with none, batchName stays
        // empty and the query is sent with an empty batch name.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                batchName=cursor.getString(0);
                logInNumber=cursor.getString(2);
            }
        }
        cursor.close();

        Bundle selectedChoiceBundle=getIntent().getExtras();
        // Requires the intent to carry a "streak" map. Each fetched question's trimmed text must
        // be a key whose value parses as an int from 0 to 4, since every lookup goes straight into
        // Integer.parseInt.
        HashMap<String,String> selectedChoiceTemp=(HashMap<String,String>)selectedChoiceBundle.get("streak");
        Log.e("acdsds",selectedChoiceTemp.toString());
        choiceGroup=(RadioGroup)findViewById(R.id.rgroup);
        choice1=(RadioButton)choiceGroup.getChildAt(0).findViewById(R.id.choice1);
        choice2=(RadioButton)choiceGroup.getChildAt(1).findViewById(R.id.choice2);
        choice3=(RadioButton)choiceGroup.getChildAt(2).findViewById(R.id.choice3);
        choice4=(RadioButton)choiceGroup.getChildAt(3).findViewById(R.id.choice4);
        choice5=(RadioButton)choiceGroup.getChildAt(4).findViewById(R.id.choice5);
        resultText=(TextView)findViewById(R.id.textView38);
        questionNumber=(TextView)findViewById(R.id.qno);
        nextButton=(Button)findViewById(R.id.next);

        backButton=(Button)findViewById(R.id.back);

        String url="http://www.coachingapp.example/readQuestions.php?batchname="+batchName;
        // Only spaces are escaped, e.g. batch "Batch A" becomes "Batch%20A"; other special
        // characters are sent unchanged.
        url=url.replace(" ","%20");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("success",response);
                // A response containing "0 results" counts as no questions: nothing is shown and
                // no navigation handlers are installed.
                if (response.contains("0 results")) {
                    Log.e("success",response);
                } else {
                    try { JSONArray responseArray = new JSONArray(response);
                        for(int i=0;i<responseArray.length();i++) {

                            JSONObject responseJsonObject = (JSONObject) responseArray.get(i);

                            String question = responseJsonObject.getString("question");
                            String choice1 = responseJsonObject.getString("choice1");
                            String choice2 = responseJsonObject.getString("choice2");
                            String choice3 = responseJsonObject.getString("choice3");
                            String choice4 = responseJsonObject.getString("choice4");
                            String correctAnswer=responseJsonObject.getString("correctanswer");
                            String marks=responseJsonObject.getString("marks");
                            String questionNumber=responseJsonObject.getString("questionnumber");
                            Question q=new Question(question,choice1,choice2,choice3,choice4,marks,correctAnswer,questionNumber);
                            // correctanswer must be one of the labels "A" to "D" or "No Answer";
                            // any other value stores null, and the later getChildAt call then
                            // fails on unboxing.
                            correctChoices.put(question,(choiceIndex.get(correctAnswer)));
                            selectedChoices.put(question,choiceIndex.get(correctAnswer));
                            questions.add(q);

                        }
                        // Expects at least one question, since element 0 is read directly.
                        questionText.setText(questions.get(0).question);
                        choice1.setText(questions.get(0).choice1);
                        choice2.setText(questions.get(0).choice2);
                        choice3.setText(questions.get(0).choice3);
                        choice4.setText(questions.get(0).choice4);


                        ((RadioButton)choiceGroup.getChildAt(correctChoices.get(questionText.getText().toString()))).setChecked(true);
                        // Worked example: a streak value of "4" displays "No Answer" and "1"
                        // displays "B"; the correct choice has already been checked just above
                        // through correctChoices.
                        int givenChoice=Integer.parseInt(selectedChoiceTemp.get(questions.get(0).question.trim()));
                        resultText.setText(indexChoice.get(givenChoice));
                        questionNumber.setText(""+(index+1));
                        // Back starts hidden on the first question and becomes visible once next
                        // moves forward.
                        backButton.setVisibility(View.INVISIBLE);



                        nextButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With three questions, clicks move index from 0 to 1 to 2; a
                                // further click at index 2 only hides next, so next disappears one
                                // click after the last question appears.
                                if(index<questions.size()-1) {
                                    index++;
                                    Log.e("count", "" + index);
                                    questionText.setText(questions.get(index).question);
                                    choice1.setText(questions.get(index).choice1);
                                    choice2.setText(questions.get(index).choice2);
                                    choice3.setText(questions.get(index).choice3);
                                    choice4.setText(questions.get(index).choice4);
                                    backButton.setVisibility(View.VISIBLE);

                                    ((RadioButton) choiceGroup.getChildAt(correctChoices.get(questionText.getText().toString()))).setChecked(true);
                                    int givenChoice=Integer.parseInt(selectedChoiceTemp.get(questions.get(index).question.trim()));
                                    resultText.setText(indexChoice.get(givenChoice));
                                    questionNumber.setText(""+(index+1));

                                    Log.e("answer",correctChoices.toString());
                                }
                                //for the last question
                                else if (index==questions.size()-1){

                                    nextButton.setVisibility(View.INVISIBLE);
                                }
                            }
                        });

                        backButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Back stops at index 0 but stays visible there; it re-shows next
                                // in case a click on the last question hid it.
                                if(index>0) {
                                    index--;
                                    Log.e("count", "" + index);
                                    nextButton.setVisibility(View.VISIBLE);
                                    questionText.setText(questions.get(index).question);
                                    choice1.setText(questions.get(index).choice1);
                                    choice2.setText(questions.get(index).choice2);
                                    choice3.setText(questions.get(index).choice3);
                                    choice4.setText(questions.get(index).choice4);
                                    ((RadioButton)choiceGroup.getChildAt(correctChoices.get(questionText.getText().toString()))).setChecked(true);
                                    int givenChoice=Integer.parseInt(selectedChoiceTemp.get(questions.get(index).question.trim()));
                                    resultText.setText(indexChoice.get(givenChoice));
                                    questionNumber.setText(""+(index+1));
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("token",error.toString());
                Toast.makeText(getApplicationContext(),"No network connection",Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String,String> getParams() {
                Map<String,String> params = new HashMap<>();

                return params;
            }
        };
        // A fresh queue is created for this single request, and no reference to it is kept.
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);

    }
    private static boolean enabled=true;

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onStop() {
        super.onStop();
        // Shows a long toast each time the activity stops, including when it is being finished.
        Toast.makeText(getApplicationContext(),"Stopped",Toast.LENGTH_LONG).show();
        if (enabled) {


        }
    }
}
