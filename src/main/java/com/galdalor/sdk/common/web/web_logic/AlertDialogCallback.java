package com.galdalor.sdk.common.web.web_logic;

import com.galdalor.sdk.common.ui.dialog.CommonTipDialog;
import com.galdalor.sdk.common.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 提示对话框回调处理类。
 * <p>
 * 实现 {@link CommonTipDialog.CommonTipCallback} 接口，处理通用提示对话框的用户操作结果，
 * 通过 {@link JsBridge#invokeCallback(JsBridge, String, JSONObject)} 将结果回传给前端 H5。
 * </p>
 *
 * <h3>回调数据格式</h3>
 * <pre>
 * {
 *   "menuItem": 0
 * }
 * </pre>
 *
 */
public class AlertDialogCallback implements CommonTipDialog.CommonTipCallback {
    private final AlertDialogTask task;

    /**
     * 创建提示对话框回调处理实例。
     *
     * @param task 关联的提示对话框任务实例，用于获取桥接对象和回调函数名
     */
    public AlertDialogCallback(AlertDialogTask task) {
        this.task = task;
    }

    /**
     * 当前实现为空，不进行任何操作。
     */
    @Override
    public void onCancel() {

    }

    /**
     * 回传 {@code menuItem} 为 0 的 JSON 数据。
     */
    @Override
    public void onConfirm() {
        JSONObject data = JsonUtils.createEmptySafeJson()
                .putValue("menuItem", 0)
                .getJson();
        JsBridge.invokeCallback(task.bridge, task.callback, data);
    }
}
