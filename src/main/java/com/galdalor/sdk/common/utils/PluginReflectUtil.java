/*
 * Creates plugin objects by class name through reflection and drives a lazily built ChannelOaid
 * object. Each newPluginInstance variant looks for one constructor shape (Activity; Activity plus
 * ChannelSdkInitCallback; Application; or no arguments) and returns the new object or null. Each
 * variant also records the class it found in loadedClass. getOaid, init and loadLibrary share
 * oaidClass and oaidInstance: each builds them on demand and then calls getOaid(), init(Context)
 * or loadLibrary() on that one object. Failures are caught and turned into null, "" or a silent
 * return.
 */
package com.galdalor.sdk.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galdalor.sdk.common.callback.ChannelSdkInitCallback;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @Description 反射
 */
public class PluginReflectUtil {
    /**
     * Log tag shared by logInfo; the LogUtils calls in this class put their own prefix in the
     * message instead.
     */
    public static final String TAG = "PluginReflectUtil";

    /**
     * Holds the last class that Class.forName found in any of the load methods. A failed load
     * leaves the previous value in place.
     */
    public Class<?> loadedClass;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object.
     */
    public static volatile PluginReflectUtil instance;

    /**
     * oaidClass and oaidInstance are filled lazily and shared by getOaid, init and loadLibrary.
     * Whichever runs first loads ChannelOaid and builds it with the no-arg constructor. A call
     * that finds either still null loads and builds again, so a failed build is retried.
     */
    public Class<?> oaidClass;
    public Object oaidInstance;

    public static PluginReflectUtil getInstance() {
        if (instance == null) {
            synchronized (PluginReflectUtil.class) {
                if (instance == null) {
                    instance = new PluginReflectUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for an empty name or a class that can't be found. A successful load also
     * overwrites loadedClass, so the ChannelOaid methods change it too.
     */
    public Class<?> loadClass(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }

        try {
            loadedClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
        return loadedClass;
    }

    /**
     * 实例化插件类
     *
     * @param className 类名
     * @return Object
     */
    @SuppressWarnings("rawtypes")
    public Object newPluginInstance(String className, Activity activity) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }

        // If the class is missing, the method returns null without logging anything.
        Object objectInstance = null;
        try {
            Class clazz = Class.forName(className);
            loadedClass = clazz;

            Constructor constructorWithParam = null;
            try {
                // Only a constructor declared with exactly (Activity) is used.
                // getDeclaredConstructor also finds non-public constructors, but calling
                // newInstance on an inaccessible one fails with IllegalAccessException, which is
                // logged through logInfo and gives null.
                constructorWithParam = clazz.getDeclaredConstructor(Activity.class);
                objectInstance = constructorWithParam.newInstance(activity);
                logInfo("-实例化插件:" + className + "成功");
            } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
                logInfo("-实例化插件：" + className + "出现异常：" + e);
            }
        } catch (ClassNotFoundException e) {
        }

        return objectInstance;
    }

    @SuppressWarnings("rawtypes")
    public Object newPluginInstanceWithCallback(String className, Activity activity, ChannelSdkInitCallback callback) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }

        Object objectInstance = null;
        try {
            Class clazz = Class.forName(className);
            loadedClass = clazz;

            Constructor constructorWithParam = null;
            try {
                // Requires a constructor with exactly (Activity, ChannelSdkInitCallback). The
                // callback is passed on unchanged and this method never invokes it itself.
                constructorWithParam = clazz.getDeclaredConstructor(Activity.class, ChannelSdkInitCallback.class);
                objectInstance = constructorWithParam.newInstance(activity, callback);
                if (objectInstance != null) {
                    // Success is logged at error level through LogUtils, while failures go to
                    // logInfo.
                    LogUtils.logError("PluginReflectUtil-实例化插件:" + className + "成功");
                }
            } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
                logInfo("-实例化插件：" + className + "出现异常：" + e);
            }
        } catch (ClassNotFoundException e) {
        }

        return objectInstance;
    }

    /**
     * 实例化插件类
     *
     * @param className 类名
     * @return Object
     */
    @SuppressWarnings("rawtypes")
    public Object newPluginInstanceForApp(String className,Application application) {
        // The constructor must take Application; the application is passed straight through.
        if (TextUtils.isEmpty(className)) {
            return null;
        }

        Object objectInstance = null;
        try {
            Class clazz = Class.forName(className);
            loadedClass = clazz;

            Constructor constructorWithParam = null;
            try {
                constructorWithParam = clazz.getDeclaredConstructor(Application.class);
                objectInstance = constructorWithParam.newInstance(application);
                if (objectInstance != null) {
                    LogUtils.logError("PluginReflectUtil-实例化插件:" + className + "成功");
                }
            } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
                logInfo("-实例化插件：" + className + "出现异常：" + e);
            }
        } catch (ClassNotFoundException e) {
        }

        return objectInstance;
    }

    /**
     * 获取oaid
     *
     * @return String
     */
    public String getOaid() {
        String methodName = "getOaid";
        if (TextUtils.isEmpty(methodName)) {
            return "";
        }

        // Construction is attempted while oaidClass or oaidInstance is still null, so a failed
        // build here is retried on later calls.
        if (oaidClass == null || oaidInstance == null) {
            String className = "com.galdalor.unionsdk.plugin.ChannelOaid";
            if (TextUtils.isEmpty(className)) {
                return "";
            }
            oaidClass = loadClass(className);
            if (oaidClass == null) {
                return "";
            }
            
            if (oaidInstance == null) {
                try {
                    oaidInstance = oaidClass.getDeclaredConstructor().newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    return "";
                } catch (InvocationTargetException e) {
                    return "";
                } catch (NoSuchMethodException e) {
                    return "";
                }
            }
        }

        String oaid = "";
        try {
            // The method is looked up on each call. If it is missing or throws, the result is "",
            // and a null return from it is passed through as null.
            Method method = oaidClass.getDeclaredMethod(methodName);
            Object obj = method.invoke(oaidInstance);
            oaid = (String) obj;
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e1) {
        } catch (InvocationTargetException e2) {
        }

        return oaid;
    }

    /**
     * Unlike getOaid, this builds a fresh instance of cls on every call using its no-arg
     * constructor. It then calls methodName(Context) on that instance and returns the result's
     * toString, or "" when the result is null or any reflective step fails.
     */
    public String invokeContextMethod(Class<?> cls, String methodName, Context context) {
        if (cls == null || TextUtils.isEmpty(methodName)) {
            return "";
        }

        Object objectInstance;
        try {
            objectInstance = cls.getDeclaredConstructor().newInstance();
            Method method = cls.getDeclaredMethod(methodName, Context.class);
            Object obj = method.invoke(objectInstance, context);
            if (obj == null) {
                return "";
            } else {
                return obj.toString();
            }
        } catch (InstantiationException | IllegalAccessException e) {
            return "";
        } catch (InvocationTargetException e) {
            return "";
        } catch (NoSuchMethodException e) {
            return "";
        }
    }

    public void init(Context context) {
        String init = "init";
        if (TextUtils.isEmpty(init)) {
            return;
        }
        // A null context ends the call before anything is loaded or built.
        if (context == null) {
            return;
        }

        if (oaidClass == null || oaidInstance == null) {
            String className = "com.galdalor.unionsdk.plugin.ChannelOaid";
            if (TextUtils.isEmpty(className)) {
                return;
            }
            oaidClass = loadClass(className);
            if (oaidClass == null) {
                return;
            }

            if (oaidInstance == null) {
                try {
                    oaidInstance = oaidClass.getDeclaredConstructor().newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    e.printStackTrace();
                    return;
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    return;
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
        try {
            // The lookup needs a method declared with exactly one Context parameter. Unlike in
            // getOaid, failures here are printed.
            Method method = oaidClass.getDeclaredMethod(init, Context.class);
            method.invoke(oaidInstance, context);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 实例化插件类
     *
     * @param className 类名
     * @return Object
     */
    @SuppressWarnings("rawtypes")
    public Object newPluginInstanceNoArgs(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }

        Object objectInstance = null;
        try {
            Class clazz = Class.forName(className);
            loadedClass = clazz;

            try {
                // Requires a declared no-arg constructor. Otherwise it behaves like
                // newPluginInstance, returning null and logging the failure through logInfo.
                Constructor constructor = clazz.getDeclaredConstructor();
                objectInstance = constructor.newInstance();
                if (objectInstance != null) {
                    LogUtils.logError("PluginReflectUtil-实例化插件:" + className + "成功");
                }
            } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
                logInfo("-实例化插件：" + className + "出现异常：" + e);
            }
        } catch (ClassNotFoundException e) {
        }

        return objectInstance;
    }

    /**
     * 反射调用ChannelOaid的loadLibrary
     */
    public void loadLibrary() {
        // Calls the no-arg loadLibrary on the shared instance, building that instance first if
        // needed. Every reflective failure is printed and swallowed.
        String className = "com.galdalor.unionsdk.plugin.ChannelOaid";
        String methodName = "loadLibrary";
        if (TextUtils.isEmpty(className)) {
            return;
        }
        if (TextUtils.isEmpty(methodName)) {
            return;
        }

        try {
            if (oaidClass == null || oaidInstance == null) {
                oaidClass = loadClass(className);
                if (oaidClass == null) {
                    return;
                }
                if (oaidInstance == null) {
                    try {
                        oaidInstance = oaidClass.getDeclaredConstructor().newInstance();
                    } catch (InstantiationException | IllegalAccessException e) {
                        e.printStackTrace();
                        return;
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        return;
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
            Method method = oaidClass.getDeclaredMethod(methodName);
            method.invoke(oaidInstance);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty messages are dropped before they reach Log.i.
     */
    public final void logInfo(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Log.i(TAG, message);
    }

}
