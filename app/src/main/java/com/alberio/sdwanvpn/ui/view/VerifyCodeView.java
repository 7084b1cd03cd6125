/*
 * Shows a six-character code as six boxes, while the actual typing goes into one EditText that is
 * emptied after every change. Typed characters move from that EditText into the codeChars list,
 * and the delete key removes the last one. Every change runs refreshViews, which redraws the
 * boxes, moves the highlight and blinking cursor to the next free box and notifies the listeners.
 * Focus changes turn the highlight on or off, and CursorBlinkHandler toggles the current cursor
 * view on a 500 ms cycle until its message is removed. Callers drive the keyboard, the enabled
 * state and the code through the public methods.
 */
package com.alberio.sdwanvpn.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alberio.sdwanvpn.R;

import java.util.ArrayList;
import java.util.List;

public class VerifyCodeView extends RelativeLayout {
    ///////////////////////////////////////////////初始化//////////////////////////////////////////

    // 视图
    private final Context context;
    /**
     * Written only by refreshViews, resetHighlight and getFocus.
     */
    private final TextView[] codeViews = new TextView[CODE_LENGTH]; // 验证码输入框
    /**
     * One cursor view per box; the blink handler holds at most one of them at a time.
     */
    private final View [] cursorViews = new View[CODE_LENGTH];      // 验证码输入框的光标
    /**
     * The only store of the entered code; it holds at most CODE_LENGTH characters because
     * handleInputText stops adding once the list is full.
     */
    private final List<Character> codeChars = new ArrayList<>(); // 存验证码字符

    private static final int CODE_LENGTH = 6; // 验证码长度
    private InputMethodManager inputMethodManager; // 控制键盘显示或隐藏

    private OnInputChangedListener onInputChangedListener; // 输入框输入变化的监听
    private OnInputCompleteListener onInputCompleteListener;  // 输入完成的监听


    //输入框
    private EditText inputEditText;

    private static final int MSG_CURSOR_BLINK = 0;
    /**
     * Created with Handler's no-argument constructor, so it runs on the Looper of the thread that
     * constructs the view.
     */
    private final CursorBlinkHandler cursorHandler = new CursorBlinkHandler();

    public VerifyCodeView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 加载布局
        View view = LayoutInflater.from(context).inflate(R.layout.verify_code_view, this);
        bindViews(view);
        // 设置监听事件
        setupListeners();
        // 刷新界面展示
        refreshViews();
    }

    /**
     * 绑定界面控件
     *
     * @param view 视图
     */
    private void bindViews(View view) {
        codeViews[0] = view.findViewById(R.id.tv_code1);
        codeViews[1] = view.findViewById(R.id.tv_code2);
        codeViews[2] = view.findViewById(R.id.tv_code3);
        codeViews[3] = view.findViewById(R.id.tv_code4);
        codeViews[4] = view.findViewById(R.id.tv_code5);
        codeViews[5] = view.findViewById(R.id.tv_code6);

        inputEditText = view.findViewById(R.id.et_code);

        cursorViews[0] = view.findViewById(R.id.v1);
        cursorViews[1] = view.findViewById(R.id.v2);
        cursorViews[2] = view.findViewById(R.id.v3);
        cursorViews[3] = view.findViewById(R.id.v4);
        cursorViews[4] = view.findViewById(R.id.v5);
        cursorViews[5] = view.findViewById(R.id.v6);
    }

    /**
     * 设置界面监听
     */
    private void setupListeners() {
        // 输入框输入监听事件
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                handleInputText(s);
            }
        });
        // 输入框按键删除事件
        inputEditText.setOnKeyListener((v, keyCode, event) -> {
            return handleDeleteKey(v, keyCode, event);
        });
        // 焦点改变事件
        inputEditText.setOnFocusChangeListener((v, hasFocus) -> {
            handleFocusChange(v, hasFocus);
        });
    }

    /**
     * 重置焦点边框展示
     */
    private void resetHighlight() {
        // Cancelling the pending tick stops the blink, and hiding every cursor view leaves no
        // cursor half-shown.
        cursorHandler.removeMessages(MSG_CURSOR_BLINK);
        // 设置默认边框样式
        for(int i = 0; i < CODE_LENGTH; i++) {
            TextView codeView = codeViews[i];
            View view = cursorViews[i];
            codeView.setBackgroundResource(R.drawable.number_input_1_board_bg);
            view.setVisibility(GONE);
        }
    }

    /**
     * 高亮输入框焦点
     */
    private void getFocus() {
        if(! cursorHandler.hasMessages(MSG_CURSOR_BLINK)) {
            // 设置下一个输入框高亮背景
            int index = getNextIndex();
            if(index < CODE_LENGTH - 1) {
                cursorHandler.setCursor(cursorViews[index]);
                cursorHandler.sendEmptyMessageAtTime(MSG_CURSOR_BLINK, 500);
            }
            codeViews[index].setBackgroundResource(R.drawable.number_input_1_board_highlight_bg);
        }
    }

    private int getNextIndex() {
        // Gives the box after the last entered character, held at 5 when all six are filled: 3
        // entered gives 3, and 6 entered gives 5.
        int index = codeChars.size();
        if (index == CODE_LENGTH) {
            index -= 1;
        }
        return index;
    }

    /**
     * 停止光标闪动
     */
    public void stopCursorBlink() {
        cursorHandler.removeMessages(MSG_CURSOR_BLINK);
        // With the cursor view dropped, any tick that still arrives toggles nothing.
        cursorHandler.clearCursor();
    }

    /**
     * 清空验证码
     */
    public void clearCode() {
        codeChars.clear();
        // Goes through refreshViews, so the first box is highlighted again and the change listener
        // receives an empty string.
        refreshViews();
    }
    /**
     * 请求隐藏键盘
     */
    public void requestHideKeyboard() {
        if (inputMethodManager != null && inputEditText != null) {
            // Posting runs the hide on the EditText's message queue, after the work already queued
            // there.
            inputEditText.post(() -> {
                hideKeyboard();
            });
        }
    }

    /**
     * While the entered code is being checked, the input takes no more characters.
     */
    public void showLoading() {
        inputEditText.setEnabled(false);
    }

    /**
     * Ends the check: the input takes characters again.
     */
    public void hideLoading() {
        inputEditText.setEnabled(true);
    }

    ///////////////////////////////////////////////事件响应代码为对外接口//////////////////////////////
    /**
     * 获取输入的验证码
     */
    public String getPhoneCode() {
        StringBuilder inputCode = new StringBuilder();
        for (char c : codeChars) {
            inputCode.append(c);
        }
        return inputCode.toString();
    }

    /**
     * 设置验证码
     */
    public void setCode(String code) {
        // Passes the text to the EditText so that the text watcher does the work: characters are
        // added after those already entered and cut off at six, so with two entered,
        // setCode("123456") keeps only "1234".
        inputEditText.setText(code);
    }

    /**
     * 设置输入框输入变化事件的监听
     */
    public void setOnInputChangeListener(OnInputChangedListener onInputChangedListener) {
        this.onInputChangedListener = onInputChangedListener;
    }

    /**
     * 完成输入验证码的事件监听
     */
    public void setOnInputListener(OnInputCompleteListener onInputCompleteListener) {
        this.onInputCompleteListener = onInputCompleteListener;
    }

    /////////////////////////////////////////////获取输入验证码相关代码/////////////////////////////////
    /**
     * 输入框输入事件
     *
     * @param text 输入的字符
     */
    private void handleInputText(Editable text) {
        // Also returns at once after the EditText is emptied at the end of this method, because
        // setText("") calls this watcher again with empty text.
        if (text == null || text.length() <= 0) {
            return;
        }
        String content = text.toString();
        if (TextUtils.isEmpty(content)) {
            return;
        }

        char[] cs = content.toCharArray();
        boolean hasInput = false;
        for (char c : cs) {
            // Characters beyond the free slots are dropped rather than kept for later.
            if (codeChars.size() >= CODE_LENGTH) {
                break;
            }
            codeChars.add(c);
            hasInput = true;
        }
        if (hasInput) {
            refreshViews();
        }
        // Emptying the EditText after each change keeps codeChars as the only copy of the code, so
        // the next change delivers just the newly typed characters.
        inputEditText.setText("");
    }

    /**
     * 验证码输入完成
     */
    private void notifyCompleteIfFull() {
        if (onInputCompleteListener == null) {
            return;
        }
        // Fires only when exactly six characters are held; refreshViews calls it after each change
        // that leaves the list full.
        if (codeChars.size() == CODE_LENGTH) {
            // 长度符合
            String inputCode = getPhoneCode();
            onInputCompleteListener.onInputComplete(inputCode);
        }
    }

    /**
     * 键盘按键处理
     */
    private boolean handleDeleteKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Only a key-down of delete with at least one character held is consumed;
                // otherwise false lets the EditText handle the key as usual.
                if(codeChars.size() > 0) {
                    // delete character code array
                    codeChars.remove(codeChars.size() - 1);
                    // refresh after carving the code array
                    refreshViews();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 输入框获取焦点事件
     */
    private void handleFocusChange(View v, boolean hasFocus) {
        // Gaining focus shows the highlight and cursor for the next box; losing it restores every
        // box to the plain background.
        if (hasFocus) {
            getFocus();
        } else {
            resetHighlight();
        }
    }

    /**
     * 刷新界面数据展示
     */
    private void refreshViews() {
        // Every box starts plain, empty and without a cursor, so the code below only has to fill
        // in the characters and mark the next box.
        for (int i = 0; i < CODE_LENGTH; i++) {
            cursorViews[i].setVisibility(GONE);
            codeViews[i].setText("");
            codeViews[i].setBackgroundResource(R.drawable.number_input_1_board_bg);
            codeViews[i].setCursorVisible(false);
        }

        if (codeChars.size() > 0) {
            int max = codeChars.size();
            int index = 0;
            for (char c : codeChars) {
                codeViews[index].setText(String.valueOf(c));
                // Reached on the last entered character when space remains, so box max is the next
                // one: with three characters, boxes 0 to 2 show text, and box 3 is highlighted and
                // gets the blinking cursor.
                if(index == max - 1 && max < CODE_LENGTH) {
                    codeViews[max].setBackgroundResource(R.drawable.number_input_1_board_highlight_bg);
                    codeViews[max].setCursorVisible(true);
                    cursorHandler.setCursor(cursorViews[max]);
                }
                index++;
            }
        } else {
            // 设置第一个背景
            codeViews[0].setBackgroundResource(R.drawable.number_input_1_board_highlight_bg);
            codeViews[0].setCursorVisible(true);
            cursorHandler.setCursor(cursorViews[0]);
        }

        // A full code stops the blink and reports completion; otherwise a tick is queued only when
        // none is pending, so repeated refreshes do not start a second blink cycle.
        if(codeChars.size() == CODE_LENGTH) {
            cursorHandler.removeMessages(MSG_CURSOR_BLINK);
            notifyCompleteIfFull();
        } else if(! cursorHandler.hasMessages(MSG_CURSOR_BLINK)){
            cursorHandler.sendEmptyMessageAtTime(MSG_CURSOR_BLINK, 500);
        }

        notifyInputChanged();
    }

    ///////////////////////////////////////////定义键盘显示隐藏使用方法////////////////////////////////
    /**
     * 显示键盘
     */
    public void showKeyboard() {
        if (inputMethodManager != null && inputEditText != null) {
            // Focus is requested first; the keyboard request follows 300 ms later on the
            // EditText's queue.
            inputEditText.requestFocus();
            inputEditText.postDelayed(() -> {
                doShowKeyboard();
            }, 300);
        }
    }
    /**
     * 显示键盘
     */
    private void doShowKeyboard() {
        inputMethodManager.showSoftInput(inputEditText, 0);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
    }

    ////////////////////////////////////////////////对外暴露的处理接口/////////////////////////////////
    /**
     * 输入变化的事件通知
     */
    private void notifyInputChanged() {
        if (onInputChangedListener != null) {
            // The listener receives the whole current code, which is empty when nothing is
            // entered.
            onInputChangedListener.onInputChanged(getPhoneCode());
        }
    }

    public interface OnInputChangedListener {
        void onInputChanged(String code);
    }

    public interface OnInputCompleteListener {
        void onInputComplete(String code);
    }

    private class CursorBlinkHandler extends Handler {
        private View cursorView;

        public CursorBlinkHandler() {

        }

        public void clearCursor() {
            this.cursorView = null;
        }

        public void setCursor(View view) {
            this.cursorView = view;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (cursorView != null) {
                // Toggles between VISIBLE and INVISIBLE; a cursor that refreshViews left GONE
                // becomes VISIBLE on the first tick.
                if(cursorView.getVisibility() == View.VISIBLE) {
                    cursorView.setVisibility(INVISIBLE);
                } else {
                    cursorView.setVisibility(VISIBLE);
                }
            }
            // Each tick queues the next one 500 ms later, so the blink goes on until
            // resetHighlight, stopCursorBlink or refreshViews removes the message.
            cursorHandler.sendEmptyMessageDelayed(MSG_CURSOR_BLINK, 500);
        }
    }
}
