/*
 * Runs a two-sided speech translation screen: the user long-presses the left or right language
 * label to record 16 kHz mono 16-bit PCM into the cache directory. Releasing inside the label ends
 * the recording and sends the file over a signed WebSocket to a speech recognizer. The recognized
 * text is then posted to a translation API. Each utterance first appears as a placeholder row in
 * both lists; the translation then replaces that row and the left list is saved as JSON in shared
 * preferences. langIndex, langSide and sourceLang are shared between the touch handlers, recording
 * callbacks and network callbacks, so each recording reads the values set by the most recent
 * long-press.
 */
package com.soldera.fanyi.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.exception.ResultException;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeTextView;
import com.iflytek.cloud.SpeechRecognizer;
import com.lxj.xpopup.XPopup;
import com.skyfishjy.library.RippleBackground;
import com.soldera.fanyi.R;
import com.soldera.fanyi.helper.Constants;
import com.soldera.fanyi.helper.SharedPreferencesManager;
import com.soldera.fanyi.helper.WebIATWS;
import com.soldera.fanyi.http.api.FanYiWenZiApi;
import com.soldera.fanyi.http.model.ExceptionHelper;
import com.soldera.fanyi.http.model.HttpData;
import com.soldera.fanyi.http.response.FanYiBean;
import com.soldera.fanyi.http.response.FanYiListBean;
import com.soldera.fanyi.http.response.LangListBean;
import com.soldera.fanyi.http.response.UserInfoBean;
import com.soldera.fanyi.ui.popup.LangListPopup;
import com.yu.bundles.voice.manager.VoiceManager;
import com.yu.bundles.voice.param.VoiceType;
import com.yu.bundles.voice.param.record.AudioRecordParam;
import com.yu.bundles.voice.record.RecordAPI;
import com.yu.bundles.voice.record.RecordListener;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import unnamed.SingleClick;
import unnamed.LeftResultAdapter;
import unnamed.RightResultAdapter;
import unnamed.BaseAppActivity;
import unnamed.MessageDialog;

public class MianDuiMianActivity extends BaseAppActivity {
    private ShapeTextView leftLangView, rightLangView;
    private ShapeImageView clearButton;
    private RippleBackground leftRipple, rightRipple;

    /**
     * Ordered map, not read anywhere in this class.
     */
    private HashMap<String, String> paramMap = new LinkedHashMap<>();
    /**
     * Created once in init() and reused for every recording; the touch handlers query and stop it.
     */
    private RecordAPI recordApi;//录音组件
    private String engineType = "cloud";//引擎类型
    private String resultFormat = "json";//识别结果格式
    private StringBuffer resultBuffer = new StringBuffer();//识别结果内容

    private RecyclerView leftRecycler, rightRecycler;
    private LeftResultAdapter leftAdapter;
    private RightResultAdapter rightAdapter;
    private List<LangListBean> langList;
    /**
     * Not read in this class; the selected pair is tracked by langIndex.
     */
    public int langPosition = 0;
    /**
     * Index into langList of the selected language pair; it picks the recognition language on
     * long-press and the lang id sent to translate().
     */
    private int langIndex = 0;
    private SpeechRecognizer speechRecognizer;
    /**
     * Recognition language code for the current recording, taken from element 0 or 1 of the
     * selected pair's getLang() list. startRecognition() also uses it to choose between the two
     * recognition URLs.
     */
    private String sourceLang = "zh_cn";
    private MediaPlayer player;
    private UserInfoBean userInfo;

    /**
     * Touch state: KEEP means a release stops and keeps the recording, CANCEL means a release
     * discards it; IDLE is only the initial value.
     */
    private static final int RECORD_IDLE = 1;
    private static final int RECORD_KEEP = 2;
    private static final int RECORD_CANCEL = 3;
    /**
     * Which label started the current recording; it picks the ripple to animate, which adapter
     * gets the source text, and the langtype stored on the translation.
     */
    private static final int SIDE_LEFT = 1;
    private static final int SIDE_RIGHT = 2;
    /**
     * Extra pixels of vertical slack around a label before a drag counts as leaving it;
     * horizontally there is no slack.
     */
    private static final int CANCEL_MARGIN = 50;

    /**
     * Stays on the side of the last long-press until another label is long-pressed.
     */
    private int langSide = SIDE_LEFT;
    private int recordState = RECORD_IDLE;


    /**
     * Set only by the permission callback, never reset to false.
     */
    public  boolean permissionGranted = false;

    /**
     * Reassigned on every startRecognition() call from the current sourceLang.
     */
    private String requestUrl = Constants.IAT_URL;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mian_dui_mian;
    }

    /**
     * Builds an intent that opens this app's system details page so the user can grant permissions
     * by hand; used when a permission request is refused.
     */
    private Intent buildAppSettingsIntent() {
        Intent intent = new Intent();
        int sdkVersion = Build.VERSION.SDK_INT;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and later use the public app-details settings action with a package: URI; older
        // releases target the settings component by class name with the package name as an extra.
        if (sdkVersion >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (sdkVersion <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        return intent;
    }


    @Override
    public void initData() {
        // Language loading is asynchronous; restored history below does not depend on it.
        loadLangList();
        // Restores saved conversation history. translate() writes this key, and the clear button
        // empties it.
        FanYiListBean localBeanData = SharedPreferencesManager.getFanYiList(Constants.LISTFANYIMIANDUI);
        if (localBeanData != null) {
            for (int i = 0; i < localBeanData.getData().size(); i++) {
                // Types 1 and 2 are placeholders that showResultText() adds while a translation is
                // pending; only finished items (type 0) are restored. For example, saved types [0,
                // 1, 0] restore two rows.
                if (localBeanData.getData().get(i).getType() == 1 || localBeanData.getData().get(i).getType() == 2) {
                    localBeanData.getData().remove(i);
                    // Steps back so the element that slid into slot i after removal is checked
                    // next.
                    i--;
                } else {
                    // The same bean goes into both adapters so the two lists keep equal lengths
                    // and matching positions.
                    leftAdapter.addItem(localBeanData.getData().get(i));
                    rightAdapter.addItem(localBeanData.getData().get(i));
                }
            }
            // Jumps both lists to their newest entry.
            leftRecycler.scrollToPosition(leftAdapter.getCount() - 1);
            rightRecycler.scrollToPosition(rightAdapter.getCount() - 1);
        }
    }

    @Override
    public void initView() {
        init();
    }

    public void loadLangList() {
        // Fetches the language pairs; until this succeeds langList is null, and the long-press
        // handlers, language picker and translate() all index into it.
        EasyHttp.post(this)
                .api("Ts/lists")
                .request(new OnHttpListener<HttpData<List<LangListBean>>>() {

                    @Override
                    public void onSucceed(HttpData<List<LangListBean>> data) {
                        langList = data.getData();
                        // Defaults to the first pair: its labels are shown and it is marked as the
                        // checked entry in the picker. langIndex keeps its initial 0 to match.
                        updateLangLabels(0);
                        langList.get(0).setCheck(true);

                        // Enables the labels only once there is a language list for long-press to
                        // read.
                        leftLangView.setEnabled(true);
                        rightLangView.setEnabled(true);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Server-side result errors are shown through the helper's dialog; any
                        // other failure becomes a toast.
                        if (e instanceof ResultException) {
                            ExceptionHelper helper = new ExceptionHelper(getContext());
                            helper.setDialogData(((ResultException) e).getData());
                        } else {
                            toast(e.getMessage());
                        }
                    }
                });
    }


    /**
     * Binds views, wires clicks and touch gestures, and builds both lists. The gesture logic is
     * split: long-press starts recording, and the touch listener decides on release whether to
     * keep it.
     */
    private void init() {
        leftLangView = findViewById(R.id.mTvLang1);
        leftRipple = findViewById(R.id.mRipple1);
        rightLangView = findViewById(R.id.mTvLang2);
        rightRipple = findViewById(R.id.mRipple2);
        leftRecycler = findViewById(R.id.mRecyclerView1);
        rightRecycler = findViewById(R.id.mRecyclerView2);
        clearButton = findViewById(R.id.mIvClear);

        setOnClickListener(R.id.mCheckLang, R.id.mIvClear, R.id.mIvCloase);

        // Every recording overwrites this single cache file.
        String filePath = getContext().getCacheDir() + "/" + "record.pcm";
        // Recorder configured for 16-bit PCM at 16000 Hz mono; the same instance serves both
        // labels.
        recordApi = VoiceManager.with(this).getRecordAPI(VoiceType.PCM_16BIT, new AudioRecordParam(16000, AudioRecordParam.AudioInChannel.CHANNEL_IN_MONO));

        leftLangView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Records only if permissions were already granted; the request also runs, so
                // granting it lets a later long-press start recording.
                if (requestPermissions()) {
                    // The left label uses element 0 of the selected pair's lang codes, and the
                    // right label uses element 1.
                    sourceLang = langList.get(langIndex).getLang().get(0);
                    langSide = SIDE_LEFT;
                    startRecording(filePath);
                }
                // Returning false does not consume the long-press, so the touch listener still
                // receives the later MOVE and UP events.
                return false;
            }
        });

        rightLangView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (requestPermissions()) {
                    // Mirror of the left handler using the second language of the pair.
                    sourceLang = langList.get(langIndex).getLang().get(1);
                    langSide = SIDE_RIGHT;
                    startRecording(filePath);
                }
                return false;
            }
        });

        leftLangView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Coordinates are relative to this view, which is what isOutsideBounds() compares
                // against.
                int action = event.getAction();
                int x = (int) event.getX();
                int y = (int) event.getY();

                //1-up,2-move,0-down

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // ACTION_DOWN arms keep, dragging beyond the bounds switches to discard,
                        // and dragging back re-arms keep.
                        recordState = RECORD_KEEP;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Drags only change state while a recording is running, so moving before
                        // the long-press fires has no effect.
                        if (recordApi.isRecording()){
                            if (isOutsideBounds(x, y, leftLangView)) {
                                recordState = RECORD_CANCEL;
                            } else {
                                recordState = RECORD_KEEP;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        // A short tap never started recording; cancelRecord() is still called so
                        // the recorder ends in a stopped state.
                        if (!recordApi.isRecording()) {
                            recordApi.cancelRecord();
                            break;
                        }

                        if(recordState==RECORD_KEEP){
                            // Stopping keeps the file and triggers onFinishRecord, which starts
                            // recognition; cancelling triggers onCancel and nothing is sent.
                            recordApi.stopRecord();
                        } else if (recordState == RECORD_CANCEL) {
                            recordApi.cancelRecord();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                // Not consuming the event lets the view still detect the long-press that starts
                // recording.
                return false; // 返回 false 表示事件没有被消耗，会继续传递给其他的事件处理方法
            }
        });

        rightLangView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                int x = (int) event.getX();
                int y = (int) event.getY();

                //1-up,2-move,0-down

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Same keep/discard state machine as the left label, checked against this
                        // view's bounds.
                        recordState = RECORD_KEEP;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (recordApi.isRecording()){
                            if (isOutsideBounds(x, y, rightLangView)) {
                                recordState = RECORD_CANCEL;
                            } else {
                                recordState = RECORD_KEEP;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        if (!recordApi.isRecording()) {
                            recordApi.cancelRecord();
                            break;
                        }

                        if(recordState==RECORD_KEEP){
                            recordApi.stopRecord();
                        } else if (recordState == RECORD_CANCEL) {
                            recordApi.cancelRecord();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return false; // 返回 false 表示事件没有被消耗，会继续传递给其他的事件处理方法
            }
        });

        setupLeftList();
        setupRightList();
    }

    /**
     * Returns a URL that is authorised by query parameters: date, host and a Base64 authorization
     * blob. It uses the current GMT time, so the URL should be used right away. Throws if hostUrl
     * is malformed or HMAC-SHA256 is unavailable.
     */
    public static String buildSignedUrl(String hostUrl, String apiKey, String apiSecret) throws Exception {
        URL url = new URL(hostUrl);

        // RFC 1123 style date in US locale and GMT, for example "Mon, 01 Jan 2024 00:00:00 GMT";
        // the same string is signed and sent as the date parameter.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());

        String host = url.getHost();
        String path = url.getPath();

        // The signed text is three newline-separated lines: host, date and a GET request line for
        // the path. For host h and path /p, that is "host: h", "date: <date>" and "GET /p
        // HTTP/1.1"; the headers value below lists them in this order.
        String preStr = "host: " + host + "\ndate: " + date + "\n" + "GET " + path + " HTTP/1.1";

        Charset charset = Charset.forName("UTF-8");
        Mac mac = Mac.getInstance("hmacsha256");
        SecretKeySpec spec = new SecretKeySpec(apiSecret.getBytes(charset), "hmacsha256");
        mac.init(spec);

        byte[] digest = mac.doFinal(preStr.getBytes(charset));
        // The raw 32-byte HMAC-SHA256 digest is Base64-encoded to form the signature field.
        String sha = Base64.getEncoder().encodeToString(digest);

        // The whole authorization string is Base64-encoded again before it is placed in the query.
        String authorization = String.format("api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"", apiKey, "hmac-sha256", "host date request-line", sha);

        // The scheme is always rebuilt as https and any query or port on hostUrl is dropped;
        // startRecognition() later swaps https for wss.
        HttpUrl httpUrl = HttpUrl.parse("https://" + url.getHost() + url.getPath()).newBuilder().addQueryParameter("authorization", Base64.getEncoder().encodeToString(authorization.getBytes(charset))).addQueryParameter("date", date).addQueryParameter("host", url.getHost()).build();

        return httpUrl.toString();
    }

    /**
     * Builds the left result list; clicking an item plays its source or translated audio, but only
     * when the auto-play setting stored under BOBAO is on.
     */
    private void setupLeftList() {
        leftAdapter = new LeftResultAdapter(getContext());
        LinearLayoutManager lay = new LinearLayoutManager(getContext());
        leftRecycler.setLayoutManager(lay);
        leftRecycler.setAdapter(leftAdapter);
        leftAdapter.setOnClickListener(new LeftResultAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, int action) {
                boolean isAuto = SharedPreferencesManager.getBoolean(Constants.BOBAO);
                if (isAuto) {
                    // ACTION_SRC selects the spoken source audio; any other action plays the
                    // translated audio. Empty URLs are skipped.
                    if (action == LeftResultAdapter.ACTION_SRC) {
                        if (!TextUtils.isEmpty(leftAdapter.getItem(position).getSrc_audio())){
                            playAudio(leftAdapter.getItem(position).getSrc_audio());
                        }

                    } else {
                        if (!TextUtils.isEmpty(leftAdapter.getItem(position).getDst_audio())){
                            playAudio(leftAdapter.getItem(position).getDst_audio());
                        }

                    }
                }
            }

            @Override
            public void onItemLongClick(int position, int action) {
              toast("长按");
            }
        });
    }

    /**
     * Same wiring as the left list for the right adapter; it compares the action against
     * LeftResultAdapter.ACTION_SRC.
     */
    private void setupRightList() {
        rightAdapter = new RightResultAdapter(getContext());
        LinearLayoutManager lay = new LinearLayoutManager(getContext());
        rightRecycler.setLayoutManager(lay);
        rightRecycler.setAdapter(rightAdapter);
        rightAdapter.setOnClickListener(new RightResultAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, int action) {
                boolean isAuto = SharedPreferencesManager.getBoolean(Constants.BOBAO);
                if (isAuto) {
                    if (action == LeftResultAdapter.ACTION_SRC) {
                        if (!TextUtils.isEmpty(rightAdapter.getItem(position).getSrc_audio())){
                            playAudio(rightAdapter.getItem(position).getSrc_audio());
                        }

                    } else {
                        if (!TextUtils.isEmpty(rightAdapter.getItem(position).getDst_audio())){
                            playAudio(rightAdapter.getItem(position).getDst_audio());
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(int position, int action) {
                toast("长按");
            }
        });
    }

    /**
     * Requests storage and microphone permissions. It returns permissionGranted as it stands when
     * this method returns, so a long-press records only after an earlier request has set the flag.
     */
    private boolean requestPermissions() {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };
        XXPermissions.with(this).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                // A partial grant does not set the flag; instead a dialog offers the app settings
                // page.
                if (allGranted) {
                    permissionGranted = true;
                } else {
                    MessageDialog.Builder dialog = new MessageDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.tishi)).setMessage(getResources().getString(R.string.qingjiyuquanxian)).setConfirm(getString(R.string.queding)).setCancel(getString(R.string.quxiao));
                    dialog.setListener(new MessageDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            startActivity(buildAppSettingsIntent());
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {

                        }
                    }).show();
                }
            }
        });
        // Reflects earlier grants, since the callback sets the flag and nothing clears it.
        return permissionGranted;
    }

    /**
     * Plays one audio URL at a time: any previous player is released before a new one is created,
     * so starting a new clip stops the one playing.
     */
    private void playAudio(String audioUrl) {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(audioUrl);
            // prepareAsync() buffers a remote URL off the calling thread; playback starts once
            // enough data is buffered.
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (IOException e) {
            // A bad data source is only logged; player stays assigned and is released on the next
            // call or on pause or destroy.
            e.printStackTrace();
        }
    }

    /**
     * Element 0 of the pair's names labels the left side and element 1 the right, matching the
     * lang codes chosen in the long-press handlers.
     */
    private void updateLangLabels(int index) {
        LangListBean item = langList.get(index);
        leftLangView.setText( item.getName().get(0));
        rightLangView.setText(item.getName().get(1));
    }

    /**
     * Adds one placeholder row to each list for a new utterance. The speaker's side gets type 1
     * with the recognized text and language, and the other side gets an empty type 2 row. Both
     * adapters grow by one, so translate() can replace the last row of each.
     */
    private void showResultText(String result) {
        FanYiBean newItem = new FanYiBean();
        FanYiBean newItem2 = new FanYiBean();
        if (langSide == SIDE_LEFT) {
            //左边类型
            newItem.setType(1);
            newItem2.setType(2);
            newItem.setSrc(result);
            newItem.setSrc_lang(sourceLang);
        } else {
            //右边类型
            newItem.setType(2);
            newItem2.setType(1);
            newItem2.setSrc(result);
            newItem2.setSrc_lang(sourceLang);
        }
        leftAdapter.addItem(newItem);
        rightAdapter.addItem(newItem2);

        leftRecycler.scrollToPosition(leftAdapter.getCount() - 1);
        rightRecycler.scrollToPosition(rightAdapter.getCount() - 1);
    }

    /**
     * Starts recording into filePath; the listener animates the ripple on the active side and, on
     * a kept recording, hands off to recognition.
     */
    private void startRecording(String filePath) {
        recordApi.startRecord(filePath, new RecordListener() {
            @Override
            public void onStart() {
                if (langSide==SIDE_LEFT){
                    leftRipple.startRippleAnimation();
                }else {
                    rightRipple.startRippleAnimation();
                }
            }

            @Override
            public void onRecordBytes(byte[] audioData, int length, int sequence) {

            }

            @Override
            public void onAmplitudeChanged(int amplitude) {

            }

            // Both labels stay disabled until recognition or translation reports back, so a second
            // recording cannot start while one is in flight.
            @Override
            public void onFinishRecord(long duration, String filePath) {
                startRecognition(filePath, sourceLang);
                if (langSide==SIDE_LEFT){
                    leftRipple.stopRippleAnimation();
                }else {
                    rightRipple.stopRippleAnimation();
                }
                leftLangView.setEnabled(false);
                rightLangView.setEnabled(false);
            }

            @Override
            public void onCancel() {
                if (langSide==SIDE_LEFT){
                    leftRipple.stopRippleAnimation();
                }else {
                    rightRipple.stopRippleAnimation();
                }
            }

            @Override
            public void onError(Exception e) {
                if (langSide==SIDE_LEFT){
                    leftRipple.stopRippleAnimation();
                }else {
                    rightRipple.stopRippleAnimation();
                }
            }
        });

    }

    /**
     * True when the touch point has left the view. Example with a 200x80 view: y = -60 is outside
     * because it is below -50, y = 120 is inside because it is not above 130, and x = -1 is
     * outside because there is no horizontal slack.
     */
    private boolean isOutsideBounds(int x, int y, ShapeTextView view) {
        return (x < 0 || x > view.getWidth() || y < -CANCEL_MARGIN || y > view.getHeight() + CANCEL_MARGIN);
    }


    @Override
    @SingleClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mCheckLang:
                // Opens a draggable picker over langList; choosing an entry moves the check mark,
                // relabels both sides and updates langIndex for later recordings and translations.
                LangListPopup langListPopup = new LangListPopup(getContext(), langList);

                new XPopup.Builder(getContext()).enableDrag(true)
                        .isDestroyOnDismiss(true)
                        .asCustom(langListPopup)
                        .show();

                langListPopup.setOnClickListener(new LangListPopup.ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Exactly one entry stays checked so the picker shows the current choice
                        // when reopened.
                        for (int i = 0; i < langList.size(); i++) {
                            if (i == position) {
                                langList.get(i).setCheck(true);
                            } else {
                                langList.get(i).setCheck(false);
                            }
                        }
                        updateLangLabels(position);
                        //动画
                        YoYo.with(Techniques.ZoomInDown).duration(700).playOn(leftLangView);
                        YoYo.with(Techniques.ZoomInUp).duration(700).playOn(rightLangView);

                        // Rotation is set after the zoom animations start; it is always 180
                        // degrees, so repeated picks leave it unchanged.
                        rightLangView.setRotation(180f);
                        langIndex = position;
                    }
                });

                break;
            case R.id.mIvCloase:
                finish();
                break;
            case R.id.mIvClear:
                // Clears persisted history as well as both on-screen lists.
                SharedPreferencesManager.putString(Constants.LISTFANYIMIANDUI, "");
                leftAdapter.clearData();
                rightAdapter.clearData();
                YoYo.with(Techniques.Wave).duration(700).playOn(clearButton);
                break;

        }
    }

    @Override
    public void onDestroy() {
        // Stops and frees any playing audio before the activity goes away; onPause does the same,
        // so playback never continues in the background.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume; not read elsewhere in this class.
        userInfo = SharedPreferencesManager.getUserBean();
    }

    @Override
    public void onPause() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.onPause();
    }

    /**
     * Sends the recorded PCM file to the speech recognizer over a WebSocket. The endpoint is
     * chosen from sourceLang rather than the lang argument, though callers pass the same value. A
     * non-empty result is shown and translated; an empty result or an error only re-enables the
     * labels.
     */
    public void startRecognition(String file, String lang) {
        // Only zh_cn and en_us use the main recognition URL; every other language goes to the
        // alternate endpoint.
        if (sourceLang.equals("zh_cn") || sourceLang.equals("en_us")) {
            requestUrl = Constants.IAT_URL;
        } else {
            requestUrl = Constants.IAT_NICHE_URL;
        }

        String authUrl = null;
        try {
            authUrl = buildSignedUrl(requestUrl, Constants.XUNFEI_APIKEY, Constants.XUNFEI_APISECRET);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final OkHttpClient client = new OkHttpClient.Builder().build();

        // The signed URL is https; OkHttp's WebSocket request needs the ws/wss scheme.
        String url = authUrl.replace("http://", "ws://").replace("https://", "wss://");
        final Request request = new Request.Builder().url(url).build();
        WebIATWS listener = new WebIATWS();
        // File and language are set before the socket is opened, since the listener reads them to
        // stream and label the audio.
        listener.file = file;
        listener.lang = lang;
        client.newWebSocket(request, listener);
        listener.setOnResultListener(new WebIATWS.OnResultListener() {
            @Override
            public void onResult(String text) {
                if (TextUtils.isEmpty(text)) {
                    leftLangView.setEnabled(true);
                    rightLangView.setEnabled(true);
                } else {

                    // The placeholder rows touch the RecyclerViews, so they are posted to the UI
                    // thread; translate() is called directly because EasyHttp handles its own
                    // threading.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showResultText(text);
                        }
                    });
                    translate(text);
                }
            }

            @Override
            public void onError() {
                leftLangView.setEnabled(true);
                rightLangView.setEnabled(true);
            }
        });

    }

    /**
     * Posts recognized text with the selected pair's id and, on success, swaps the pending
     * placeholder rows for the finished translation. This depends on showResultText() having run
     * first so the last row in each adapter is that placeholder.
     */
    public void translate(String q) {
        EasyHttp.post(this)
                .api(new FanYiWenZiApi()
                        .setLangId(langList.get(langIndex).getId())
                        .setText(q))
                .request(new OnHttpListener<HttpData<FanYiBean>>() {
                    @Override
                    public void onSucceed(HttpData<FanYiBean> data) {
                        if (data.getData() != null) {
                            FanYiBean fanYi = data.getData();
                            // Type 0 marks a finished item, which initData() keeps on restore;
                            // langtype records the speaking side.
                            fanYi.setLangtype(langSide);
                            fanYi.setType(0);
                            // The same bean replaces the last row in both lists, keeping them
                            // aligned.
                            leftAdapter.setItem(leftAdapter.getCount() - 1, fanYi);
                            rightAdapter.setItem(rightAdapter.getCount() - 1, fanYi);

                            FanYiListBean fanYiListBean = new FanYiListBean();
                            // Only the left adapter's data is saved; both lists hold the same
                            // finished beans, and initData() adds each restored item to both.
                            fanYiListBean.setData(leftAdapter.getData());
                            Gson gson = new Gson();
                            String json = gson.toJson(fanYiListBean);
                            SharedPreferencesManager.putString(Constants.LISTFANYIMIANDUI, json);
                            boolean isAuto = SharedPreferencesManager.getBoolean(Constants.BOBAO);
                            if (isAuto) {
                                // Auto-plays the translated audio when the BOBAO setting is on.
                                playAudio(data.getData().getDst_audio());
                            }
                            // Every outcome of the request re-enables both labels, ending the busy
                            // period that began in onFinishRecord.
                            leftLangView.setEnabled(true);
                            rightLangView.setEnabled(true);
                        } else {
                            leftLangView.setEnabled(true);
                            rightLangView.setEnabled(true);
                            toast(getResources().getString(R.string.http_response_error));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        leftLangView.setEnabled(true);
                        rightLangView.setEnabled(true);
                        if (e instanceof ResultException) {
                            ExceptionHelper helper = new ExceptionHelper(getContext());
                            helper.setDialogData(((ResultException) e).getData());
                        } else {
                            toast(e.getMessage());
                        }
                    }

                });
    }

}
