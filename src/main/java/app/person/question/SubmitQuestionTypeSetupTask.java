/*
 * Runnable that fills the submit screen's question-type spinner with the given labels and records
 * the chosen position in the activity's selectedTypeIndex. The closed spinner and its drop-down
 * list use different item layouts.
 */
package app.person.question;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.meltatec.sdk.R;
import com.meltatec.sdk.ui.person.OMSubmitQuestionActivity;

import java.util.List;

public class SubmitQuestionTypeSetupTask implements Runnable {

    public final OMSubmitQuestionActivity activity;
    public final List<String> types;

    public SubmitQuestionTypeSetupTask(OMSubmitQuestionActivity activity, List<String> types) {
        this.activity = activity;
        this.types = types;
    }

    @Override
    public void run() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.m_submit_question_type_default_item, R.id.text1, types);
        adapter.setDropDownViewResource(R.layout.m_submit_question_type_item);

        activity.questionSpinner.setAdapter(adapter);
        // Only the position is stored, so code that reads selectedTypeIndex must look it up in
        // this same types list. An empty list offers nothing to select and leaves the index
        // unchanged.
        activity.questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 获取选中的类型
                activity.selectedTypeIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
