package com.dravovel.hfyt.activity;

/**
 * 活动列表
 */
public class ActivityListBean {
}
