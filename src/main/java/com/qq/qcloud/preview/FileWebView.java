package com.qq.qcloud.preview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ZoomButtonsController;

import com.qq.qcloud.utils.CommonItemJson;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.provider.ReflectInvoker;

public class FileWebView extends WebView {

	private static final String TAG = "FileWebView";
	private static final String JS_NAME = "FileWebView";

	Context context = null;
	TitilebarEventInterface eventListener;
	boolean mOverrideCheckIsTextEditor = false;

	/**
	 * Reduces a reflective Type to a raw Class. Parameterized types go to getGenericClass with
	 * index i, type variables recurse on their first bound, and anything else is cast directly.
	 * canHandleUrl passes Class values from getParameterTypes, so only the last branch runs there.
	 */
	private Class getClass(Type type, int i) {
		if (type instanceof ParameterizedType) {
			return getGenericClass((ParameterizedType) type, i);
		} else if (type instanceof TypeVariable) {
			return getClass(((TypeVariable) type).getBounds()[0], 0);
		} else {
			return (Class) type;
		}
	}

	/**
	 * Takes the i-th actual type argument and reduces it to a Class. A nested generic gives its
	 * raw type, a generic array its component type, and a type variable its first bound through
	 * getClass.
	 */
	private Class getGenericClass(ParameterizedType parameterizedType, int i) {
		Object genericClass = parameterizedType.getActualTypeArguments()[i];
		if (genericClass instanceof ParameterizedType) { // 处理多级泛型
			return (Class) ((ParameterizedType) genericClass).getRawType();
		} else if (genericClass instanceof GenericArrayType) { // 处理数组泛型
			return (Class) ((GenericArrayType) genericClass)
					.getGenericComponentType();
		} else if (genericClass instanceof TypeVariable) { // 处理泛型擦拭法的类型不明确问题
			return getClass(((TypeVariable) genericClass).getBounds()[0], 0);
		} else {
			return (Class) genericClass;
		}
	}

	public boolean canHandleUrl(WebView view, String url, JSInterface jsInterface) {
		if(url==null || jsInterface == null) return false;
		if (!url.startsWith("jsbridge://")) {
			return false;
		}
		
		// The text before the first '?' is the path. The text after it, with its first "p="
		// removed, is the argument string. Without a '?', both stay empty.
		String[] tokens = url.split("[?]");
		String arg = "";
		int len = url.length();
		String strUrl ="";
		if(len > 1 && tokens.length>1) {
			strUrl =  tokens[0]; 
			arg =  tokens[1].replaceFirst("p=", "");
		}
		strUrl =strUrl + "/#";
		String[] splits = strUrl.split("/");
		List<String> UrlList = Arrays.asList(splits);
		if(UrlList.size()<5)
		{
			return false;
		}
		if(!UrlList.get(2).equalsIgnoreCase("preview"))
		{
			return false;
		}
		String actionName = UrlList.get(3);
		// The first public method whose name matches and whose parameter count equals the number
		// of parsed arguments is chosen. This is how the three-argument and four-argument
		// loadFinish overloads are told apart.
		Method[] methods = JSInterface.class.getMethods();
		Method matchedMethod = null;
		Class[] parameterTypes = null;
		LinkedHashMap<String,String> urlArgs = null;
		try {
			// Values are later paired with parameters by their position in this map's iteration
			// order, not by key name.
			urlArgs = CommonItemJson.parseStringMap(arg);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		for (Method method : methods) {
			if (method.getName().equals(actionName)) {
				parameterTypes = method.getParameterTypes();
				if (parameterTypes.length == urlArgs.size()) {
					matchedMethod = method;
					break;
				}
			}
		}
		if (null !=matchedMethod) {
			try {
				// A no-argument action is invoked but still reported as false.
				if (urlArgs.size() == 0) {
					ReflectInvoker.invoke(matchedMethod, jsInterface);
					return false;
				} else {
					Object[] orignParams = urlArgs.values().toArray();
					Object[] realParams = new Object[parameterTypes.length];
					int i = 0;
					// Each parameter is classified by a substring of its lowercased
					// Class.toString(). "int" catches int and java.lang.Integer; "long", "string"
					// and "boolean" catch the others. A type matching none of these leaves its
					// slot null. For example, loadFinish(int, boolean, int, String) with values
					// "0", "true", "12", "u" becomes 0, true, 12, "u".
					for (Class cls : parameterTypes) {
						String clstype =  getClass(cls, i).toString().toLowerCase();
						if(clstype.contains("int") || clstype.contains("integer"))
						{
							realParams[i] = Integer.parseInt((String)orignParams[i]);
						}
						else if(clstype.contains("long"))
						{
							realParams[i] = Long.parseLong((String)orignParams[i]);
						}
						else if(clstype.contains("string"))
						{
							realParams[i] = (String)orignParams[i];
						}
						else if(clstype.contains("boolean"))
						{
							realParams[i] = Boolean.parseBoolean((String)orignParams[i]);
						}
						i++;
					}
					
					ReflectInvoker.invoke(matchedMethod, jsInterface, realParams);
					return true;
				}
			} catch (Exception e) {
				return false;
			}
		}
		return false;
		
		
	}

	/**
	 * Created only by setListenSroll and cancelled and cleared by destroy; both do so while
	 * holding timerLock.
	 */
	private Timer timer = null;
	private Object timerLock = new Object();
	float mSrcScal = 1.0f;

	@Override  
    public void destroy() {  
        // The timer is cancelled before the view is torn down, so the task stops posting bottom
        // checks to a destroyed view.
        synchronized (timerLock) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        
        super.destroy();
    } 
	/**
	 * Built by configWebView during construction, so setListenSroll always finds it set.
	 */
	private TimerTask task;

	/**
	 * Starts polling at most once per timer: the first tick comes after 2000 ms and later ticks
	 * every 300 ms. Each tick posts a message that the handler uses to check for the page bottom.
	 * Calls made while a timer exists return immediately.
	 */
	public void setListenSroll() {
		synchronized (timerLock) {
            if (timer != null) {
                return;
            }
            timer = new Timer();     
            timer.schedule(task, 2000,300);  
        }  
	}

	public void setOnCustomScroolChangeListener(TitilebarEventInterface listen) {
		eventListener = listen;
	}

	public interface TitilebarEventInterface {
		public void onMove();

		public void onClickUp();

		public void onGetMore();

		public void onHideGetMore();
	}

	/**
	 * A release within 80 ms of the down event counts as a tap: it still calls onClickUp but skips
	 * the drag-direction checks.
	 */
	final int MAX_CLICK_DURATION = 80;
	long startClickTime = 0;
	float downY = 0;
	float upY = 0;

	/**
	 * With no listener set, events pass straight through. Otherwise each event is inspected first,
	 * and it still reaches the superclass in every branch.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (null == eventListener) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Any drag arms bCheckScroll, so the polling handler may report onGetMore once more.
			loadOver();
			eventListener.onMove();
			break;
		case MotionEvent.ACTION_DOWN:
			startClickTime = Calendar.getInstance().getTimeInMillis();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			eventListener.onClickUp();
			// The duration is measured from the time stored on ACTION_DOWN.
			long clickDuration = Calendar.getInstance().getTimeInMillis()
					- startClickTime;
			if (clickDuration < MAX_CLICK_DURATION) {
				return super.dispatchTouchEvent(ev);
			}
			upY = ev.getY();
			// downY > upY means the finger moved up. onGetMore then fires when fewer than 100
			// scaled pixels remain below the view. For example, content height 2000 at scale 1.0,
			// view height 800 and scrollY 1150 leave 50.
			if (downY > upY) {
				// 向上拖动
				if (((getContentHeight() * getScale())
						- (getView().getHeight() + getView().getScrollY())) < 100) {
					eventListener.onGetMore();
				}
			} else {
				// 向下拖动
				eventListener.onHideGetMore();
				if (getScrollY() < 1) {
					break;
				}
			}
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Unlike the polling handler, this check is not gated by bCheckScroll, so it calls
		// onGetMore on every scroll step that ends within 2.5 scaled pixels of the bottom.
		super.onScrollChanged(l, t, oldl, oldt);

		if ((null == eventListener)) {
			return;
		}
		int total_Height = getContentHeight();
		int Height = getHeight();
		int ScrollY = getScrollY();
		float sof = getScale();
		float gh = getContentHeight() * getScale()
				- (getHeight() + getScrollY());
		if (gh < 2.5) {
			eventListener.onGetMore();
		}
	}

	/**
	 * Uses reflection to replace the private mZoomButtonsController field of the imported WebView
	 * class on the given view with a controller whose zoom controls are hidden. Reflection
	 * failures are printed and ignored. configWebView calls it only when the API level is below
	 * 11.
	 */
	public void setZoomControlGone(View view) {
		// 使缩放按钮不显示
		Field mZoomButtonsController;
		try {
			mZoomButtonsController = WebView.class
					.getDeclaredField("mZoomButtonsController");
			mZoomButtonsController.setAccessible(true);
			ZoomButtonsController mZoomButtonsControllerT = new ZoomButtonsController(
					view);
			mZoomButtonsControllerT.getZoomControls().setVisibility(View.GONE);
			try {
				mZoomButtonsController.set(view, mZoomButtonsControllerT);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings({ "rawtypes", "unused" })
	private void configWebView() {

		// WebSettings
		WebSettings webSetting = this.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setSupportZoom(true);
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

		// Build.VERSION.SDK holds the API level as a string. Below 11, zoom buttons are hidden by
		// reflection. From 11 on they are hidden through setDisplayZoomControls, and the three
		// named built-in JavaScript interfaces are removed.
		if (Integer.valueOf(Build.VERSION.SDK) < 11) {
			setZoomControlGone(this);
		} else {
			// 3.0+ ，可以调用
			getSettings().setDisplayZoomControls(false);
			removeJavascriptInterface("searchBoxJavaBridge_");
			removeJavascriptInterface("accessibility");
			removeJavascriptInterface("accessibilityTraversal");
		}

		// The no-argument Handler binds to the constructing thread's looper. Ticks from the
		// Timer's background thread are therefore handled there before view geometry is read.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				float gh = getContentHeight() * getScale()
						- (getHeight() + getScrollY());
				// The flag is cleared before the callback, so later ticks at the bottom stay
				// silent until the next drag or loadOver re-arms it.
				if (gh < 2.5) {
					if (eventListener != null && bCheckScroll) {
						bCheckScroll = false;
						eventListener.onGetMore();
					}
				}

				super.handleMessage(msg);
			}
		};
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};

		CookieManager cookieManager = CookieManager.getInstance();

		cookieManager.setAcceptCookie(true);

		cookieManager.setAcceptThirdPartyCookies(this, true);

	}

	public FileWebView(Context context) {
		this(context, null);
	}

	Activity activity;

	/**
	 * When true, onCheckIsTextEditor reports the view as a text editor whatever the superclass
	 * would answer.
	 */
	public void setOverrideOnCheckIsTextEditor(boolean value) {
		mOverrideCheckIsTextEditor = value;
	}

	@Override
	public boolean onCheckIsTextEditor() {
		if (mOverrideCheckIsTextEditor) {
			return true;
		} else {
			return super.onCheckIsTextEditor();
		}
	}

	public FileWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every constructor ends here, so every instance gets configWebView's settings and polling
	 * task.
	 */
	public FileWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		configWebView();
	}

	/**
	 * Starts false, so no polling tick reports anything until the first drag or an explicit
	 * loadOver call.
	 */
	boolean bCheckScroll = false;

	public void loadOver() {
		bCheckScroll = true;
	}

	@Override
	public void onSizeChanged(int w, int h, int ow, int oh) {

		// A resize to zero height is not forwarded to the superclass.
		if (h != 0) {
			super.onSizeChanged(w, h, ow, oh);
		}

	}

}
