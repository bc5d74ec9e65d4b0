/*
 * Lists the user's own submitted questions. onCreate shows the loading bar, hides the list and
 * sends a single request carrying only the common signed fields. The reply goes through the
 * network-side MyQuestionListCallback, which wraps the UI-side one holding this activity. Back is
 * the only click this class handles.
 */
package com.meltatec.sdk.ui.person;

import app.sdk.net.SdkApiClient;
import app.ui.base.BaseSdkActivity;
import app.person.question.MyQuestionListAdapter;
import app.person.question.MyQuestionListCallback;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatec.sdk.R;

public class OMMyQuestionListActivity extends BaseSdkActivity implements View.OnClickListener, MyQuestionListAdapter.ItemClickListener {
    public LinearLayout backLayout;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public ProgressBar progressBar;
    public MyQuestionListAdapter questionAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_my_question_list);
        recyclerView = findViewById(R.id.recyclerview);
        progressBar = findViewById(R.id.progress_bar);
        backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        // 初始化RecyclerView与LinearLayoutManager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager); // 设置布局管理器
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        SdkApiClient apiClient = SdkApiClient.getInstance();
        // Two classes share the simple name MyQuestionListCallback, so the network one below is
        // written with its full package name.
        MyQuestionListCallback callback = new MyQuestionListCallback(this);
        // No extra fields are sent.
        apiClient.request("/sdk/auth/question/get_question_list", apiClient.commonParams.signParams(null),
                apiClient.commonParams.getHeaders(), new app.sdk.net.MyQuestionListCallback(apiClient, callback));
    }

    @Override
    public boolean isImmersiveEnabled() {
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_layout) {
            onBackPressed();
        }
    }
}
