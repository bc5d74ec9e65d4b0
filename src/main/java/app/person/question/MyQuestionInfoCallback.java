package app.person.question;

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
        // Unchecked cast: the response must be a list of question-info DataBean.
        List<OMQuestionInfoListBean.DataBean> questions = (List<OMQuestionInfoListBean.DataBean>) object;
        OMMyQuestionInfoActivity.refreshMessages(activity, questions);
    }

    /**
     * Failures are ignored; no update is made from this callback on error.
     */
    @Override
    public void onFail(int errorCode, String msg) {

    }
}
