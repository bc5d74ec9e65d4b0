/*
 * onCreate reads the extras inputId, inputType, inputHint and inputMessage, sets up the one
 * EditText from them, focuses it and forces the soft keyboard up. The confirm listener packs the
 * current text together with the unchanged inputId into a result intent and finishes. That lets
 * the caller route the text back to the field it came from.
 */
package com.meltatec.sdk.ui.widget;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.meltatec.sdk.R;

import app.ui.base.BaseSdkActivity;

/**
 * Text entry screen opened by BaseSdkActivity.showInputDialog (request code 1000). It shows the
 * caller's hint and current text with the caller's input type; confirm answers result code 1001
 * with the text under inputMessage and the caller's EditText id under inputId. Back answers
 * nothing, so the caller's field keeps its text.
 */
public class MInputDialogActivity extends BaseSdkActivity {

    public EditText inputEdit;
    public int inputId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_input_dialog);
        Intent intent = getIntent();
        // Defaults to 0 when absent. The value is only echoed back so the caller can find the
        // field to fill.
        inputId = intent.getIntExtra("inputId", 0);
        int inputType = intent.getIntExtra("inputType", InputType.TYPE_CLASS_TEXT);
        // Callers pass bare text variations too (32 e-mail, 128 password), which take effect only
        // together with the text class.
        if ((inputType & InputType.TYPE_MASK_CLASS) == 0) {
            // For example, 128 becomes 129, a text password field. A value that already has a
            // class bit, such as 2 for numbers, is kept as it is.
            inputType |= InputType.TYPE_CLASS_TEXT;
        }
        inputEdit = findViewById(R.id.m_input_edit);
        inputEdit.setInputType(inputType);
        inputEdit.setHint(intent.getStringExtra("inputHint"));
        String inputMessage = intent.getStringExtra("inputMessage");
        if (inputMessage != null) {
            inputEdit.setText(inputMessage);
            // Puts the cursor after the prefilled text, so typing appends instead of inserting at
            // the start.
            inputEdit.setSelection(inputEdit.getText().length());
        }
        inputEdit.requestFocus();
        // Together with requestFocus, this shows the keyboard as soon as the window has focus,
        // without a tap on the field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        findViewById(R.id.m_input_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("inputMessage", inputEdit.getText().toString());
                data.putExtra("inputId", inputId);
                // Finishing right after setResult is what delivers the result to the caller's
                // onActivityResult.
                setResult(1001, data);
                finish();
            }
        });
    }
}
