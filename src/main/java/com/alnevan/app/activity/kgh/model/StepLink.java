/*
 * Public-field record bound from each action element of a step.
 */
package com.alnevan.app.activity.kgh.model;

/**
 * 步骤文案中的链接：word 为链接文字，scheme 决定打开方式
 */
public class StepLink {
    public String word;
    public String uri;
    public String scheme;
}
