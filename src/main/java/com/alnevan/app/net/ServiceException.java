/*
 * Unchecked exception that carries a message together with its underlying cause.
 */
package com.alnevan.app.net;

/**
 * 接口结果无法解析
 */
public class ServiceException extends RuntimeException {
    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
