package com.solrolin.zhuzhu.entity;

//回复
public class Reply {
}
