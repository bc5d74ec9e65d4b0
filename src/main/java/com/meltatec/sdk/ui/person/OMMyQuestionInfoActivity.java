/*
 * Shows one support question as a chat thread and lets the user add text or image replies.
 * onCreate requests the existing thread for the question_id extra, with the loading bar up and the
 * content hidden. refreshMessages later posts a ChatListUpdateTask to the main thread. Text and
 * images both follow one sending path: addMessage appends a bubble with user type 0 to the list
 * the adapter also holds, submitQuestion uploads it, and on failure that bubble is found again by
 * type and text and removed. Images first pass through the storage permission, the system picker
 * and Luban compression.
 */
package com.meltatec.sdk.ui.person;

import app.sdk.net.CommonCallback;
import app.sdk.net.QuestionInfoListCallback;
import app.sdk.net.SdkApiClient;
import app.ui.base.BaseSdkActivity;
import app.person.question.ChatListUpdateTask;
import app.person.question.ChatMessageAdapter;
import app.person.question.MyQuestionInfoCallback;
import app.analytics.ErrorToaster;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMChatBean;
import com.meltatec.sdk.bean.OMCommonBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.utils.KeybordUtils;
import com.meltatec.sdk.utils.RealPathFromUriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class OMMyQuestionInfoActivity extends BaseSdkActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    public LinearLayout backLayout;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public ChatMessageAdapter chatAdapter;
    public EditText messageEditText;
    public ProgressBar progressBar;
    public LinearLayout contentLayout;
    public LinearLayout sendMessageLayout;
    public LinearLayout sendImageLayout;
    /**
     * ChatMessageAdapter is given this same list instance, so every add or remove here must be
     * followed by the matching notify call on the main thread.
     */
    public List<OMChatBean> messages = new ArrayList<>();
    /**
     * Read once from the intent and sent with both the thread request and every upload.
     */
    public int questionId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_my_question_info_list);

        recyclerView = findViewById(R.id.recyclerview);
        progressBar = findViewById(R.id.progress_bar);
        backLayout = findViewById(R.id.back_layout);
        contentLayout = findViewById(R.id.content_layout);
        sendMessageLayout = findViewById(R.id.send_message_layout);
        messageEditText = findViewById(R.id.message_edittext);
        sendImageLayout = findViewById(R.id.send_image_layout);
        messageEditText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        sendMessageLayout.setOnClickListener(this);
        sendImageLayout.setOnClickListener(this);

        // 初始化RecyclerView与LinearLayoutManager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager); // 设置布局管理器
        chatAdapter = new ChatMessageAdapter(messages);
        recyclerView.setAdapter(chatAdapter);
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        // Defaults to 0 when the launching intent carries no question_id.
        questionId = getIntent().getIntExtra("question_id", 0);
        SdkApiClient apiClient = SdkApiClient.getInstance();
        MyQuestionInfoCallback callback = new MyQuestionInfoCallback(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("question_id", String.valueOf(this.questionId));
        // The reply goes through QuestionInfoListCallback, which wraps MyQuestionInfoCallback
        // holding this activity; this class itself never hides the progress bar or shows the
        // content.
        apiClient.request("/sdk/auth/question/get_question_ask_list", apiClient.commonParams.signParams(params),
                apiClient.commonParams.getHeaders(), new QuestionInfoListCallback(apiClient, callback));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_layout) {
            onBackPressed();
        } else if (view.getId() == R.id.send_message_layout) {//发送文本消息
            // The same trimmed text is shown and uploaded, so leading or trailing spaces never
            // reach the server, and whitespace-only input counts as empty.
            String message = messageEditText.getText().toString().trim();
            if (TextUtils.isEmpty(message)) {
                ErrorToaster.postToMainThread(getString(R.string.m_feedback_submit_question_tip3));
                return;
            }
            // The bubble is added locally and the field cleared before the upload starts, so it
            // shows at once; a failed upload takes it off again. Scrolling comes after the insert so the
            // new last position exists.
            KeybordUtils.hideSoftInput(this);
            addMessage(message, null);
            messageEditText.setText("");
            submitQuestion(message, null);
            scrollToBottom();
        } else if (view.getId() == R.id.message_edittext) {
            OMLog.d("打开输入法");
            String content = messageEditText.getText().toString();
            // Editing goes through showInputDialog with the current text prefilled and this view's
            // id; the 1 is passed through as given.
            showInputDialog(this, view.getId(), 1, getString(R.string.m_feedback_input_content), content);
        } else if (view.getId() == R.id.send_image_layout) {//发送图片消息
            selectImageTask();
        }
    }

    //发送图片消息
    public static void sendImageMessage(OMMyQuestionInfoActivity activity, Uri uri, File imageFile) {
        // The picked uri stays on the bubble for display, while the compressed file is what gets
        // uploaded; the message text is the fixed word image, and onFail also uses it to find the
        // bubble.
        activity.addMessage("image", uri);
        activity.submitQuestion("image", imageFile);
        activity.scrollToBottom();
    }

    /**
     * EasyPermissions calls this method again with request code 1000 once the storage permission
     * is granted, so onPermissionsGranted needs to do nothing; the grant reaches EasyPermissions
     * through onRequestPermissionsResult below.
     */
    @AfterPermissionGranted(1000)
    public void selectImageTask() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            OMLog.d("有权限，选择图片");
            openImagePicker();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.m_feedback_submit_question_request_permission), 1000, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * User type 0 marks a bubble sent from this device; when onFail in submitQuestion undoes a
     * send, it searches for exactly that type.
     */
    public final void addMessage(String content, Uri imageUri) {
        OMChatBean chatMessage = new OMChatBean();
        chatMessage.setMessage(content);
        chatMessage.setUserType(0);
        chatMessage.setImageUri(imageUri);
        messages.add(chatMessage);
        // Only the new row is inserted: with 3 messages already in the list, the new one lands at
        // index 3 and that index is notified.
        chatAdapter.notifyItemInserted(messages.size() - 1);
    }

    // 滚动到最底部
    public final void scrollToBottom() {
        recyclerView.scrollToPosition(messages.size() - 1);
    }

    //选择图片
    public final void openImagePicker() {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
        }
        // Request code 10001 is the one onActivityResult checks for.
        startActivityForResult(intent, 10001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a null intent ends here, with nothing shown or
        // sent.
        if (resultCode == RESULT_OK && requestCode == 10001 && null != data) {
            Uri uri = data.getData();
            // Luban is fed a file path, so RealPathFromUriUtils first turns the content uri into a
            // path.
            String path = RealPathFromUriUtils.getRealPathFromUri(this, uri);
            Luban.with(this)
                    .load(path)
                    .ignoreBy(100)
                    .setTargetDir(getCacheDir().getPath())
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // The filter returns false for an empty path or for a name ending in
                            // .gif in any letter case, so photo.GIF is not compressed.
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // The bubble is added and the upload started only after compression
                            // succeeds.
                            sendImageMessage(OMMyQuestionInfoActivity.this, uri, file);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On a compression error no bubble is added and nothing is uploaded;
                            // the user sees only a toast.
                            ErrorToaster.postToMainThread(getString(R.string.m_feedback_image_fail));
                        }
                    }).launch();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        OMLog.d("onPermissionsDenied:" + requestCode + ":" + perms.size());
        // Only a permanent denial leads to the settings dialog; an ordinary denial just logs, and
        // the next tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.m_confirm_title)
                    .setRationale(R.string.m_feedback_submit_question_request_permission)
                    .build()
                    .show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The picker opens from the @AfterPermissionGranted method.
        OMLog.d("onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is what lets EasyPermissions fire the callbacks above and the
        // @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public boolean isImmersiveEnabled() {
        return false;
    }

    //提交消息
    public final void submitQuestion(String message, File imageFile) {
        SdkApiClient apiClient = SdkApiClient.getInstance();
        OMHttpResponseCallback callback = new OMHttpResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                OMCommonBean resultObj = (OMCommonBean) data;
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // The error is shown, the unsent bubble taken off again and a text put back to retry.
                ErrorToaster.postToMainThread(errorMsg);
                // The list and adapter change is posted to the main thread, where the adapter's
                // views live.
                OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The search runs from the end and stops at the first match, so only the
                        // newest local bubble with that text goes; if hi was sent twice and one
                        // send fails, the later hi is removed.
                        for (int i = messages.size() - 1; i >= 0; i--) {
                            if (messages.get(i).getUserType() == 0 && message.equals(messages.get(i).getMessage())) {
                                messages.remove(i);
                                chatAdapter.notifyItemRemoved(i);
                                break;
                            }
                        }
                        // Only text is put back in the field; after an image fails, the fixed word
                        // image is not restored.
                        if (imageFile == null) {
                            messageEditText.setText(message);
                        }
                    }
                });
            }
        };
        HashMap<String, String> params = new HashMap<>();
        // For an image this field carries the fixed word image.
        params.put("message", message);
        params.put("question_id", String.valueOf(this.questionId));
        // 以新建的String作为键，保证IdentityHashMap中每个文件键唯一
        IdentityHashMap<String, File> files = new IdentityHashMap<>();
        // With no image the files map stays empty, and the same upload call sends just the fields.
        if (imageFile != null) {
            files.put(new String("pic"), imageFile);
        }
        apiClient.httpManager.upload("/sdk/auth/question/push_question_ask", apiClient.commonParams.signParams(params),
                apiClient.commonParams.getHeaders(), files, new CommonCallback(apiClient, callback));
    }

    /**
     * newList is raw-typed and passed on unchecked to ChatListUpdateTask together with this
     * activity.
     */
    public static void refreshMessages(OMMyQuestionInfoActivity ui, List newList) {
        // 确保在主线程更新UI
        OMAppExecutors.getInstance().mainThread().execute(new ChatListUpdateTask(ui, newList));
    }

}
