package com.solrolin.zhuzhu.entity;

import java.io.Serializable;

/**
 * 通知的接收人
 */
public class Receiver implements Serializable {

}
