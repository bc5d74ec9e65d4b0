/*
 * Runnable that turns fetched question records into chat rows for the question-detail screen and
 * shows them. Each record yields at most one text row, plus one image row for each non-empty
 * picture URL, all carrying the record's message type. The rows are appended to the activity's
 * message list, which its chat adapter displays, and the list is then refreshed and scrolled to
 * the end. It touches views, so it must run on the main thread.
 */
package app.person.question;

import android.text.TextUtils;
import android.view.View;

import com.meltatec.sdk.bean.OMChatBean;
import com.meltatec.sdk.bean.OMQuestionInfoListBean;
import com.meltatec.sdk.ui.person.OMMyQuestionInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class ChatListUpdateTask implements Runnable {

    public final OMMyQuestionInfoActivity activity;
    public final List<OMQuestionInfoListBean.DataBean> questions;

    public ChatListUpdateTask(OMMyQuestionInfoActivity activity, List<OMQuestionInfoListBean.DataBean> questions) {
        this.activity = activity;
        this.questions = questions;
    }

    @Override
    public void run() {
        // The spinner hides and content shows even for an empty list.
        activity.progressBar.setVisibility(View.GONE);
        activity.contentLayout.setVisibility(View.VISIBLE);
        // A null list is treated like an empty one: nothing is appended and the adapter is not
        // notified.
        if ((questions != null ? questions.size() : 0) > 0) {
            ArrayList<OMChatBean> chatBeans = new ArrayList<>();
            for (OMQuestionInfoListBean.DataBean question : questions) {
                // Text equal to "image", empty or null is skipped; its pictures are still added below.
                if (!"image".equals(question.getMessage()) && !TextUtils.isEmpty(question.getMessage())) {
                    OMChatBean chatBean = new OMChatBean();
                    chatBean.setMessage(question.getMessage());
                    chatBean.setUserType(question.getMessage_type());
                    chatBeans.add(chatBean);
                }
                if (question.getPics() != null && question.getPics().size() > 0) {
                    for (String pic : question.getPics()) {
                        if (!TextUtils.isEmpty(pic)) {
                            OMChatBean chatBean = new OMChatBean();
                            chatBean.setUserType(question.getMessage_type());
                            chatBean.setPic(pic);
                            chatBeans.add(chatBean);
                        }
                    }
                }
            }

            this.activity.messages.addAll(chatBeans);
            // Above seven rows the list is stacked from the end so the newest rows sit at the
            // bottom; e.g. eight rows turn it on, seven leave it off.
            if (this.activity.messages.size() > 7) {
                this.activity.layoutManager.setStackFromEnd(true);
            }

            this.activity.chatAdapter.notifyDataSetChanged();
            this.activity.scrollToBottom();
        }
    }
}
