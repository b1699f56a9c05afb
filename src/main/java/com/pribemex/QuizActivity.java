/*
 * Runs a four-choice quiz for the masechet and daf passed in the launching intent, then stores the
 * percentage grade in a per-masechet JSON file. QuestionLibrary loads the questions and calls back
 * onSuccess, which records the question count and shows the first question through updateQustion.
 * Each choice click scores the pick and colours the buttons through setCurrectAnswerGreen. It then
 * either unlocks the next-question button or, after the last question, calls finish_quiz, which
 * converts the score and hands it to saveGrade. Button clickability enforces the order: choices
 * are live only while a question awaits an answer, and the next button only after one is given.
 */
package com.pribemex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toolbar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizActivity extends AppCompatActivity {

    private QuestionLibrary mQuestionLibrary;
    private TextView mQuestionView;
    private Button mButtonChoice1;
    private Button mButtonChoice2;
    private Button mButtonChoice3;
    private Button mButtonChoice4;
    private Button mNextQuestion;
    private TextView mQuestionNumView;

    /**
     * Text of the correct choice for the question on screen; a choice is scored by comparing its
     * button text with this.
     */
    private String mAnswer;
    /**
     * Question count reported by the library; it stays 0 until onSuccess runs.
     */
    private int howMauchQuestions = 0;
    /**
     * Counts correct answers until finish_quiz replaces it with a whole-number percentage.
     */
    private int mScore = 0;
    /**
     * Number of questions shown so far, which is also the index of the next question to load.
     */
    private int mQuestionNum = 0;

    String urlString;
    public String[] text;
    int masechet, daf;
    static int[] mascechetSize_Array = {63, 156, 104, 120, 21, 87, 55, 39, 34, 30, 31, 28, 26, 121, 111, 90, 65,
            48, 89, 81, 118, 118, 175, 112, 23, 48, 75, 13, 119, 109, 141, 60, 33, 33, 27, 20, 3, 4, 9, 72};

    int diff_int;
    char firstChar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColor));

        Intent intent = getIntent();
        // Both extras default to 0 when absent; they are passed to QuestionLibrary and later name
        // the grade file and key in saveGrade.
        masechet = intent.getIntExtra("masechet", 0);
        daf = intent.getIntExtra("daf", 0);

        mQuestionLibrary = new QuestionLibrary(masechet, daf, this, new VolleyCallBack() {
            @Override
            public void onSuccess() {
                // The count must be set before updateQustion, which prints it in the counter, and
                // the click handlers compare against it to detect the last question.
                howMauchQuestions = mQuestionLibrary.gethowMauchQuestions();
                findViewById(R.id.loadingPrgBar).setVisibility(View.INVISIBLE);
                updateQustion();
            }
        });

        mQuestionView = findViewById(R.id.questionView);
        mButtonChoice1 = findViewById(R.id.choice1);
        mButtonChoice2 = findViewById(R.id.choice2);
        mButtonChoice3 = findViewById(R.id.choice3);
        mButtonChoice4 = findViewById(R.id.choice4);
        mNextQuestion = findViewById(R.id.nextQuestion);
        mQuestionNumView = findViewById(R.id.question_number);


        mButtonChoice1.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // A match with mAnswer adds a point; otherwise only this button is marked wrong,
                // and setCurrectAnswerGreen then colours the right one.
                if (mButtonChoice1.getText().equals(mAnswer)) {
                    mScore++;
                } else {
                    mButtonChoice1.setBackgroundColor(getResources().getColor(R.color.wrongAnswer));
                }

                setCurrectAnswerGreen();

                // mQuestionNum was already advanced by updateQustion, so with 5 questions it is 5
                // once the fifth is shown, and 5 < 5 sends this click to finish_quiz.
                if (mQuestionNum < howMauchQuestions){
                    mNextQuestion.setClickable(true);
                    mNextQuestion.setTextColor(getResources().getColor(R.color.textColor));
                    mNextQuestion.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                }
                else {
                    finish_quiz();
                }

            }
        });

        mButtonChoice2.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (mButtonChoice2.getText().equals(mAnswer)) {
                    mScore++;
                } else {
                    mButtonChoice2.setBackgroundColor(getResources().getColor(R.color.wrongAnswer));
                }

                setCurrectAnswerGreen();
                if (mQuestionNum < howMauchQuestions){
                    mNextQuestion.setClickable(true);
                    mNextQuestion.setTextColor(getResources().getColor(R.color.textColor));
                    mNextQuestion.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                }
                else {
                    finish_quiz();
                }

            }
        });

        mButtonChoice3.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (mButtonChoice3.getText().equals(mAnswer)) {
                    mScore++;
                } else {
                    mButtonChoice3.setBackgroundColor(getResources().getColor(R.color.wrongAnswer));
                }

                setCurrectAnswerGreen();
                if (mQuestionNum < howMauchQuestions){
                    mNextQuestion.setClickable(true);
                    mNextQuestion.setTextColor(getResources().getColor(R.color.textColor));
                    mNextQuestion.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                }
                else {
                    finish_quiz();
                }
            }
        });

        mButtonChoice4.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (mButtonChoice4.getText().equals(mAnswer)) {
                    mScore++;
                } else {
                    mButtonChoice4.setBackgroundColor(getResources().getColor(R.color.wrongAnswer));
                }

                setCurrectAnswerGreen();
                if (mQuestionNum < howMauchQuestions){
                    mNextQuestion.setClickable(true);
                    mNextQuestion.setTextColor(getResources().getColor(R.color.textColor));
                    mNextQuestion.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                }
                else {
                    finish_quiz();
                }
            }
        });

        mNextQuestion.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // finish_quiz replaces this button's text, so once the quiz is over the comparison
                // fails and the click closes the activity instead.
                if (mNextQuestion.getText().equals("שאלה הבאה"))
                {
                    updateQustion();

                    // Clears the red and green marks left from the previous answer.
                    mButtonChoice1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    mButtonChoice2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    mButtonChoice3.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    mButtonChoice4.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                }else {
                    finish();
                }

            }
        });

        // Setting the listeners made the buttons clickable; they wait for onSuccess to draw a question.
        mButtonChoice1.setClickable(false);
        mButtonChoice2.setClickable(false);
        mButtonChoice3.setClickable(false);
        mButtonChoice4.setClickable(false);
        mNextQuestion.setClickable(false);
    }

    private void updateQustion() {
        // Reads the entry at the current index before incrementing it: the first call shows index
        // 0, sets the counter to 1/N and leaves mQuestionNum at 1.
        mQuestionView.setText(mQuestionLibrary.getQuestion(mQuestionNum));
        mButtonChoice1.setText(mQuestionLibrary.getChoice1(mQuestionNum));
        mButtonChoice2.setText(mQuestionLibrary.getChoice2(mQuestionNum));
        mButtonChoice3.setText(mQuestionLibrary.getChoice3(mQuestionNum));
        mButtonChoice4.setText(mQuestionLibrary.getChoice4(mQuestionNum));
        mAnswer = mQuestionLibrary.getCorrectAnswers(mQuestionNum);
        mQuestionNumView.setText((mQuestionNum+1)+"/"+howMauchQuestions);
        mQuestionNum++;
        // Unlocks the choices for this question, and the lines below lock the next button until an
        // answer is given.
        mButtonChoice1.setClickable(true);
        mButtonChoice2.setClickable(true);
        mButtonChoice3.setClickable(true);
        mButtonChoice4.setClickable(true);

        mNextQuestion.setClickable(false);
        mNextQuestion.setTextColor(getResources().getColor(R.color.textColorDisable));
        mNextQuestion.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    void setCurrectAnswerGreen() {
        // Colours every choice whose text equals the answer, not only the first match.
        if (mButtonChoice1.getText().equals(mAnswer))
        {
            mButtonChoice1.setBackgroundColor(getResources().getColor(R.color.currectAnswer));
        }
        if (mButtonChoice2.getText().equals(mAnswer))
        {
            mButtonChoice2.setBackgroundColor(getResources().getColor(R.color.currectAnswer));
        }
        if (mButtonChoice3.getText().equals(mAnswer))
        {
            mButtonChoice3.setBackgroundColor(getResources().getColor(R.color.currectAnswer));
        }
        if (mButtonChoice4.getText().equals(mAnswer))
        {
            mButtonChoice4.setBackgroundColor(getResources().getColor(R.color.currectAnswer));
        }
        // Locking all choices means each question is scored once; a second tap cannot add another
        // point.
        mButtonChoice1.setClickable(false);
        mButtonChoice2.setClickable(false);
        mButtonChoice3.setClickable(false);
        mButtonChoice4.setClickable(false);

        mNextQuestion.setClickable(true);
        mNextQuestion.setTextColor(getResources().getColor(R.color.textColor));
        mNextQuestion.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

    }

    void finish_quiz() {
        // The float cast avoids integer division: 3 of 4 gives 0.75 × 100 = 75, and 2 of 3 gives
        // 66.67, which the cast truncates to 66. With zero questions the quotient is NaN, which
        // casts to 0.
        mScore = (int)(((float)mScore/howMauchQuestions)*100);
        // This new text no longer matches the check in the next button's handler, so its next
        // click finishes the activity.
        mNextQuestion.setText("סיום חידון");
        mQuestionNumView.setText("ציון: "+mScore+"%");
        saveGrade(masechet, daf, mScore);
    }

    void openDialog(){
        // Non-cancelable, so back presses and outside taps cannot dismiss it.
        noInternetDialog no_internet_dialog = new noInternetDialog();
        no_internet_dialog.setCancelable(false);
        no_internet_dialog.show(getSupportFragmentManager(), "no internet dialog");
    }

    void saveGrade(int masechet, int daf, int grade){
        // readGrades also creates the grades directory, which the FileOutputStream below needs in
        // order to open the file.
        JSONObject gradesModle = readGrades(masechet);
        try {
            // Keyed by daf as a string, so a retake overwrites that daf's earlier grade; for
            // example {"2":50} with daf 3 and grade 75 becomes {"2":50,"3":75}.
            gradesModle.put(String.valueOf(daf),grade);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            File gradesFile = new File(getApplicationContext().getFilesDir(), "grades/"+masechet+".json");
            FileOutputStream fos = new FileOutputStream(gradesFile);
            // The whole object is rewritten, replacing the file's previous contents.
            fos.write(gradesModle.toString().getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty object when no file exists yet. If reading or parsing fails, the result
     * stays empty.
     */
    JSONObject readGrades(int masechet){
        JSONObject gradesModle = new JSONObject();
        // Creating the directory here is a side effect that saveGrade relies on.
        File gradesDir = new File(getApplicationContext().getFilesDir(), "grades");
        if(!gradesDir.exists()){
            gradesDir.mkdir();
        }
        File gradesFile = new File(gradesDir, masechet+".json");
        if (gradesFile.exists()) {
            StringBuilder text = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new FileReader(gradesFile));
                String line;
                // Lines are rejoined with newlines, which JSON parsing treats as whitespace.
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                gradesModle = new JSONObject(String.valueOf(text));
                br.close();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
        return gradesModle;
    }

}
