/*
 * Turns a JSON request string into a reflective call on a Weex module class. The "module" key is
 * mapped to a class name through WeexConstant.className, "params" becomes at most one argument,
 * and each non-empty "callback" id is wrapped as an H5CallBack tied to the caller's WeexCallback.
 * getMethod then creates the module and sets its mWXSDKInstance field. It derives exact parameter
 * types from the runtime argument classes and invokes the declared method. Nothing is returned,
 * and reflection failures are only printed.
 */
package com.mironor.weex.utils;

import android.text.TextUtils;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.mironor.weex.H5CallBack;
import com.mironor.weex.WeexConstant;
import com.mironor.weex.WxInit;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import service.WeexModule;

public class WeexInvokeUtils {

    public static void invokeWeexModuleMethod(String weexRequest, WeexModule.WeexCallback callbackFunctionId) throws Exception
    {
        // Throws JSONException when the request is not valid JSON. This is the only failure that
        // reaches the caller.
        JSONObject jsonObj = new JSONObject(weexRequest);
        String methodname = jsonObj.optString("method");
        String module = jsonObj.optString("module");
        String params = jsonObj.optString("params");
        JSONArray callback = jsonObj.optJSONArray("callback");
        if (!TextUtils.isEmpty(module)) {
            String className = WeexConstant.className.get(module);
            // An empty module name, or one with no entry in the map, ends the call silently.
            if (!TextUtils.isEmpty(className)) {
                List<Object> arg = new ArrayList<>();
                if (!TextUtils.isEmpty(params)) {
                    // Boolean.valueOf ignores case, so "TRUE" becomes true. Any other text, such
                    // as "yes" or a nested object's JSON text, is passed on as a String.
                    if ("true".equalsIgnoreCase(params) || "false".equalsIgnoreCase(params)) {
                        arg.add(Boolean.valueOf(params));
                    } else {
                        arg.add(params);
                    }
                }
                // Example: params "abc" with callback ["1","","2"] produces (String, H5CallBack,
                // H5CallBack). The target must therefore declare (String, JSCallback, JSCallback).
                if (callback != null && callback.length() > 0) {
                    for (int i = 0; i < callback.length(); i++) {
                        String optString = callback.optString(i);
                        if (!TextUtils.isEmpty(optString)) {
                            arg.add(new H5CallBack(optString, callbackFunctionId));
                        }
                    }
                }
                getMethod(methodname, className, arg.toArray());
            }
        }
    }

    public static void getMethod(String methodName, String className, Object[] args) {
        Object objClass = null;
        try {//对实例化的多种异常处理
            Class<?> clazz = Class.forName(className);
            // newInstance requires a no-argument constructor the caller can access.
            objClass = clazz.newInstance();// 实现对该类的实例化
            Field privateStringField;
            try {
                // getDeclaredField does not search upward. The field is looked for on the direct
                // superclass first, then on its parent.
                privateStringField = objClass.getClass().getSuperclass().getDeclaredField("mWXSDKInstance");// 反射该类的mWXSDKInstance字段属性
            } catch (Exception e) {
                privateStringField = objClass.getClass().getSuperclass().getSuperclass().getDeclaredField("mWXSDKInstance");// 反射该类的mWXSDKInstance字段属性
            }
            privateStringField.setAccessible(true);
            // Every call gets a fresh WXSDKInstance, so the module keeps no instance from a
            // previous request.
            privateStringField.set(objClass, new WXSDKInstance(WxInit.getInstance()));// 为反射的属性mWXSDKInstance设置值
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Lookup is by exact parameter types. H5CallBack is mapped to JSCallback and Boolean to
        // primitive boolean, and every other argument keeps its own runtime class.
        Class[] classper = null;
        if (args != null) {
            int len = args.length;
            classper = new Class[len];
            for (int i = 0; i < len; i++) {
                if (args[i].getClass() == H5CallBack.class) {
                    classper[i] = JSCallback.class;
                } else if (args[i].getClass() == Boolean.class) {
                    classper[i] = boolean.class;
                } else {
                    classper[i] = args[i].getClass();
                }
            }
        }
        try {
            // getDeclaredMethod only finds methods declared on the module class itself, not
            // inherited ones.
            Method method = objClass.getClass().getDeclaredMethod(methodName, classper);
            try {
                // Exceptions thrown by the target method arrive wrapped in
                // InvocationTargetException and are only printed.
                method.invoke(objClass, args);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
