/*
 * Shows a dialog with a source text, its translation, and controls to copy either text or hear
 * either one spoken. bindItem stores the item, picks the direction (cn→kka when the text has a
 * Chinese character, kka→cn otherwise) and clears cached audio URLs. translate then shows the
 * dialog and posts the text to the translate endpoint, filling the lower line from data.dst.
 * bindItem relies on views looked up in onCreate, which runs on the first show. Speech is fetched
 * on demand from the TTS endpoint, its URL is cached until the next bindItem, and it is played
 * through one shared MediaPlayer.
 */
package com.soldera.fanyi.fab;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldera.fanyi.R;
import com.soldera.fanyi.helper.Constants;
import com.soldera.fanyi.helper.SharedPreferencesManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONObject;

import unnamed.GuideDialog;
import unnamed.TextItem;

public class TransShowDLG extends Dialog implements View.OnClickListener {

    public TextView topText, bottomText;
    public ImageView zhMusicIcon, ugMusicIcon, copyButton, copyUgButton, closeButton;
    public Context context;
    public ProgressBar loadingProgress, playProgress, musicProgress;

    /**
     * bindItem overwrites fromLang and toLang. The two audio URL fields use the empty string to
     * mean "not fetched yet", which onClick checks before playing.
     */
    private String translatedText = "", fromLang = "cn", toLang = "kka", translatedAudioUrl = "", zhAudioUrl = "";
    /**
     * Both endpoints build on Constants.HOST. The TTS endpoint serves both texts, told apart by
     * the from parameter.
     */
    private String translateUrl = Constants.HOST + "app/translate", ttsUrl = Constants.HOST + "app/app_tts";
    private Typeface pinyinTypeface;
    /**
     * Created in onCreate and replaced on each playAudio call; dismiss only pauses it.
     */
    private MediaPlayer mediaPlayer;
    public TextItem currentItem;
    private RelativeLayout playLayout;
    private int actionBarHeight;

    /**
     * themeResId goes to Dialog. The view fields stay null until onCreate runs.
     */
    public TransShowDLG(Context context, int themeResId, int actionBarHeight) {
        super(context, themeResId);
        this.context = context;
        this.actionBarHeight = actionBarHeight;
    }

    private void copyToClipboard(String text) {
        // Puts the text on the clipboard with no label and confirms with a long toast.
        ClipboardManager clipboard = (ClipboardManager) this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, "内容已复制", Toast.LENGTH_LONG).show();
    }

    private float dpToPx(Float dp) {
        // Uses the system display density, not the dialog's context. For 10 dp at density 3.0 it
        // returns 30.5, so truncating the result to int rounds to the nearest pixel.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    public static boolean containsChinese(String str) {
        // Matches one character in U+4E00–U+9FA5, the common CJK ideographs. find stops at the
        // first hit, so "abc中" gives true, while "abc" or an empty string gives false. The pattern
        // is compiled on every call.
        Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    /**
     * prepareAsync() buffers the remote audio off the calling thread, and playback starts once it
     * is ready. Each call releases the previous player and replaces the field with a new one.
     */
    private void playAudio(String audioUrl) {
        // 初始化 MediaPlayer 并设置音频源
        try {
            // An IOException from setDataSource is only printed, and the new player is left
            // unprepared, so nothing plays.
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(audioUrl);
            // 启动音频播放
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Pauses rather than releases, so the same player remains for the next playAudio call,
        // which releases it.
        super.dismiss();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Grows the view from nothing to full size on both axes together over 200 ms. The three values
     * are evenly spaced keyframes, so half size is the value at the animation's midpoint.
     */
    public void scaleInView(View view) {
        // 定义缩放动画的起始和结束值
        float startScale = 0f;
        float endScale = 1f;

        // 定义缩放的中间关键帧值
        float middleScale = 0.5f;
        // 创建缩放动画
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", startScale, middleScale, endScale);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", startScale, middleScale, endScale);

        // 将动画添加到 AnimatorSet 中并设置动画时长
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.setDuration(200);

        // 启动动画
        animatorSet.start();
    }


    public void translate(String text) {

        // show runs onCreate on the first call, which creates the views used below. The text is
        // then posted as from, to and text form fields along with the stored token.
        show();
        topText.setText(text);

        HashMap<String, String> params = new HashMap<>();
        params.put("from", fromLang);
        params.put("to", toLang);
        params.put("text", text);

        OkHttpUtils
                .post()
                .url(translateUrl)
                .addHeader("lang", "lang")
                .addHeader("access-token", SharedPreferencesManager.getString(Constants.TOKEN))
                .params(params)
                .build()
                .execute(new StringCallback() {


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        bottomText.setText("当前网络不可用，请检查网络设置");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Status 200 carries the result in data.dst, and 202 swaps this dialog
                            // for the guide dialog. Any other status leaves the dialog as it is. A
                            // JSON error falls to the catch, which stops the spinner and shows the
                            // response-error string.
                            int statusCode = jsonObject.getInt("status");
                            if (statusCode == 200) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                translatedText = data.getString("dst");
                                // An empty dst leaves the copy button, play icon and play layout
                                // hidden, but the spinner is still removed and the scale-in still
                                // runs.
                                if (!translatedText.isEmpty()) {
                                    // When the source is kka the result is Chinese, so it gets the
                                    // same pinyin font that bindItem gives Chinese source text.
                                    if (fromLang.equals("kka")) {
                                        bottomText.setTypeface(pinyinTypeface);
                                    }
                                    bottomText.setText(translatedText);
                                    copyUgButton.setVisibility(View.VISIBLE);
                                    ugMusicIcon.setVisibility(View.VISIBLE);
                                    playLayout.setVisibility(View.VISIBLE);
                                }
                                loadingProgress.setVisibility(View.GONE);
                                scaleInView(bottomText);
                                scaleInView(copyUgButton);
                                scaleInView(playLayout);
                            } else if (statusCode == 202) {
                                showGuideDialog(getContext());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadingProgress.setVisibility(View.GONE);
                            bottomText.setText(R.string.http_response_error);
                        }
                    }
                });

    }


    public void fetchTranslatedAudio(String text) {
        // Sends toLang as from, since that is the language of the translated text. A 200 reply's
        // data is the audio URL, cached in translatedAudioUrl so later taps play it without
        // fetching again.
        HashMap<String, String> params = new HashMap<>();
        params.put("text", text);
        params.put("from", toLang);

        OkHttpUtils.post()
                .url(ttsUrl)
                .addHeader("lang", "lang")
                .addHeader("access-token", SharedPreferencesManager.getString(Constants.TOKEN))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        playProgress.setVisibility(View.GONE);
                        ugMusicIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Any answer brings the icon back, so a failed fetch can be tapped again.
                        playProgress.setVisibility(View.GONE);
                        ugMusicIcon.setVisibility(View.VISIBLE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int statusCode = jsonObject.getInt("status");
                            if (statusCode == 200) {
                                translatedAudioUrl = jsonObject.getString("data");
                                playAudio(translatedAudioUrl);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // Starts as the retry message. It is toasted when a case does not clear it, or for a view
        // id not listed below; cases that finish their work set it to null.
        String tipMessage = "请重试！";
        switch (v.getId()) {
            case R.id.tv_music: // 原文语音播放
                // Original-text speech: with no bound item the no-sound message is shown, and a
                // playing player ignores the tap. An empty zhAudioUrl starts a fetch and swaps the
                // icon for its spinner, while a cached URL plays at once.
                if (currentItem == null) {
                    tipMessage = "没有声音";
                } else if (mediaPlayer.isPlaying()) {
                    return;
                } else {
                    if (zhAudioUrl.equals("")) {
                        fetchZhAudio(currentItem.getText());
                        zhMusicIcon.setVisibility(View.GONE);
                        musicProgress.setVisibility(View.VISIBLE);
                        return;
                    }
                    tipMessage = null;
                    playAudio(zhAudioUrl);
                }
                break;
            case R.id.tv_music1: // 译文语音播放
                // Same flow for the translation, except the check is on translatedText being empty
                // rather than on the item.
                if (Objects.equals(translatedText, "")) {
                    tipMessage = "没有声音";
                } else if (mediaPlayer.isPlaying()) {
                    return;
                } else {
                    if (translatedAudioUrl.equals("")) {
                        fetchTranslatedAudio(translatedText);
                        playProgress.setVisibility(View.VISIBLE);
                        ugMusicIcon.setVisibility(View.GONE);
                        return;
                    }
                    tipMessage = null;
                    playAudio(translatedAudioUrl);
                }
                break;
            case R.id.btn_copy: // 复制原文
                tipMessage = null;
                copyToClipboard(currentItem.getText());
                break;
            case R.id.btn_copy1: // 复制译文
                tipMessage = null;
                copyToClipboard(translatedText);
                break;
            case R.id.btn_close: // 隐藏弹框
            // addvi is the container that bindItem fills with BlankView. Tapping it closes the
            // dialog the same way the close button does.
            case R.id.addvi: // 隐藏弹框
                tipMessage = null;
                dismiss();
                break;
        }

        if (tipMessage != null) {
            Toast.makeText(context, tipMessage, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView; once content is set, the
        // window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        onWindowAttributesChanged(new WindowManager.LayoutParams());
        // Created here so the first playAudio call has a player to release and onClick's isPlaying
        // checks have an object.
        mediaPlayer = new MediaPlayer();
        // The pinyin font used for Chinese text in both the source line and the translated line.
        pinyinTypeface = Typeface.createFromAsset(getContext().getAssets(), "font/hanzipinyinti.ttf");

        setContentView(R.layout.flw_fanyi_item);


        topText = findViewById(R.id.ftb_top_tv);
        bottomText = findViewById(R.id.ftb_bottom_tv);
        zhMusicIcon = findViewById(R.id.tv_music);
        ugMusicIcon = findViewById(R.id.tv_music1);
        playLayout = findViewById(R.id.rtl_play);
        copyButton = findViewById(R.id.btn_copy);
        closeButton = findViewById(R.id.btn_close);
        copyUgButton = findViewById(R.id.btn_copy1);
        loadingProgress = findViewById(R.id.prog);
        playProgress = findViewById(R.id.prog_play);
        musicProgress = findViewById(R.id.prog_plays);

        // The play layout itself gets no listener. addvi is wired up in bindItem instead.
        zhMusicIcon.setOnClickListener(this);
        ugMusicIcon.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyUgButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public void setTexts(String topText, String bottomText) {
        this.topText.setText(topText);
        this.bottomText.setText(bottomText);
    }

    /**
     * Removes the previous BlankView before adding a new one, so repeated binds keep exactly one
     * child in addvi. Text containing any Chinese character is translated cn→kka and shown in the
     * pinyin font. Any other text is translated kka→cn and laid out right to left.
     */
    public void bindItem(TextItem item, String value) {

        currentItem = item;
        // Cached audio belongs to the previous item, so both URLs are cleared and the next play
        // tap fetches new audio.
        translatedAudioUrl = zhAudioUrl = "";

        // 添加点击关闭dialog的view
        RelativeLayout relativeLayout = findViewById(R.id.addvi);
        relativeLayout.removeAllViews();
        relativeLayout.setOnClickListener(this);
        relativeLayout.addView(new BlankView(context));
        // setTexts also writes value into the lower line, which translate later overwrites with
        // the server result.
        setTexts(item.getText(), value);
        topText.setText(item.getText());
        if (containsChinese(item.getText())) {
            topText.setTypeface(pinyinTypeface);
            // INHERIT undoes an RTL direction left over from a previous non-Chinese bind.
            topText.setTextDirection(View.TEXT_DIRECTION_INHERIT);
            fromLang = "cn";
            toLang = "kka";
        } else {
            topText.setTypeface(Typeface.DEFAULT);
            fromLang = "kka";
            toLang = "cn";
            topText.setTextDirection(View.TEXT_DIRECTION_RTL);
        }

    }

    /**
     * Requests speech for the original text, using fromLang as its language. The reply is handled
     * like fetchTranslatedAudio's, but the URL is cached in zhAudioUrl and the original-text icon
     * and spinner are restored.
     */
    public void fetchZhAudio(String text) {

        HashMap<String, String> params = new HashMap<>();
        params.put("text", text);
        params.put("from", fromLang);

        OkHttpUtils.post()
                .url(ttsUrl)
                .addHeader("lang", "lang")
                .addHeader("access-token", SharedPreferencesManager.getString(Constants.TOKEN))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        musicProgress.setVisibility(View.GONE);
                        zhMusicIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        musicProgress.setVisibility(View.GONE);
                        zhMusicIcon.setVisibility(View.VISIBLE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int statusCode = jsonObject.getInt("status");
                            if (statusCode == 200) {
                                zhAudioUrl = jsonObject.getString("data");
                                playAudio(zhAudioUrl);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    public void showGuideDialog(Context context) {
        // Closes this dialog, which also pauses playback, before the guide dialog appears.
        dismiss();
        Dialog guideDialog = new GuideDialog(context, R.style.guidDialog);
        // 获取屏幕属性
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 拿到窗口的属性
        WindowManager.LayoutParams params = guideDialog.getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26, overlay windows use TYPE_APPLICATION_OVERLAY; older releases use
            // TYPE_SYSTEM_ALERT. Both need the draw-over-other-apps permission to show outside an
            // activity.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.alpha = 1f;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.dimAmount = 0f;
        // Moves the window down by a sixth of the screen height; on a display 2400 pixels tall, y
        // is 400.
        params.y = metrics.heightPixels / 6;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The window takes no key focus and lets touches outside it reach the windows behind,
        // while still being told of outside touches.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        guideDialog.show();
    }


    /**
     * onDraw does nothing, so the view adds no visible content to addvi. Each constructor chains
     * to the three-argument one with null attributes and no default style.
     */
    public class BlankView extends View {
        public BlankView(Context context) {
            this(context, null);
        }

        public BlankView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public BlankView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public void onDraw(Canvas canvas) {

        }
    }


}
