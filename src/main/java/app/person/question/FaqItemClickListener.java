/*
 * Click handler for one FAQ row. When the adapter has a listener, it opens the row's web URL
 * through the customer navigator, using the question-detail string as the page title. The listener
 * is cast to the question-list activity, so any other listener type throws ClassCastException.
 */
package app.person.question;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.reward.CustomerNavigator;

import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMFaqListBean;
import com.meltatec.sdk.ui.person.OMQuestionListActivity;

public class FaqItemClickListener implements View.OnClickListener {

    public final FaqListAdapter adapter;
    public final OMFaqListBean.DataBean faqItem;

    public FaqItemClickListener(FaqListAdapter adapter, OMFaqListBean.DataBean faqItem) {
        this.adapter = adapter;
        this.faqItem = faqItem;
    }

    @Override
    public void onClick(View v) {
        FaqListAdapter.ItemClickListener listener = adapter.listener;
        if (listener != null) {
            String url = faqItem.getWeb_url();
            AppCompatActivity activity = (OMQuestionListActivity) listener;
            CustomerNavigator.openWebPage(activity, url, activity.getString(R.string.m_feedback_question_detail));
        }
    }
}
