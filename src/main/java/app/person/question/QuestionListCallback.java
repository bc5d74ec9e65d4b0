/*
 * Receives the FAQ list from the server and posts QuestionListUpdateTask to the main-thread
 * executor, which installs a new FAQ adapter on the question-list activity. The success payload is
 * cast to a list of FAQ entries without a type check, so a wrong element type fails only when a
 * row is bound.
 */
package app.person.question;

import app.analytics.ErrorToaster;

import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.sdk.bean.OMFaqListBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.person.OMQuestionListActivity;

import java.util.ArrayList;
import java.util.List;

public class QuestionListCallback implements OMHttpResponseCallback {

    public final OMQuestionListActivity activity;

    public QuestionListCallback(OMQuestionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        List<OMFaqListBean.DataBean> faqs = (List<OMFaqListBean.DataBean>) object;
        OMAppExecutors.getInstance().mainThread().execute(new QuestionListUpdateTask(this, faqs));
    }

    @Override
    public void onFail(int errorCode, String msg) {
        // The error is shown and the spinner gives way to an empty list.
        ErrorToaster.postToMainThread(msg);
        OMAppExecutors.getInstance().mainThread().execute(new QuestionListUpdateTask(this, new ArrayList<OMFaqListBean.DataBean>()));
    }
}
