package com.lanberio.maljob.bean.circle;

/**
 * 分享的详情; parsed from GET_FORWARD, none of its fields is read yet.
 */
public class ShareDetail {

}
