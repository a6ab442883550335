package com.lorvebex.fantasy.webview.conf;

import com.lorvebex.fantasy.webview.JSON;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 接口信息封装
 */
public class JsInterfaceConfig {

    /**
     * 调用协议
     */
    private String protocol;

    /**
     * 服务名字
     */
    private String serviceName;

    /**
     * 协议ID
     */
    private Integer reqId;

    /**
     * 接口名字
     */
    private String methodName;

    /**
     * 接口参数
     */
    private JSON reqParam;

    /**
     * 原始URl
     */
    private String url;
    /**
     * 封装返回值
     */
    private Map resultMap = new HashMap();

    public JsInterfaceConfig(String url) {
        this.url = url;

        // 解析url: protocol://serviceName:reqId/methodName?params
        int protocolIndex = url.indexOf("://");
        setProtocol(url.substring(0, protocolIndex).trim());

        String contentStr = url.substring(protocolIndex + 3);

        // Cuts at the first ':' after the protocol, so a service name cannot contain one; later
        // colons stay in the remainder.
        int contentIndex = contentStr.indexOf(":");
        setServiceName(contentStr.substring(0, contentIndex).trim());

        contentStr = contentStr.substring(contentIndex + 1);
        contentIndex = contentStr.indexOf("/");
        // A non-numeric id makes Integer.valueOf throw NumberFormatException.
        setReqId(Integer.valueOf(contentStr.substring(0, contentIndex).trim()));
        contentStr = contentStr.substring(contentIndex + 1);
        // Only the first '?' splits the method from the params, so the parameter text may itself
        // contain '?'.
        contentIndex = contentStr.indexOf("?");
        setMethodName(contentStr.substring(0, contentIndex).trim());
        contentStr = contentStr.substring(contentIndex + 1);

        if (!"".equals(contentStr.trim())) {
            JSON reqParam = new JSON(contentStr);
            setReqParam(reqParam);
        }
    }

    public JSON getReqParam() {
        return reqParam;
    }

    public void setReqParam(JSON reqParam) {
        this.reqParam = reqParam;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public Integer getReqId() {
        return reqId;
    }

    public void setReqId(Integer reqId) {
        this.reqId = reqId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map getResultMap() {
        return resultMap;
    }

    public void putResValue(String key, String value) {
        resultMap.put(key, value);
    }

    public void putResValue(String key, JSONObject value) {
        resultMap.put(key, value);
    }

}
