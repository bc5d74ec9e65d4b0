/*
 * Receives the user's question list from the server and posts MyQuestionListUpdateTask to the
 * main-thread executor. That task installs a new adapter on the list activity, whichever thread
 * delivers the reply. The success payload is cast to a list of question records without a type
 * check, so a wrong element type fails only when a row is bound.
 */
package app.person.question;

import app.analytics.ErrorToaster;

import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.sdk.bean.OMMyQuestionListBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.person.OMMyQuestionListActivity;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionListCallback implements OMHttpResponseCallback {

    public final OMMyQuestionListActivity activity;

    public MyQuestionListCallback(OMMyQuestionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        List<OMMyQuestionListBean.DataBean> questions = (List<OMMyQuestionListBean.DataBean>) object;
        OMAppExecutors.getInstance().mainThread().execute(new MyQuestionListUpdateTask(this, questions));
    }

    @Override
    public void onFail(int errorCode, String msg) {
        // The error is shown and the spinner gives way to an empty list.
        ErrorToaster.postToMainThread(msg);
        OMAppExecutors.getInstance().mainThread().execute(new MyQuestionListUpdateTask(this, new ArrayList<OMMyQuestionListBean.DataBean>()));
    }
}
