/*
 * Acts as the help menu. Three rows open the FAQ list for a category, one opens the submit form
 * and one opens the user's past questions. Each category goes to
 * CustomerNavigator.openQuestionList as type id 1 for game, 2 for pay or 3 for account, together
 * with a matching title string.
 */
package com.meltatec.sdk.ui.person;

import app.reward.CustomerNavigator;
import app.ui.base.BaseSdkActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.meltatec.sdk.R;

public class OMQuestionActivity extends BaseSdkActivity implements View.OnClickListener {
    public LinearLayout feedbackGameLayout;
    public LinearLayout feedbackPayLayout;
    public LinearLayout feedbackAccountLayout;
    public LinearLayout backLayout;
    public LinearLayout submitQuestionLayout;
    public LinearLayout myQuestionLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_question);
        feedbackGameLayout = findViewById(R.id.feedback_game_layout);
        feedbackPayLayout = findViewById(R.id.feedback_pay_layout);
        feedbackAccountLayout = findViewById(R.id.feedback_account_layout);
        backLayout = findViewById(R.id.back_layout);
        submitQuestionLayout = findViewById(R.id.submit_question_layout);
        myQuestionLayout = findViewById(R.id.my_question_layout);
        submitQuestionLayout.setOnClickListener(this);
        myQuestionLayout.setOnClickListener(this);
        feedbackGameLayout.setOnClickListener(this);
        feedbackPayLayout.setOnClickListener(this);
        feedbackAccountLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    public boolean isImmersiveEnabled() {
        // Immersive mode is on here.
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.feedback_game_layout) {
            String title = this.getString(R.string.m_feedback_game_question);
            CustomerNavigator.openQuestionList(this, 1, title);
        } else if (view.getId() == R.id.feedback_pay_layout) {
            String title = this.getString(R.string.m_feedback_pay_question);
            CustomerNavigator.openQuestionList(this, 2, title);
        }
        // This starts a second if chain; a game or pay tap also runs through it, but its id
        // matches none of these branches, so nothing more happens.
        if (view.getId() == R.id.feedback_account_layout) {
            String title = this.getString(R.string.m_feedback_account_question);
            CustomerNavigator.openQuestionList(this, 3, title);
        } else if (view.getId() == R.id.back_layout) {
            onBackPressed();
        } else if (view.getId() == R.id.submit_question_layout) {
            startActivity(new Intent(this, OMSubmitQuestionActivity.class));
            // The same fade pair replaces the default transition for both the submit form and the
            // past-questions screen.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (view.getId() == R.id.my_question_layout) {
            startActivity(new Intent(this, OMMyQuestionListActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
