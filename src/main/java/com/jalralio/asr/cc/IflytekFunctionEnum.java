/*
 * Dispatches speech actions: getValueByAction maps a CC action name to a constant, and that
 * constant's callbackJsData does the work and reports through IflytekCheckDatalHelper under a
 * callback name built from component and action. DICTATION shows a RecognizerDialog, gathers the
 * pieces the engine returns in mIatResults and posts the joined text after the last piece.
 * TTS_PLAY checks "texts" and hands it to TTSController; UNKNOWN posts an error. Enum constants
 * are single instances, so their fields keep state across calls and each call overwrites the
 * dialog, callback name and hint of the one before.
 */
package com.jalralio.asr.cc;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.jalralio.asr.IflytekCheckDatalHelper;
import com.jalralio.asr.speech.util.JsonParser;
import com.jalralio.asr.util.IFlyTTS;
import com.jalralio.asr.util.TTSController;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public enum IflytekFunctionEnum {
    DICTATION("Dictation") {
        public static final String TAG = "Dictation";
        // 语音听写对话框
        private RecognizerDialog mIatDialog;
        //缺网络时布局
        private LinearLayout mLinearLayout;

        private TextView tv_textlink;
        private TextView tv_error;
        // 用HashMap存储听写结果
        private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

        // 引擎类型
        private String mEngineType = "cloud";
        //未填写数据的提示语
        private String titleHint = "请说: 大白菜 ";
        private String resultType = "json";

        private String jsCallback = "";
        int waitTimeMax = 6000; //最大等待时长


        /**
         * 初始化监听。
         */
        private InitListener mInitListener = new InitListener() {

            @Override
            public void onInit(int code) {
                Log.d(TAG, "SpeechRecognizer init() code = " + code);
                // Code 0 means the engine initialised; any other code posts a failure with null
                // data to the callback of the current call.
                if (code != 0) {
                    Log.d(TAG, "初始化失败，错误码：" + code);
                    IflytekCheckDatalHelper.sendMessage(jsCallback, -1, "初始化失败，错误码：" + code, null);

                }
            }
        };


        private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
            public void onResult(RecognizerResult results, boolean isLast) {
                // Each piece is stored before the isLast check, so the final piece is part of the
                // join.
                printResult(results);
                // The engine hands the dictation on in pieces; only the last one completes it.
                if (!isLast) {
                    return;
                }
                StringBuffer resultBuffer = new StringBuffer();
                for (String key : mIatResults.keySet()) {
                    resultBuffer.append(mIatResults.get(key));
                }

                String resultSpeech = resultBuffer.toString().trim();

                // Fewer than two characters after trimming counts as no usable speech: "好" posts
                // -1 with the hint to speak as in the example, while "白菜" posts 0 with
                // {"result":"白菜"}.
                if (resultSpeech.length() > 1) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("result", resultSpeech);
                        IflytekCheckDatalHelper.sendMessage(jsCallback, 0, "语音识别成功", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        IflytekCheckDatalHelper.sendMessage(jsCallback, -1, "语音识别数据解析异常", data);
                    }

                } else {
                    IflytekCheckDatalHelper.sendMessage(jsCallback, -1, "请按照示例说话查询", null);
                }

                // The dialog is closed after the last piece whether the result was accepted or
                // rejected.
                if (null != mIatDialog) {
                    if (mIatDialog.isShowing()) {
                        mIatDialog.dismiss();
                    }
                }
            }

            public void onError(SpeechError error) {
                // The views stay null until initIatDialogView has looked them up, hence the
                // checks; the link text goes back to its prompt to listen again.
                if (null != tv_textlink) {
                    tv_textlink.setText("点击弹窗，开启倾听");
                }
                if (null != tv_error) {
                    if (tv_error.getText().toString().contains("您好像没有说话哦...")) {
                        tv_error.setText("您好像没有说话哦...");
                    }
                }
            }

        };

        //code 0 表示成功
        @Override
        public boolean callbackJsData(CC cc) {
            // E.g. component "ComponentIflytek" and action "Dictation" give
            // "ComponentIflytekDictation", which every post for this call carries.
            this.jsCallback = cc.getComponentName() + cc.getActionName();
            Context context = cc.getContext();
            iFlyTTS = IFlyTTS.getInstance(context);

            //默认提示态
            Object hint = cc.getParams().get("titleHint");
            // Without a titleHint parameter the previous value stays, since the field lives on the
            // enum constant; the first call uses the default prompt.
            if (hint != null) {
                titleHint = hint.toString();
            }
            waitTimeMax = 5000;

            // 创建听写对话框
            mIatDialog = new RecognizerDialog(context, mInitListener);
            // 清空缓存
            mIatResults.clear();
            // 设置参数
            setParam();
            // 显示听写对话框
            mIatDialog.setListener(mRecognizerDialogListener);
            mIatDialog.show();
            // Runs after show() because it finds the prompt views in the dialog window's decor
            // view and sets their text and listeners.
            initIatDialogView();

            // true is returned in every case; the outcome reaches the caller later through the
            // EventBus posts made by the listeners.
            return true;
        }


        /**
         * 语音识别参数设置
         */
        public void setParam() {

            // 清空参数
            mIatDialog.setParameter("params", null);

            // 设置听写引擎
            mIatDialog.setParameter("engine_type", mEngineType);
            // 设置返回结果格式
            mIatDialog.setParameter("result_type", resultType);

            // 设置语言region：zh_cn：中文 en：英文
            mIatDialog.setParameter("language", "zh_cn");
            // 设置语言：mandarin:中文普通话，cantonese，广东话
            mIatDialog.setParameter("accent", "mandarin");

            mIatDialog.setParameter("view_tips_plain", "false");

            // 设置语音前端点、后端点超时时间（毫秒）
            mIatDialog.setParameter("vad_bos", "3000");
            mIatDialog.setParameter("vad_eos", "2000");

            // 设置听写结果的语言标点符号:0-不显示
            mIatDialog.setParameter("asr_ptt", "0");

        }


        private void printResult(RecognizerResult results) {
            String text = JsonParser.parseIatResult(results.getResultString());

            // If the result is not valid JSON, sn stays null and the piece is stored under the
            // null key, which LinkedHashMap accepts; a JSON result without an sn field gives an
            // empty-string key.
            String sn = null;
            // 读取json结果中的sn字段
            try {
                JSONObject resultJson = new JSONObject(results.getResultString());
                sn = resultJson.optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mIatResults.put(sn, text);

        }


        //初始化听写对话框中的控件
        private void initIatDialogView() {
            tv_textlink = mIatDialog.getWindow().getDecorView().findViewWithTag("textlink");
            tv_error = mIatDialog.getWindow().getDecorView().findViewWithTag("errtxt");
            mLinearLayout = mIatDialog.getWindow().getDecorView().findViewWithTag("error");

            // Tapping the error area while it is visible restores the prompt and shows the dialog
            // again, so the user can retry.
            mLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mLinearLayout.getVisibility() == View.VISIBLE) {
                        tv_textlink.setText(titleHint);
                        mIatDialog.show();
                    }
                }

            });
            tv_textlink.setText(titleHint);
            tv_textlink.getPaint().setFlags(Paint.SUBPIXEL_TEXT_FLAG);
            tv_textlink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_textlink.setText(titleHint);
                    mIatDialog.show();
                }
            });
        }
    },

    /**
     * Needs a non-empty "texts" parameter; when it is missing, checkKeys posts the error and any
     * controller from an earlier call is destroyed. Otherwise a controller is fetched with the
     * application context and callback name, initialised and given the text.
     */
    TTS_PLAY("TtsPlay") {
        private TTSController mTtsManager;
        private String jsCallback = "";

        protected boolean callbackJsData(CC cc) {
            this.jsCallback = cc.getComponentName() + cc.getActionName();
            Map<String, Object> data = cc.getParams();

            if (IflytekCheckDatalHelper.checkKeys(jsCallback, data, "texts")) {
                if (null != mTtsManager) mTtsManager.destroy();
                return true;
            }

            Context context = cc.getContext();
            // Only non-empty text reaches this line, but text of spaces alone passes checkKeys and
            // becomes "" after trim.
            String texts = data.get("texts").toString().trim();
            mTtsManager = TTSController.getInstance(context.getApplicationContext(), jsCallback);
            mTtsManager.init();
            mTtsManager.onPlayText(texts);

            return true;
        }
    },

    UNKNOWN("unknown") {
        @Override
        public boolean callbackJsData(CC cc) {
            // Posts -1 with the string "{}" as data and still returns true.
            IflytekCheckDatalHelper.sendMessage(cc.getComponentName() + cc.getActionName(), -1, "unknown Action", "{}");
            return true;
        }
    };


    /**
     * Each constant has its own copy of this field; in this document only DICTATION assigns it.
     */
    protected IFlyTTS iFlyTTS = null;


    private String mAction;

    IflytekFunctionEnum(String action) {
        this.mAction = action;
    }

    /**
     * Linear, case-sensitive search over all constants: "TtsPlay" gives TTS_PLAY, while "ttsplay"
     * or a null action gives UNKNOWN.
     */
    public static IflytekFunctionEnum getValueByAction(String action) {
        for (IflytekFunctionEnum elemEnum : IflytekFunctionEnum.values()) {
            if (elemEnum.mAction.equals(action)) {
                return elemEnum;
            }
        }
        return IflytekFunctionEnum.UNKNOWN;
    }


    protected abstract boolean callbackJsData(CC cc);

}
