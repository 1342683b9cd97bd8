/*
 * Replacement for Umeng social's SHARE_MEDIA (Umeng social is not served): the platforms a share or a log-in
 * can go to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA, QQ
}
