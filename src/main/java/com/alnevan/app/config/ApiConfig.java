package com.alnevan.app.config;

/**
 * 接口地址配置。baseUrl 指向本机的接口服务，测试和启动器把它改为替身服务的地址。
 */
public class ApiConfig {
    public static String baseUrl = "http://127.0.0.1:8080/";
}
