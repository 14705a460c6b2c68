// Stand-in for DSBridge-Android's DWebView (not served by any registry here): a small working JS bridge.
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DWebView extends WebView {
    private static final String TAG = "dsBridge";
    private final Map<String, Object> objects = new ConcurrentHashMap<String, Object>();
    private final AtomicInteger nextCallbackId = new AtomicInteger();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean backgroundPlay;

    public DWebView(Context context) {
        super(context);
        setUp();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    private void setUp() {
        // Only JavaScript is switched on and the bridge object added; DSBridge's DWebView also
        // installs its own WebChromeClient to handle JS dialogs, which this stub does not.
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    /** The single object the page sees as window._dsbridge. Public so its method can be reflected on. */
    public final class Bridge {
        private Bridge() {
        }

        @JavascriptInterface
        public String call(String methodName, String argStr) {
            String name = methodName == null ? "" : methodName;
            int dot = name.lastIndexOf('.');
            String namespace = dot < 0 ? "" : name.substring(0, dot);
            String method = name.substring(dot + 1);
            try {
                JSONObject args = argStr == null || argStr.isEmpty() ? new JSONObject() : new JSONObject(argStr);
                Object data = args.opt("data");
                if (data == JSONObject.NULL) {
                    data = null;
                }
                Object stub = args.opt("_dscbstub");
                String callbackName = stub == null || stub == JSONObject.NULL ? null : stub.toString();
                // No built-in _dsb namespace is registered, so page calls such as _dsb.dsinit or
                // _dsb.returnValue find no target and get code -1, whereas DSBridge answers those
                // itself.
                Object target = objects.get(namespace);
                Method found = target == null ? null : findMethod(target, method);
                if (found == null) {
                    Log.e(TAG, "call: no @JavascriptInterface method \"" + name + "\"");
                    return result(-1, "");
                }
                found.setAccessible(true);
                Object ret = found.getParameterTypes().length == 2
                        ? found.invoke(target, data, new JsCompletionHandler(callbackName))
                        : found.invoke(target, data);
                return result(0, ret == null ? "" : ret);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "call " + name + " threw", e.getCause());
            } catch (Exception e) {
                Log.e(TAG, "call " + name + " failed", e);
            }
            return result(-1, "");
        }
    }

    private static Method findMethod(Object target, String name) {
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(name) || !m.isAnnotationPresent(JavascriptInterface.class)) {
                continue;
            }
            Class<?>[] p = m.getParameterTypes();
            if ((p.length == 1 && p[0] == Object.class)
                    || (p.length == 2 && p[0] == Object.class && p[1] == CompletionHandler.class)) {
                return m;
            }
        }
        return null;
    }

    private static String result(int code, Object data) {
        try {
            JSONObject out = new JSONObject();
            out.put("code", code);
            out.put("data", toJsonValue(data));
            return out.toString();
        } catch (JSONException e) {
            return "{\"code\":" + code + ",\"data\":\"\"}";
        }
    }

    /** A value org.json can write: maps/collections/arrays wrapped, anything unknown as its text. */
    private static Object toJsonValue(Object v) {
        if (v == null) {
            return JSONObject.NULL;
        }
        Object w = JSONObject.wrap(v);
        return w == null ? v.toString() : w;
    }

    private static String toJsonText(Object v) {
        try {
            String a = new JSONStringer().array().value(toJsonValue(v)).endArray().toString();
            return a.substring(1, a.length() - 1);
        } catch (JSONException e) {
            return JSONObject.quote(String.valueOf(v));
        }
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private void evaluateOnMain(final String js, final ValueCallback<String> callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(js, callback);
            }
        });
    }

    private final class JsCompletionHandler implements CompletionHandler<Object> {
        private final String callbackName;

        JsCompletionHandler(String callbackName) {
            this.callbackName = callbackName;
        }

        private void send(Object value, boolean last) {
            if (callbackName == null) {
                return;
            }
            String js = callbackName + "(" + toJsonText(value) + ");";
            if (last) {
                js += "delete window." + callbackName + ";";
            }
            evaluateOnMain(js, null);
        }

        @Override
        public void complete(Object retValue) {
            send(retValue, true);
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void setProgressData(Object value) {
            send(value, false);
        }
    }

    public void addJavascriptObject(Object object, String namespace) {
        String ns = namespace == null ? "" : namespace;
        if (object == null) {
            objects.remove(ns);
        } else {
            objects.put(ns, object);
        }
    }

    /** handler (may be null) receives evaluateJavascript's result, which is JSON text. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void callHandler(String method, Object[] args, final OnReturnValue handler) {
        JSONArray data = new JSONArray();
        if (args != null) {
            for (Object a : args) {
                data.put(toJsonValue(a));
            }
        }
        String js;
        try {
            JSONObject msg = new JSONObject();
            msg.put("method", method);
            msg.put("callbackId", nextCallbackId.getAndIncrement());
            msg.put("data", data.toString());
            js = "window._handleMessageFromNative(" + msg + ")";
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + method + " failed", e);
            return;
        }
        // The script runs at once and the handler gets the script's own result; DSBridge instead
        // queues calls until the page reports dsinit, then passes the handler the value the page
        // sends back through _dsb.returnValue.
        evaluateOnMain(js, handler == null ? null : new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                handler.onValue(value);
            }
        });
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    public void SetBackGroundPlay(boolean on) {
        backgroundPlay = on;
    }

    @Override
    public void onPause() {
        if (!backgroundPlay) {
            super.onPause();
        }
    }
}
