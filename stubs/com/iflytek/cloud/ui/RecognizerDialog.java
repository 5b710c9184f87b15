/*
 * Stand-in for iFlytek's dictation dialog (com.iflytek.cloud.ui), which no registry serves. The microphone is a
 * device, so a text field (tag "microphone") stands in for it: the words typed and submitted with the button
 * (tag "done") come back as iat results, one word a piece, as an engine hands them on while it listens; only the
 * last piece is marked last, and dismissing the dialog ends the session. Submitting nothing is a no-speech error.
 * It holds the views tagged "textlink", "errtxt" and "error" that the SDK's dialog has.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog extends Dialog {
    private static final int ERROR_NO_SPEECH = 10118;
    private static final String NO_SPEECH = "您好像没有说话哦...";
    private final EditText microphone;
    private final LinearLayout errorLayout;
    private final TextView errorText;
    private RecognizerDialogListener listener;
    private int sentences;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView textLink = new TextView(context);
        textLink.setTag("textlink");
        errorLayout = new LinearLayout(context);
        errorLayout.setTag("error");
        errorText = new TextView(context);
        errorText.setTag("errtxt");
        errorLayout.addView(errorText);
        microphone = new EditText(context);
        microphone.setTag("microphone");
        Button done = new Button(context);
        done.setTag("done");
        done.setText("说完了");
        done.setOnClickListener(v -> hear(microphone.getText().toString().trim()));
        root.addView(textLink);
        root.addView(errorLayout);
        root.addView(microphone);
        root.addView(done);
        setContentView(root);
        initListener.onInit(0);
    }

    /**
     * The typed stand-in has no engine to tune, so the engine's parameters change nothing.
     */
    public void setParameter(String key, String value) {
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Starts listening again: the error gives way to the microphone.
     */
    @Override
    public void show() {
        super.show();
        errorLayout.setVisibility(View.GONE);
        microphone.setVisibility(View.VISIBLE);
        microphone.setText("");
    }

    private void hear(String speech) {
        if (speech.isEmpty()) {
            errorText.setText(NO_SPEECH + "(错误码:" + ERROR_NO_SPEECH + ")");
            errorLayout.setVisibility(View.VISIBLE);
            microphone.setVisibility(View.GONE);
            listener.onError(new SpeechError(ERROR_NO_SPEECH, NO_SPEECH));
            return;
        }
        try {
            String[] words = speech.split("\\s+");
            for (int i = 0; i < words.length && isShowing(); i++) {
                boolean last = i == words.length - 1;
                JSONArray ws = new JSONArray().put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", words[i]))));
                JSONObject result = new JSONObject().put("sn", ++sentences).put("ls", last).put("ws", ws);
                listener.onResult(new RecognizerResult(result.toString()), last);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
