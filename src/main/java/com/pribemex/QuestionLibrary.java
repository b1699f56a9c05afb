/*
 * Fetches one daf's questions asynchronously with Volley, then exposes them by index. Until the
 * response arrives, mQuestions is empty and the count is 0. On success the array is replaced and
 * callBack.onSuccess runs, so callers should read questions only after that. On failure the
 * activity's no-connection dialog is opened instead.
 */
package com.pribemex;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The questions of one daf, loaded from the question server (R.string.questions_url) as a JSON
 * array of {"question", "choices": [four], "answer"}, where answer is the text of the right choice.
 */
public class QuestionLibrary {

    private JSONArray mQuestions = new JSONArray();

    public QuestionLibrary(int masechet, int daf, final QuizActivity activity, final VolleyCallBack callBack) {
        // Example: masechet 0 and daf 2 append "0/2" to the base URL.
        String url = activity.getString(R.string.questions_url) + masechet + "/" + daf;
        Volley.newRequestQueue(activity).add(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The response replaces the array wholesale before the callback, so the callback
                // already sees the new count.
                mQuestions = response;
                callBack.onSuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No retry happens here; retrying is left to the dialog.
                activity.openDialog();
            }
        }));
    }

    public int gethowMauchQuestions() {
        return mQuestions.length();
    }

    private JSONObject question(int i) {
        // Indexes must stay below gethowMauchQuestions(), because past the end optJSONObject gives
        // null.
        return mQuestions.optJSONObject(i);
    }

    public String getQuestion(int i) {
        return question(i).optString("question");
    }

    public String getChoice1(int i) {
        // Choices are read by position 0 to 3; a missing position gives an empty string from
        // optString.
        return question(i).optJSONArray("choices").optString(0);
    }

    public String getChoice2(int i) {
        return question(i).optJSONArray("choices").optString(1);
    }

    public String getChoice3(int i) {
        return question(i).optJSONArray("choices").optString(2);
    }

    public String getChoice4(int i) {
        return question(i).optJSONArray("choices").optString(3);
    }

    public String getCorrectAnswers(int i) {
        // The answer is the text of the right choice, so callers compare it with a choice's text,
        // not with its position.
        return question(i).optString("answer");
    }
}
