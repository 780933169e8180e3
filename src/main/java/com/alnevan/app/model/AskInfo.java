package com.alnevan.app.model;

import java.io.Serializable;

/**
 * 首页问答
 */
public class AskInfo implements Serializable {
}
