/*
 * A chat input bar that switches among four modes kept in currentType: 0 for keyboard text, 1 for
 * voice recording, 2 for the function grid and 3 for the emoticon pager. Button clicks record the
 * requested mode in pendingType and call setCurrentType, which posts the actual view switch to the
 * message queue. The panel registers itself for its own resize callbacks; when the keyboard opens
 * or closes, those callbacks read pendingType and currentType, pick the mode and size the bottom
 * panel, and store the keyboard height for later panels. Mentions live as MentionSpan objects on
 * the EditText's Editable: insertMention adds them, the backspace key listener deletes a whole
 * mention at once, and sending collects the spans whose text still matches their name. Mention
 * ranges can be written to JSON with Gson and put back on restored text.
 */
package com.gardelia.qiaoliantong.chatui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardelia.qiaoliantong.AppResources;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.chatui.adapter.EmoticonPagerAdapter;
import com.gardelia.qiaoliantong.chatui.adapter.FunctionGridAdapter;
import com.gardelia.qiaoliantong.chatui.listener.OnKeyboardChangeListener;
import com.gardelia.qiaoliantong.chatui.model.ChatInfo;
import com.gardelia.qiaoliantong.chatui.model.MentionRange;
import com.gardelia.qiaoliantong.chatui.model.MentionTarget;
import com.gardelia.qiaoliantong.chatui.util.EditTextUtil;
import com.gardelia.qiaoliantong.chatui.util.SoftKeyboardUtil;
import com.gardelia.qiaoliantong.chatui.util.TextUtil;
import com.gardelia.qiaoliantong.utils.DensityUtils;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * The panel is its own OnResizeListener and holds at most two children: the input bar, pinned to
 * the bottom, and one content view laid out above it or behind it.
 */
public class ChatInputPanel extends ResizeLayout implements ResizeLayout.OnResizeListener {

    /**
     * 输入框在产生@之后等待弹出成员列表选择的监听
     */
    public interface OnMotionListener {
        /**
         * Fired by the mention TextWatcher when exactly one character is inserted and it is '@';
         * only while emotionEnabled is true.
         */
        void onMentionTriggered();
    }

    private static final String TAG = "ChatInputPanel";

    /**
     * The whole visible panel; constructor, onResizeTop, onResizeBottom and hideInputPanel toggle
     * it between VISIBLE and GONE.
     */
    public View panelContainer;
    private LinearLayout bottomPanelContainer;
    private FrameLayout functionContainer;
    private RelativeLayout emojiContainer;
    private ImageView voiceSwitchIcon;
    private EmoticonEditText inputEditText;
    private Button recordVoiceButton;
    private ImageView chooseFunctionIcon;
    private ImageView chooseEmojiIcon;
    private Button sendButton;
    private RelativeLayout inputContainer;
    private ViewPager emoticonPager;
    private CircleIndicator pageIndicator;
    private GridView functionGrid;
    private OnKeyboardChangeListener softKeyboardListener;
    private OnRecordVoiceListener recordVoiceListener;
    private OnSendMessageListener sendMessageListener;
    private OnFunctionItemClickListener functionItemClickListener;
    private OnHideListener hideListener;
    private OnMotionListener motionListener;

    private EmoticonPagerAdapter emoticonAdapter;
    private FunctionGridAdapter functionAdapter;

    /**
     * Starts at 200dp in pixels; getBottomPanelHeight falls back on it, and the function and emoji
     * buttons report it to the keyboard listener.
     */
    private int defaultBottomPanelHeight;
    /**
     * 0 text, 1 voice, 2 function grid, 3 emoticons; written in setCurrentType's posted runnable
     * and again in each show method.
     */
    private int currentType;
    /**
     * Set true by onResizeTop and false by onResizeBottom, and forced true by the voice switch
     * before it shows the keyboard.
     */
    private boolean softKeyboardVisible;
    /**
     * Mode asked for by the last user action; 4 marks a voice switch so the keyboard-closed
     * callback moves to voice mode; both resize callbacks reset it to 0.
     */
    private int pendingType;

    /**
     * When true, the saved keyboard height is preferred over defaultBottomPanelHeight in
     * getBottomPanelHeight.
     */
    private boolean useSoftKeyboardFirst;
    /**
     * Set true in the constructor. When true, the send button and function icon swap depending on
     * whether the text is blank; when false, send stays visible, the function icon is gone and
     * showFunctionMode returns early.
     */
    private boolean autoSwitchEnabled;

    /**
     * Defaults to false and gates the '@' detection in the mention TextWatcher.
     */
    private boolean emotionEnabled;
    /**
     * 默认是否隐藏
     */
    private boolean autoHide;
    /**
     * 当键盘隐藏的时候是否也隐藏
     */
    private boolean hideWhenSoftKeyboardClose;
    /**
     * 布局方式，相对上一个仅或者内嵌
     * 0=相对上一个view布局 1=内嵌
     */
    private int layoutMode;
    /**
     * ResizeLayout要求的输入框的id
     */
    private int inputViewId;

    public ChatInputPanel(Context context) {
        this(context, null);
    }

    public ChatInputPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before inflating, because addView reads layoutMode while the layout
     * is attached and the autoHide branch below decides the starting visibility.
     */
    public ChatInputPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Example: at density 3.0, 200dp gives 600 px.
        defaultBottomPanelHeight = (int) DensityUtils.dpToPx(getContext(), 200.0F);
        useSoftKeyboardFirst = false;
        autoSwitchEnabled = true;
        // Index 0 is autoHide, 2 is hideWhenSoftKeyboardClose and 1 is layoutMode; the positions
        // follow the attribute order in the ChatInputPanel styleable array, and recycle returns
        // the TypedArray to the pool.
        TypedArray styleable = getContext().obtainStyledAttributes(attrs, AppResources.Styleable.ChatInputPanel);
        autoHide = styleable.getBoolean(0, false);
        hideWhenSoftKeyboardClose = styleable.getBoolean(2, false);
        layoutMode = styleable.getInt(1, 0);
        styleable.recycle();

        // The inflated layout is attached to this view through addView, so it passes through the
        // child checks there.
        inflate(context, R.layout.myapp_chat_input_panel_layout, this);
        // Must run after inflate, since every field it fills comes from the inflated layout, and
        // the visibility call below needs panelContainer.
        findViews();
        // With autoHide the panel starts hidden and becomes visible when onResizeTop reports the
        // keyboard.
        if (autoHide) {
            panelContainer.setVisibility(View.GONE);
        } else {
            panelContainer.setVisibility(View.VISIBLE);
        }
        initListeners();
        initEmoticonPager();
        initFunctionGrid();
        // Registering itself routes the keyboard resize callbacks into onResizeTop, onResizeBottom
        // and onResizeMiddle.
        setOnResizeListener(this);
    }

    public int getDefaultBottomPanelHeight() {
        return defaultBottomPanelHeight;
    }

    /**
     * A value of 0 makes getBottomPanelHeight use the saved keyboard height, or 200dp when nothing
     * is saved.
     */
    public void setDefaultBottomPanelHeight(int mDefaultBottomPanelHeight) {
        this.defaultBottomPanelHeight = mDefaultBottomPanelHeight;
    }

    public void setUseSoftKeyboardFirst(boolean useSoftKeyboardFirst) {
        this.useSoftKeyboardFirst = useSoftKeyboardFirst;
    }

    /**
     * Changes the flag only; the panel's current visibility is left as the constructor set it.
     */
    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public void setHideWhenSoftKeyboardClose(boolean hide) {
        this.hideWhenSoftKeyboardClose = hide;
    }

    public void setOnSoftKeyboardStatusChangedListener(OnKeyboardChangeListener listener) {
        this.softKeyboardListener = listener;
    }

    public void setOnRecordVoiceListener(OnRecordVoiceListener recordVoiceListener) {
        this.recordVoiceListener = recordVoiceListener;
    }

    public void setOnSendMessageListener(OnSendMessageListener sendMessageListener) {
        this.sendMessageListener = sendMessageListener;
    }

    public void setOnFunctionInfoItemClickListener(OnFunctionItemClickListener onFunctionItemClickListener) {
        this.functionItemClickListener = onFunctionItemClickListener;
    }

    public void setOnHideListener(OnHideListener hideListener) {
        this.hideListener = hideListener;
    }

    public void setOnMotionListener(OnMotionListener listener) {
        this.motionListener = listener;
    }

    public void setEnableEmotion(boolean enable) {
        this.emotionEnabled = enable;
    }

    /**
     * Turns the text input and its send button on or off (read-only chats).
     */
    public void setInputEnabled(boolean enabled) {
        inputEditText.setEnabled(enabled);
        sendButton.setEnabled(enabled);
    }

    /**
     * 实现当前布局只能有2个直接子view的校验
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        final int count = getChildCount();
        if (count >= 2) {
            throw new IllegalArgumentException("can only add one child view");
        }
        super.addView(child, index, params);
        if (count == 0) {
            inputViewId = child.getId();
            // A negative id means the child has none (View.NO_ID is -1), so it gets a fixed id
            // that the second child can anchor to.
            if (inputViewId < 0) {
                inputViewId = R.id.input_panel_view;
                child.setId(inputViewId);
            }

            //将第一个view，也就是底部输入框放在最下面，即相对父容器居下显示
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) child.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            child.setLayoutParams(lp);
        } else if (count == 1) {
            // Mode 0 stacks the second child above the input bar; any other mode lets it overlap
            // and raises the input bar so it is drawn on top.
            if (layoutMode == 0) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) child.getLayoutParams();
                lp.addRule(RelativeLayout.ABOVE, inputViewId);
                child.setLayoutParams(lp);
            } else {
                getChildAt(0).bringToFront();
            }
        }
    }

    /**
     * 虚拟键盘exists时执行的函数
     */
    @Override
    public void onResizeTop(final int height) {
        post(new Runnable() {
            @Override
            public void run() {
                panelContainer.setVisibility(View.VISIBLE);

                softKeyboardVisible = true;
                // The reported keyboard height is stored with saveKey; getBottomPanelHeight and
                // showTextMode read a saved value back through getSavedKey.
                SoftKeyboardUtil.saveKey(getContext(), height);
                setCurrentType(0);
                pendingType = 0;

                if (softKeyboardListener != null) {
                    softKeyboardListener.onKeyboardChanged(true, height);
                }
            }
        });
    }

    /**
     * 虚拟键盘无exists时执行的函数
     */
    @Override
    public void onResizeBottom(final int height) {
        post(new Runnable() {
            @Override
            public void run() {
                softKeyboardVisible = false;
                // Set by the voice switch; showVoiceMode hid the keyboard, so voice mode is
                // applied once more here.
                if (pendingType == 4) {
                    setCurrentType(1);
                } else if (currentType == 0) {
                    // Reapplying text mode with softKeyboardVisible now false collapses the bottom
                    // panel that was reserving the keyboard's space.
                    setCurrentType(0);

                    if (autoHide && hideWhenSoftKeyboardClose) {
                        panelContainer.setVisibility(View.GONE);
                        if (hideListener != null) {
                            hideListener.onPanelHidden();
                        }
                    }
                }

                pendingType = 0;

                if (softKeyboardListener != null) {
                    softKeyboardListener.onKeyboardChanged(false, height);
                }
            }
        });
    }

    @Override
    public void onResizeMiddle(final int height) {
        post(new Runnable() {
            @Override
            public void run() {
                setBottomPanelHeight(height, false);
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (autoHide) {
            if (panelContainer.getVisibility() == View.VISIBLE
                    && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                hideInputPanel();
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                return super.dispatchKeyEvent(event);
            }
            if (currentType == 2 || currentType == 3) {
                setCurrentType(0);
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        }
    }

    /**
     * For a host to call on back: leaves function or emoji mode, or else hides the keyboard. It
     * ignores autoHide and does not report whether it acted.
     */
    public void handleBackPress() {
        if (currentType == 2 || currentType == 3) {
            setCurrentType(0);
        } else if (softKeyboardVisible) {
            SoftKeyboardUtil.hideKeyboard(getContext());
        }
    }

    /**
     * Each id must exist in the inflated layout, or the field is null and later calls on it throw.
     */
    private void findViews() {
        panelContainer = findViewById(R.id.chatRootInputPanelContainer);
        voiceSwitchIcon = findViewById(R.id.keyboardVoiceSwitchIv);
        inputEditText = findViewById(R.id.inputEt);
        recordVoiceButton = findViewById(R.id.recordVoiceBt);
        bottomPanelContainer = findViewById(R.id.bottomPanelContainer);
        functionContainer = findViewById(R.id.functionContainer);
        emojiContainer = findViewById(R.id.emojiContainer);
        chooseFunctionIcon = findViewById(R.id.chooseFunctionIv);
        chooseEmojiIcon = findViewById(R.id.chooseEmojiIv);
        sendButton = findViewById(R.id.sendBt);
        inputContainer = findViewById(R.id.inputContainer);
        emoticonPager = findViewById(R.id.emoticonVp);
        pageIndicator = findViewById(R.id.indicator);
        functionGrid = findViewById(R.id.functionGv);
    }

    private void initListeners() {
        initInputTouchListener();
        initInputFocusListener();
        initFunctionButton();
        initEmojiButton();
        initVoiceSwitch();

        initPlaceholder();

        initSendButtonWatcher();
        initVoiceButton();
        initSendButton();
        initMentionTextWatcher();
        initInputKeyListener();
    }

    /**
     * Marks text as the pending mode and restores focusability that the focus listener removed on
     * blur. Returning false lets the EditText still handle the touch, so the cursor and keyboard
     * behave normally.
     */
    private void initInputTouchListener() {
        inputEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pendingType = 1;

                if (!inputEditText.isFocused()) {
                    inputEditText.setFocusable(true);
                    inputEditText.setFocusableInTouchMode(true);
                }

                // 清除高亮
                chooseEmojiIcon.setImageResource(R.drawable.qlt_chat_emo_long_press);

                return false;
            }
        });
    }

    private void initMentionTextWatcher() {
        // 监听用户触发提醒功能
        inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!emotionEnabled) {
                    return;
                }
                if (count == 1) {
                    int sel = inputEditText.getSelectionStart();
                    if (sel > 0) {
                        String lastChar = inputEditText.getText().toString().substring(sel - 1, sel);

                        if (lastChar.equals("@")) {

                            if (motionListener != null) {
                                motionListener.onMentionTriggered();
                            }
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initInputKeyListener() {
        inputEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;

                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    int index = inputEditText.getSelectionEnd();
                    Editable editable = inputEditText.getText();

                    if (index > 0) {
                        String last = editable.toString().substring(index - 1, index);
                        if (last.equals(" ")) {
                            int start = findMentionStart(index - 1);
                            if (start != -1) {
                                editable.delete(start, index);

                                // After the deletion, any MentionSpan still touching the end of
                                // the text is stripped as well.
                                MentionSpan[] spans = editable.getSpans(editable.length(), editable.length(), MentionSpan.class);
                                if (spans != null) {
                                    for (MentionSpan span : spans) {
                                        editable.removeSpan(span);
                                    }
                                }

                                consumed = true;
                            }
                        } else if (editable.toString().substring(index - 1, index).equals("@")) {
                            removeMentionSpanAt(index);
                        }
                    }
                }

                return consumed;
            }
        });
    }

    /**
     * Losing focus turns focusability off, so the field cannot regain focus by itself; the touch
     * listener and the button handlers turn it back on before requesting focus.
     */
    private void initInputFocusListener() {
        inputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    inputEditText.setFocusable(true);
                    inputEditText.setFocusableInTouchMode(true);
                    inputEditText.requestFocus();
                } else {
                    inputEditText.setFocusable(false);
                    inputEditText.setFocusableInTouchMode(false);
                }
            }

        });
    }

    public void setVoiceSwitchVisible(boolean visible) {
        if (visible) {
            voiceSwitchIcon.setVisibility(View.VISIBLE);
        } else {
            voiceSwitchIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Both values 0 give 200dp. Otherwise, example with default 600 and saved 800:
     * useSoftKeyboardFirst true gives 800 (or 600 if nothing is saved); false gives 600, and the
     * saved 800 is used only when the default is 0.
     */
    private int getBottomPanelHeight() {
        if (defaultBottomPanelHeight == 0 && SoftKeyboardUtil.getSavedKey(getContext()) == 0) {
            return (int) DensityUtils.dpToPx(getContext(), 200.0F);
        }
        if (useSoftKeyboardFirst) {
            int panelHeight = SoftKeyboardUtil.getSavedKey(getContext());
            if (panelHeight != 0) {
                return panelHeight;
            }

            return defaultBottomPanelHeight;
        } else if (defaultBottomPanelHeight == 0) {
            return SoftKeyboardUtil.getSavedKey(getContext());
        } else {
            return defaultBottomPanelHeight;
        }

    }

    /**
     * A second tap while in function mode refocuses the field and shows the keyboard, and
     * onResizeTop then switches to text mode. Otherwise the grid opens, and the listener is told
     * the keyboard is "shown" at defaultBottomPanelHeight, not at the height the panel actually
     * gets.
     */
    private void initFunctionButton() {
        chooseFunctionIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentType == 2) {
                    inputEditText.setFocusable(true);
                    inputEditText.setFocusableInTouchMode(true);
                    inputEditText.requestFocus();
                    SoftKeyboardUtil.showKeyboard(inputEditText);
                } else {
                    pendingType = 2;
                    setCurrentType(2);

                    if (softKeyboardListener != null) {
                        softKeyboardListener.onKeyboardChanged(true, defaultBottomPanelHeight);
                    }
                }
            }

        });
    }

    /**
     * Same toggle pattern as the function button; the icon turns back to the emoticon image when
     * the keyboard is chosen again.
     */
    private void initEmojiButton() {
        chooseEmojiIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentType == 3) {
                    inputEditText.setFocusable(true);
                    inputEditText.setFocusableInTouchMode(true);
                    inputEditText.requestFocus();

                    chooseEmojiIcon.setImageResource(R.drawable.qlt_chat_emo_long_press);
                    SoftKeyboardUtil.showKeyboard(inputEditText);
                } else {
                    pendingType = 3;
                    setCurrentType(3);

                    if (softKeyboardListener != null) {
                        softKeyboardListener.onKeyboardChanged(true, defaultBottomPanelHeight);
                    }
                }
            }

        });
    }

    /**
     * Leaving voice mode sets softKeyboardVisible early so showTextMode sizes the bottom panel
     * from the saved keyboard height at once. Entering voice mode sets pendingType to 4 so the
     * keyboard-closed callback keeps voice mode.
     */
    private void initVoiceSwitch() {
        voiceSwitchIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentType == 1) {
                    softKeyboardVisible = true;
                    inputEditText.setFocusable(true);
                    inputEditText.setFocusableInTouchMode(true);
                    inputEditText.requestFocus();
                    SoftKeyboardUtil.showKeyboard(inputEditText);
                    setCurrentType(0);
                } else {
                    pendingType = 4;
                    setCurrentType(1);
                }
            }

        });
    }

    private void initPlaceholder() {
    }

    /**
     * Blank text hides send with INVISIBLE, which keeps its space; showTextMode uses GONE for the
     * same case.
     */
    private void initSendButtonWatcher() {
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (autoSwitchEnabled) {
                    String text = inputEditText.getText().toString();
                    if (TextUtil.isBlank(text)) {
                        sendButton.setVisibility(View.INVISIBLE);
                        chooseFunctionIcon.setVisibility(View.VISIBLE);
                    } else {
                        sendButton.setVisibility(View.VISIBLE);
                        chooseFunctionIcon.setVisibility(View.INVISIBLE);
                    }
                } else {
                    sendButton.setVisibility(View.VISIBLE);
                    chooseFunctionIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * When SoftKeyboardUtil.isKeyboardHandled() is true, the caller's height is ignored: animated
     * calls use getBottomPanelHeight and the others collapse to 0. The container is made visible
     * before resizing and set GONE when the height is 0; its parent must use LinearLayout params
     * for the cast.
     */
    private void setBottomPanelHeight(int height, boolean doAnimate) {
        if (SoftKeyboardUtil.isKeyboardHandled()) {
            if (doAnimate) {
                height = getBottomPanelHeight();
            } else {
                height = 0;
            }
        }

        bottomPanelContainer.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomPanelContainer
                .getLayoutParams();

        layoutParams.height = height;
        bottomPanelContainer.setLayoutParams(layoutParams);

        if (height == 0) {
            bottomPanelContainer.setVisibility(View.GONE);
        }
    }


    private void hideBottomPanel() {
        setBottomPanelHeight(0, false);
    }

    public int getCurrentType() {
        return currentType;
    }

    /**
     * The switch runs in a posted runnable, so getCurrentType called straight after still returns
     * the old value. A type outside 0–3 is stored but changes no views.
     */
    public void setCurrentType(final int type) {
        post(new Runnable() {
            @Override
            public void run() {
                currentType = type;
                switch (currentType) {
                    case 0:
                        showTextMode();
                        break;
                    case 1:
                        showVoiceMode();
                        break;
                    case 2:
                        showFunctionMode();
                        break;
                    case 3:
                        showEmojiMode();
                        break;
                }
            }
        });
    }

    /**
     * While the keyboard is up, the bottom panel keeps the saved keyboard height under the input
     * bar; otherwise it collapses.
     */
    private void showTextMode() {
        currentType = 0;
        voiceSwitchIcon.setImageResource(R.drawable.chat_voice_long_press);
        recordVoiceButton.setVisibility(View.GONE);
        inputContainer.setVisibility(View.VISIBLE);
        if (autoSwitchEnabled) {
            String text = inputEditText.getText().toString();
            if (TextUtil.isBlank(text)) {
                chooseFunctionIcon.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.GONE);
            } else {
                chooseFunctionIcon.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
            }
        } else {
            chooseFunctionIcon.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        }
        functionContainer.setVisibility(View.GONE);
        emojiContainer.setVisibility(View.GONE);
        if (softKeyboardVisible) {
            setBottomPanelHeight(SoftKeyboardUtil.getSavedKey(getContext()), false);
        } else {
            hideBottomPanel();
        }
    }

    /**
     * Hiding the keyboard here is what triggers onResizeBottom, which finds pendingType 4.
     */
    private void showVoiceMode() {
        currentType = 1;
        voiceSwitchIcon.setImageResource(R.drawable.qlt_chat_keyboard_long_press);
        recordVoiceButton.setVisibility(View.VISIBLE);
        inputContainer.setVisibility(View.GONE);
        chooseFunctionIcon.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        functionContainer.setVisibility(View.GONE);
        emojiContainer.setVisibility(View.GONE);

        SoftKeyboardUtil.hideKeyboard(getContext());

        hideBottomPanel();
    }

    /**
     * When autoSwitchEnabled is false this returns before any change, so currentType keeps its old
     * value even though pendingType was set to 2.
     */
    private void showFunctionMode() {
        if (!autoSwitchEnabled) {
            return;
        }

        currentType = 2;
        voiceSwitchIcon.setImageResource(R.drawable.chat_voice_long_press);
        recordVoiceButton.setVisibility(View.GONE);
        inputContainer.setVisibility(View.VISIBLE);
        chooseFunctionIcon.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        functionContainer.setVisibility(View.VISIBLE);
        emojiContainer.setVisibility(View.GONE);

        // The panel is sized before the keyboard is asked to hide, so the area under the input bar
        // is filled when the keyboard goes.
        setBottomPanelHeight(getBottomPanelHeight(), true);
        SoftKeyboardUtil.hideKeyboard(getContext());
    }

    /**
     * Unlike function mode this is not gated by autoSwitchEnabled, and the send and function
     * buttons follow the text's blankness whatever that flag holds.
     */
    private void showEmojiMode() {
        currentType = 3;
        voiceSwitchIcon.setImageResource(R.drawable.chat_voice_long_press);
        recordVoiceButton.setVisibility(View.GONE);
        inputContainer.setVisibility(View.VISIBLE);
        chooseEmojiIcon.setImageResource(R.drawable.qlt_chat_keyboard_long_press);
        String text = inputEditText.getText().toString();
        if (TextUtil.isBlank(text)) {
            chooseFunctionIcon.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        } else {
            chooseFunctionIcon.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        }
        functionContainer.setVisibility(View.GONE);
        emojiContainer.setVisibility(View.VISIBLE);

        setBottomPanelHeight(getBottomPanelHeight(), true);
        SoftKeyboardUtil.hideKeyboard(getContext());
    }

    /**
     * Emoticon taps insert the emoticon's id at the cursor through EditTextUtil, and the delete
     * cell removes the last character. The indicator is bound after the adapter so it can read the
     * page count.
     */
    private void initEmoticonPager() {
        emoticonAdapter = new EmoticonPagerAdapter(getContext());
        emoticonAdapter.setListener(new EmoticonPagerAdapter.OnEmoticonClickListener() {
            @Override
            public void onEmoticonClick(int id) {
                EditTextUtil.insertEmoticon(inputEditText, id);
            }

            @Override
            public void onDeleteClick() {
                EditTextUtil.deleteLastChar(inputEditText);
            }
        });

        emoticonPager.setAdapter(emoticonAdapter);
        pageIndicator.setViewPager(emoticonPager);

    }

    /**
     * Positions map to adapter items cast to ChatInfo; the grid stays empty until setFunctionItems
     * supplies a list.
     */
    private void initFunctionGrid() {
        functionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (functionItemClickListener != null) {
                    functionItemClickListener.onFunctionItemClick((ChatInfo) functionAdapter
                            .getItem(position));
                }
            }
        });

        functionAdapter = new FunctionGridAdapter();
        functionGrid.setAdapter(functionAdapter);
    }


    public void setFunctionItems(List<ChatInfo> items) {
        functionAdapter.setItems(items);
    }

    /**
     * DOWN starts recording, and UP or CANCEL ends it. Each MOVE above the button's top edge (y <
     * 0) fires onRecordCancel, and onRecordEnd still follows on release. Returning false lets the
     * clickable Button's own handling claim the gesture, so MOVE and UP keep arriving.
     */
    private void initVoiceButton() {
        recordVoiceButton.setOnTouchListener(new OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setVoiceButtonRecordStatus();
                        if (recordVoiceListener != null) {
                            recordVoiceListener.onRecordStart();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        setVoiceButtonCommonStatus();
                        if (recordVoiceListener != null) {
                            recordVoiceListener.onRecordEnd();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getY() < 0) {
                            if (recordVoiceListener != null) {
                                recordVoiceListener.onRecordCancel();
                            }
                        } else {
                            if (recordVoiceListener != null) {
                                recordVoiceListener.onRecordMove();
                            }
                        }
                        break;
                }
                return false;
            }

        });
    }

    public void setVoiceButtonCommonStatus() {
        recordVoiceButton.setBackgroundResource(R.drawable.chat_input_panel_bg);
        recordVoiceButton.setTextColor(getResources().getColor(R.color.voice_bt_txt_color));
        recordVoiceButton.setText(R.string.hold_to_talk);
    }

    public void setVoiceButtonRecordStatus() {
        recordVoiceButton.setBackgroundResource(R.drawable.record_voice_bg_pressed);
        recordVoiceButton.setTextColor(getResources().getColor(R.color.common_title_color));
        recordVoiceButton.setText(R.string.release_to_finish);
    }

    /**
     * Sends the raw text together with the mentions whose span text still matches their name; the
     * field is not cleared here.
     */
    private void initSendButton() {
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendMessageListener != null) {
                    sendMessageListener.onSendMessage(
                            inputEditText.getText().toString(), getValidMentionInfoList());
                }
            }
        });
    }

    public Editable getInputMessage() {
        return inputEditText.getText();
    }

    /**
     * Setting empty or null text also drops every MentionSpan; non-empty text keeps whatever spans
     * it carries.
     */
    public void setInputMessage(CharSequence text) {
        inputEditText.setText(text);

        if (text == null || text.length() == 0) {
            clearMentionSpans();
        }
    }

    /**
     * A no-op when the panel is already GONE. Otherwise it asks for text mode (applied later,
     * since it is posted), hides the panel and the keyboard, and notifies the hide listener.
     */
    public void hideInputPanel() {
        if (panelContainer.getVisibility() == View.GONE) {
            return;
        }

        setCurrentType(0);

        panelContainer.setVisibility(View.GONE);

        if (softKeyboardVisible) {
            SoftKeyboardUtil.hideKeyboard(getContext());
        }

        if (hideListener != null) {
            hideListener.onPanelHidden();
        }
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    // mentions

    public void insertMention(final String displayName, String userId, boolean prependAt) {
        // Example: cursor at 4 right after a typed '@' and name "Ann": "Ann " is inserted and the
        // cursor moves to 8, so the span runs from 8-4=4 to 8-1=7 and covers "Ann" without the
        // trailing space. With prependAt, "@Ann " is inserted; the offsets are still computed from
        // placeHolder, so the '@' at 3 stays outside the span.
        try {
            if (inputEditText.getSelectionStart() < 0 || TextUtil.isBlank(displayName)) {
                return;
            }

            String placeHolder = displayName + " ";

            Editable editable = inputEditText.getEditableText();

            if (!prependAt) {
                editable.insert(inputEditText.getSelectionStart(), placeHolder);
            } else {
                editable.insert(inputEditText.getSelectionStart(), "@" + placeHolder);
            }

            MentionSpan mentionSpan = new MentionSpan(new MentionTarget(displayName, userId));
            editable.setSpan(mentionSpan, inputEditText.getSelectionStart() - placeHolder.length(),
                    inputEditText.getSelectionStart() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // The keyboard is reopened after 200 ms only on the typed-'@' path; the prependAt path
            // leaves it alone.
            if (!prependAt) {
                inputEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SoftKeyboardUtil.showKeyboard(inputEditText);
                    }
                }, 200L);
            }
        } catch (Throwable e) {
            LogUtils.error(e.getMessage(), e);
            MobclickAgent.reportError(MyApp.instance, e);
        }
    }

    public void insertMention(String displayName, String userId) {
        insertMention(displayName, userId, false);
    }

    /**
     * 查找当前光标指向的mention的开始位置（@所在位置），如果当前光标没有指向mention则返回-1
     * 返回后清除了mention的可删除span属性，可以直接使用普通的字符delete
     */
    public int findMentionStart(int position) {
        Editable editable = inputEditText.getText();
        String text = editable.toString();
        int start = text.lastIndexOf("@", position);

        int lastIndexOfAt = -1;
        int lastIndexOfStart = -1;
        int end = position;
        while (start != -1) {
            int spanStart = start + 1;

            MentionSpan[] spans = editable.getSpans(spanStart, end, MentionSpan.class);

            if (spans != null && spans.length > 0) {
                for (MentionSpan span : spans) {
                    if (editable.getSpanStart(span) == spanStart) {
                        lastIndexOfAt = start;
                    }

                    if (editable.getSpanEnd(span) == end) {
                        lastIndexOfStart = end;
                    }

                    if (lastIndexOfAt != -1 && lastIndexOfStart != -1) {
                        break;
                    }
                }

                if (lastIndexOfStart == -1) {
                    return -1;
                } else if (lastIndexOfAt != -1) {
                    for (MentionSpan span : spans) {
                        if (editable.getSpanEnd(span) == end
                                || editable.getSpanStart(span) == lastIndexOfAt) {
                            editable.removeSpan(span);
                        }
                    }
                    start = lastIndexOfAt;
                    break;
                }
            }

            // When start is 0, lastIndexOf with -1 returns -1 and the loop ends.
            start = editable.toString().lastIndexOf("@", start - 1);
        }

        return start;
    }

    /**
     * Only spans starting exactly at position are removed; the result tells whether any was.
     */
    public boolean removeMentionSpanAt(int position) {
        boolean found = false;

        Editable editable = inputEditText.getText();
        MentionSpan[] spans = editable.getSpans(position, inputEditText.length(), MentionSpan.class);

        if (spans != null) {
            for (MentionSpan span : spans) {
                if (editable.getSpanStart(span) == position) {
                    editable.removeSpan(span);

                    found = true;
                }
            }
        }

        return found;
    }

    public List<MentionTarget> getValidMentionInfoList() {
        List<MentionTarget> infoList = new ArrayList<>();

        Editable editable = inputEditText.getText();
        MentionSpan[] spans = editable.getSpans(0, editable.length(), MentionSpan.class);
        if (spans != null) {
            for (MentionSpan span : spans) {
                int start = editable.getSpanStart(span);
                int end = editable.getSpanEnd(span);

                if (start < 0
                        || end >= editable.length()
                        || end <= start
                        || !editable.toString().substring(start, end)
                        .equals(span.getMention().getName())) {
                    continue;
                } else if (!infoList.contains(span.getMention())) {
                    infoList.add(span.getMention());
                }
            }
        }

        return infoList;

    }

    /**
     * Same bounds checks as getValidMentionInfoList but without the name comparison, so edited
     * mentions are still listed with their current offsets.
     */
    public List<MentionRange> getMentionSpanInfoList() {
        List<MentionRange> spanCaches = new ArrayList<>();

        Editable editable = inputEditText.getText();
        if (editable == null || editable.length() == 0) {
            return spanCaches;
        }

        MentionSpan[] spans = editable.getSpans(0, editable.length(), MentionSpan.class);
        if (spans != null) {
            for (MentionSpan span : spans) {
                int start = editable.getSpanStart(span);
                int end = editable.getSpanEnd(span);

                if (start < 0
                        || end >= editable.length()
                        || end <= start) {
                    continue;
                } else {
                    spanCaches.add(new MentionRange(start, end, span.getMention()));
                }
            }
        }

        return spanCaches;
    }

    /**
     * Serialises the ranges with Gson, which pairs with setMentionSpans(String).
     */
    public String getMentionSpanInfoListAsJson() {
        List<MentionRange> ranges = getMentionSpanInfoList();
        return new Gson().toJson(ranges);
    }

    /**
     * The text must already be set, because the offsets refer to it; on empty text nothing is
     * applied, and offsets past the end make setSpan throw.
     */
    public void setMentionSpans(List<MentionRange> spans) {
        Editable editable = inputEditText.getText();

        if (editable == null || editable.length() == 0) {
            return;
        }

        for (MentionRange range : spans) {
            editable.setSpan(new MentionSpan(range.getTarget()), range.getStart(), range.getEnd(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Blank input or an empty list does nothing; malformed JSON lets Gson's parse exception
     * propagate to the caller.
     */
    public void setMentionSpans(String rangesJson) {
        if (TextUtil.isBlank(rangesJson)) {
            return;
        }

        List<MentionRange> ranges = new Gson().fromJson(rangesJson, new TypeToken<List<MentionRange>>() {
        }.getType());

        if (ranges == null || ranges.size() == 0) {
            return;
        }

        setMentionSpans(ranges);
    }

    /**
     * Removes every MentionSpan from the whole text; null text does nothing.
     */
    public void clearMentionSpans() {
        Editable editable = inputEditText.getText();

        if (editable == null) {
            return;
        }

        MentionSpan[] spans = editable.getSpans(0, editable.length(), MentionSpan.class);
        for (int i = 0; i < spans.length; ++i) {
            editable.removeSpan(spans[i]);
        }
    }

    /**
     * Called when onResizeBottom or hideInputPanel sets the panel to GONE.
     */
    public interface OnHideListener {
        void onPanelHidden();
    }

    /**
     * Receives the raw input text and the mention list built by getValidMentionInfoList.
     */
    public interface OnSendMessageListener {
        void onSendMessage(String message, List<MentionTarget> mentionInfos);
    }

    public interface OnFunctionItemClickListener {
        void onFunctionItemClick(ChatInfo functionInfo);
    }

    /**
     * Driven by the voice button's touch events; onRecordCancel may fire on many MOVE events in
     * one gesture, and onRecordEnd still follows on release.
     */
    public interface OnRecordVoiceListener {
        void onRecordStart();

        void onRecordEnd();

        void onRecordMove();

        void onRecordCancel();
    }
}
