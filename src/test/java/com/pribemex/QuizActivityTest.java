/*
 * Robolectric tests of QuizActivity against real HTTP from QuestionServer, with Volley working on
 * its own threads. The first test answers questions and checks the choice colours, the progress
 * text, the truncated score, and the per-masechet grades file. The second runs without a server:
 * it checks that the screen stays inert, that the dialog resists the back button, and that leaving
 * finishes the activity. It then starts the server and checks that retrying loads the questions.
 */
package com.pribemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.QuestionServer;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

    /**
     * Stopped after each test so that port 8765 is free for the next one; it stays null in tests
     * that never start it.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Volley answers on its own threads and delivers on the main looper. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times at 25 ms intervals, about 5 seconds, idling the looper each time
        // so Volley's deliveries run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After a timeout the condition is still false, so this assertion fails the test.
        assertTrue(condition.getAsBoolean());
    }

    static ActivityController<QuizActivity> openQuiz(int masechet, int daf) {
        Intent intent = new Intent().putExtra("masechet", masechet).putExtra("daf", daf);
        // setup() carries the activity through create, start and resume, so the question request
        // is already under way.
        return Robolectric.buildActivity(QuizActivity.class, intent).setup();
    }

    static void waitForQuestions(QuizActivity quiz) throws InterruptedException {
        // The progress bar turning INVISIBLE is the signal that the questions have been shown.
        waitFor(() -> quiz.findViewById(R.id.loadingPrgBar).getVisibility() == View.INVISIBLE);
    }

    static String text(QuizActivity quiz, int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }

    static int color(QuizActivity quiz, int id) {
        // The cast assumes the choice backgrounds are plain colours.
        return ((ColorDrawable) quiz.findViewById(id).getBackground()).getColor();
    }

    /** Picks one choice a question, going on to the next question in between. */
    static void answer(QuizActivity quiz, int... choices) {
        for (int i = 0; i < choices.length; i++) {
            // "Next" is pressed only between answers, so the quiz stays on the result of the last
            // answer.
            if (i > 0) {
                quiz.findViewById(R.id.nextQuestion).performClick();
            }
            quiz.findViewById(choices[i]).performClick();
        }
    }

    @Test
    public void quizMarksAnswersScoresAndKeepsTheLatestGrade() throws Exception {
        server = QuestionServer.start();
        QuizActivity quiz = openQuiz(0, 2).get();
        // An unreadable grades file is written over.
        File grades = new File(quiz.getFilesDir(), "grades/0.json");
        grades.getParentFile().mkdirs();
        // A lone brace is not valid JSON.
        Files.writeString(grades.toPath(), "{");
        waitForQuestions(quiz);
        // The served daf 0/2 holds three questions.
        assertEquals("1/3", text(quiz, R.id.question_number));
        assertEquals("מאימתי קורין את שמע בערבית?", text(quiz, R.id.questionView));

        answer(quiz, R.id.choice2);
        assertEquals(quiz.getColor(R.color.wrongAnswer), color(quiz, R.id.choice2));
        // A wrong pick turns red, and the right choice is highlighted beside it.
        assertEquals(quiz.getColor(R.color.currectAnswer), color(quiz, R.id.choice1));
        quiz.findViewById(R.id.nextQuestion).performClick();
        assertEquals("2/3", text(quiz, R.id.question_number));
        // Moving on resets the choice colours.
        assertEquals(quiz.getColor(R.color.colorPrimary), color(quiz, R.id.choice1));

        answer(quiz, R.id.choice2, R.id.choice3);
        // Two of three right, truncated.
        assertEquals("ציון: 66%", text(quiz, R.id.question_number));
        // The unreadable content was replaced by a fresh object holding only this daf.
        assertEquals("{\"2\":66}", Files.readString(grades.toPath()));

        QuizActivity retake = openQuiz(0, 2).get();
        waitForQuestions(retake);
        answer(retake, R.id.choice1, R.id.choice2, R.id.choice3);
        // Retaking the daf replaces its grade in the same file.
        assertEquals("{\"2\":100}", Files.readString(grades.toPath()));
        // On the last question the button reads as finishing the quiz.
        assertEquals("סיום חידון", text(retake, R.id.nextQuestion));
        retake.findViewById(R.id.nextQuestion).performClick();
        assertTrue(retake.isFinishing());
    }

    static AlertDialog noInternetDialog(ActivityController<QuizActivity> controller) throws InterruptedException {
        waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("no internet dialog") != null);
        return (AlertDialog) ((DialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("no internet dialog")).getDialog();
    }

    @Test
    public void unloadedQuestionsOfferRetryAndLeave() throws Exception {
        // No server is running yet, so the request fails.
        ActivityController<QuizActivity> controller = openQuiz(0, 3);
        // Nothing can be tapped until questions come.
        QuizActivity unloaded = controller.get();
        // Neither a choice nor "next" responds before loading.
        assertFalse(unloaded.findViewById(R.id.choice1).isClickable() || unloaded.findViewById(R.id.nextQuestion).isClickable());
        AlertDialog dialog = noInternetDialog(controller);
        // The back button leaves the dialog showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());

        controller = openQuiz(0, 3);
        dialog = noInternetDialog(controller);
        // The server starts only after the failure, so only the retry can succeed.
        server = QuestionServer.start();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The controller is read again because retrying recreated the activity.
        QuizActivity quiz = controller.get();
        waitForQuestions(quiz);
        assertEquals("כמה משמרות הוי הלילה לדברי רבי?", text(quiz, R.id.questionView));
        // The dialog was dismissed before recreating, so the new screen does not restore it.
        assertTrue(quiz.getSupportFragmentManager().findFragmentByTag("no internet dialog") == null);
    }
}
