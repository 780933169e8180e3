/*
 * All fields are strings taken as they come, so answerCount needs parsing before any arithmetic.
 */
package com.alnevan.app.model;

import java.io.Serializable;

/**
 * 热点问答条目，morewapurl 为更多问答地址
 */
public class AskAnswerInfo implements Serializable {
    public String title;
    public String answerCount;
    public String url;
    public String morewapurl;
}
