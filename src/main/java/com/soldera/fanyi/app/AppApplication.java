/*
 * Sets up process-wide state when the app starts: it points the accessibility config at the
 * floating-button service, swaps the MONOSPACE typeface for a bundled font, and configures title
 * bars, pull-to-refresh defaults, toasts, activity tracking, preferences and the HTTP client. The
 * static initializer runs at class load, before onCreate. The MaterialHeader creator set later in
 * initLibraries therefore replaces its MRefreshHeader creator, while its MRefreshFooter creator
 * stays. A static list lets any code finish every registered activity at once, and the memory
 * callbacks are passed on to Glide.
 */
package com.soldera.fanyi.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.widget.Toast;

import com.hjq.bar.TitleBar;
import com.hjq.http.EasyConfig;
import com.hjq.toast.ToastInterceptor;
import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.soldera.fanyi.R;
import com.soldera.fanyi.helper.Constants;
import com.soldera.fanyi.helper.SharedPreferencesManager;
import com.soldera.fanyi.http.model.RequestHandler;
import com.soldera.fanyi.http.model.RequestServer;
import com.soldera.fanyi.widget.MRefreshFooter;
import com.soldera.fanyi.widget.MRefreshHeader;

import floatButton.TransAccessibilityService;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import unnamed.AccessibilityConfig;
import unnamed.ActivityTracker;
import unnamed.TitleBarStyle;
import unnamed.TraceTime;

/**
 *  Application 基类
 */
public final class AppApplication extends Application {
  /**
   * Holds every activity passed to addActivity until finishAllActivities clears the list or the
   * activity's onDestroy passes it to removeActivity.
   */
  private static List<Activity> activities = new ArrayList<>();

  @Override
  @TraceTime(value = "启动耗时")
  public void onCreate() {
    super.onCreate();

    // 指定无障碍服务类
    AccessibilityConfig.serviceClass = TransAccessibilityService.class;

    // 用资源中的字体替换系统的 MONOSPACE 字体
    Typeface pinyinTypeface = Typeface.createFromAsset(getAssets(), "font/KerwenKz.ttf");
    // Typeface.MONOSPACE is a static final field, so it is overwritten by reflection with a null
    // receiver. Any view that asks for the monospace family afterwards gets the asset font.
    // Failures are only printed, and startup continues with the system font.
    try {
      java.lang.reflect.Field field = Typeface.class.getDeclaredField("MONOSPACE");
      field.setAccessible(true);
      field.set(null, pinyinTypeface);
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }

    // 初始化基础库
    initLibraries(this);
  }

  @Override
  public void attachBaseContext(Context base) {
    super.attachBaseContext(base);
  }

  /**
   * 初始化一些第三方库
   */
  public static void initLibraries(Application app) {
    // Everything here goes into library-wide defaults, so it applies to every TitleBar,
    // SmartRefreshLayout and request created afterwards. It takes the Application as a parameter
    // rather than using this.
    TitleBar.setDefaultStyle(new TitleBarStyle());
    // Runs after the static block, so this creator replaces the MRefreshHeader one. The spinner is
    // tinted with the accent color.
    SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new MaterialHeader(app).setColorSchemeColors(ContextCompat.getColor(app, R.color.common_accent_color)));
    // Applied to each new refresh layout: content moves with header and footer, load-more stays
    // off while the content does not fill the view, and over-scroll drag is off.
    SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) ->
            layout.setEnableHeaderTranslationContent(true)
                    .setEnableFooterTranslationContent(true)
                    .setEnableFooterFollowWhenNoMoreData(true)
                    .setEnableLoadMoreWhenContentNotFull(false)
                    .setEnableOverScrollDrag(false));


    ToastUtils.init(app);
    // Defers to the library's default interception and returns its decision unchanged.
    ToastUtils.setToastInterceptor(new ToastInterceptor() {
      @Override
      public boolean intercept(Toast toast, CharSequence text) {
        boolean intercept = super.intercept(toast, text);
        if (!intercept) {
          text.toString();
        }
        return intercept;
      }
    });
    // Tracking starts here so that getTopActivity in the network callback below has activities to
    // report.
    ActivityTracker.getInstance().init(app);
    // 初始化 SharedPreferences
    SharedPreferencesManager.init(app);
    // 网络请求框架初始化
    EasyConfig.with(new OkHttpClient.Builder()
                    .build())
            // 开启日志
            // 设置请求服务器配置
            .setLogEnabled(true)
            .setServer(new RequestServer())
            // 设置请求处理策略
            .setHandler(new RequestHandler(app))
            // 设置请求重试次数
            .setRetryCount(1)
            // 添加全局请求头
            .setInterceptor(
                    (api, params, headers) -> {
                      // The interceptor runs for every request, so token and language are read
                      // from preferences at send time. A login or language change applies to the
                      // next call without rebuilding the config.
                      headers.put("terminal", "android");
                      headers.put("lang", SharedPreferencesManager.getString(Constants.YUYAN));
                      headers.put("access-token", SharedPreferencesManager.getString(Constants.TOKEN));
                    })
            // 启用配置
            .into();

    // 注册网络状态变化监听
    ConnectivityManager connectivityManager = ContextCompat.getSystemService(app, ConnectivityManager.class);
    // registerDefaultNetworkCallback exists from API 24 (N). Older devices register no
    // network-loss notice.
    if (connectivityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
        @Override
        public void onLost(@NonNull Network network) {
          // Runs when the default network is lost. A null top activity, or one that is not a
          // LifecycleOwner, fails the instanceof test and gets no toast.
          Activity activity = ActivityTracker.getInstance().getTopActivity();
          if (!(activity instanceof LifecycleOwner)) {
            return;
          }
          if (((LifecycleOwner) activity).getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
            // 只在当前 Activity 处于 RESUMED 状态时才提示
            return;
          }
          ToastUtils.show(app.getResources().getString(R.string.common_network_error));
        }
      });
    }
  }

  static {
    // 设置默认全局Header
    SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
      @Override
      public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
        return new MRefreshHeader(context);
      }
    });
    // 设置默认全局Footer
    SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
      @Override
      public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
        return new MRefreshFooter(context);
      }
    });
  }

  public static void addActivity(Activity activity) {
    activities.add(activity);
  }

  public static void removeActivity(Activity activity) {
    activities.remove(activity);
  }

  /**
   * Each activity is asked to finish, then the list is emptied so the static field keeps no
   * references to the finished screens.
   */
  public static void finishAllActivities() {
    if (activities != null) {
      for (Activity activity : activities) {
        activity.finish();
      }
      activities.clear();
    }
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    // Forwards the system memory signals to Glide so it can shrink its caches. onTrimMemory below
    // passes the level through unchanged.
    Glide.get(this).onLowMemory();
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    Glide.get(this).onTrimMemory(level);
  }
}
