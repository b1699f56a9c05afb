/*
 * QuizActivity passes this to QuestionLibrary and draws its first question in onSuccess.
 */
package com.pribemex;

public interface VolleyCallBack {
    void onSuccess();
}
