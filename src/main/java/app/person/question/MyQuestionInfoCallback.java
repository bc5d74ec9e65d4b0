/*
 * Receives the question-detail thread from the server and passes it to the detail activity's
 * refreshMessages. On success the payload is cast to a list of question records without a type
 * check, so a wrong element type fails only when a record is read.
 */
package app.person.question;

import app.analytics.ErrorToaster;

import com.meltatec.sdk.bean.OMQuestionInfoListBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.person.OMMyQuestionInfoActivity;

import java.util.List;

public class MyQuestionInfoCallback implements OMHttpResponseCallback {

    public final OMMyQuestionInfoActivity activity;

    public MyQuestionInfoCallback(OMMyQuestionInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        List<OMQuestionInfoListBean.DataBean> questions = (List<OMQuestionInfoListBean.DataBean>) object;
        OMMyQuestionInfoActivity.refreshMessages(activity, questions);
    }

    /**
     * On error the message is shown and the spinner gives way to the empty thread.
     */
    @Override
    public void onFail(int errorCode, String msg) {
        ErrorToaster.postToMainThread(msg);
        OMMyQuestionInfoActivity.refreshMessages(activity, null);
    }
}
