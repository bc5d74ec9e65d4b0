/*
 * Shows the FAQ entries of one category. onCreate reads the category id and title from the intent
 * and shows the title. It then sends one FAQ request with the id while the loading bar is up and
 * the list hidden. The reply goes through FaqListCallback, which wraps QuestionListCallback
 * holding this activity. Back is the only click handled here.
 */
package com.meltatec.sdk.ui.person;

import app.sdk.net.FaqListCallback;
import app.sdk.net.SdkApiClient;
import app.ui.base.BaseSdkActivity;
import app.person.question.FaqListAdapter;
import app.person.question.QuestionListCallback;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatec.sdk.R;

import java.util.HashMap;

public class OMQuestionListActivity extends BaseSdkActivity implements View.OnClickListener, FaqListAdapter.ItemClickListener {
    public LinearLayout backLayout;
    public TextView titleText;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public ProgressBar progressBar;
    public FaqListAdapter questionAdapter;
    public int typeId;
    public String title;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_question_list);

        recyclerView = findViewById(R.id.recyclerview);
        progressBar = findViewById(R.id.progress_bar);
        backLayout = findViewById(R.id.back_layout);
        titleText = findViewById(R.id.title_text);

        backLayout.setOnClickListener(this);

        // 初始化RecyclerView与LinearLayoutManager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager); // 设置布局管理器
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // A missing type_id falls back to category 1; the id is sent as its decimal string, so 2
        // goes out as "2".
        typeId = getIntent().getIntExtra("type_id", 1);
        // A missing title extra gives null here, and setText then shows an empty title.
        title = getIntent().getStringExtra("title");
        titleText.setText(title);
        SdkApiClient apiClient = SdkApiClient.getInstance();
        QuestionListCallback callback = new QuestionListCallback(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("type_id", String.valueOf(typeId));
        apiClient.request("/sdk/auth/faq/get_faq_list", apiClient.commonParams.signParams(params),
                apiClient.commonParams.getHeaders(), new FaqListCallback(apiClient, callback));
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
