/*
 * Describes why a command failed: Network covers transport errors and non-success status codes,
 * Process covers errors thrown while parsing or saving. In the shown code a response is attached
 * only for non-success statuses, and a message is set only for Network failures, through
 * getErrorMessage.
 */
package com.gardelia.qiaoliantong.cmd.base;

public class FailureReason {

    public enum Type {
        Network, //网络请求错误
        Process; // 处理错误（比如数据库 或 json格式错误等）
    }

    Type type;
    Throwable exception;
    CommandResponse response;
    String message;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public CommandResponse getResponse() {
        return response;
    }

    public void setResponse(CommandResponse response) {
        this.response = response;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
