package com.galdalor.sdk.common.web.web_logic;

import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.DialogManager;

import org.json.JSONArray;

/**
 * 显示自定义提示对话框的任务封装。
 * <p>
 * 此类实现 {@link Runnable} 接口，封装了通过 {@link DialogManager} 展示确认对话框的逻辑。
 * 通过 {@link com.galdalor.sdk.common.utils.MainThreadHelper#post(Runnable)} 在主线程中执行。
 */
public class AlertDialogTask implements Runnable {
    /** 所属的桥接实例，用于回调时发送结果给 H5 */
    public final JsBridge bridge;
    /** 弹窗标题 */
    public final String title;
    /** 弹窗内容 */
    public final String content;
    /** 按钮文字数组，索引 0 和 1 依次传给对话框 */
    public final JSONArray buttons;
    /** H5 注册的 JS 回调函数名 */
    public final String callback;

    /**
     * 创建提示对话框任务。
     *
     * @param bridge   所属的 JsBridge 实例
     * @param title    对话框标题
     * @param content  对话框内容
     * @param buttons  按钮文字数组
     * @param callback H5 回调函数名
     */
    public AlertDialogTask(JsBridge bridge, String title, String content, JSONArray buttons, String callback) {
        super();
        this.bridge = bridge;
        this.title = title;
        this.content = content;
        this.buttons = buttons;
        this.callback = callback;
    }

    /**
     * 执行对话框展示逻辑。
     * <p>
     * 通过 {@link DialogManager#showCommonTip} 展示通用提示对话框，
     * 用户操作结果由 {@link AlertDialogCallback} 处理。
     * </p>
     */
    @Override
    public void run() {
        DialogManager.getInstance().showCommonTip(UserSession.getInstance().getActivity()
                , title, content,
                buttons.optString(0), buttons.optString(1), new AlertDialogCallback(this));
    }
}
