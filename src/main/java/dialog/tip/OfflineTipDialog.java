/*
 * A non-cancellable full-screen tip dialog that shows a scrollable message from the "message"
 * argument. It reports the OK press to the hosting context, which must implement OnTipListener.
 * The back key is swallowed and touches outside are ignored, so the OK button is the only way out.
 * The window is kept unfocusable until it is shown, then switched to immersive mode to hide the
 * system bars.
 */
package dialog.tip;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;

public class OfflineTipDialog extends DialogFragment {
    public String message;

    public OnTipListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context is the listener. A context that does not implement OnTipListener
            // fails at attach with a ClassCastException rather than later, at the OK press.
            listener = (OnTipListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PayTipDialogListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MDialog);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // A missing key yields ""; without any arguments the field keeps its current value.
            message = args.getString("message", "");
        }

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        View view = inflater.inflate(R.layout.m_dialog_offline_tip, container, false);

        TextView messageView = view.findViewById(R.id.message_text);

        messageView.setText(message);
        // Lets long messages scroll inside the text view instead of growing the dialog.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

        view.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then notifies the listener if one was attached.
                dismiss();
                if(listener != null){
                    listener.onTip();
                }
            }
        });
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    OMLog.d("点击返回按键不处理");
                    // Returning true consumes back key events, so back does not close the dialog.
                    return true;
                }
                return false;
            }
        });
        if (getDialog() != null && getDialog().getWindow() != null) {
            final Window dialogWindow = getDialog().getWindow();
            // While this flag is set the window cannot take input focus. It is added before the
            // dialog is shown and cleared in onShow.
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // 显示后恢复获取焦点
                    dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    // 隐藏虚拟按键
                    int uiFlags = View.SYSTEM_UI_FLAG_VISIBLE;
                    // API 19 and later get sticky immersive mode, where the bars hide again after
                    // a swipe; older versions get low-profile mode instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                | View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    } else {
                        uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                    }
                    // Applies the flags to the dialog window's decor view, not to the host
                    // activity's.
                    dialogWindow.getDecorView().setSystemUiVisibility(uiFlags);
                }
            });
        }

        return view;


    }

    public interface OnTipListener {

        void onTip();
    }
}
